/*
 * A ValueAnimator whose update listener passes the animated value to applyFraction on the target
 * node. The direction chooses the float values: Forward runs 0 to 1 and Backward runs 1 to 0.
 * Updates do nothing while no target is set, so setTargetNode must come before start.
 */
package inair.gui;

import android.animation.ValueAnimator;

/**
 * Animates a property of a target node. The animated fraction runs from 0 to 1 when the direction
 * is Forward, and from 1 to 0 when it is Backward.
 */
public abstract class AbstractNodeAnimator extends ValueAnimator {

    public enum Direction {Forward, Backward}

    Node mTargetNode;

    protected AbstractNodeAnimator() {
        // These defaults make a new animator run Forward without calling setDirection.
        setFloatValues(0f, 1f);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mTargetNode != null) {
                    // This is the animated value, not the elapsed share of the duration, so the
                    // interpolator shapes it.
                    applyFraction(mTargetNode, (Float) animation.getAnimatedValue());
                }
            }
        });
    }

    public void setTargetNode(Node node) {
        mTargetNode = node;
    }

    /**
     * Any value other than Forward, null included, selects 1 to 0.
     */
    public void setDirection(Direction direction) {
        if (direction == Direction.Forward) {
            setFloatValues(0f, 1f);
        } else {
            setFloatValues(1f, 0f);
        }
    }

    /**
     * Sets the animated property of the target to its value at the given fraction.
     */
    protected abstract void applyFraction(Node target, float fraction);
}
