package inair.collection;

import java.util.ArrayList;

/**
 * The list the app classes keep their layers, menu items and child layouts in.
 */
public class ObservableCollection<T> extends ArrayList<T> {
}
