/*
 * Base UI element that keeps its position, size, transform, alpha and border as dependency
 * properties and mirrors them onto a render node. Each property's change callback caches layout
 * values in plain fields and recomputes a frame rectangle. It pushes the value to the render node
 * only once that node exists, then raises a matching event. setPosition and setSize install a
 * shared event-args collector that the callbacks fill in, so several writes produce one update.
 * attachNode creates the node on first use through renderNodeFactory and _initializeNode, copies
 * the current property values onto it and attaches it under the parent's content node; detachNode
 * undoes the attachment. The attribute-set constructor reads styled XML attributes and turns each
 * string that resolves to a binding into a binding, and every other value into a direct property
 * value.
 */
package inair.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.TypedValue;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.IAElement;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.data.ValidateValueCallback;
import inair.event.Event;
import inair.exception.InAiRException;
import inair.exception.SyntaxResolveException;
import inair.gui.BorderNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

/**
 * Base of all ui objects. A UIView owns position, size, transform and render
 * node.
 */
public class UIView extends IAElement {

    public static final int VIEW = 0x905;

    public static final int BINDING = 0x231D;

    /** Boolean indicator for android view mode */
    public static final boolean ANDROID_MODE = false;

    /** Boolean indicator for debug render node */
    public static final boolean DEBUG_NODE = false;

    /** Boolean indicator for debug render content node */
    public static final boolean DEBUG_CONTENT_NODE = false;

    /**
     * Event for internal use - raised when the parent of this element is
     * changed
     */
    public final Event<UIViewParent> parentChanged = new Event<UIViewParent>(UIViewParent.class);

    public UIViewParent getParent() {
        return (UIViewParent) getValue(ParentProperty);
    }

    public void setParent(UIViewParent parent) {
        setValue(ParentProperty, parent);
    }

