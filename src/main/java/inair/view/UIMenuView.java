/*
 * Lays out up to five menu items in a vertical column, tracks a current item, and animates
 * highlight changes and the activation of that item. addView sizes each item from the itemWidth
 * and itemHeight properties, stacks it one item height below the previous one and dims it. While
 * the menu is not yet drawn, addView also picks the middle item as the current index.
 * highlightPrevItem and highlightNextItem move that index by one with a 300 ms scale animation.
 * activeCurrentItem and deactiveCurrentItem toggle the activated flag, which blocks highlight
 * moves. Both size properties are only read in addView, so changing them does not reposition
 * existing items.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.data.ValidateValueCallback;
import inair.exception.SyntaxResolveException;
import inair.sdk.R;
import inair.utils.IALog;

/**
 * <b>GUI menu</b>.<br>
 * This menu view can contain at maximum 5 sub-items.<br>
 * 
 * UIMenuViewItem is the item for this menu.
 * 
 */
public final class UIMenuView extends UIViewGroup {
	
	//region Dependency properties
	public static final DependencyProperty ItemWidthProperty = DependencyProperty.registerProperty("itemWidth", Float.class,
			UIMenuView.class, new ValidateValueCallback() {
		@Override
		public boolean onValidateValue(Object value) {
			// Rejects negative widths; zero is allowed.
			return ((Float) value >= 0.0f);
		}
	}, new PropertyMetadata(90.0f, new PropertyChangedCallback() {
		@Override
		public void onPropertyChanged(DependencyObject sender,
				DependencyPropertyChangedEventArgs args) {
		}
	}));
	public float getItemWidth() {
		return (Float)this.getValue(ItemWidthProperty);
	}
	public void setItemWidth(float value) {
		this.setValue(ItemWidthProperty, value);
	}
	
	public static final DependencyProperty ItemHeightProperty = DependencyProperty.registerProperty("itemHeight", Float.class,
			UIMenuView.class, new ValidateValueCallback() {
		@Override
		public boolean onValidateValue(Object value) {
			// The same non-negative rule applies to the item height, which also sets the vertical
			// spacing between items.
			return ((Float) value >= 0.0f);
		}
	}, new PropertyMetadata(146.0f, new PropertyChangedCallback() {
		@Override
		public void onPropertyChanged(DependencyObject sender,
				DependencyPropertyChangedEventArgs args) {
		}
	}));
	public float getItemHeight() {
		return (Float)this.getValue(ItemHeightProperty);
	}
	public void setItemHeight(float value) {
		this.setValue(ItemHeightProperty, value);
	}
	//endregion
	
	//region Constructors
	public UIMenuView(Context context) {
		this(context, null);
	}

