/*
 * A view that can request layout.
 */
package inair.view;

/**
 * A view that can be the parent of other views.
 */
public interface UIViewParent {
	void requestLayout();

	boolean isLayoutRequested();
}
