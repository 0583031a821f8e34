/*
 * Stacks UILayeredViewItem children along the z axis and moves between them by translating this
 * view and fading the items. addView places each child one layer distance further along z and sets
 * its alpha from its distance to the current index. moveIn and moveOut step that index by one and
 * hand off to _applyAlphaForLayeredFrom, which builds a single AnimatorSet for the translation,
 * the fades and the items' open and close animations.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.opengl.Matrix;
import android.util.AttributeSet;

import inair.sdk.R;

/**
 * Layered Navigation view. Allows for navigation to Layered items using real 3D z-axis.
 */
public final class UILayeredNavigationView extends UIViewGroup {

    public UILayeredNavigationView(Context context) {
        this(context, null);
    }

    public UILayeredNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UILayeredNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPosition(
                mResources.getInteger(R.integer.x_navigator),
                mResources.getInteger(R.integer.y_navigator),
                mResources.getInteger(R.integer.z_navigator));
    }

    /**
     * The latest navigation AnimatorSet, set to null by its end listener.
     */
    Animator mCurrentAnim;

    /**
     * Steps to the previous layer; it does nothing at index 0 or before any child has been added.
     */
    public final void moveIn() {
        int ind = mIndex - 1;
        if (ind >= 0) {
            _applyAlphaForLayeredFrom(ind);
        }
    }

    public final void moveOut() {
        int ind = mIndex + 1;
        if (ind < mChildren.size()) {
            _applyAlphaForLayeredFrom(ind);
        }
    }

    public final int getCurrentIndex() {
        return mIndex;
    }

    public final UILayeredViewItem getCurrentLayered() {
        return mIndex < 0 ? null : _getLayeredAtIndex(mIndex);
    }

    @Override
    public void addView(UIView view) {
        UILayeredViewItem item = (UILayeredViewItem) view;

        if (item != null) {
            // Item n sits at z = (n - 1) times mLayeredDistance, so with a distance of 100 the
            // first item is at -100 and the second at 0.
            int index = mChildren.size();

            item.setPosition(
                    0
                    , 0
                    , (index - 1) * mLayeredDistance
                    );

            super.addView(item);
            // The first item added becomes current and opens if mOpenFirstLayerByDefault is set.
            // Its alpha is computed after this step, so it gets 1.0 and a second item gets 0.4.
            if (mIndex < 0 && mChildren.size() > 0) {
                mIndex = 0;
                item.setOpened(mOpenFirstLayerByDefault);
            }
            item.setAlpha(_alphaForLayerAtIndex(index));
        } else {
            throw new RuntimeException("Child view must be UILayeredViewItem, not " + (view != null ? view.getClass().getSimpleName() : "null"));
        }

    }

    int mIndex = -1;
    float mLayeredDistance = getResources().getInteger(R.integer.z_layer_distance);

    int mLayeredMovingDuration = getResources().getInteger(R.integer.layer_moving_duration);
    boolean mOpenFirstLayerByDefault = true;

    UILayeredViewItem _getLayeredAtIndex(int ind) {
        return (UILayeredViewItem) mChildren.get(ind);
    }

    /**
     * Alpha depends on how many steps a layer lies after the current one: 1.0, 0.4, 0.2 and 0.1
     * for 0 to 3 steps, and 0 for layers further back or in front. For example, with mIndex 2,
     * layer 4 gives 0.2 and layer 1 gives 0.
     */
    float _alphaForLayerAtIndex(int index) {
        int d = index - mIndex;
        switch (d) {
            case 0: return 1.0f;
            case 1: return 0.4f;
            case 2: return 0.2f;
            case 3: return 0.1f;
            default: return 0;
        }
    }


    /**
     * Both ind and the current index must be valid child indexes, because both items are fetched
     * from mChildren. moveIn and moveOut only pass a neighbour of an index that is already set.
     */
    void _applyAlphaForLayeredFrom(int ind) {
        int size = mChildren.size();

        int oldIndex = mIndex;
        mIndex = ind;

        final AnimatorSet animSet = new AnimatorSet();
        mCurrentAnim = animSet;
        animSet.setDuration(mLayeredMovingDuration);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        float[] navTransform = UIAnimation.identityMatrix();
        // The view moves by -mLayeredDistance per index; for example, index 2 with a distance of
        // 100 translates by -200.
        Matrix.translateM(navTransform, 0, 0, 0, -mLayeredDistance * mIndex);
        Animator navAnim = UIAnimation.createTransformAnimation(this, navTransform);

        // Make local aliases for old and current items for simplicity of referencing...
        UILayeredViewItem oldLayered = _getLayeredAtIndex(oldIndex);
        UILayeredViewItem newLayered = _getLayeredAtIndex(mIndex);

        Animator oldIndexAnim = UIAnimation.createAlphaAnimation(oldLayered, _alphaForLayerAtIndex(oldIndex));
        Animator curIndexAnim = UIAnimation.createAlphaAnimation(newLayered, _alphaForLayerAtIndex(mIndex));

        Animator oldCloseAnim = oldLayered.changeMode(false);
        Animator newOpenAnim = newLayered.changeMode(true);

        // The translation and the two alpha animations start together; the optional open and close
        // animations are tied to the start of the translation through play(navAnim).with.
        animSet.playTogether(navAnim, oldIndexAnim, curIndexAnim);

        // Mode change animations are optional, add them only when present
        if (oldCloseAnim != null) {
            animSet.play(navAnim).with(oldCloseAnim);
        }

        if (newOpenAnim != null) {
            animSet.play(navAnim).with(newOpenAnim);
        }

        // And animate alpha of other layered views below
        for (ind = ind + 1; ind < size; ++ind) {
            if (ind != oldIndex) {
                animSet.play(navAnim).with(UIAnimation.createAlphaAnimation(mChildren.get(ind), _alphaForLayerAtIndex(ind)));
            }
        }

        animSet.start();
    }

}
