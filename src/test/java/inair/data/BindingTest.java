/*
 * Checks that a Binding on a view's dependency property reads its path from the view's data
 * context and follows later changes of that source. Sources are either the Model below, which
 * raises propertyChanged from its setters, or another view. The tests cover binding before and
 * after the context is set, converters, the target null value, context switches, inheritance
 * through groups and SyntaxResolver parsing.
 */
package inair.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import inair.app.SyntaxResolver;
import inair.event.EventHandler;
import inair.exception.SyntaxResolveException;
import inair.view.UIRectView;
import inair.view.UIView;
import inair.view.UIViewGroup;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	/**
	 * Setters store the value before raising propertyChanged with the name used as the binding
	 * path, so a handler that re-reads the getter sees the new value.
	 */
	public static class Model extends NotifyPropertyChanged {
		private Float x;
		private Integer color;

		Model(Float x, Integer color) {
			this.x = x;
			this.color = color;
		}

		public Float getX() {
			return x;
		}

		void setX(Float x) {
			this.x = x;
			propertyChanged.raise(this, new PropertyChangedEventArgs("x"));
		}

		public Integer getColor() {
			return color;
		}

		void setColor(Integer color) {
			this.color = color;
			propertyChanged.raise(this, new PropertyChangedEventArgs("color"));
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void boundPropertyFollowsNotifyingViewModel() {
		UIView view = new UIView(context);
		// The binding comes before the context: 5 arrives at setDataContext, and 8 arrives only
		// through the event that setX raises.
		view.setBinding(UIView.PositionXProperty, new Binding("x"));
		Model model = new Model(5f, 0);

		view.setDataContext(model);
		assertEquals(5f, view.getPositionX(), 0);
		model.setX(8f);
		assertEquals(8f, view.getPositionX(), 0);
	}

	@Test
	public void bindingAfterDataContextFollowsDependencyObject() {
		UIView source = new UIView(context);
		source.setPositionY(3f);
		UIView target = new UIView(context);
		target.setDataContext(source);

		// Here the context is set first, and the source is a view rather than a
		// NotifyPropertyChanged; positionY is read at once (3) and then followed (4).
		BindingOperations.setBinding(target, UIView.PositionXProperty, new Binding("positionY"));
		assertEquals(3f, target.getPositionX(), 0);
		source.setPositionY(4f);
		assertEquals(4f, target.getPositionX(), 0);
	}

	@Test
	public void converterAndTargetNullValueApply() {
		Binding binding = new Binding("color");
		// ORs in the alpha byte: 0x00112233 | 0xFF000000 = 0xFF112233. Null passes through, so
		// setColor(null) is expected to yield the target null value, Color.RED.
		binding.setConverter((value, type) -> value == null ? null : (Integer) value | 0xFF000000);
		binding.setTargetNullValue(Color.RED);
		UIRectView rect = new UIRectView(context);
		rect.setBinding(UIRectView.ColorProperty, binding);
		Model model = new Model(0f, 0x00112233);

		rect.setDataContext(model);
		assertEquals(0xFF112233, rect.getColor());
		model.setColor(null);
		assertEquals(Color.RED, rect.getColor());

		// With an empty path, Color.BLUE is expected whichever context is set.
		Binding noPath = new Binding("");
		noPath.setTargetNullValue(Color.BLUE);
		UIRectView plain = new UIRectView(context);
		plain.setBinding(UIRectView.ColorProperty, noPath);
		plain.setDataContext(model);
		assertEquals(Color.BLUE, plain.getColor());
		plain.setDataContext(rect);
		assertEquals(Color.BLUE, plain.getColor());
	}

	@Test
	public void bindingWithoutSourceKeepsTypedValue() {
		UIView view = new UIView(context);
		view.setWidth(5f);

		// No context is ever set, so the earlier width of 5 must survive the binding.
		view.setBinding(UIView.WidthProperty, new Binding("x"));
		assertEquals(5f, view.getWidth(), 0);
	}

	@Test
	public void newDataContextRebindsToNewSourceOnly() {
		UIView view = new UIView(context);
		view.setBinding(UIView.PositionXProperty, new Binding("x"));
		List<Object> contexts = new ArrayList<>();
		view.dataContextChanged.addHandler(EventHandler.createAnonymousHandler(
				(sender, args) -> contexts.add(args.newValue), DependencyPropertyChangedEventArgs.class));
		Model first = new Model(1f, 0);
		Model second = new Model(2f, 0);

		view.setDataContext(first);
		view.setDataContext(second);
		// Changes on the replaced context must not reach the view: 100 is ignored and 2 stays,
		// while the new context's 9 arrives.
		first.setX(100f);
		assertEquals(2f, view.getPositionX(), 0);
		second.setX(9f);
		assertEquals(9f, view.getPositionX(), 0);
		assertEquals(List.of(first, second), contexts);
	}

	@Test
	public void groupDataContextReachesChildrenAddedBeforeAndAfter() {
		UIViewGroup group = new UIViewGroup(context);
		UIView before = new UIView(context);
		before.setBinding(UIView.PositionXProperty, new Binding("x"));
		group.addView(before);
		UIViewGroup inner = new UIViewGroup(context);
		group.addView(inner);
		Model model = new Model(6f, 0);

		// The context is set after before and inner are added but before after and nested exist;
		// all three reading 6 shows that the context reaches later children and grandchildren.
		group.setDataContext(model);
		UIView after = new UIView(context);
		after.setBinding(UIView.PositionXProperty, new Binding("x"));
		group.addView(after);
		UIView nested = new UIView(context);
		nested.setBinding(UIView.PositionXProperty, new Binding("x"));
		inner.addView(nested);

		assertEquals(6f, before.getPositionX(), 0);
		assertEquals(6f, after.getPositionX(), 0);
		assertEquals(6f, nested.getPositionX(), 0);
	}

	@Test
	public void syntaxResolverReadsBindingExpressions() throws SyntaxResolveException {
		SyntaxResolver resolver = SyntaxResolver.getInstance();

		// Whitespace around a binding is allowed and plain text gives null, while an unclosed
		// brace or an empty path throws.
		assertEquals("name", resolver.constructBindingObject(" {Binding name} ").getPath());
		assertNull(resolver.constructBindingObject("plain text"));
		assertThrows(SyntaxResolveException.class, () -> resolver.constructBindingObject("{Binding name"));
		assertThrows(SyntaxResolveException.class, () -> resolver.constructBindingObject("{Binding }"));
	}
}
