/*
 * Keeps child views in a list and gives them their parent and render-node attachment. A child
 * added before the group's content node exists waits for _attachAllChildren to attach it. Lookups
 * by ID search the group first, then its children depth-first in the order they were added. A new
 * data context is passed down: nested groups store it and other views receive it as a parent
 * context.
 */
package inair.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A view that holds child views. The children's render nodes attach under the group's content
 * node, and the group's data context reaches the children's bindings.
 */
public class UIViewGroup extends UIView implements UIViewParent, UIViewManager {

	/**
	 * The list order is the order used for attaching, searching and passing down the data context.
	 */
	final ArrayList<UIView> mChildren = new ArrayList<UIView>();

	public UIViewGroup(Context context) {
		super(context);
	}

	public UIViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The child takes this group as parent, and is attached at once when the group has its
	 * content node.
	 */
	@Override
	public void addView(UIView view) {
		mChildren.add(view);
		view.setParent(this);
		// Before the content node exists, the child is only recorded and is attached later by
		// _attachAllChildren.
		if (_rootContentNode != null) {
			view.attachNode();
		}
	}

	@Override
	public void removeView(UIView view) {
		// A view that is not a child is left alone: it is not detached and keeps its parent.
		if (mChildren.remove(view)) {
			view.detachNode();
			view.setParent(null);
		}
	}

	@Override
	public void removeAllViews() {
		while (!mChildren.isEmpty()) {
			// Removing from the end keeps the list from shifting and ends once it is empty.
			removeView(mChildren.get(mChildren.size() - 1));
		}
	}

	@Override
	public boolean isLayoutRequested() {
		// This is always false for a group.
		return false;
	}

	@Override
	void _attachAllChildren() {
		// The group's own nodes are attached first, so the content node exists when the children
		// attach.
		super._attachAllChildren();
		for (UIView child : mChildren) {
			child.attachNode();
		}
	}

	@Override
	protected UIView findViewTraversal(int id) {
		if (id == mID) {
			return this;
		}
		for (UIView child : mChildren) {
			// The first match wins, so with duplicate IDs the earlier child's subtree is returned.
			UIView view = child.findViewTraversal(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	@Override
	protected void triggerDataContextChanged(Object dataContext) {
		super.triggerDataContextChanged(dataContext);
		for (UIView child : mChildren) {
			// A nested group keeps the context as its own, so views added to it later take it too.
			if (child instanceof UIViewGroup) {
				child.setDataContext(dataContext);
			} else {
				child._triggerParentDataContextChanged(dataContext);
			}
		}
	}
}
