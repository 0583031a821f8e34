/*
 * Registers an Object-typed dataContext property on IAElement whose change callback hands the new
 * value to every stored binding as its source and then raises dataContextChanged, so bindings are
 * re-sourced before event listeners run.
 */
package inair.data;

import inair.event.Event;

@SuppressWarnings({"unused", "JavaDoc", "Convert2Diamond"})
public class IAElement extends DependencyObject {
	public static final DependencyProperty DataContextProperty =
			DependencyProperty.registerProperty("dataContext",
			Object.class,
			IAElement.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
					IAElement element = (IAElement) sender;

					element.triggerDataContextChanged(args.newValue);
					element.dataContextChanged.raise(sender, args);
				}
			})
	);
	public final Event<DependencyPropertyChangedEventArgs> dataContextChanged =
			new Event<DependencyPropertyChangedEventArgs>(DependencyPropertyChangedEventArgs.class);

	//region Properties
	public Object getDataContext() {
		return getValue(IAElement.DataContextProperty);
	}

	public void setDataContext(Object dataContext) {
		setValue(IAElement.DataContextProperty, dataContext);
	}
	//endregion

	protected void triggerDataContextChanged(Object dataContext) {
		// Each BindingExpression's parent Binding gets the same context; a Binding that already
		// holds this object ignores it.
		int size = mBindingList.size();
		for (int i = 0; i < size; i++) {
			BindingExpression bExpr = mBindingList.valueAt(i);
			bExpr.parentBinding.setSource(dataContext);
		}
	}
}
