// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native renderer: shadow of {@link BorderNode}, kept in the in-memory scene of
 * {@link ShadowNode}.
 */
@Implements(BorderNode.class)
public class ShadowBorderNode extends ShadowNode {

    @Implementation
    protected static long nativeNew() {
        return create("BorderNode");
    }

    @Implementation
    protected static void nativeSetColor(long handle, int red, int green, int blue, int alpha) {
        record(handle).color = new int[] {red, green, blue, alpha};
    }

    @Implementation
    protected static void nativeSetBorders(long handle, float left, float top, float right, float bottom) {
        record(handle).borders = new float[] {left, top, right, bottom};
    }
}
