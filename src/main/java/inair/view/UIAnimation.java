/*
 * Builds ObjectAnimators for a UIView's "transform" and "alpha" properties. Each animator is given
 * only an end value, so it reads the start from the view's getter when it starts. The combined
 * animation plays both together, and none of the animators is started here.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatArrayEvaluator;
import android.animation.ObjectAnimator;
import android.opengl.Matrix;

/**
 * Animators that move a view's transform and alpha properties from their current value to a
 * given one.
 */
public final class UIAnimation {
	private UIAnimation() {
	}

	public static float[] identityMatrix() {
		// The 16-element matrix is identity as android.opengl.Matrix defines it.
		float[] matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		return matrix;
	}

	public static Animator createTransformAnimation(UIView view, float[] matrix) {
		// FloatArrayEvaluator interpolates element by element.
		return ObjectAnimator.ofObject(view, "transform", new FloatArrayEvaluator(), matrix);
	}

	public static Animator createAlphaAnimation(UIView view, float alpha) {
		return ObjectAnimator.ofFloat(view, "alpha", alpha);
	}

	public static Animator createAnimationForView(UIView view, float[] matrix, float alpha) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(createTransformAnimation(view, matrix), createAlphaAnimation(view, alpha));
		return set;
	}
}
