package inair.app;

import android.os.Bundle;

import inair.api.IALayout;
import inair.view.UIViewManager;

/**
 * inAiR base class for layouts attached to a parent activity or fragment.
 */
public abstract class IAChildLayout extends IAFragment implements IALayout {

	/** @internal*/
	@Override
	UIViewManager _parentView() {
		// With an activity parent, views go into its root group. Otherwise they go into the parent
		// fragment's root content view, which must be a UIViewManager.
		return mParent instanceof IAActivity
				? ((IAActivity) mParent).mRootView
				: (UIViewManager) ((IAFragment) mParent)._rootContentView;
	}

	/** @internal*/
	@Override
	void _onInitialize(Bundle savedInstanceState) {
		//Left empty it's just virtual function and it's here for integrity.
	}
}
