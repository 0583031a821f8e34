/*
 * Attaches a binding to a dependency property and gives it a source when the target already has
 * one.
 */
package inair.data;

/**
 * Binds dependency properties to the path of a source.
 */
public final class BindingOperations {
	private BindingOperations() {
	}

	/**
	 * Binds the property dp of target through binding. An element that already has a data context
	 * gives it to the binding as its source, so the target shows the source's value at once.
	 */
	public static void setBinding(DependencyObject target, DependencyProperty dp, Binding binding) {
		// The expression is set before the source, so the target holds it by the time the source
		// raises updates.
		target.setValue(dp, binding.createBindingExpression(target, dp));
		// For a target that is not an IAElement, or has no data context, the binding stays without
		// a source, and the property keeps its value.
		if (target instanceof IAElement && ((IAElement) target).getDataContext() != null) {
			binding.setSource(((IAElement) target).getDataContext());
		}
	}
}
