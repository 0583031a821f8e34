/*
 * Checks registration of dependency properties on a DependencyObject subclass: defaults,
 * validation, type checks, lookup by name, and the order in which one change reaches the object's
 * override, its event handlers and the metadata callback.
 */
package inair.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import inair.event.EventHandler;

@RunWith(RobolectricTestRunner.class)
public class DependencyPropertyTest {

	static class Counter extends DependencyObject {
		/**
		 * The validator rejects negatives, and the metadata gives a default of 7 plus a callback
		 * logging old->new, so each path a change takes writes one entry to calls.
		 */
		static final DependencyProperty CountProperty = DependencyProperty.registerProperty("count", Integer.class,
				Counter.class, value -> (Integer) value >= 0, new PropertyMetadata(7,
						(sender, args) -> ((Counter) sender).calls.add("callback " + args.oldValue + "->" + args.newValue)));
		static final DependencyProperty LabelProperty = DependencyProperty.registerProperty("label", String.class,
				Counter.class);

		final List<String> calls = new ArrayList<>();

		@Override
		protected void onPropertyChanged(DependencyPropertyChangedEventArgs args) {
			calls.add("onPropertyChanged " + args.property.getPropertyName());
		}
	}

	@Test
	public void registeredPropertyHasDefaultValueAndNotifiesChanges() {
		Counter counter = new Counter();
		counter.onDependencyPropertyChanged.addHandler(EventHandler.createAnonymousHandler(
				(sender, args) -> counter.calls.add("event " + args.newValue), DependencyPropertyChangedEventArgs.class));

		assertEquals(7, counter.getValue(Counter.CountProperty));
		assertEquals("", counter.getValue(Counter.LabelProperty));
		counter.setValue(Counter.CountProperty, 3);

		assertEquals(3, counter.getValue(Counter.CountProperty));
		// The expected order is override, then event handler, then metadata callback; the callback
		// sees 7->3 because the default counts as the old value.
		assertEquals(Arrays.asList("onPropertyChanged count", "event 3", "callback 7->3"), counter.calls);
		assertSame(Counter.CountProperty, DependencyProperty.getPropertyByName("count", Counter.class));
	}

	@Test
	public void valueOfWrongTypeOrFailingValidationIsRejected() {
		Counter counter = new Counter();
		counter.setValue(Counter.CountProperty, 3);

		// A wrong type and a value failing the validator both throw IllegalArgumentException and
		// leave 3 in place.
		assertThrows(IllegalArgumentException.class, () -> counter.setValue(Counter.CountProperty, "three"));
		assertThrows(IllegalArgumentException.class, () -> counter.setValue(Counter.CountProperty, -1));
		assertEquals(3, counter.getValue(Counter.CountProperty));
	}
}
