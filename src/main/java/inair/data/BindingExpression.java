/*
 * Connects one Binding to one property of one target object. When created, the expression
 * subscribes to the binding's sourceUpdated event. Each update hands the expression back to
 * target.setValue, which calls getValue to read the source value through the converter. An
 * expression that has been replaced in the target's binding list ignores later updates.
 */
package inair.data;

import inair.event.AnonymousHandler;
import inair.event.EventHandler;

/**
 * Ties a {@link Binding} to one property of one target: each value the binding reads from its
 * source is converted and set on the target property.
 */
public class BindingExpression {
	final DependencyObject target;
	final DependencyProperty targetProperty;
	final Binding parentBinding;

	/**
	 * This handler is registered once, by createBindingExpression, on the binding's sourceUpdated
	 * event.
	 */
	private final AnonymousHandler<Binding.UpdateSourceTrigger> onSourceUpdated = new AnonymousHandler<Binding.UpdateSourceTrigger>() {
		@Override
		public void handler(Object sender, Binding.UpdateSourceTrigger args) {
			// A binding replaced on the target no longer sets it.
			if (target.mBindingList.get(targetProperty.propertyId) == BindingExpression.this) {
				target.setValue(targetProperty, BindingExpression.this);
			}
		}
	};

	private BindingExpression(DependencyObject target, DependencyProperty dp, Binding binding) {
		this.target = target;
		this.targetProperty = dp;
		this.parentBinding = binding;
	}

	/**
	 * This is the only way to make an expression, because it ensures the handler is subscribed
	 * before the expression is returned.
	 */
	static BindingExpression createBindingExpression(DependencyObject target, DependencyProperty dp, Binding binding, BindingExpression owner) {
		BindingExpression expression = new BindingExpression(target, dp, binding);
		binding.sourceUpdated.addHandler(EventHandler.createAnonymousHandler(expression.onSourceUpdated,
				Binding.UpdateSourceTrigger.class));
		return expression;
	}

	/**
	 * The value for the target: the source's value through the converter, or the target-null
	 * value in place of null. Without a source the target keeps its current value.
	 */
	Object getValue() {
		// With no source yet, the target's current value is returned, so setting the expression
		// leaves the property unchanged.
		if (parentBinding.getSource() == null) {
			return target.getValue(targetProperty);
		}
		Object value = parentBinding.getRawValue();
		if (parentBinding.converter != null) {
			// The converter receives the raw value, which may be null, and the target property's
			// type.
			value = parentBinding.converter.convert(value, targetProperty.propertyType);
		}
		// A null from the source or from the converter is replaced by the binding's target-null
		// value.
		return value == null ? parentBinding.getTargetNullValue() : value;
	}
}
