/*
 * Builds one layer of a layered navigation. The layer is a fixed-size item that sends every child
 * view into an internal surface view, draws a rotated title text and a translucent rectangle, and
 * switches between open and closed. The switch uses a door animation on the content node and an
 * alpha fade on the rectangle. The constructor reads the title attribute and creates the content,
 * title and rectangle views. renderNodeFactory then styles the title and builds both animators,
 * and _attachAllChildren points those animators at the attached render nodes. changeMode flips the
 * opened state and hands back an unstarted AnimatorSet, while the appeared handler snaps both
 * animators to the current state with no visible transition.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.Matrix;
import android.text.Layout;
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
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;
import inair.exception.SyntaxResolveException;
import inair.gui.AbstractNodeAnimator;
import inair.gui.Node;
import inair.gui.NodeAlphaAnimator;
import inair.gui.OpenDoorAnimator;
import inair.sdk.R;
import inair.utils.IALog;

/**
 * Layered view item is a view for the navigation view.<br>
 * This layered view contains:<br>
 * * A Door node ({@link #_doorAnimator}).<br>
 * * A Rectangle node ({@link #_rectAnimator}).<br>
 * * A Surface view ({@link #_contentView}) that render all child views.<br>
 * 
 * <b>Properties:</b>
 * * {@link #TitleProperty} : Get or set the title of this navigation layer.
 * * {@link #OpenedProperty} : Reference to current opening state of this navigation layer.<br>
 * Only a parent {@link UILayeredNavigationView} is allowed to change this value.
 * 
 * <b>More about {@link #setOpened(boolean)}:</b>
 * If value of this function change to {@code true}, the layer is opened.<br>
 * Otherwise, the layer is closed.
 * 
 */
public final class UILayeredViewItem extends UIView implements UIViewParent, UIViewManager {
	
	//region Dependency properties
	public final Event<CharSequence> onTitleChanged = new Event<>(CharSequence.class);
	
