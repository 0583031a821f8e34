/*
 * A base class whose one public event lets bindings learn when a getter's value has changed.
 */
package inair.data;

import inair.event.Event;

/**
 * Base of view models that are not dependency objects. A view model exposes each bound value
 * through a public getter (path "name" reads getName()) and raises {@link #propertyChanged} with
 * the property name after the value changed, so that bindings on that path read it again.
 */
public class NotifyPropertyChanged {
	/**
	 * The event is final and made per instance, so each model has its own handlers.
	 */
	public final Event<PropertyChangedEventArgs> propertyChanged = new Event<PropertyChangedEventArgs>(PropertyChangedEventArgs.class);
}
