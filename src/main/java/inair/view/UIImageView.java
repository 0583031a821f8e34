/*
 * Image view whose picture and tint are dependency properties that drive an ImageNode.
 * renderNodeFactory builds the render node from the current property values, and after that each
 * property's change callback pushes the new value to the node, but only when _canUpdateNode allows
 * it. XML attributes fill the same two properties, either with a literal drawable or color or,
 * when the string value resolves to a binding, with a data binding.
 */
package inair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import inair.gui.ImageNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

public class UIImageView extends UIView {

    public final static DependencyProperty SourceProperty =
            DependencyProperty.registerProperty(
                    "src",
                    Drawable.class,
                    UIImageView.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            // A change that arrives while the node can't be updated is not pushed
                            // here; renderNodeFactory starts any new node from the current value
                            // of getSource.
                            UIImageView thiz = (UIImageView) sender;
                            if (thiz._canUpdateNode()) {
                                ImageNode n = (ImageNode) thiz._renderNode;
                                n.setDrawable((Drawable) args.newValue);
                            }
                        }
                    }));

    public Drawable getSource() {
        return (Drawable)getValue(SourceProperty);
    }

    public void setSource(Drawable v) {
        setValue(SourceProperty, v);
    }

    public final static DependencyProperty TintColorProperty =
            DependencyProperty.registerProperty(
                    "tint",
                    Integer.class,
                    UIView.class,
                    new PropertyMetadata(
                            Integer.valueOf(Color.WHITE),
                            new PropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                                    UIImageView thiz = (UIImageView) sender;
                                    if (thiz._canUpdateNode()) {
                                        // The ARGB int is split into components from 0 to 255; the
                                        // default Color.WHITE gives 255, 255, 255, 255.
                                        int color = (Integer) args.newValue;
                                        ImageNode n = (ImageNode) thiz._renderNode;
                                        n.setColor(Color.red(color),
                                                Color.green(color),
                                                Color.blue(color),
                                                Color.alpha(color));
                                    }
                                }
                            }));

    public int getTintColor() {
        return (Integer)getValue(TintColorProperty);
    }

    public void setTintColor(int v) {
        setValue(TintColorProperty, v);
    }

    @Override
    protected Node renderNodeFactory() {
        ImageNode n = new ImageNode();
        int color = getTintColor();
        n.setDrawable(getSource());
        n.setColor(Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color));
        return n;
    }

    public UIImageView(Context context) {
        super(context);
    }

    //<editor-fold desc="xml stuff">
    public UIImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes, or without a styled array, the properties keep their defaults: a
        // null source and a white tint.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIImageView);
        if (a == null) {
            return;
        }


        int N = a.getIndexCount();
        int attr;
        Binding bindObj;
        TypedValue tv;
        for (int i = 0; i < N; ++i) {
            attr = a.getIndex(i);
            bindObj = null;
            tv = a.peekValue(attr);

            // A string value is first offered to the SyntaxResolver. When it returns a binding
            // object the property is bound; otherwise the literal value is read from the array.
            try {
                if (tv.type == TypedValue.TYPE_STRING) {
                    bindObj = SyntaxResolver.getInstance().constructBindingObject(tv.coerceToString().toString());
                }
                boolean hasBinding = bindObj != null;

                // Attributes other than the source and the tint fall through and are ignored.
                switch (attr) {
                    case R.styleable.UIImageView_android_src:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, SourceProperty, bindObj);
                            break;
                        }
                        setValue(SourceProperty, a.getDrawable(attr));
                        break;
                    case R.styleable.UIImageView_tint:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, TintColorProperty, bindObj);
                            break;
                        }
                        // Color.WHITE is the fallback when the attribute holds no color.
                        setValue(TintColorProperty, a.getColor(attr, Color.WHITE));
                        break;
                }
            } catch (SyntaxResolveException e) {
                IALog.w(getClass().getName(), e.getMessage());
            }

        }
        a.recycle();
    }
    //</editor-fold>

}