    /**
     * Default is null. When a non-null parent is set, its data context is pushed down to this
     * view; the cast to IAElement means any non-null parent must be one. parentChanged is raised
     * on every change, including with null when the parent is cleared.
     */
    public static final DependencyProperty ParentProperty = DependencyProperty.registerProperty(
            "parent", UIViewParent.class, UIView.class, new PropertyMetadata(null,
                    new PropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            if (args.newValue != null) {
                                // _triggerParentDataContextChanged returns early when this view
                                // already holds the same context object, so re-parenting under a
                                // parent with the same context does not retrigger context
                                // handling.
                                thisRef._triggerParentDataContextChanged(((IAElement) args.newValue)
                                        .getDataContext());
                            }
                            thisRef.parentChanged.raise(sender, (UIViewParent) args.newValue);
                        }
                    }));

    /** Raised for internal when the transform property is changed. */
    public final Event<float[]> transformChanged = new Event<float[]>(float[].class);

    public float[] getTransform() {
        return (float[]) getValue(TransformProperty);
    }

    public void setTransform(float[] transform) {
        setValue(TransformProperty, transform);
    }

    /**
     * Shared 16-element array filled with the identity matrix by the static block below; it is the
     * default value handed to TransformProperty's metadata for every view.
     */
    static float[] IDENTITY_MATRIX = new float[16];
    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * The validator accepts only non-null arrays of exactly 16 floats, the 4x4 layout used by
     * android.opengl.Matrix. On change, the matrix goes to the render node only if one exists. A
     * RemoteException from the node is printed and swallowed, and transformChanged is still
     * raised.
     */
    public static final DependencyProperty TransformProperty = DependencyProperty.registerProperty(
            "transform", float[].class, UIView.class, new ValidateValueCallback() {
                @Override
                public boolean onValidateValue(Object value) {
                    float[] newValue = (float[]) value;
                    if (newValue != null && newValue.length == 16) {
                        return true;
                    }
                    return false;
                }
            }, new PropertyMetadata(IDENTITY_MATRIX, new PropertyChangedCallback() {

                @Override
                public void onPropertyChanged(DependencyObject sender,
                        DependencyPropertyChangedEventArgs args) {
                    UIView thisRef = (UIView) sender;
                    float[] transform = (float[]) args.newValue;
                    // Before the node exists the value is only stored; _initializeNode reads it
                    // back through getTransform when the node is created.
                    if (thisRef._canUpdateNode()) {
                        // update transform
                        try {
                            thisRef._renderNode.setTransformMatrix(transform);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    thisRef.transformChanged.raise(sender, transform);
                }
            }));

    /** Raised for internal when the alpha property is changed. */
    public final Event<Float> alphaChanged = new Event<Float>(Float.class);

    public float getAlpha() {
        return (Float) getValue(AlphaProperty);
    }

    public void setAlpha(float alpha) {
        setValue(AlphaProperty, alpha);
    }

    /**
     * Default alpha is 1 and there is no validator, so any float is stored and forwarded. As with
     * transform, a RemoteException from the node is printed and the event is still raised.
     */
    public static final DependencyProperty AlphaProperty = DependencyProperty.registerProperty(
            "alpha", Float.class, UIView.class, new PropertyMetadata(Float.valueOf(1.f),
                    new PropertyChangedCallback() {

                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            Float alpha = (Float) args.newValue;
                            if (thisRef._canUpdateNode()) {
                                // update alpha
                                try {
                                    thisRef._renderNode.setAlpha(alpha);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            thisRef.alphaChanged.raise(sender, alpha);
                        }
                    }));

    public final Event<PositionChangedEventArgs> positionChanged = new Event<PositionChangedEventArgs>(
            PositionChangedEventArgs.class);

    /**
     * Non-null only while setPosition runs; the three position callbacks write into it instead of
     * updating immediately.
     */
    private PositionChangedEventArgs _positionEventArgs = null;

    public float getPositionX() {
        return (Float) getValue(PositionXProperty);
    }

    public void setPositionX(float xp) {
        setValue(PositionXProperty, xp);
    }

    /**
     * Default 0. The new value is cached in _x so layout code can read it without going through
     * getValue. With no batch in progress, the view updates at once. For example, setPositionX(5)
     * from 0 sends an X action with old 0 and new 5 to _updatePosition.
     */
    public static final DependencyProperty PositionXProperty = DependencyProperty
            .registerProperty("positionX", Float.class, UIView.class, new PropertyMetadata(
                    Float.valueOf(0), new PropertyChangedCallback() {

                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            float oldFloat = (Float) args.oldValue;
                            float newFloat = (Float) args.newValue;

                            thisRef._x = newFloat;

                            // Inside setPosition the axis and its old and new values are only
                            // recorded, and setPosition issues one update after all three axes are
                            // written.
                            if (thisRef._positionEventArgs == null) {
                                thisRef._updatePosition(new PositionChangedEventArgs(
                                        PositionChangedEventArgs.PositionChangedAction.X, oldFloat, newFloat));
                            } else {
                                thisRef._positionEventArgs.action
                                        .add(PositionChangedEventArgs.PositionChangedAction.X);
                                thisRef._positionEventArgs.xOld = oldFloat;
                                thisRef._positionEventArgs.xNew = newFloat;
                            }
                        }

                    }));

    public float getPositionY() {
        return (Float) getValue(PositionYProperty);
    }

    public void setPositionY(float yp) {
        setValue(PositionYProperty, yp);
    }

    /**
     * Same scheme as positionX for the Y axis: cache in _y, then update immediately or record into
     * the active batch.
     */
    public static final DependencyProperty PositionYProperty = DependencyProperty
            .registerProperty("positionY", Float.class, UIView.class, new PropertyMetadata(
                    Float.valueOf(0), new PropertyChangedCallback() {

                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {

                            UIView thisRef = (UIView) sender;
                            float oldFloat = (Float) args.oldValue;
                            float newFloat = (Float) args.newValue;

                            thisRef._y = newFloat;

                            if (thisRef._positionEventArgs == null) {
                                thisRef._updatePosition(new PositionChangedEventArgs(
                                        PositionChangedEventArgs.PositionChangedAction.Y, oldFloat, newFloat));
                            } else {
                                thisRef._positionEventArgs.action
                                        .add(PositionChangedEventArgs.PositionChangedAction.Y);
                                thisRef._positionEventArgs.yOld = oldFloat;
                                thisRef._positionEventArgs.yNew = newFloat;
                            }
                        }
                    }));

    public float getPositionZ() {
        return (Float) getValue(PositionZProperty);
    }

    public void setPositionZ(float zp) {
        setValue(PositionZProperty, zp);
    }

    /**
     * Same scheme for the Z axis. _z only reaches the render node's relative position, because the
     * frame rectangle uses x and y alone.
     */
    public static final DependencyProperty PositionZProperty = DependencyProperty
            .registerProperty("positionZ", Float.class, UIView.class, new PropertyMetadata(
                    Float.valueOf(0), new PropertyChangedCallback() {

                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            float oldFloat = (Float) args.oldValue;
                            float newFloat = (Float) args.newValue;

                            thisRef._z = newFloat;

                            if (thisRef._positionEventArgs == null) {
                                thisRef._updatePosition(new PositionChangedEventArgs(
                                        PositionChangedEventArgs.PositionChangedAction.Z, oldFloat, newFloat));
                            } else {
                                thisRef._positionEventArgs.action
                                        .add(PositionChangedEventArgs.PositionChangedAction.Z);
                                thisRef._positionEventArgs.zOld = oldFloat;
                                thisRef._positionEventArgs.zNew = newFloat;
                            }
                        }
                    }));

    /**
     * Batches the three writes so listeners get at most one positionChanged instead of up to
     * three. The update runs only if the collector reports a change. Resetting the collector to
     * null afterwards makes later single-axis setters update immediately again.
     */
    public final void setPosition(float xp, float yp, float zp) {
        _positionEventArgs = new PositionChangedEventArgs();
        setValue(PositionXProperty, xp);
        setValue(PositionYProperty, yp);
        setValue(PositionZProperty, zp);
        if (_positionEventArgs.isChanged()) {
            _updatePosition(_positionEventArgs);
        }
        _positionEventArgs = null;
    }

    public float getWidth() {
        return (Float) getValue(WidthProperty);
    }

    public void setWidth(float width) {
        setValue(WidthProperty, width);
    }

    /**
     * The validator rejects negative widths; unboxing means a null value would throw
     * NullPointerException there. Default width is 1, matching the cached _width field.
     */
    public static final DependencyProperty WidthProperty = DependencyProperty.registerProperty(
            "width", Float.class, UIView.class, new ValidateValueCallback() {

                @Override
                public boolean onValidateValue(Object value) {
                    return ((Float) value).floatValue() >= 0;
                }
            }, new PropertyMetadata(Float.valueOf(1f), new PropertyChangedCallback() {

                @Override
                public void onPropertyChanged(DependencyObject sender,
                        DependencyPropertyChangedEventArgs args) {
                    UIView thisRef = (UIView) sender;
                    float oldFloat = (Float) args.oldValue;
                    float newFloat = (Float) args.newValue;

                    thisRef._width = newFloat;

                    // Outside setSize the size updates at once with a single Width action; inside
                    // setSize only the action and the old and new widths are recorded.
                    if (thisRef._sizeEventArgs == null) {
                        thisRef._updateSize(new SizeChangedEventArgs(SizeChangedEventArgs.SizeChangedAction.Width,
                                oldFloat, newFloat));
                    } else {
                        thisRef._sizeEventArgs.action.add(SizeChangedEventArgs.SizeChangedAction.Width);
                        thisRef._sizeEventArgs.widthOld = oldFloat;
                        thisRef._sizeEventArgs.widthNew = newFloat;
                    }
                }
            }));

    public float getHeight() {
        return (Float) getValue(HeightProperty);
    }

    public void setHeight(float height) {
        setValue(HeightProperty, height);
    }

    /**
     * Same rules as width: a non-negative value, default 1, cached in _height, and an immediate or
     * batched update.
     */
    public static final DependencyProperty HeightProperty = DependencyProperty.registerProperty(
            "height", Float.class, UIView.class, new ValidateValueCallback() {
                @Override
                public boolean onValidateValue(Object value) {
                    return ((Float) value).floatValue() >= 0;
                }
            }, new PropertyMetadata(Float.valueOf(1f), new PropertyChangedCallback() {

                @Override
                public void onPropertyChanged(DependencyObject sender,
                        DependencyPropertyChangedEventArgs args) {
                    UIView thisRef = (UIView) sender;
                    float oldFloat = (Float) args.oldValue;
                    float newFloat = (Float) args.newValue;

                    thisRef._height = newFloat;

                    if (thisRef._sizeEventArgs == null) {
                        thisRef._updateSize(new SizeChangedEventArgs(
                                SizeChangedEventArgs.SizeChangedAction.Height, oldFloat, newFloat));
                    } else {
                        thisRef._sizeEventArgs.action.add(SizeChangedEventArgs.SizeChangedAction.Height);
                        thisRef._sizeEventArgs.heightOld = oldFloat;
                        thisRef._sizeEventArgs.heightNew = newFloat;
                    }
                }
            }));

    public final Event<SizeChangedEventArgs> sizeChanged = new Event<SizeChangedEventArgs>(
            SizeChangedEventArgs.class);

    /**
     * Non-null only while setSize runs; the width and height callbacks fill it instead of calling
     * _updateSize.
     */
    private SizeChangedEventArgs _sizeEventArgs = null;

    /**
     * For example, setSize(4, 3) on a default 1x1 view records Width 1→4 and Height 1→3. One
     * _updateSize then sets the frame right edge to x+4 and the bottom edge to y+3, and raises
     * sizeChanged once. The collector is cleared afterwards.
     */
    public void setSize(float width, float height) {
        _sizeEventArgs = new SizeChangedEventArgs();
        setValue(WidthProperty, width);
        setValue(HeightProperty, height);
        if (_sizeEventArgs.isChanged()) {
            _updateSize(_sizeEventArgs);
        }
        _sizeEventArgs = null;
    }

    /** Raised for internal when the borderThickness property is changed. */
    public final Event<Float> borderThicknessChanged = new Event<Float>(Float.class);

    public float getBorderThickness() {
        return (Float) getValue(BorderThicknessProperty);
    }

    public void setBorderThickness(float borderThickness) {
        setValue(BorderThicknessProperty, borderThickness);
    }

    /**
     * Thickness must be at least 0 and defaults to 0. Before the render node exists nothing is
     * drawn; _initializeNode creates a border only if the thickness is above 0. Once the node
     * exists, the first change creates the border from the current color and size, even for a
     * thickness of 0. Later changes apply the same value to all four sides.
     */
    public static final DependencyProperty BorderThicknessProperty = DependencyProperty
            .registerProperty("borderThickness", Float.class, UIView.class,
                    new ValidateValueCallback() {
                        @Override
                        public boolean onValidateValue(Object value) {
                            return (Float) value >= 0.0f;
                        }
                    }, new PropertyMetadata(0.0f, new PropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            if (thisRef._canUpdateNode()) {
                                float borderThickness = (Float) args.newValue;
                                if (thisRef._borderNode == null) {
                                    int color = thisRef.getBorderColor();
                                    float width = thisRef.getWidth();
                                    float height = thisRef.getHeight();
                                    thisRef._initializeBorder(width, height, borderThickness, color);
                                } else {
                                    thisRef._borderNode.setBorders(borderThickness, borderThickness,
                                            borderThickness, borderThickness);
                                }
                            }
                            thisRef.borderThicknessChanged.raise(sender, (Float) args.newValue);
                        }
                    }));

    /** Raised for internal when the borderColor property is changed. */
    public final Event<Integer> borderColorChanged = new Event<Integer>(Integer.class);

    public int getBorderColor() {
        return (Integer) getValue(BorderColorProperty);
    }

    public void setBorderColor(int borderColor) {
        setValue(BorderColorProperty, borderColor);
    }

    /**
     * Default -1 is the packed ARGB int whose four channels, as split by
     * Color.red/green/blue/alpha, are all 255. As with thickness, a change after the node exists
     * creates the border if there is none yet; otherwise only the channels are updated.
     */
    public static final DependencyProperty BorderColorProperty = DependencyProperty
            .registerProperty("borderColor", Integer.class, UIView.class,
                    new PropertyMetadata(-1, new PropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIView thisRef = (UIView) sender;
                            if (thisRef._canUpdateNode()) {
                                int borderColor = (Integer) args.newValue;
                                if (thisRef._borderNode == null) {
                                    float borderThickness = thisRef.getBorderThickness();
                                    float width = thisRef.getWidth();
                                    float height = thisRef.getHeight();
                                    thisRef._initializeBorder(width, height, borderThickness, borderColor);
                                } else {
                                    thisRef._borderNode.setColor(Color.red(borderColor),
                                            Color.green(borderColor), Color.blue(borderColor),
                                            Color.alpha(borderColor));
                                }
                            }
                            thisRef.borderColorChanged.raise(sender, (Integer) args.newValue);
                        }
                    }));

    /**
     * These render states are compared with == as single exclusive values, not combined as flags.
     * _initializeNode moves NONE to INITIALIZED, attachNode moves INITIALIZED or DETACHED to
     * ATTACHED, and detachNode moves ATTACHED or DRAWN to DETACHED.
     */
    static final int RENDER_DETACHED = 0x8;

    static final int RENDER_DRAWN = 0x4;

    static final int RENDER_ATTACHED = 0x2;

    static final int RENDER_INITIALIZED = 0x1;

    static final int RENDER_NONE = 0x0;

    /**
     * Gate used by every property callback: the node is written to only after _initializeNode has
     * created it and moved the state past RENDER_NONE.
     */
    boolean _canUpdateNode() {
        return _renderState != RENDER_NONE && _renderNode != null;
    }

    public final Event<UIView> onAppeared = new Event<UIView>(UIView.class);

    public final Event<UIView> onInitialized = new Event<UIView>(UIView.class);

    /**
     * Subclasses override this to supply their own node type. Returning null makes _initializeNode
     * throw, and attachNode then logs a warning and gives up.
     */
    protected Node renderNodeFactory() {
        return new Node();
    }

    /**
     * Runs its body only once, while the state is still RENDER_NONE. It creates the node, copies
     * all current property values onto it and registers the attach callback. It sets the state
     * last, so the return inside the root branch and the final line are the only places where it
     * becomes INITIALIZED.
     */
    private void _initializeNode() throws InAiRException {
        if (_renderState != RENDER_NONE) {
            return;
        }

        final Node rNode = renderNodeFactory();
        if (rNode == null) {
            throw new InAiRException("cannot create render node");
        }

        // _rootContentNode defaults to the render node unless a subclass has already set it; child
        // views attach to this node, not to _renderNode.
        _renderNode = rNode;

        // Set default value
        if (_rootContentNode == null) {
            _rootContentNode = _renderNode;
        }

        // the root node is not configured here
        if (_renderNode == Node.rootNode()) {
            onInitialized.raise(this, this);
            _renderState = RENDER_INITIALIZED;
            return;
        }

        _renderNode.setName(mDebugName.toString());

        float width, height, x, y, z;
        float alpha, borderThickness;
        int borderColor;
        float[] transform;

        width = getWidth();
        height = getHeight();
        x = getPositionX();
        y = getPositionY();
        z = getPositionZ();
        alpha = getAlpha();
        transform = getTransform();
        borderThickness = getBorderThickness();
        borderColor = getBorderColor();

        // The border is built while the state is still RENDER_NONE, so _initializeBorder does not
        // attach it here; _attachAllChildren attaches it later, inside attachRenderNode.
        if (borderThickness > 0.0f) {
            _initializeBorder(width, height, borderThickness, borderColor);
        }

        _renderNode.setSize(width, height, 0.0f);
        _renderNode.setRelativePosition(x, y, z);
        // Only the alpha and transform setters declare RemoteException; a failure is printed and
        // initialization continues.
        try {
            _renderNode.setAlpha(alpha);
            _renderNode.setTransformMatrix(transform);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        // The node invokes this callback when it is attached, and onAppeared is raised from it.
        rNode.setAttachedCallback(new Node.AttachedCallback() {
            @Override
            public void call() {
                onAppeared.raise(UIView.this, UIView.this);
            }
        });

        // onInitialized handlers run while the state is still RENDER_NONE, so property changes
        // they make are stored but not pushed to the node.
        onInitialized.raise(this, this);
        
        _renderState = RENDER_INITIALIZED;
    }

    /**
     * Builds a new border node sized to the view, with the same thickness on all four sides and
     * color channels split from the ARGB int. It is attached right away only when the render node
     * is ready; otherwise _attachAllChildren attaches it later.
     */
    private void _initializeBorder(float width, float height, float borderThickness,
            int borderColor) {
        _borderNode = new BorderNode();
        _borderNode.setSize(width, height, 0.0f);
        _borderNode.setBorders(borderThickness, borderThickness, borderThickness, borderThickness);
        _borderNode.setColor(Color.red(borderColor), Color.green(borderColor),
                Color.blue(borderColor), Color.alpha(borderColor));

        if (_renderState != RENDER_NONE && _renderNode != null) {
            _borderNode.attachTo(_renderNode);
        }
    }

    /**
     * This method will create a render node at first call and then attach it
     * to the content node of the parent.
     */
    public final void attachNode() {
        // Initialization is idempotent. Attaching happens only from INITIALIZED or DETACHED, so
        // repeated calls while attached do nothing. If attachRenderNode returns false the state is
        // left unchanged and a later call retries.
        try {
            _initializeNode();
        } catch (InAiRException e) {
            IALog.w(getClass().getName(), e.getMessage());
            return;
        }

        if (_renderState == RENDER_INITIALIZED || _renderState == RENDER_DETACHED) {
            if (attachRenderNode()) {
                _renderState = RENDER_ATTACHED;
                onAttached.raise(this, this);
            }
        }
    }

    public final Event<UIView> onAttached = new Event<UIView>(UIView.class);

    /**
     * The root node reports success without attaching. Any other view must have a parent, or a
     * RuntimeException naming its class and hash code is thrown, and that parent must be a UIView
     * because of the cast. The node goes under the parent's _rootContentNode, then the border is
     * re-attached. The returned value reflects only the node's own attach.
     */
    protected boolean attachRenderNode() {
        if (_renderNode == Node.rootNode()) { // we cant attach root node
            return true;
        }
        UIView parent = (UIView) getParent();
        if (parent == null) {
            throw new RuntimeException(String.format(" %s %s attaches to null parent ", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode())));
        }
        boolean res = _renderNode.attachTo(parent._rootContentNode);
        _attachAllChildren();
        
        return res;
    }

    public final Event<UIView> onDetached = new Event<UIView>(UIView.class);

    /**
     * Short-circuits for the root node, which counts as detached without calling detach.
     */
    protected boolean detachRenderNode() {
        return _renderNode == Node.rootNode() || _renderNode.detach();
    }

    /**
     * This method will trigger the detach of the render node from its parent.
     */
    public final void detachNode() {
        // Only ATTACHED or DRAWN views are detached. If detachRenderNode fails, the state stays
        // unchanged and onDetached is not raised.
        if (_renderState == RENDER_ATTACHED || _renderState == RENDER_DRAWN) {
            if (detachRenderNode()) {
                _renderState = RENDER_DETACHED;
                onDetached.raise(this, this);
            }
        }
    }

    /**
     * Cached copies of the position and size properties, with the same defaults (0 and 1), so the
     * frame is consistent before any property changes.
     */
    private float _x = 0, _y = 0, _z = 0, _width = 1, _height = 1;

    /**
     * Raised with the same _frame instance every time; that instance is overwritten in place on
     * the next layout update.
     */
    final Event<RectF> _onFrameChanged = new Event<RectF>(RectF.class);

    RectF _frame = new RectF();

    int _renderState = RENDER_NONE;

    Node _renderNode = null;

    Node _rootContentNode = null;

    BorderNode _borderNode = null;

    /**
     * In this class, re-attaches the border node under the render node; it is called on each
     * attach, so a border survives a detach and re-attach cycle.
     */
    void _attachAllChildren() {
        if (_borderNode != null) {
            _borderNode.attachTo(_renderNode);
        }
    }

    /**
     * The check compares references with ==, not equals, so an equal but distinct context object
     * still triggers the change.
     */
    void _triggerParentDataContextChanged(Object dataContext) {
        if (getDataContext() == dataContext) {
            return;
        }
        triggerDataContextChanged(dataContext);
    }

    /**
     * The frame is derived from the cached fields, ignoring z: left=x, top=y, right=x+width,
     * bottom=y+height. For example, x=2, y=3, width=4, height=1 gives (2, 3, 6, 4). The border, if
     * any, is resized to match.
     */
    private void _triggerUpdateLayoutProperties() {

        _frame.set(_x, _y, _x + _width, _y + _height);

        _onFrameChanged.raise(this, _frame);

        if (_borderNode != null) {
            _borderNode.setSize(_width, _height);
        }
    }

    /**
     * The order matters: the frame is updated first, then the node when it exists, and
     * positionChanged is raised last, so listeners see the updated frame and node.
     */
    void _updatePosition(PositionChangedEventArgs args) {
        _triggerUpdateLayoutProperties();

        if (_canUpdateNode()) {
            // update position
            _renderNode.setRelativePosition(_x, _y, _z);
        }
        positionChanged.raise(this, args);
    }

    /**
     * The same order as _updatePosition: frame, then the node's two-argument setSize when the node
     * exists, then sizeChanged.
     */
    void _updateSize(SizeChangedEventArgs args) {
        _triggerUpdateLayoutProperties();

        if (_canUpdateNode()) {
            // update size
            _renderNode.setSize(_width, _height);
        }
        sizeChanged.raise(this, args);
    }

    /**
     * A null context is accepted and leaves mResources null.
     */
    public UIView(Context context) {
        mContext = context;
        mResources = context != null ? context.getResources() : null;
    }

    public UIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chains to the context-only constructor first. With a null attribute set it does nothing
     * more; with a non-null one, the context must be non-null for obtainStyledAttributes. Each
     * attribute set in XML is read once. A SyntaxResolveException on one attribute is logged and
     * the loop moves to the next.
     */
    public UIView(Context context, AttributeSet attrs, int defStyle) {
        this(context);

        final TypedArray a;

        if (attrs == null) {
            return;
        }

        a = context.obtainStyledAttributes(attrs, R.styleable.UIView, defStyle, 0);

        if (a == null) {
            return;
        }

        final int count = a.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            Binding bindObj = null;

            final TypedValue value = a.peekValue(attr);

            try {
                // Only string values go through SyntaxResolver; a non-null result means the
                // attribute is a binding expression, not a literal value.
                if (value.type == TypedValue.TYPE_STRING) {
                    bindObj = SyntaxResolver.getInstance().constructBindingObject(
                            value.coerceToString().toString());
                }

                boolean hasBinding = bindObj != null;

                switch (attr) {
                    case R.styleable.UIView_android_id:
                        // initial id
                        mID = a.getResourceId(attr, NO_ID);
                        break;
                    // Each case either binds the matching property or sets a literal. Literal
                    // defaults are 1 for alpha and 0 for the others, so the width and height
                    // validators still accept the default.
                    case R.styleable.UIView_alpha:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, AlphaProperty, bindObj);
                        } else {
                            setValue(AlphaProperty, Float.valueOf(a.getFloat(attr, 1f)));
                        }
                        break;
                    case R.styleable.UIView_layout_width:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, WidthProperty, bindObj);
                        } else {
                            setValue(WidthProperty, Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_layout_height:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, HeightProperty, bindObj);
                        } else {
                            setValue(HeightProperty, Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_x:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, PositionXProperty, bindObj);
                        } else {
                            setValue(PositionXProperty, Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_y:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, PositionYProperty, bindObj);
                        } else {
                            setValue(PositionYProperty, Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_z:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, PositionZProperty, bindObj);
                        } else {
                            setValue(PositionZProperty, Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_borderWidth:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, BorderThicknessProperty, bindObj);
                        } else {
                            setValue(BorderThicknessProperty,
                                    Float.valueOf(a.getFloat(attr, 0.0f)));
                        }
                        break;
                    case R.styleable.UIView_borderColor:
                        if (hasBinding) {
                            BindingOperations.setBinding(this, BorderColorProperty, bindObj);
                        } else {
                            // A literal border color falls back to 0 when the attribute yields no
                            // color.
                            setValue(BorderColorProperty, Integer.valueOf(a.getColor(attr, 0)));
                        }
                        break;
                    default:
                        break;
                }
            } catch (SyntaxResolveException e) {
                IALog.w(getClass().getName(), e.getMessage());
            }
        }

        // Recycles the TypedArray after every attribute has been applied.
        a.recycle();
    }

    protected void onFinishInflate() {
    }

    /**
     * Only recomputes the frame, resizes the border and raises the frame event; the render node's
     * position and size are not touched.
     */
    protected void invalidate() {
        _triggerUpdateLayoutProperties();
    }

    /**
     * Forwards the request to the parent unless the parent already has one pending, which stops
     * the chain at the first ancestor already waiting for layout.
     */
    public void requestLayout() {
        UIViewParent parent = getParent();
        if (parent != null && !parent.isLayoutRequested()) {
            parent.requestLayout();
        }
    }

    /**
     * Negative ids, including NO_ID, return null before any traversal.
     */
    public final UIView findUIViewById(int id) {

        if (id < 0) {
            return null;
        }

        return findViewTraversal(id);
    }

    /**
     * Look for a ui object with the given id. If this view has the given id,
     * return this ui object.
     */
    protected UIView findViewTraversal(int id) {
        // In this class only the view itself can match; subclasses may override this to search
        // further.
        if (id == mID) {
            return this;
        }
        return null;
    }

    public void setBinding(DependencyProperty dp, Binding bindingObject) {
        BindingOperations.setBinding(this, dp, bindingObject);
    }

    /*** View attribute ***/

    /**
     * Value used to indicate that a view ID is not set.
     */
    public static final int NO_ID = -1;

    /**
     * Holds android:id when the attribute constructor reads it. Otherwise it keeps the int default
     * 0, not NO_ID, so findUIViewById(0) matches such views.
     */
    int mID;

    final Context mContext;

    final Resources mResources;

    // ================= public api ===============

    public int getId() {
        return mID;
    }

    public Context getContext() {
        return this.mContext;
    }

    public Resources getResources() {
        return this.mResources;
    }
}
