package inair.gui;

public class SurfaceNode extends Node {
    @Override
    protected long generateNativeNode() {
        return nativeNew();
    }

    private static native long nativeNew();

    /**
     * Children attach to the native node returned here, not to this node itself.
     */
    @Override
    protected long getNativeAttachedNode(long handle) {
        return nativeGetAttachedNode(handle);
    }

    private static native long nativeGetAttachedNode(long handle);

}
