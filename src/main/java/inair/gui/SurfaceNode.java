/*
 * Native surface node whose children attach to a separate handle that the native side returns, not
 * to the surface node itself; it also takes a visible viewport and border widths.
 */
package inair.gui;

public class SurfaceNode extends Node {
    @Override
    protected long generateNativeNode() {
        return nativeNew();
    }

    private static native long nativeNew();

    /**
     * Runs from Node's constructor with the handle just created, so Node.attachTo on a child uses
     * this returned handle.
     */
    @Override
    protected long getNativeAttachedNode(long handle) {
        return nativeGetAttachedNode(handle);
    }

    private static native long nativeGetAttachedNode(long handle);

    /**
     * The visible part of the surface, in the order top, left, bottom, right.
     */
    public void setViewport(float top, float left, float bottom, float right) {
        nativeSetViewport(nativeHandle(), top, left, bottom, right);
    }

    private static native void nativeSetViewport(long handle, float top, float left, float bottom, float right);

    public void setBorders(float left, float top, float right, float bottom) {
        nativeSetBorders(nativeHandle(), left, top, right, bottom);
    }

    private static native void nativeSetBorders(long handle, float left, float top, float right, float bottom);
}
