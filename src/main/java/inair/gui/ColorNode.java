/*
 * Fills with one color: a native color node is created while Node's constructor runs, and setColor
 * forwards the four components to it.
 */
package inair.gui;

public class ColorNode extends Node {
    @Override
    protected long generateNativeNode() {
        return nativeNew();
    }

    private native static long nativeNew();

    public ColorNode() {

    }

    public void setColor(int red, int green, int blue, int alpha) {
        nativeSetColor(nativeHandle(), red, green, blue, alpha);
    }
    private native static void nativeSetColor(long handle, int red, int green, int blue, int alpha);
}
