/*
 * A callback given the sender and the event arguments.
 */
package inair.event;

/**
 * Code run when an {@link Event} is raised: receives the sender and the event arguments.
 */
public interface AnonymousHandler<T> {
	void handler(Object sender, T args);
}
