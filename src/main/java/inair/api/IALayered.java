package inair.api;

/**
 * A layer of a layered navigation.
 */
public interface IALayered {
	/**
	 * Opens (true) or closes (false) the layer.
	 */
	void changeActiveMode(boolean isHighlight);
}
