/*
 * Draws a solid rectangle whose fill comes from the color property, stored as a packed ARGB
 * integer and split into red, green, blue and alpha components for a ColorNode. renderNodeFactory
 * builds the node with the current color. Later changes are pushed into that node by the property
 * callback once it can be updated. The attribute constructor fills the property from the color
 * attribute, either as a binding or as a literal color.
 */
package inair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.exception.SyntaxResolveException;
import inair.gui.ColorNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

/**
 * <b>GUI Rectangle represents a plain rectangle shape on the screen.</b>
 * 
 * <b>Properties:</b>
 * * {@link #ColorProperty}: Color of rectangle.
 * 
 */
public class UIRectView extends UIView {
	
	//region Dependency property
	public static final DependencyProperty ColorProperty = DependencyProperty.registerProperty("color", Integer.class, UIRectView.class,
			new PropertyMetadata(Color.WHITE, new PropertyChangedCallback() {
		@Override
		public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
			UIRectView view = (UIRectView)sender;
			// Before the node can be updated the change is only stored; renderNodeFactory reads it
			// when the node is built.
			if (view._canUpdateNode()) {
				Integer color = (Integer)args.newValue;
				((ColorNode)view._renderNode).setColor(
						Color.red(color), Color.green(color),
						Color.blue(color), Color.alpha(color));
			}
		}
	}));
	public int getColor() {
		return (int)getValue(ColorProperty);
	}
	public void setColor(int value) {
		this.setValue(ColorProperty, value);
	}
	/**
	 * Arguments are taken in r, g, b, a order but packed with Color.argb, which takes alpha first.
	 */
	public void setColor(int r, int g, int b, int a) {
		this.setColor(Color.argb(a, r, g, b));
	}
	public void setColor(String value) {
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a set of color names,
		// and throws IllegalArgumentException for anything else.
		this.setColor(Color.parseColor(value));
	}
	//endregion Dependency property
	
	@Override
	protected Node renderNodeFactory() {
		int color = getColor();
		ColorNode node = new ColorNode();
		node.setColor(Color.red(color), Color.green(color),
				Color.blue(color), Color.alpha(color));
		return node;
	}
	
	//region Constructors
	public UIRectView(Context context) {
		// Calls the base constructor directly, so no attributes are read.
		super(context);
	}
	
	public UIRectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs == null) return;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIRectView);
		if (ta == null)
			return;
		int count = ta.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = ta.getIndex(i);
			TypedValue val = ta.peekValue(attr);
			try {
				Binding b = null;
				// A string value is first tried as a binding expression; otherwise the resolved
				// color is read, with white as the fallback. A SyntaxResolveException logs a
				// warning and skips the attribute.
				if (val.type == TypedValue.TYPE_STRING) {
					b = SyntaxResolver.getInstance().constructBindingObject(
							val.coerceToString().toString());

				}
				boolean bindingMode = (b != null);
				switch (attr) {
					case R.styleable.UIRectView_color:
					{
						if (bindingMode)
							BindingOperations.setBinding(this, ColorProperty, b);
						else
							setValue(ColorProperty, ta.getColor(attr, Color.WHITE));
					}
					break;
				}
			} catch (SyntaxResolveException exc) {
				IALog.w(getClass().getName(), exc.getMessage());
			}
		}
		// Recycled once all attributes are read; the array must not be used afterwards.
		ta.recycle();
	}
	//endregion
}