	public UIMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default position is set before any attribute handling, so it applies even when there
		// are no attributes.
		this.setPosition(365, 173, 600);
		if (attrs == null) return;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.UIMenuView);
		if (ta == null) return;
		int count = ta.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = ta.getIndex(i);
			TypedValue val = ta.peekValue(attr);
			try {
				Binding b = null;
				// String values are first tried as binding expressions. When no Binding results,
				// the literal float is read with a fallback of 1.0. A SyntaxResolveException is
				// logged and that attribute skipped.
				if (val.type == TypedValue.TYPE_STRING) {
					b = SyntaxResolver.getInstance().constructBindingObject(
							val.coerceToString().toString());
					
				}
				boolean bindingMode = (b != null);
				switch (attr) {
					case R.styleable.UIMenuView_itemWidth: {
						if (bindingMode)
							BindingOperations.setBinding(this, ItemWidthProperty, b);
						else
							this.setValue(ItemWidthProperty, ta.getFloat(attr, 1.0f));
					}
					break;
					case R.styleable.UIMenuView_itemHeight: {
						if (bindingMode)
							BindingOperations.setBinding(this, ItemHeightProperty, b);
						else
							this.setValue(ItemHeightProperty, ta.getFloat(attr, 1.0f));
					}
					break;
				}
			} catch (SyntaxResolveException exc) {
				IALog.w(getClass().getName(), exc.getMessage());
			}
		}
		ta.recycle();
	}
	//endregion

	/** Whether the current item is activated. */
	public boolean isActived() {
		return _actived;
	}
	
	/** Get selected index of this menu view. */
	public int getCurrentIndex() {
		return _index;
	}
	
	/** Get menu item that is closest to center. */
	public UIMenuViewItem getCurrentMenuItem() {
		// Returns null while the index is -1.
		return (_index < 0 ? null : _getMenuItemAtIndex(_index));
	}
	
	/** Highlight previous item (Soft). */
	public void highlightPrevItem() {
		// Stops at the first item, when there is no current item (index -1), and while an item is
		// activated.
		if (_index <= 0 || _actived)
			return;
		
		// De-highlight current item
		Animator hi_a1 = UIAnimation.createAnimationForView(_getMenuItemAtIndex(_index),
				UIAnimation.identityMatrix(), 0.5f);

		// Make it appear on center
		int idToShow = _index - 1;
		// The current item returns to the identity transform with 0.5, the value addView passes to
		// setAlpha, while the new one is scaled by 1.2 on every axis with 1.0.
		float[] t = UIAnimation.identityMatrix();
		Matrix.scaleM(t, 0, 1.2f, 1.2f, 1.2f);
		Animator hi_a2 = UIAnimation.createAnimationForView(_getMenuItemAtIndex(idToShow), t, 1.0f);
		
		// run changes
		AnimatorSet runner = new AnimatorSet();
		// Both changes run together for 300 ms; the index moves at once, without waiting for the
		// animation.
		runner.setDuration(300);
		runner.setInterpolator(new AccelerateDecelerateInterpolator());
		runner.playTogether(hi_a1, hi_a2);
		runner.start();
		_index = idToShow;
	}
	
	/** Highlight next item (Soft) */
	public void highlightNextItem() {
		// Stops at the last item, with no current item or while activated; the check below also
		// returns if the next index would fall past the end.
		if (_index == mChildren.size() - 1 || _actived || _index < 0)
			return;

		int idToShow = _index + 1;
		if (idToShow >= mChildren.size())
			return;
		
		// De-highlight current item
		Animator hi_a1 = UIAnimation.createAnimationForView(_getMenuItemAtIndex(_index),
				UIAnimation.identityMatrix(), 0.5f);

		// Highlight next item
		float[] t = UIAnimation.identityMatrix();
		Matrix.scaleM(t, 0, 1.2f, 1.2f, 1.2f);
		Animator hi_a2 = UIAnimation.createAnimationForView(_getMenuItemAtIndex(idToShow), t, 1.0f);
		
		// run changes
		AnimatorSet runner = new AnimatorSet();
		runner.setDuration(300);
		runner.setInterpolator(new AccelerateDecelerateInterpolator());
		runner.playTogether(hi_a1, hi_a2);
		runner.start();
		_index = idToShow;
	}
	
	/** Active current item with some super-awesome animation. */
	public void activeCurrentItem() {
		// Needs a current item that is not already activated.
		if (_index < 0 || _actived) return;
		// Prepare animations.
		// 1. Container animation (Moving to right)
		AnimatorSet runner = new AnimatorSet();
		runner.setDuration(1000);
		runner.setInterpolator(new AccelerateDecelerateInterpolator());
		// Move the container to the right
		final float[] translateMatrix = UIAnimation.identityMatrix();
		// The whole menu slides 1125 units along x over 1000 ms.
		Matrix.translateM(translateMatrix, 0, 1125, 0, 0);
		Animator a1 = UIAnimation.createTransformAnimation(this, translateMatrix);
		
		// 2. The child
		UIMenuViewItem c = _getMenuItemAtIndex(_index);
		// Move the child towards the center and scale it up.
		float d = (2 - _index) * getItemHeight();
		// The offset (2 - index) * itemHeight moves the chosen item to slot 2, the middle of five,
		// since item i sits at i * itemHeight. With the default 146 and index 4, the offset is
		// -292 and the item ends at 292. The item is also moved by -300 on z and scaled 2.2 in x
		// and y.
		float[] t = UIAnimation.identityMatrix();
		Matrix.translateM(t, 0, 0, d, -300);
		float s = 2.2f;
		Matrix.scaleM(t, 0, s, s, 1.0f);
		Animator a2 = UIAnimation.createAnimationForView(c, t, 0.2f);
		runner.playTogether(a1, a2);
		// 3. Other children alpha
		for (UIView item : mChildren) {
			if (c == item) continue;
			Animator a = UIAnimation.createAlphaAnimation(item, 0.0f);
			runner.play(a2).with(a);
		}
		runner.start();
		// The flag is set as the animation starts, so highlight moves are blocked at once.
		_actived = true;
	}
	
	/** DeActive current item with some super-awesome animation. */
	public void deactiveCurrentItem() {
		// Only undoes an activation that is in effect. The menu returns to the identity transform
		// and the item to the 1.2 highlight scale with 1.0, while the other items return to 0.5.
		if (_index < 0 || !_actived) return;
		// Prepare animations.
		// 1. Container animation (Moving back)
		AnimatorSet runner = new AnimatorSet();
		runner.setDuration(1000);
		runner.setInterpolator(new AccelerateDecelerateInterpolator());
		Animator a1 = UIAnimation.createTransformAnimation(this, UIAnimation.identityMatrix());
		// 2. The child
		UIMenuViewItem c = _getMenuItemAtIndex(_index);
		float s = 1.2f;
		float[] t = UIAnimation.identityMatrix();
		Matrix.scaleM(t, 0, s, s, 1.2f);
		Animator a2 = UIAnimation.createAnimationForView(c, t, 1.0f);
		runner.playTogether(a1, a2);
		// 3. Other children alpha
		for (UIView item : mChildren) {
			if (c == item) continue;
			Animator a = UIAnimation.createAlphaAnimation(item, 0.5f);
			runner.play(a2).with(a);
		}
		runner.start();
		_actived = false;
	}
	
	@Override
	public void addView(UIView view) {
		UIMenuViewItem mi = (UIMenuViewItem)view;
		// A null view leaves mi null and throws; the message names the view's class or says null.
		if (mi == null)
			throw new RuntimeException("Child view must be UIMenuViewItem, not " +
					((view != null) ? view.getClass().getSimpleName() : "null"));
		int index = mChildren.size();
		// A sixth item is not added: the call prints a notice and returns.
		if (index == 5) {
			System.out.println("Menu view currently support 5 items");
			return;
		}
		// Set start item position
		// Its position should be like this: At i-th item, it should move by i * <ItemHeight>
		// on the bottom
		float h = getItemHeight();
		float w = getItemWidth();
		mi.setWidth(w);
		mi.setHeight(h);
		mi.setAlpha(0.5f);
		// Item i is placed at y = i * itemHeight, so with the default 146 the item at index 2 sits
		// at 292.
		mi.setPosition(0, h * index, 0);
		super.addView(mi);
		// Until the menu has been drawn, the current index is recomputed after each add as
		// round(count / 2) - 1, with halves rounded up. One item gives 0, four items give 1, and
		// five items give 2, the middle one.
		index = mChildren.size();
		if (index >= 0 && this._renderState != RENDER_DRAWN)
			_index = Math.round(((float)index / 2.0f)) - 1;
	}
	
	/**
	 * -1 means no current item; each highlight and activation method returns early on it.
	 */
	int _index = -1;
	boolean _actived = false;
	
	UIMenuViewItem _getMenuItemAtIndex(int ind) {
		return (UIMenuViewItem)mChildren.get(ind);
	}
	
	@Override
	void _attachAllChildren() {
		super._attachAllChildren();
	}
}
