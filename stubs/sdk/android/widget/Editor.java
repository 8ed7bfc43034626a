/*
 * Compile-time declaration of android.widget.Editor with the device's
 * startSelectionActionModeAsyncForPen, which SDK 35 lacks. Only the library is compiled against it.
 */
package android.widget;

public class Editor {
    public void startSelectionActionModeAsyncForPen(boolean adjustSelection) {
        throw new RuntimeException("Stub!");
    }
}
