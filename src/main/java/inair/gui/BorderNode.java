/*
 * Renders a border as a native node: Node's constructor calls generateNativeNode, which here
 * creates the border object. setColor and setBorders then pass their values straight to that
 * object through the handle from nativeHandle(), keeping no copy in Java.
 */
package inair.gui;

public class BorderNode extends Node {
    @Override
    protected long generateNativeNode() {
        return nativeNew();
    }

    private native static long nativeNew();

    public BorderNode() {}

    public void setColor(int red,
                         int green,
                         int blue,
                         int alpha)
    {
        nativeSetColor(nativeHandle(), red, green, blue, alpha);
    }

    private native static void nativeSetColor(long handle,
                                              int red,
                                              int green,
                                              int blue,
                                              int alpha);
    /**
     * Widths come in the order left, top, right, bottom, which differs from the top, left, bottom,
     * right order of SurfaceNode.setViewport.
     */
    public void setBorders(float left,
                           float top,
                           float right,
                           float bottom) {
        nativeSetBorders(nativeHandle(), left, top, right, bottom);
    }

    private native static void nativeSetBorders(long handle,
                                                float left,
                                                float top,
                                                float right,
                                                float bottom);


}
