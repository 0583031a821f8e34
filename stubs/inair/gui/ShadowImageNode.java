// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native renderer: shadow of {@link ImageNode}, kept in the in-memory scene of
 * {@link ShadowNode} (the bitmap by its size and config).
 */
@Implements(ImageNode.class)
public class ShadowImageNode extends ShadowNode {

    @Implementation
    protected static long nativeNew() {
        return create("ImageNode");
    }

    @Implementation
    protected static void nativeSetBitmap(long handle, ByteBuffer buffer, int config, int w, int h) {
        record(handle).bitmap = buffer == null ? null : new int[] {w, h, config};
    }

    @Implementation
    protected static void nativeSetColor(long handle, int r, int g, int b, int a) {
        record(handle).color = new int[] {r, g, b, a};
    }
}
