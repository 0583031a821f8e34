/*
 * Connects a source object to a property path and keeps the latest source value in rawValue,
 * announcing each update through sourceUpdated. setSource detaches from any previous source, then
 * updateSource subscribes to a DependencyObject's property-changed event or resolves a reflective
 * getter and subscribes to a NotifyPropertyChanged source's event, and finally triggerSourceUpdate
 * pushes the current value at once. The getter, the handler and the source type are shared state
 * that clearSource resets under DependencyProperty.synchronizedLock. path must be set before
 * setSource, since updateSource and the handlers call methods on it.
 */
package inair.data;

import android.util.Log;

import inair.converter.IValueConverter;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings({"unused", "WeakerAccess", "UnusedReturnValue", "UnusedParameters", "JavaDoc", "ConstantConditions", "StringEquality"})
public class Binding {
	static final boolean DEBUG_BINDING = false;
	private EventHandler<?> eventHandler = null;
	private Method method = null;
	// Used for DependencyObject sources. Only changes whose property name equals path exactly are
	// taken, and the first push of an empty path, which names no property; all other changes are
	// ignored.
	private AnonymousHandler<DependencyPropertyChangedEventArgs> onPropertyUpdated = new AnonymousHandler<DependencyPropertyChangedEventArgs>() {
		@Override
		public void handler(Object sender, DependencyPropertyChangedEventArgs args) {
			if (args.property == null || path.equals(args.property.propertyName)) {
				rawValue = args.newValue;
				sourceUpdated.raise(this, trigger);
			}
		}
	};
	private AnonymousHandler<PropertyChangedEventArgs> onSourcePropertyUpdated = new AnonymousHandler<PropertyChangedEventArgs>() {
		@Override
		public void handler(Object sender, PropertyChangedEventArgs args) {
			if (path.equals(args.propertyName)) {
				try {
					// With an empty path no getter is resolved, so the initial push from
					// triggerSourceUpdate matches the empty name and sets rawValue to null.
					rawValue = sender == null || method == null ? null : method.invoke(sender);
					sourceUpdated.raise(this, trigger);
				} catch (IllegalAccessException | InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// Held weakly so the binding does not keep its source alive; once the source is collected,
	// getSource returns null and updateSource pushes nothing.
	private WeakReference<Object> source = null;
	private SourceType sourceType = SourceType.Unknown;

	public Object getSource() {
		return source == null ? null : source.get();
	}

	public void setSource(Object source) {
		// Compares by identity: passing the same object again does nothing, while a different
		// object, even an equal one, re-subscribes and pushes a fresh value.
		if (this.source == null || this.source.get() != source) {
			if (this.source != null) {
				clearSource();
			}
			// A null source is still wrapped; updateSource then finds nothing and the binding
			// stays Unknown.
			this.source = new WeakReference<>(source);
			updateSource();
		}
	}

	// Removes the handler from the old source and resets the getter, the handler field and the
	// source type under the shared lock, leaving the binding Unknown.
	private void clearSource() {
		Object oldSource = getSource();
		synchronized (DependencyProperty.synchronizedLock) {
			switch (sourceType) {
				case PropertyProvider:
					method = null;
					if (eventHandler != null) {
						// Casting by the recorded source type removes the handler from the same
						// event it was added to.
						if (oldSource != null) ((NotifyPropertyChanged) oldSource).propertyChanged.removeHandler(eventHandler);
						eventHandler = null;
					}
					break;
				case DependencyObject:
					if (eventHandler != null) {
						if (oldSource != null) ((DependencyObject) oldSource).onDependencyPropertyChanged.removeHandler(eventHandler);
						eventHandler = null;
					}
					break;
			}
			sourceType = SourceType.Unknown;
		}
	}

	@SuppressWarnings("unchecked")
	private void updateSource() {
		Object source = this.source.get();
		if (source != null) {
			if (source instanceof DependencyObject) {
				if (!path.isEmpty()) { // handle path value
					// add handler to listen to property changes through an anonymous handler
					EventHandler<DependencyPropertyChangedEventArgs> handler = EventHandler.createAnonymousHandler(onPropertyUpdated,
							DependencyPropertyChangedEventArgs.class);

					((DependencyObject) source).onDependencyPropertyChanged.addHandler(handler);
					eventHandler = handler;
				}
				sourceType = SourceType.DependencyObject;
			}
			if (source instanceof NotifyPropertyChanged) {
				if (!path.isEmpty()) {
					// resolve the getter for the path, e.g. "name" -> getName()
					try {
						// A single-character path is only upper-cased, so "x" looks up getX;
						// getMethod finds public methods only.
						method = source.getClass().getMethod(String.format("get%s",
								(path.length() > 1) ? path.substring(0, 1).toUpperCase() + path.substring(1)
										: path.toUpperCase()));
					} catch (NoSuchMethodException e) {
						// A missing getter leaves the binding Unknown and skips the initial push,
						// so rawValue keeps its previous value.
						clearSource();
						Log.w("BINDING", "Property " + path + " does not have get method or property does not exist in " + source);
						return;
					}
					// add handler to listen to property changes through an anonymous handler
					EventHandler<PropertyChangedEventArgs> handler = EventHandler.createAnonymousHandler(onSourcePropertyUpdated, PropertyChangedEventArgs.class);
					((NotifyPropertyChanged) source).propertyChanged.addHandler(handler);
					eventHandler = handler;
				}
				sourceType = SourceType.PropertyProvider;
			}

			triggerSourceUpdate();

		}
	}

	// Called by updateSource after subscribing so the target sees the current value without
	// waiting for a change; does nothing while the source type is Unknown.
	void triggerSourceUpdate() {
		Object source = this.source.get();
		// update target value immediately
		switch (sourceType) {
			case PropertyProvider:
				onSourcePropertyUpdated.handler(source, new PropertyChangedEventArgs(path));
				break;
			case DependencyObject:

				// Looks the property up by name alone, so whichever registered property of that
				// name the table yields first is read, whatever its owner; old and new values are
				// passed equal.
				DependencyProperty dp = DependencyProperty.getPropertyByName(path);
				Object currentValue = ((DependencyObject) source).getValue(dp);

				onPropertyUpdated.handler(source, new DependencyPropertyChangedEventArgs(dp, currentValue, currentValue));
				break;

		}
	}

	private String path = null;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	private BindingMode bindingMode = BindingMode.Default;

	public BindingMode getBindingMode() {
		return bindingMode;
	}

	public void setBindingMode(BindingMode bindingMode) {
		this.bindingMode = bindingMode;
	}

	private UpdateSourceTrigger trigger = UpdateSourceTrigger.Default;

	public UpdateSourceTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(UpdateSourceTrigger trigger) {
		this.trigger = trigger;
	}

	// Raised by both change handlers, with this binding's trigger as argument, after rawValue is
	// updated.
	final Event<UpdateSourceTrigger> sourceUpdated = new Event<>(UpdateSourceTrigger.class);
	IValueConverter converter = null;

	public IValueConverter getConverter() {
		return converter;
	}

	public void setConverter(IValueConverter converter) {
		this.converter = converter;
	}

	private Object targetNullValue = null;

	public Object getTargetNullValue() {
		return targetNullValue;
	}

	public void setTargetNullValue(Object targetNullValue) {
		this.targetNullValue = targetNullValue;
	}

	// Unconverted value last read from the source; converter and targetNullValue are not applied
	// here.
	private Object rawValue = null;

	Object getRawValue() {
		return rawValue;
	}

	public Binding() {
	}

	public Binding(String path) {
		this.path = path;
	}

	BindingExpression createBindingExpression(DependencyObject target, DependencyProperty dp) {
		return createBindingExpression(target, dp, null);
	}

	// The two-argument overload passes a null owner.
	BindingExpression createBindingExpression(DependencyObject target, DependencyProperty dp, BindingExpression owner) {
		return BindingExpression.createBindingExpression(target, dp, this, owner);
	}

	@Override
	public String toString() {
		return "Binding{" +
				"source=" + source +
				", path='" + path + '\'' +
				", bindingMode=" + bindingMode +
				", trigger=" + trigger +
				", converter=" + converter +
				", targetNullValue=" + targetNullValue +
				'}';
	}

	// Two bindings are equal when their paths are equal, whatever their source, mode or converter;
	// this binding's path must be non-null.
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Binding)) return false;
		Binding b = (Binding) o;
		return path.equals(b.path);
	}

	public enum BindingMode {TwoWay, OneWay, OneTime, OneWayToSource, Default}

	public enum UpdateSourceTrigger {Default, PropertyChanged, LostFocus, Explicit}

	public enum SourceType {Unknown, DependencyObject, PropertyProvider}
}
