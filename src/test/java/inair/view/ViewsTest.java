/*
 * Drives real view classes against the in-memory scene kept by the ShadowNode stubs, reading each
 * view's node record to check what reached the renderer. attachedRoot gives a group whose node is
 * the scene root, so views added under it count as attached. record reads a view's node record,
 * and runAnimations advances the paused main looper. Appearance events wait on that looper,
 * because the shadow posts each node's activate callback there once the node is under the root.
 */
package inair.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.opengl.Matrix;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import inair.app.Binder;
import inair.data.NotifyPropertyChanged;
import inair.event.EventHandler;
import inair.gui.Node;
import inair.gui.ShadowNode;
import inair.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private UIViewGroup attachedRoot() {
		// The overridden factory gives this group a root node, so the records of views added below
		// it pass isUnderRoot.
		UIViewGroup root = new UIViewGroup(context) {
			@Override
			protected Node renderNodeFactory() {
				return Node.rootNode();
			}
		};
		root.attachNode();
		return root;
	}

	private static ShadowNode.Record record(UIView view) {
		return ShadowNode.recordOf(view._renderNode);
	}

	private static void runAnimations() {
		// Runs main-looper work that falls due within two seconds of the fake clock; the
		// assertions that follow expect animations to have reached their end values by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void count(List<String> events, UIView view) {
		view.onAttached.addHandler(EventHandler.createAnonymousHandler((s, v) -> events.add("attached"), UIView.class));
		view.onAppeared.addHandler(EventHandler.createAnonymousHandler((s, v) -> events.add("appeared"), UIView.class));
		view.onDetached.addHandler(EventHandler.createAnonymousHandler((s, v) -> events.add("detached"), UIView.class));
	}

	@Test
	public void attachedTreeShowsInSceneAndFollowsChanges() {
		UIViewGroup group = new UIViewGroup(context);
		group.setPosition(10, 20, 30);
		UIRectView rect = new UIRectView(context);
		rect.setSize(100, 50);
		rect.setColor(Color.RED);
		rect.setBorderThickness(2);
		rect.setBorderColor(Color.GREEN);
		UIImageView image = new UIImageView(context);
		image.setSource(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		image.setTintColor(Color.BLUE);
		GradientDrawable shape = new GradientDrawable();
		shape.setSize(5, 4);
		UIImageView shapeImage = new UIImageView(context);
		shapeImage.setSource(shape);
		UITextView text = new UITextView(context);
		text.setWidth(200);
		text.setText("Hello");
		group.addView(rect);
		group.addView(image);
		group.addView(text);
		group.addView(shapeImage);
		List<String> events = new ArrayList<>();
		count(events, rect);

		attachedRoot().addView(group);

		assertTrue(record(group).isUnderRoot());
		assertArrayEquals(new float[] {10, 20, 30}, record(group).position, 0);
		assertSame(record(group), record(rect).parent);
		assertArrayEquals(new float[] {100, 50, 0}, record(rect).size, 0);
		// Colors reach the node as red, green, blue and alpha components, so Color.RED gives {255,
		// 0, 0, 255}.
		assertArrayEquals(new int[] {255, 0, 0, 255}, record(rect).color);
		// The border is drawn by the rect's first child node, with each side at thickness 2.
		ShadowNode.Record border = record(rect).children.get(0);
		assertArrayEquals(new float[] {2, 2, 2, 2}, border.borders, 0);
		assertArrayEquals(new int[] {0, 255, 0, 255}, border.color);
		assertArrayEquals(new int[] {0, 0, 255, 255}, record(image).color);
		// bitmap[0] is the width: 4 from the 4x3 bitmap, 200 for text laid out at width 200, and
		// 5x4 from the shape's set size.
		assertEquals(4, record(image).bitmap[0]);
		assertEquals(200, record(text).bitmap[0]);
		assertArrayEquals(new int[] {5, 4}, new int[] {record(shapeImage).bitmap[0], record(shapeImage).bitmap[1]});
		// attached fires at once, while appeared fires only after the looper runs the posted
		// activate callback.
		assertEquals(List.of("attached"), events);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("attached", "appeared"), events);

		float[] transform = UIAnimation.identityMatrix();
		Matrix.translateM(transform, 0, 1, 2, 3);
		rect.setTransform(transform);
		rect.setAlpha(0.5f);
		rect.setColor(Color.BLUE);
		rect.setPositionY(7);
		image.setWidth(9);
		assertArrayEquals(transform, record(rect).matrix, 0);
		assertEquals(0.5f, record(rect).alpha, 0);
		assertArrayEquals(new int[] {0, 0, 255, 255}, record(rect).color);
		assertEquals(7, record(rect).position[1], 0);
		assertArrayEquals(new float[] {9, 1, 0}, record(image).size, 0);

		// Removal unlinks the node record from the group's record, clears the view's parent and
		// fires detached.
		group.removeView(rect);
		assertNull(record(rect).parent);
		assertNull(rect.getParent());
		assertEquals(List.of("attached", "appeared", "detached"), events);
	}

	@Test
	public void setPositionAndSetSizeRaiseOneEventEach() {
		UIView view = new UIView(context);
		List<Object> events = new ArrayList<>();
		view.positionChanged.addHandler(EventHandler.createAnonymousHandler((s, a) -> events.add(a), PositionChangedEventArgs.class));
		view.sizeChanged.addHandler(EventHandler.createAnonymousHandler((s, a) -> events.add(a), SizeChangedEventArgs.class));
		attachedRoot().addView(view);

		view.setPosition(1, 2, 3);
		view.setSize(4, 5);
		view.setPositionX(6);

		// setPosition and setSize each raise a single event flagged as all changed, and
		// setPositionX raises one flagging X only. The node keeps Y and Z from the earlier call,
		// giving {6, 2, 3}.
		assertEquals(3, events.size());
		assertTrue(((PositionChangedEventArgs) events.get(0)).isAllChanged());
		assertTrue(((SizeChangedEventArgs) events.get(1)).isAllChanged());
		PositionChangedEventArgs single = (PositionChangedEventArgs) events.get(2);
		assertTrue(single.isXChanged() && !single.isYChanged() && !single.isAllChanged());
		assertArrayEquals(new float[] {6, 2, 3}, record(view).position, 0);
		assertArrayEquals(new float[] {4, 5, 0}, record(view).size, 0);
	}

	@Test
	public void layeredNavigationMovesBetweenLayers() {
		UILayeredNavigationView navigation = new UILayeredNavigationView(context);
		attachedRoot().addView(navigation);
		UILayeredViewItem[] layers = new UILayeredViewItem[3];
		for (int i = 0; i < 3; i++) {
			layers[i] = new UILayeredViewItem(context);
			navigation.addView(layers[i]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, navigation.getCurrentIndex());
		assertEquals(0.2f, layers[2].getAlpha(), 0);
		assertArrayEquals(new float[] {250, 0, 350, 800}, record(layers[1]._contentView).viewport, 0);

		// moveOut is expected to advance the index at once, while the alphas and the Z shift
		// settle only after runAnimations.
		navigation.moveOut();
		assertEquals(1, navigation.getCurrentIndex());
		assertTrue(layers[1].isOpened() && !layers[0].isOpened());
		runAnimations();

		assertEquals(0f, layers[0].getAlpha(), 0);
		assertEquals(1f, layers[1].getAlpha(), 0);
		assertEquals(0.4f, layers[2].getAlpha(), 0);
		// matrix[14] is the Z translation in the column-major OpenGL layout, so the navigation
		// sits at Z = -100.
		assertEquals(-100f, record(navigation).matrix[14], 0);
		assertArrayEquals(new float[] {0, 0, 600, 800}, record(layers[1]._contentView).viewport, 0);
		assertArrayEquals(new float[] {250, 0, 350, 800}, record(layers[0]._contentView).viewport, 0);
		assertEquals(0f, record(layers[1]._rectView).alpha, 0);
		assertEquals(1f, record(layers[0]._rectView).alpha, 0);

		navigation.moveOut();
		navigation.moveOut();
		navigation.moveIn();
		runAnimations();
		// Expecting 1 after out, out, in from index 1 means that one of the two moveOut calls
		// leaves the index unchanged.
		assertEquals(1, navigation.getCurrentIndex());
		assertEquals(1f, layers[1].getAlpha(), 0);
	}

	@Test
	public void menuHoldsFiveItemsAndMovesItsHighlight() {
		UIMenuView menu = new UIMenuView(context);
		attachedRoot().addView(menu);
		for (int i = 0; i < 6; i++) {
			menu.addView(new UIMenuViewItem(context));
		}
		// Six items are added but only five are kept, and the highlight starts on the middle one,
		// index 2. The fifth item sits at Y = 146 × 4 = 584.
		assertEquals(5, menu.mChildren.size());
		assertEquals(2, menu.getCurrentIndex());
		assertEquals(146f * 4, menu.mChildren.get(4).getPositionY(), 0);

		menu.highlightNextItem();
		runAnimations();
		assertEquals(3, menu.getCurrentIndex());
		assertEquals(1f, menu.mChildren.get(3).getAlpha(), 0);
		// transform[0] is the X scale, so the highlighted item is drawn at 1.2 times its size and
		// fully opaque, while the item it left dims to 0.5.
		assertEquals(1.2f, menu.mChildren.get(3).getTransform()[0], 1e-6);
		assertEquals(0.5f, menu.mChildren.get(2).getAlpha(), 0);
		menu.highlightPrevItem();
		assertEquals(2, menu.getCurrentIndex());

		menu.activeCurrentItem();
		menu.highlightNextItem();
		runAnimations();
		assertTrue(menu.isActived());
		// While an item is active, highlightNextItem leaves the index at 2; the menu shifts along
		// X (transform[12]) to 1125 and its first item is hidden.
		assertEquals(2, menu.getCurrentIndex());
		assertEquals(1125f, menu.getTransform()[12], 1e-3);
		assertEquals(0f, menu.mChildren.get(0).getAlpha(), 0);

		menu.deactiveCurrentItem();
		runAnimations();
		assertFalse(menu.isActived());
		// Deactivating undoes the shift and brings the first item back to 0.5 alpha.
		assertEquals(0f, menu.getTransform()[12], 1e-3);
		assertEquals(0.5f, menu.mChildren.get(0).getAlpha(), 0);
	}

	/**
	 * Fixed values with no change events, which is enough for bindings that only need a value read
	 * when the context is set.
	 */
	public static class LayoutModel extends NotifyPropertyChanged {
		public Float getX() {
			return 11f;
		}

		public Float getWidth() {
			return 80f;
		}

		public Float getItemHeight() {
			return 60f;
		}
	}

	@Test
	public void layoutResourceBuildsViewsWithValuesAndBindings() {
		// Cleared so that the single log entry expected under UIRectView's tag comes from this
		// inflation only.
		ShadowLog.clear();
		UIViewGroup root = (UIViewGroup) Binder.inflateView(context, R.layout.test_layout, null, false);
		UIRectView rect = (UIRectView) root.findUIViewById(R.id.test_rect);
		UIMenuView menu = (UIMenuView) root.findUIViewById(R.id.test_menu);

		assertEquals(30f, rect.getHeight(), 0);
		assertEquals(0.5f, rect.getAlpha(), 0);
		assertEquals(2f, rect.getBorderThickness(), 0);
		assertEquals(0xFF00FF00, rect.getBorderColor());
		assertEquals(120f, menu.getItemWidth(), 0);
		assertEquals(Color.WHITE, rect.getColor());
		assertEquals(1, ShadowLog.getLogsForTag(UIRectView.class.getName()).size());

		// The last three values are expected only once the data context supplies them: 11, 80 and
		// 60 from LayoutModel.
		root.setDataContext(new LayoutModel());
		assertEquals(11f, root.getPositionX(), 0);
		assertEquals(80f, rect.getWidth(), 0);
		assertEquals(60f, menu.getItemHeight(), 0);
	}
}
