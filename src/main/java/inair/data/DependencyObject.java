package inair.data;

import android.util.SparseArray;

import inair.event.Event;
import inair.utils.IALog;

/**
 * This represent DependencyObject class.
 */
public class DependencyObject {
	protected static final boolean DEBUG = false;
	protected static final boolean DEBUG_GET = false;
	protected static final boolean DEBUG_SET = false;
	protected static final boolean DEBUG_PROPERTYCHANGED = false;
	protected final CharSequence mDebugName = "";
	/**
	 * Binding expressions set on this object, keyed by propertyId.
	 */
	final SparseArray<BindingExpression> mBindingList;
	final Event<DependencyPropertyChangedEventArgs> onDependencyPropertyChanged = new Event<>(DependencyPropertyChangedEventArgs.class);
	private static final String TAG = "DependencyObject";
	/**
	 * Effective values keyed by propertyId. An entry is created on the first read or write of a
	 * property.
	 */
	private final SparseArray<EffectiveValue> mPropertyValue;

    /**
     * Initializes a new instance of the <see cref="DependencyObject"/> class.
     */
    public DependencyObject() {
        mBindingList = new SparseArray<>();
		mPropertyValue = new SparseArray<>();
    }

    /**
     * Get effective value for property, take binding into account. Can be {@code null}
     *
     * @param dp {@link DependencyProperty} to get value for
     * @return Effective value, or {@code null} if {@code dp} is {@code null}
     */
    public final Object getValue(DependencyProperty dp) {

		// Reading has a side effect: the first access stores a default entry in mPropertyValue.
		EffectiveValue effValue = this._getValue(dp);

        // Return effective value
        return effValue == null ? null : effValue.value;
    }

    /**
     * Set the new value for property. A {@link BindingExpression} value is stored as binding for the property.
     *
     * @param dp    {@link DependencyProperty} to update
     * @param value Value to set on dependency property
     */
    public final void setValue(DependencyProperty dp, Object value) {
		if (dp == null) {
			IALog.w(TAG, "Can't set value on null property");
			return;
        }

		Object newValue = value;

        // Null skips the type check, so any property accepts null.
        if (value != null) {

            if (value instanceof BindingExpression) {

                // BindingExpression
				BindingExpression binding = (BindingExpression) value;

	            // Store binding
	            synchronized (DependencyProperty.synchronizedLock) {
		            // Stored before the value is read, because _updateValueForProperty looks the
		            // binding up in mBindingList.
		            mBindingList.put(dp.propertyId, binding);
				}

                // Retrieve new value
				newValue = this._updateValueForProperty(dp);

			} else if (!dp.propertyType.isAssignableFrom(value.getClass())) {

                // Raise exception
                // Type mismatch
				throw new IllegalArgumentException(String.format("Type of new value %s for property %s is not acceptable. " +
								"It must be %s",
						value.getClass().getSimpleName(),
						dp.propertyName,
						dp.propertyType.toString()));
            }
        }
		// Runs on the resolved value. For a binding, that is the bound value, which may be
		// UnsetValue, not the expression itself.
		if (dp.validateCallback != null) {
			if (!dp.validateCallback.onValidateValue(newValue)) {
				throw new IllegalArgumentException(String.format("Validation error: new value %s for property %s is not acceptable",
						newValue,
						dp.propertyName));
            }
        }

		// Never null here, because dp was checked above.
		EffectiveValue effValue = this._getValue(dp);
		// Compared by reference below, so two distinct but equal objects, such as two boxed
		// Integers of 1000, still count as a change and notify.
		Object oldValue = effValue.value;

        // Check old value to new value with same reference
        if (newValue != oldValue) {

            // Update effective value
            synchronized (DependencyProperty.synchronizedLock) {
				effValue.value = newValue;
			}

            // Notify binder
			this.notifyPropertyChanged(new DependencyPropertyChangedEventArgs(dp, oldValue, newValue));

        }
    }

    /**
     * Calls internally when a dependency property has changed.
     *
     * @param arg {@link DependencyPropertyChangedEventArgs} to give to channel
     */
    protected final void notifyPropertyChanged(DependencyPropertyChangedEventArgs arg) {

        // Call virtual method
		this.onPropertyChanged(arg);

        // Notify event
		this.onDependencyPropertyChanged.raise(this, arg);

        // Notify callback
        if (arg.property.metadata.cb != null) {
			// Runs last: first onPropertyChanged, then event handlers including bindings, then
			// this metadata callback.
			arg.property.metadata.cb.onPropertyChanged(this, arg);
        }
    }

    /**
     * When overloaded in a derived class, is invoked whenever the effective value of any dependency property on this
     * {@link DependencyObject} instance has been updated. The specific dependency property that changed is reported
     * in the arguments parameter. Overriding {@code onPropertyChanged} supersedes the general
     * property-changed notification and can be used to provide type-specific property change handling.
     *
     * @param args New {@link DependencyPropertyChangedEventArgs} for property
     */
    protected void onPropertyChanged(DependencyPropertyChangedEventArgs args) {
    }

    /**
     * The effective value for property for instance
     */
    class EffectiveValue {

        /**
         * Store the value from binding. Default value is {@link DependencyProperty#UnsetValue}
         */
        Object storeValue = DependencyProperty.UnsetValue;

        /**
         * Represent the effective value. Can be {@code null}
         */
        Object value = null;
    }

    //region Library
    /**
     * Get the effective value for dependency property
     *
     * @param dp {@link DependencyProperty} to retrieve value for.
     * @return Effective value. {@code null} only if {@code dp} is {@code null}
     */
	private EffectiveValue _getValue(DependencyProperty dp) {

        if (dp == null) {
			IALog.w(TAG, "Can't get value on null property");
            return null;
        }
        // Read current value
        EffectiveValue effValue;
        // Exclusive access
        synchronized (DependencyProperty.synchronizedLock) {

            // Retrieve effective value, may be null
			effValue = this.mPropertyValue.get(dp.propertyId);

            // A default entry has storeValue UnsetValue and takes its value from
            // resolveDefaultValue.
            if (effValue == null) {

                // No value set, set default value
                effValue = new EffectiveValue();

                // Set value to UnsetValue for reference
                effValue.storeValue = DependencyProperty.UnsetValue;

                // Default value on metadata, or DependencyProperty default value
                effValue.value = DependencyProperty.resolveDefaultValue(dp.propertyId);

                // Store on array
				this.mPropertyValue.put(dp.propertyId, effValue);
			}
		}

        // Return effectiveValue
        return effValue;
    }

    /**
     * Update effective value for new property
     *
     * @param dp {@link DependencyProperty} to retrieve bindingExpression
     * @return New value from binding, can be {@link DependencyProperty#UnsetValue} if the binding is not active
     */
	private Object _updateValueForProperty(DependencyProperty dp) {

        // Retrieve property binding (can be null)
        BindingExpression be = mBindingList.get(dp.propertyId);
        // Retrieve value from binding
		return be == null ? DependencyProperty.UnsetValue : be.getValue();
	}
    //endregion
}
