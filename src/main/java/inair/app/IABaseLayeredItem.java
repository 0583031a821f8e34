package inair.app;

import android.animation.Animator;
import android.os.Bundle;

import inair.api.IALayered;
import inair.view.UILayeredViewItem;
import inair.view.UIViewManager;

/**
 * Use this class to represent as <b>Item</b> in layered navigation model.
 * A navigation item is a unit in a collection that compose layered navigation model.
 * 
 *
 */

public abstract class IABaseLayeredItem extends IAFragment implements IALayered{

		/**
		 * Mark layered item for follow up action.
		 * 
		 * @param isHighlight
		 * <b>true</b> highlight layered item directly.
		 * <b>false</b> turn off the highlight for layered item.
		 * 
		 */
		 @Override
		 public void changeActiveMode(boolean isHighlight){
		 // Nothing happens until a root content view exists. The cast requires that view to be a
		 // UILayeredViewItem.
		 if (_rootContentView != null) {
		 Animator animation =
		 ((UILayeredViewItem)_rootContentView).changeMode(isHighlight);
		 if (animation != null)
		 animation.start();
		 }
		 }

		/** @internal*/
		@Override
		UIViewManager _parentView() {
		// Layered items must belong to an IABaseLayeredNavigation. Their views go into its layered
		// view, not into the activity's root group.
		IABaseLayeredNavigation parent = (IABaseLayeredNavigation)mActivity;
		return parent._layeredView;
		}

		/** @internal*/
		@Override
		void _onInitialize(Bundle savedInstanceState) {
			//Left empty it's just for integrity.
		}
}
