/*
 * Lets children be added to and removed from a view.
 */
package inair.view;

/**
 * A view that children can be added to and removed from.
 */
public interface UIViewManager {
	void addView(UIView view);

	void removeView(UIView view);

	void removeAllViews();
}
