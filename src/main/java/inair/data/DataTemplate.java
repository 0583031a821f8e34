/*
 * Declares an empty public class that holds no state or behavior.
 */
package inair.data;

@SuppressWarnings("unused")
public class DataTemplate {
}
