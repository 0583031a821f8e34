/*
 * Base fragment for inAiR layouts, which onAttach allows only inside an IAActivity. onCreate picks
 * the parent (enclosing fragment, else the activity), runs the initialization hooks and commits
 * queued child layouts through the child fragment manager. A root content view is set once, added
 * to the view manager that _parentView gives, given the data context and attached; onDestroy
 * detaches it. When the root view appears, _onViewAppeared runs and then onViewAppeared is raised.
 */
package inair.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;

import inair.api.IAController;
import inair.api.IALayout;
import inair.collection.ObservableCollection;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;
import inair.view.UIView;
import inair.view.UIViewManager;

abstract class IAFragment extends Fragment implements IAController, IALayout {

	final static boolean ANDROID_LIFETIME = false;

	public final Event<Object> onDataContextChanged = new Event<Object>(
			Object.class);
	public final Event<Void> onViewAppeared = new Event<Void>(Void.class);

	@Override
	public void addChildLayout(IAChildLayout childLayout) {
		// Null and duplicates are ignored; before onCreate finishes the layout is only queued,
		// after it the layout is committed at once.
		if (childLayout == null || mChildLayouts.contains(childLayout)) {
			return;
		}
		
		mChildLayouts.add(childLayout);
		if (_initialized) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(childLayout, null);
			transaction.commit();
		}		
	}

	@Override
	public final void setRootContentView(UIView rootView) {
		_inAirAttachRootView(rootView);
	}

	@Override
	public final void setAndBindRootContentView(UIView rootView,
			Object contentViewModel) {
		// The data context is stored first, so _setupRootView pushes it to the new view.
		setDataContext(contentViewModel);
		_inAirAttachRootView(rootView);
	}

	@Override
	public final void setRootContentView(int layoutResId) {
		_inAiRInflateAndAttachView(layoutResId);
	}

	@Override
	public final void setAndBindRootContentView(int layoutResId,
			Object contentViewModel) {
		setDataContext(contentViewModel);
		_inAiRInflateAndAttachView(layoutResId);
	}

	@Override
	public void processDebugKeyPress(int id) {
		// This is left empty as it's a virtual function.
	}

	@Override
	public void processTouchEvent(MotionEvent event) {
		// This is left empty as it's a virtual function.
	}

	@Override
	public UIView findUIViewById(int id) {
		return _rootContentView != null ? _rootContentView.findUIViewById(id)
				: null;
	}

	public final void setDataContext(Object value) {
		// Reference comparison: setting the same object again does nothing; before a root view
		// exists the value is only stored.
		if (mDataContext != value) {
			mDataContext = value;

			if (_rootContentView != null) {
				_rootContentView.setDataContext(value);
			}

			onDataContextChanged.raise(this, value);
		}
	}

	public final Object getDataContext() {
		return mDataContext;
	}

	/** @internal*/
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after super.onAttach, so a non-inAiR activity fails on attach, before onCreate
		// casts getActivity.
		if (!(activity instanceof IAActivity)) {
			throw new IllegalArgumentException(
					"Activity is not an inAiR activity");
		}
	}

	/** @internal*/
	@Override
	public final void onResume() {
		super.onResume();
	}

	/** @internal*/
	@Override
	public final void onPause() {
		super.onPause();
	}

	/** @internal*/
	@Override
	public final void onDestroy() {
        if (_rootContentView != null) {
            _rootContentView.detachNode();
        }
		super.onDestroy();
	}

	/** @internal*/
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (IAActivity) getActivity();
		
		IAFragment parentFragment = (IAFragment) getParentFragment();
		// A parent fragment takes precedence over the activity; _parentView uses this to pick
		// where the root view goes.
		mParent = parentFragment != null ? parentFragment : mActivity;
		
		// Call the user overload and specialized initialization
		onInitialize(savedInstanceState);
		// The user hook runs before the specialized one, which subclasses use to queue or add
		// their own fragments.
		_onInitialize(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment f : mChildLayouts) {
			transaction.add(f, null);
		}
		transaction.commit();

		// Set last, so child layouts added during the hooks go into the single commit above.
		_initialized = true;
	}

	Object mDataContext = null;
	IAActivity mActivity;
	IAController mParent;
	UIView _rootContentView;
	boolean _initialized;
	final ObservableCollection<IAChildLayout> mChildLayouts = new ObservableCollection<IAChildLayout>();

	void _onViewAppeared() {
		// This gets called when the view appeared and overriding by subclass
		// if necessary. Empty implementation here as this is just a virtual function.
	}

	/**
	 * Left it as abstract is virtual function.
	 */
	abstract void _onInitialize(Bundle savedInstanceState);

	private AnonymousHandler<UIView> rootViewAppearHandler = new AnonymousHandler<UIView>() {
		@Override
		public void handler(Object sender, UIView args) {
			// The subclass hook runs before public listeners are notified.
			_onViewAppeared();
			IAFragment.this.onViewAppeared.raise(IAFragment.this,
					null);
		}
	};

	private EventHandler<UIView> rootViewAppearEventHandler = EventHandler
			.createAnonymousHandler(rootViewAppearHandler, UIView.class);

	abstract UIViewManager _parentView();

	final void _setupRootView() {
        // Perform initialization steps and hook to events
        _rootContentView.onAppeared.addHandler(rootViewAppearEventHandler);
        _rootContentView.setDataContext(mDataContext);

        // Start processing after attached to parent view
		_rootContentView.attachNode();
	}

	final void _inAirAttachRootView(UIView rootView) {
        if (rootView == null) {
            throw new IllegalArgumentException("Root view is null");
        }

        // Only one root view per fragment; any second attach or inflate throws.
        if (_rootContentView != null) {
            throw new IllegalStateException("Root view is already created");
        }

        _rootContentView = rootView;

        // Added to the parent's view manager before setup, so attachNode runs once the view is in
        // the parent.
        _parentView().addView(_rootContentView);

        _setupRootView();
	}

	final void _inAiRInflateAndAttachView(int layoutResId) {
        if (_rootContentView != null) {
            throw new IllegalStateException("Root view is already created");
        }

        // Inflated with the activity as context straight into the parent's view manager, then set
        // up like a supplied view.
        _rootContentView = Binder.inflateView(mActivity, layoutResId, _parentView(), true);

        _setupRootView();
	}
}