	/** Title of this Layered view. */
	public static final DependencyProperty TitleProperty = DependencyProperty.registerProperty("title", CharSequence.class, UILayeredViewItem.class,
			new PropertyMetadata("TITLE", new PropertyChangedCallback() {
		@Override
		public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
			// The callback is static, so the affected item is taken from the sender.
			UILayeredViewItem view = (UILayeredViewItem)sender;
			// The text view is only touched once the render node can be updated; before that,
			// _updateTitleView copies getTitle() into it when the node is built.
			if (view._canUpdateNode()) {
				view._titleView.setText((CharSequence)args.newValue);
			}
			// The title event is raised whether or not the text view was updated.
			view.onTitleChanged.raise(sender, (CharSequence)args.newValue);
		}
	}));
	public CharSequence getTitle() {
		return (CharSequence)this.getValue(TitleProperty);
	}
	public void setTitle(CharSequence value) {
		this.setValue(TitleProperty, value);
	}
	
	public final Event<Boolean> onOpenedChanged = new Event<>(Boolean.class);
	
	/** This is the state of the layer. And This property should be changed ONLY by {@link UILayeredNavigationView}. */
	public static final DependencyProperty OpenedProperty = DependencyProperty.registerProperty("opened", Boolean.class, UILayeredViewItem.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
		@Override
		public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
			UILayeredViewItem view = (UILayeredViewItem)sender;
			// Only the event is raised here; the door and rectangle animation for a state change
			// is built by changeMode, which sets this property itself.
			view.onOpenedChanged.raise(sender, (Boolean)args.newValue);
		}
	}));
	/** Reference to the opening state of the layered view item. */
	public boolean isOpened() {
		return (boolean)getValue(OpenedProperty);
	}
	/** This function is used by {@link UILayeredNavigationView} to change the state of this layered view item. */
	void setOpened(boolean flag) {
		// Package-private, so only classes in this package, such as the navigation view, can
		// change the state.
		this.setValue(OpenedProperty, flag);
	}
	//endregion Dependency properties
	
	@Override
	protected void onPropertyChanged(DependencyPropertyChangedEventArgs args) {
		super.onPropertyChanged(args);
		DependencyProperty dp = args.property;

		// Runs after the base class has handled the change. A null parent is accepted, so the item
		// can be detached; any non-null parent that is not a UILayeredNavigationView throws.
		if (dp == UIView.ParentProperty && args.newValue != null
				&& !(args.newValue instanceof UILayeredNavigationView)) {
			throw new IllegalArgumentException("Parent for this UILayeredViewItem must be UILayeredNavigationView");
		}

		else if (dp == UIView.WidthProperty || dp == UIView.HeightProperty) {
			throw new IllegalArgumentException("Cannot change size of this UILayeredViewItem");
		}
	}

	//region Constructors
	public UILayeredViewItem(Context context) {
		this(context, null);
	}

	public UILayeredViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UILayeredViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each styled attribute that is a string is first tried as a binding expression. If
		// SyntaxResolver builds a Binding, the title is bound; otherwise the raw string is stored.
		// A SyntaxResolveException only logs a warning and skips that attribute.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UILayeredViewItem);
			if (ta != null) {
				int count = ta.getIndexCount();
				for (int i = 0; i < count; ++i) {
					int attr = ta.getIndex(i);
					TypedValue val = ta.peekValue(attr);
					try {
						Binding b = null;
						if (val.type == TypedValue.TYPE_STRING) {
							b = SyntaxResolver.getInstance().constructBindingObject(
									val.coerceToString().toString());

						}
						boolean bindingMode = (b != null);
						switch (attr) {
							case R.styleable.UILayeredViewItem_title:
							{
								if (bindingMode)
									BindingOperations.setBinding(this, TitleProperty, b);
								else
									setValue(TitleProperty, ta.getString(attr));
							}
							break;
						}
					} catch (SyntaxResolveException exc) {
						IALog.w(getClass().getSimpleName(), exc.getMessage());
					}
				}
				// Returns the TypedArray to the framework; it must not be read after this.
				ta.recycle();
			}
		}
		
		// init
		_initializeLayeredComponents();
	}
	//endregion
	
	public final Animator changeMode(boolean open) {
		// Returns null when the requested state already holds, so callers must check for null
		// before starting the result. The animators reused below are built in renderNodeFactory,
		// so this must run after the render node exists.
		if (open == isOpened()) return null; // Nothing changed
		
		// A still-running transition is cancelled before the shared door and rectangle animators
		// are reconfigured for the new direction.
		if (_currentAnim != null) {
			_currentAnim.cancel();
		}
		// Opening runs the door Backward and fades the rectangle to alpha 0; closing runs Forward
		// and brings the rectangle back to alpha 1.
		_doorAnimator.setDirection(open ? AbstractNodeAnimator.Direction.Backward : AbstractNodeAnimator.Direction.Forward);
		_rectAnimator.setEndAlpha(open ? 0.0f : 1.0f);
		AnimatorSet runner = new AnimatorSet();
		runner.setDuration(_animDuration);
		runner.setInterpolator(new AccelerateDecelerateInterpolator());
		runner.playTogether(_doorAnimator, _rectAnimator);
		runner.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// no-op
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				// no-op
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the reference on end lets the next call skip the cancel.
				_currentAnim = null;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				// no-op
			}
		});
		_currentAnim = runner;
		// The opened state changes as soon as the set is built. The set is returned unstarted, so
		// starting it is left to the caller.
		setOpened(open);
		
		return runner;
	}

	@Override
	protected UIView findViewTraversal(int id) {
		// Only this item and the content surface are searched, so the title and rectangle views
		// cannot be found by id.
		if (id == mID) return this;
		return _contentView.findUIViewById(id);
	}
	
	@Override
	protected Node renderNodeFactory() {
		// Both steps must come before the base factory. The title gets its rotation, color, size
		// and current text, and fresh door and rectangle animators are created for
		// _attachAllChildren to target.
		_updateTitleView();
		_updateDoorAndAnimation();
		return super.renderNodeFactory();
	}
	
	@Override
	public float getWidth() {
		// Fixed from an integer resource, independent of WidthProperty; getHeight works the same
		// way.
		return _defaultWidth;
	}
	
	@Override
	public float getHeight() {
		return _defaultHeight;
	}
	
	@Override
	protected void triggerDataContextChanged(Object dataContext) {
		super.triggerDataContextChanged(dataContext);
		// Children live inside _contentView, so the data context is forwarded there for their
		// bindings to resolve.
		_contentView.setDataContext(dataContext);
	}
	
	@Override
	public void addView(UIView view) {
		// Children are hosted by the content surface rather than by this item; removal is
		// forwarded the same way.
		_contentView.addView(view);
	}
	
	@Override
	public void removeView(UIView view) {
		_contentView.removeView(view);
	}
	
	@Override
	public void removeAllViews() {
		_contentView.removeAllViews();
	}
	
	/**
	 * Layout requests are ignored and never reported, since the item's size is fixed.
	 */
	@Override
	public void requestLayout() {
		// no-op
	}
	
	@Override
	public boolean isLayoutRequested() {
		return false;
	}
	
	UITextView _titleView = null;
	UIRectView _rectView = null;
	UISurfaceView _contentView = null;
	/**
	 * The set returned by the latest changeMode call; null before any call and once it ends.
	 */
	Animator _currentAnim = null;
	OpenDoorAnimator _doorAnimator = null;
	NodeAlphaAnimator _rectAnimator = null;
	
	/**
	 * Filled from integer resources in _initializeLayeredComponents before any other setup reads
	 * them.
	 */
	long _animDuration = 0;
	int _defaultCloseDoorHeight = 0;
	int _defaultWidth = 0;
	int _defaultHeight = 0;
	
	@Override
	void _attachAllChildren() {
		// Rectangle and content are attached before the base children, and the title is attached
		// last. The animators are pointed at the content and rectangle render nodes only after
		// those views are attached.
		_rectView.attachNode();
		_contentView.attachNode();
		super._attachAllChildren();
		_titleView.attachNode();
		_doorAnimator.setTargetNode(_contentView._renderNode);
		_rectAnimator.setTargetNode(_rectView._renderNode);
	}
	
	private void _initializeLayeredComponents() {
		// retrieve constants
		_animDuration = mResources.getInteger(R.integer.layer_moving_duration);
		_defaultCloseDoorHeight = mResources.getInteger(R.integer.default_door_close_height);
		_defaultHeight = mResources.getInteger(R.integer.height_layer);
		_defaultWidth = mResources.getInteger(R.integer.width_layer);
		
		// content view
		_contentView = new UISurfaceView(mContext);
		_contentView.setParent(this);
		_contentView.setSize(_defaultWidth, _defaultHeight);
		
		// title view
		_titleView = new UITextView(mContext);
		_titleView.setParent(this);
		// The title is later rotated by -90 degrees about z in _updateTitleView, so its width is
		// set from the layer height to run along the item's vertical side.
		_titleView.setWidth(_defaultHeight);
		_titleView.setPositionX(-380.0f);
		_titleView.setPositionY(330.0f);
		_titleView.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
		
		// rect view
		_rectView = new UIRectView(mContext);
		_rectView.setParent(this);
		_rectView.setPositionY(150.0f);
		// Half-transparent white fill with a more opaque white border of thickness 3.
		_rectView.setColor(Color.argb(128, 255, 255, 255));
		_rectView.setWidth(300.0f);
		_rectView.setHeight(450.0f);
		_rectView.setBorderColor(Color.argb(192, 255, 255, 255));
		_rectView.setBorderThickness(3.0f);
		
		// events
		this.onAppeared.addHandler(viewAppearedEventHandler);
	}
	
	private void _updateTitleView() {
		// A -90 degree rotation about z is built from an identity matrix and applied on every
		// render node build, together with white text, size 40 and the current title.
		float[] t = UIAnimation.identityMatrix();
		Matrix.rotateM(t, 0, -90, 0, 0, 1);
		_titleView.setTransform(t);
		_titleView.setTextColor(mResources.getColor(R.color.white));
		_titleView.setTextSize(40);
		_titleView.setText(getTitle());
	}
	
	private void _updateDoorAndAnimation() {
		// The closed viewport is a band of the close-door height centred on half the layer height.
		// For example, with a height of 600 and a close-door height of 100, the bounds that run
		// from 0 to the height in the open viewport become 250 to 350.
		final float halfHeight = _defaultHeight * 0.5f;
		final float halfClsDoorHeight = _defaultCloseDoorHeight * 0.5f;
		// New animators replace earlier ones each time the render node is built; the open borders
		// are 50 on two sides and the closed borders are all 0.
		_doorAnimator = new OpenDoorAnimator();
		_doorAnimator.setOpenBorders(50, 0, 50, 0);
		_doorAnimator.setClosedBorders(0, 0, 0, 0);
		_doorAnimator.setOpenViewport(0, 0, _defaultHeight, _defaultWidth);
		_doorAnimator.setClosedViewport(halfHeight - halfClsDoorHeight, 0, halfHeight + halfClsDoorHeight,
				_defaultWidth);
		
		_rectAnimator = new NodeAlphaAnimator();
	}
	
	private AnonymousHandler<UIView> viewAppearedHandler = new AnonymousHandler<UIView>() {
		@Override
		public void handler(Object sender, UIView args) {
			// Runs when the item appears and snaps the visuals to the current state without
			// animating. The door is set open or closed directly, and the rectangle alpha animator
			// runs with zero duration to 0 when open or 1 when closed.
			if (isOpened()) {
				_doorAnimator.open();
				_rectAnimator.setDuration(0);
				_rectAnimator.setEndAlpha(0.0f);
				_rectAnimator.start();
			} else {
				_doorAnimator.close();
				_rectAnimator.setDuration(0);
				_rectAnimator.setEndAlpha(1.0f);
				_rectAnimator.start();
			}
		}
	};
	/**
	 * Initialized as a field, before the constructor body calls _initializeLayeredComponents, so
	 * it is ready when registered on onAppeared there.
	 */
	private EventHandler<UIView> viewAppearedEventHandler = EventHandler.createAnonymousHandler(viewAppearedHandler, UIView.class);
}
