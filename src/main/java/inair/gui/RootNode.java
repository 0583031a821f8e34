/*
 * The scene's root node, created by native code.
 */
package inair.gui;

/**
 * The root of the renderer's scene: the nodes attached under it are drawn.
 */
public class RootNode extends Node {
    @Override
    protected long generateNativeNode() {
        // The handle comes from the native constructor.
        return nativeNew();
    }

    private native static long nativeNew();
}
