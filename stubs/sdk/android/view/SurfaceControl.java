/*
 * Compile-time declaration of android.view.SurfaceControl with getPhysicalDisplayIds, which SDK 35
 * lacks. Only the library is compiled against it.
 */
package android.view;

public final class SurfaceControl {
    public static long[] getPhysicalDisplayIds() {
        throw new RuntimeException("Stub!");
    }
}
