package inair.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <b>GUI's Menu item.</b><br>
 * This menu item is for <code>{@link UIMenuView}</code> (Menu).<br>
 * 
 */
public final class UIMenuViewItem extends UIViewGroup {
	
	/**
	 * UIMenuView.addView sets this item's width, height, alpha and position when it is added.
	 */
	public UIMenuViewItem(Context context) {
		this(context, null);
	}

	public UIMenuViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIMenuViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
