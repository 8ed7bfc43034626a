/*
 * Compile-time declaration of android.view.InputWindowHandle with the Android 11 field visible,
 * which SDK 35 lacks. Only the library is compiled against it.
 */
package android.view;

public final class InputWindowHandle {
    public String name;
    public boolean visible;
}
