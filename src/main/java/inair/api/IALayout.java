/*
 * Lets a layout receive its root content view, either as a view or as a layout resource, with or
 * without a view model to bind.
 */
package inair.api;

import inair.view.UIView;

/**
 * A layout that shows one root content view, given as a view or as a layout resource, optionally
 * bound to a view model.
 */
public interface IALayout {
	void setRootContentView(UIView rootView);

	void setAndBindRootContentView(UIView rootView, Object contentViewModel);

	void setRootContentView(int layoutResId);

	void setAndBindRootContentView(int layoutResId, Object contentViewModel);
}
