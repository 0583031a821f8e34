/*
 * Holds the app-wide scene root view and routes debug key presses and touch events to whichever
 * layout is current. onCreate builds the root view over Node.rootNode() and attaches it. Layouts
 * then register themselves with _setCurrentLayout, and the two _process methods forward to that
 * layout.
 */
package inair.app;

import android.app.Application;
import android.view.MotionEvent;

import inair.api.IAController;
import inair.gui.Node;
import inair.view.UIViewGroup;

/**
 * Application class of inAiR apps. It holds the root view of the scene and the current layout,
 * which receives the debug key presses and touch events.
 */
public class InAiRApplication extends Application {

	/** The scene's root view: its render node is the renderer's root node. */
	UIViewGroup mRootAppView;

	IAController mCurrentLayout;

	@Override
	public void onCreate() {
		super.onCreate();
		// An anonymous subclass replaces the render node factory, so this view draws through the
		// renderer's root node instead of making a node of its own.
		mRootAppView = new UIViewGroup(this) {
			@Override
			protected Node renderNodeFactory() {
				return Node.rootNode();
			}
		};
		// Attached in onCreate, so the root is in place before any activity adds views under it.
		mRootAppView.attachNode();
	}

	/**
	 * Only one layout is current at a time; each call replaces the previous one, and null clears
	 * it.
	 */
	void _setCurrentLayout(IAController layout) {
		mCurrentLayout = layout;
	}

	void _processDebugKeyPress(int idBtn) {
		// With no current layout the key press is dropped; AppTest shows the field null while the
		// activity is paused.
		if (mCurrentLayout != null) {
			mCurrentLayout.processDebugKeyPress(idBtn);
		}
	}

	void _processTouchEvent(MotionEvent event) {
		if (mCurrentLayout != null) {
			mCurrentLayout.processTouchEvent(event);
		}
	}
}
