/*
 * Moves a surface node's viewport and borders between open and closed values. Each of the four
 * values is mixed on its own, so fraction 0 is fully open and 1 is fully closed. Forward therefore
 * closes the door. open and close apply the end values at once without running the animator.
 * Targets must be SurfaceNodes, because applyFraction casts.
 */
package inair.gui;

/**
 * Opens and closes the door of a surface node: moves its viewport (top, left, bottom, right) and
 * its borders (left, top, right, bottom) between the open and the closed values. Forward closes
 * the door, Backward opens it.
 */
public class OpenDoorAnimator extends AbstractNodeAnimator {

    /**
     * All four arrays start as zeros until their setters are called.
     */
    private final float[] mOpenViewport = new float[4];
    private final float[] mClosedViewport = new float[4];
    private final float[] mOpenBorders = new float[4];
    private final float[] mClosedBorders = new float[4];

    public void setOpenViewport(float top, float left, float bottom, float right) {
        set(mOpenViewport, top, left, bottom, right);
    }

    public void setClosedViewport(float top, float left, float bottom, float right) {
        set(mClosedViewport, top, left, bottom, right);
    }

    public void setOpenBorders(float left, float top, float right, float bottom) {
        set(mOpenBorders, left, top, right, bottom);
    }

    public void setClosedBorders(float left, float top, float right, float bottom) {
        set(mClosedBorders, left, top, right, bottom);
    }

    /** Opens the door at once. */
    public void open() {
        if (mTargetNode != null) {
            // Fraction 0 gives exactly the open values.
            applyFraction(mTargetNode, 0f);
        }
    }

    /** Closes the door at once. */
    public void close() {
        if (mTargetNode != null) {
            applyFraction(mTargetNode, 1f);
        }
    }

    @Override
    protected void applyFraction(Node target, float fraction) {
        float[] v = mix(mOpenViewport, mClosedViewport, fraction);
        float[] b = mix(mOpenBorders, mClosedBorders, fraction);
        // A target that is not a SurfaceNode makes this cast throw ClassCastException.
        SurfaceNode surface = (SurfaceNode) target;
        // Each array is passed on in the order it was stored: viewport as top, left, bottom,
        // right, and borders as left, top, right, bottom.
        surface.setViewport(v[0], v[1], v[2], v[3]);
        surface.setBorders(b[0], b[1], b[2], b[3]);
    }

    private static void set(float[] values, float a, float b, float c, float d) {
        values[0] = a;
        values[1] = b;
        values[2] = c;
        values[3] = d;
    }

    private static float[] mix(float[] open, float[] closed, float fraction) {
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) {
            // For example, open 0 and closed 100 at fraction 0.25 give 0 + 100 × 0.25 = 25.
            values[i] = open[i] + (closed[i] - open[i]) * fraction;
        }
        return values;
    }
}
