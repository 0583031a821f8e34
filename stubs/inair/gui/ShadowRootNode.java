// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native renderer: shadow of {@link RootNode}, the root of the in-memory scene
 * kept by {@link ShadowNode}.
 */
@Implements(RootNode.class)
public class ShadowRootNode extends ShadowNode {

    @Implementation
    protected static long nativeNew() {
        return create("Root");
    }
}
