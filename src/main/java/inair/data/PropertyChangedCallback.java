/*
 * A callback run with the changed object and its old and new value.
 */
package inair.data;

/**
 * Called when the effective value of a dependency property has changed.
 */
public interface PropertyChangedCallback {
	void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args);
}
