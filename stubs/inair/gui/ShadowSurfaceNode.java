// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native renderer: shadow of {@link SurfaceNode}, kept in the in-memory scene of
 * {@link ShadowNode}. The children of a surface attach to a separate attach node under it.
 */
@Implements(SurfaceNode.class)
public class ShadowSurfaceNode extends ShadowNode {

    @Implementation
    protected static long nativeNew() {
        Record surface = record(create("SurfaceNode"));
        surface.attachPoint = record(create("Attach"));
        surface.attachPoint.parent = surface;
        surface.children.add(surface.attachPoint);
        return surface.handle;
    }

    @Implementation
    protected static long nativeGetAttachedNode(long handle) {
        return record(handle).attachPoint.handle;
    }

    @Implementation
    protected static void nativeSetViewport(long handle, float top, float left, float bottom, float right) {
        record(handle).viewport = new float[] {top, left, bottom, right};
    }

    @Implementation
    protected static void nativeSetBorders(long handle, float left, float top, float right, float bottom) {
        record(handle).borders = new float[] {left, top, right, bottom};
    }
}
