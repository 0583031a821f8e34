// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native renderer: shadow of {@link ColorNode}, kept in the in-memory scene of
 * {@link ShadowNode}.
 */
@Implements(ColorNode.class)
public class ShadowColorNode extends ShadowNode {

    @Implementation
    protected static long nativeNew() {
        return create("ColorNode");
    }

    @Implementation
    protected static void nativeSetColor(long handle, int red, int green, int blue, int alpha) {
        record(handle).color = new int[] {red, green, blue, alpha};
    }
}
