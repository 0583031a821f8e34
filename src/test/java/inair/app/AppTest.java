/*
 * Starts a TestActivity under Robolectric for every test: three layers, where the middle one holds
 * a three-item menu, plus a child layout bound to a model. The tests then check the wiring through
 * the fields the app classes expose. JUnit makes a new AppTest instance per test method, so the
 * field initialisers build a new activity and controller each time. Scene structure is checked
 * through the ShadowNode records of each view's render node. Animations are finished by running
 * the main looper.
 */
package inair.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import inair.data.NotifyPropertyChanged;
import inair.data.PropertyChangedEventArgs;
import inair.event.EventHandler;
import inair.gui.ShadowNode;
import inair.sdk.R;
import inair.view.UILayeredViewItem;
import inair.view.UIMenuView;
import inair.view.UIMenuViewItem;
import inair.view.UIRectView;
import inair.view.UIView;
import inair.view.ViewNodes;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	public static class TestActivity extends IABaseLayeredNavigation {
		final List<String> log = new ArrayList<>();
		final Model model = new Model();
		final Child child = new Child();

		@Override
		public void onInitialize(Bundle savedInstanceState) {
			// The handler logs "appeared"; the start-up test expects exactly one entry, so the
			// event is raised once.
			onViewAppeared.addHandler(EventHandler.createAnonymousHandler((s, a) -> log.add("appeared"), Void.class));
			addLayer(new Layer());
			addLayer(new MenuLayer());
			// Plain layers sit on both sides of the menu layer, so the menu layer is at index 1.
			addLayer(new Layer());
			// The child layout is added to the activity itself; its bound rect is found through
			// findUIViewById.
			addChildLayout(child);
		}

		/**
		 * The activity's overrides log after the layer's, which shows the dispatch order.
		 */
		@Override
		public void processDebugKeyPress(int idBtn) {
			log.add("activity key " + idBtn);
		}

		@Override
		public void processTouchEvent(MotionEvent event) {
			log.add("activity touch");
		}
	}

	public static class Layer extends IABaseLayeredItem {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setRootContentView(new UILayeredViewItem(getActivity()));
		}

		@Override
		public void processDebugKeyPress(int idBtn) {
			((TestActivity) getActivity()).log.add("layer key " + idBtn);
		}

		@Override
		public void processTouchEvent(MotionEvent event) {
			((TestActivity) getActivity()).log.add("layer touch");
		}
	}

	public static class MenuLayer extends Layer {
		final Menu menu = new Menu();

		@Override
		public void onInitialize(Bundle savedInstanceState) {
			super.onInitialize(savedInstanceState);
			addChildLayout(menu);
		}
	}

	public static class Menu extends IABaseMenu {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setRootContentView(new UIMenuView(getActivity()));
			for (int i = 0; i < 3; i++) {
				addMenuItem(new Item());
			}
		}
	}

	public static class Item extends IABaseMenuItem {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setRootContentView(new UIMenuViewItem(getActivity()));
		}
	}

	public static class Child extends IAChildLayout {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setAndBindRootContentView(R.layout.test_layout, ((TestActivity) getActivity()).model);
		}
	}

	public static class Empty extends IAChildLayout {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
		}
	}

	public static class Model extends NotifyPropertyChanged {
		/**
		 * A Float is used so the getter returns an object for the binding to read.
		 */
		private Float width = 40f;

		public Float getWidth() {
			return width;
		}

		void setWidth(Float width) {
			this.width = width;
			// Raised after the write, so the bound rect reads 70 when the event is handled.
			propertyChanged.raise(this, new PropertyChangedEventArgs("width"));
		}
	}

	private final ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
	private final TestActivity activity = controller.get();
	/**
	 * The cast requires Robolectric's application to be an InAiRApplication.
	 */
	private final InAiRApplication application = (InAiRApplication) RuntimeEnvironment.getApplication();

	private static ShadowNode.Record record(UIView view) {
		return ShadowNode.recordOf(ViewNodes.nodeOf(view));
	}

	private static void runAnimations() {
		// Two seconds of looper time are enough for the layer animations in these tests to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private UILayeredViewItem layerView(int index) {
		// _layers keeps the order of the addLayer calls, so index 1 is the MenuLayer.
		return (UILayeredViewItem) activity._layers.get(index)._rootContentView;
	}

	@Test
	public void startAttachesLayersUnderSceneRoot() {
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(activity, application.mCurrentLayout);
		assertTrue(activity.findViewById(R.id.homeBtn) != null && activity.findViewById(R.id.endBtn) != null);
		// The chain checked here is scene root node, activity root view, layered view, then each
		// of the three layer views.
		assertSame(application.mRootAppView, activity.mRootView.getParent());
		assertSame(ShadowNode.recordOf(inair.gui.Node.rootNode()), record(activity.mRootView).parent);
		assertSame(record(activity.mRootView), record(activity._layeredView).parent);
		for (int i = 0; i < 3; i++) {
			assertSame(record(activity._layeredView), record(layerView(i)).parent);
		}
		// The log holds only "appeared" because no key or touch has been sent yet.
		assertEquals(List.of("appeared"), activity.log);
	}

	@Test
	public void debugButtonsAndTouchReachNavigationLayerAndActivity() {
		// Home moves the current layer from 0 to 1 and opens it, and End returns to 0.
		activity.findViewById(R.id.homeBtn).performClick();
		assertEquals(1, activity._layeredView.getCurrentIndex());
		assertTrue(layerView(1).isOpened());
		activity.findViewById(R.id.endBtn).performClick();
		assertEquals(0, activity._layeredView.getCurrentIndex());

		activity.log.clear();
		View other = new View(activity);
		other.setId(42);
		// ID 42 is neither nav button, so it goes to the current layer and then to the activity,
		// as the expected log order shows.
		activity.onClick(other);
		// An ACTION_DOWN at (1, 1) reaches layer 0 and then the activity, giving the last two log
		// entries.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(List.of("layer key 42", "activity key 42", "layer touch", "activity touch"), activity.log);
	}

	@Test
	public void changeActiveModeClosesAndOpensLayer() {
		shadowOf(Looper.getMainLooper()).idle();
		IABaseLayeredItem layer = activity._layers.get(0);

		layer.changeActiveMode(false);
		runAnimations();
		// Once the layer is closed, the first child node's alpha is 1; once it is opened again,
		// the alpha is 0.
		assertFalse(layerView(0).isOpened());
		assertEquals(1f, record(layerView(0)).children.get(0).alpha, 0);

		layer.changeActiveMode(true);
		runAnimations();
		assertTrue(layerView(0).isOpened());
		assertEquals(0f, record(layerView(0)).children.get(0).alpha, 0);
	}

	@Test
	public void menuChildLayoutHoldsItsItems() {
		UIMenuView menu = ((MenuLayer) activity._layers.get(1)).menu.menuView();

		assertTrue(record(menu).isUnderRoot());
		// The menu starts on the middle item, index 1 of 0 to 2. Two steps give 2 and not 0, so
		// highlightNextItem stops at the last item instead of wrapping.
		assertEquals(1, menu.getCurrentIndex());
		menu.highlightNextItem();
		menu.highlightNextItem();
		assertEquals(2, menu.getCurrentIndex());
		menu.activeCurrentItem();
		assertTrue(menu.isActived());
	}

	@Test
	public void boundLayoutRootContentIsFoundAndFollowsModel() {
		UIRectView rect = (UIRectView) activity.findUIViewById(R.id.test_rect);

		// The rect's width is 40, the model's initial value. setWidth(70) raises "width", and the
		// width follows at once, before any looper run.
		assertEquals(40f, rect.getWidth(), 0);
		activity.model.setWidth(70f);
		assertEquals(70f, rect.getWidth(), 0);
		assertTrue(record(rect).isUnderRoot());
		// A layout takes its root content view once; a second set throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> activity.child.setRootContentView(new UIView(activity)));
	}

	@Test
	public void dataContextAndLifecycle() {
		List<Object> contexts = new ArrayList<>();
		activity.onDataContextChanged.addHandler(EventHandler.createAnonymousHandler((s, a) -> contexts.add(a), Object.class));
		Object viewModel = new Object();

		// One setDataContext call gives exactly one event, and the value also reaches the
		// activity's root view.
		activity.setDataContext(viewModel);
		assertEquals(List.of(viewModel), contexts);
		assertSame(viewModel, activity.mRootView.getDataContext());

		// An empty child layout is added after start-up, and the pause and resume calls below are
		// unaffected by it.
		activity.addChildLayout(new Empty());
		controller.pause();
		// Pause clears the current layout and resume restores it, so input is delivered only while
		// the activity is resumed.
		assertNull(application.mCurrentLayout);
		controller.resume();
		assertSame(activity, application.mCurrentLayout);
		controller.pause().stop().destroy();
		// After destroy, the activity's root view record has no parent.
		assertNull(record(activity.mRootView).parent);
	}
}
