/*
 * Moves the target's alpha linearly from a start value to an end value. setEndAlpha reads the
 * start from the target at the time it is called. Call setTargetNode first, or the start stays 1.
 * For example, a start of 1 and an end of 0 give 0.25 at fraction 0.75.
 */
package inair.gui;

import android.os.RemoteException;

/**
 * Fades the alpha of the target node from its alpha when the end alpha is set to the end alpha.
 */
public class NodeAlphaAnimator extends AbstractNodeAnimator {

    private float mStartAlpha = 1f;
    private float mEndAlpha = 1f;

    public void setEndAlpha(float alpha) {
        mEndAlpha = alpha;
        try {
            if (mTargetNode != null) {
                // When reading fails, the error is printed and the previous start alpha is kept.
                mStartAlpha = mTargetNode.getAlpha();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyFraction(Node target, float fraction) {
        try {
            target.setAlpha(mStartAlpha + (mEndAlpha - mStartAlpha) * fraction);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
