/*
 * A view model with a title that notifies bindings when it changes, and a colour that is
 * read-only, so nothing ever reports a change to it.
 */
package inair.example;

import inair.data.NotifyPropertyChanged;
import inair.data.PropertyChangedEventArgs;

/**
 * The view model of the example's first layer.
 */
public class ExampleModel extends NotifyPropertyChanged {
	private String title = "Welcome";
	private Integer color = 0xFF1E88E5;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Raised after the field is written, so handlers that call getTitle read the new value.
		propertyChanged.raise(this, new PropertyChangedEventArgs("title"));
	}

	public Integer getColor() {
		return color;
	}
}
