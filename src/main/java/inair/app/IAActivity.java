/*
 * Base activity for inAiR screens, set up only when the application is an InAiRApplication. In
 * that case onCreate registers the activity as the application's current layout, runs the
 * initialization hooks, commits queued child layouts as fragments and shows the debug layout. The
 * UI tree is a UIViewGroup parented to the application's root view that holds one content view;
 * the data context is stored here and pushed to the root group and content view. Touches and debug
 * button clicks go first to the subclass hook, then to the application. onPause and onDestroy
 * remove the current-layout registration only while it still points at this activity.
 */
package inair.app;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inair.api.IAController;
import inair.collection.ObservableCollection;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;
import inair.sdk.R;
import inair.view.UIView;
import inair.view.UIViewGroup;

import java.lang.ref.WeakReference;

/**
 * Base class for inAiR activities that control a UI hierarchy.
 */
abstract class IAActivity extends Activity implements IAController,
		View.OnClickListener {

	/**
	 * Whether the debug layout is set as the content view.
	 */
	final static boolean DEBUG_LAYOUT = true;
	final static boolean ANDROID_LIFETIME = false;

	/**
	 * Raised by setDataContext only when the reference changes, with the new value as the
	 * argument.
	 */
	public final Event<Object> onDataContextChanged = new Event<Object>(
			Object.class);
	/**
	 * Raised with a null argument each time the attached content view fires onAppeared.
	 */
	public final Event<Void> onViewAppeared = new Event<Void>(Void.class);

	@Override
	public void addChildLayout(IAChildLayout childLayout) {
		// Null and already-contained layouts are ignored; before initialization a layout is only
		// queued, and _inAirInit commits the whole queue.
		if (childLayout == null || mChildLayouts.contains(childLayout)) {
			return;
		}

		mChildLayouts.add(childLayout);
		// After initialization each new layout is committed right away as a fragment with no tag
		// and no container.
		if (_initialized) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(childLayout, null);
			transaction.commit();
		}
	}

	@Override
	public void processDebugKeyPress(int idBtn) {
		/** Left empty it's just virtual function*/
	}

	@Override
	public void processTouchEvent(MotionEvent event) {
		/** Left empty it's just virtual function*/
	}

    @Override
    public UIView findUIViewById(int id) {
    	// Returns null until a root view has been attached.
    	return mRootView != null ? mRootView.findUIViewById(id) : null;
    }

    public final void setDataContext(Object value) {
        // Reference comparison: passing the same object again neither re-pushes it nor raises the
        // event.
        if (mDataContext != value) {
            mDataContext = value;

            // Before a root view exists the value is only stored; _setupRootContentView applies it
            // when a content view is attached.
            if (mRootView != null) {
				mRootView.setDataContext(value);
			}

            onDataContextChanged.raise(this, value);
        }
    }

    public final Object getDataContext() {
        return mDataContext;
    }

	@Override
	public final void onClick(View v) {
		// Views without an id (-1) are ignored; the subclass hook runs before the application sees
		// the id.
		if (v.getId() != -1) {
			if (mApplication != null) {
				/** @internal*/
				_onDebugKeyPress(v.getId());
				mApplication._processDebugKeyPress(v.getId());
			}
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// The super result is returned whether or not the event was forwarded.
		if (mApplication != null) {
			/** @internal*/
			_onTouchEvent(event);
			mApplication._processTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // If the application is not an InAiRApplication, mApplication stays null and no hooks,
	    // child layouts or debug layout are set up.
	    Application app = getApplication();

        // We do not want to run in an application that does not support
        // the inAiR framework.
        if (app instanceof InAiRApplication) {
            mApplication = (InAiRApplication) app;

            // Registered before _inAirInit, so the application already points here while the
            // initialization hooks run.
            mApplication._setCurrentLayout(this);

            _inAirInit(savedInstanceState);
        }
    }

	/** Called by the system when the activity is resumed. */
	@Override
	protected final void onResume() {
		super.onResume();
		if(mApplication!=null) {
			// Re-registers, because onPause removed this activity as the current layout.
			mApplication._setCurrentLayout(this);
		}
	}

	/** Called by the system when the activity is paused. */
	@Override
    protected final void onPause() {
        _clearReferences();
        super.onPause();
	}

	/** Called when the activity is destroyed. */
	@Override
	protected final void onDestroy() {
        _clearReferences();

	    if (_initialized) {
		    mRootView.detachNode();
		    _initialized = false;
		    _onDestroy();
	    }
        super.onDestroy();
	}

    Object mDataContext = null;
    final ObservableCollection<IAChildLayout> mChildLayouts = new ObservableCollection<IAChildLayout>();

    InAiRApplication mApplication;
    UIViewGroup mRootView;
    WeakReference<UIView> mRootContentView;
    boolean _initialized;

    private void _clearReferences() {
        if (mApplication != null) {
            // Clears the registration only if it is still this activity, so a layout registered
            // later is left in place.
            IAController currLayout = mApplication.mCurrentLayout;
            if (currLayout != null && currLayout.equals(this)) {
                mApplication._setCurrentLayout(null);
            }
        }
    }

    private AnonymousHandler<UIView> rootViewAppearHandler = new AnonymousHandler<UIView>() {
        @Override
        public void handler(Object sender, UIView args) {
            IAActivity.this.onViewAppeared.raise(IAActivity.this, null);
        }
    };

    private EventHandler<UIView> rootViewAppearEventHandler = EventHandler.createAnonymousHandler(
            rootViewAppearHandler, UIView.class);

    private void _inAirInit(Bundle savedInstanceState) {
	    // Guard so initialization runs at most once per instance.
	    if (!_initialized) {
		    // Call the user overload and specialized initialization
		    onInitialize(savedInstanceState);
		    // The user hook runs before the specialized one; subclasses such as layered navigation
		    // attach their root view in _onInitialize.
		    _onInitialize(savedInstanceState);

		    // Commits, in one transaction, every child layout queued by addChildLayout, including
		    // any added during the hooks above.
		    FragmentManager fm = getFragmentManager();
		    FragmentTransaction transaction = fm.beginTransaction();
		    for (Fragment f : mChildLayouts) {
			    transaction.add(f, null);
		    }
		    transaction.commit();

		    // DEBUG_LAYOUT is a constant true, so the debug layout becomes the content view and
		    // both buttons route clicks through onClick.
		    if (DEBUG_LAYOUT) {
			    setContentView(R.layout.debug_layout);
			    findViewById(R.id.homeBtn).setOnClickListener(this);
			    findViewById(R.id.endBtn).setOnClickListener(this);
		    }
		    // Set last, so addChildLayout calls made during the hooks are queued, not committed
		    // separately.
		    _initialized = true;
	    }
    }

    final void _setupRootContentView(UIView contentRootView) {
        // Hooks appearance to onViewAppeared and pushes the stored data context before attachNode
        // starts processing.
        contentRootView.onAppeared.addHandler(rootViewAppearEventHandler);
        contentRootView.setDataContext(mDataContext);

		contentRootView.attachNode();

        mRootContentView = new WeakReference<UIView>(contentRootView);
    }

    final void _inAirAttachRootView(UIView rootView) {

        if (rootView == null) {
            throw new IllegalArgumentException("Root view is null");
        }

        // The first call creates the root group under the application's root view; later calls
        // clear it, so it holds one content view at a time.
        if (mRootView == null) {
            mRootView = new UIViewGroup(this);
            mRootView.setParent(mApplication.mRootAppView);

			mRootView.attachNode();
        } else {
            mRootView.removeAllViews();
        }

        mRootView.addView(rootView);

        _setupRootContentView(rootView);
    }

    final void _inAiRInflateAndAttachView(int layoutResId) {
        if (mRootView == null) {
            mRootView = new UIViewGroup(this);
            mRootView.setParent(mApplication.mRootAppView);

			mRootView.attachNode();
        } else {
            mRootView.removeAllViews();
        }

        // Inflates the layout into mRootView and attaches it there, then sets up the returned view
        // like an explicitly supplied one.
        UIView view = Binder.inflateView(this, layoutResId, mRootView, true);

        _setupRootContentView(view);
    }

	/** @internal*/
    void _onInitialize(Bundle savedInstanceState) {
        //Left empty it's just virtual function and it's here for integrity.
    }

    /** @internal*/
    void _onDebugKeyPress(int idBtn) {
        //Left empty it's just virtual function and it's here for integrity.
    }

	/** @internal*/
	void _onDestroy() {
		//Left empty it's just virtual function and it's here for integrity.
	}

	/** @internal*/
	void _onTouchEvent(MotionEvent event) {
		//Left empty it's just virtual function and it's here for integrity.
	}
}
