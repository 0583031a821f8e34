/*
 * Keeps handlers in a copy-on-write list and calls each one in turn when the event is raised.
 * Iteration uses a snapshot of the list, so a handler added during a raise first runs on the next
 * raise, and one removed during a raise still runs in the current one.
 */
package inair.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event with arguments of type T. Handlers run in the order they were added; a handler may
 * add or remove handlers while the event is raised.
 */
public class Event<T> {
	private final CopyOnWriteArrayList<EventHandler<T>> mHandlers = new CopyOnWriteArrayList<EventHandler<T>>();

	public Event(Class<T> argsType) {
	}

	/**
	 * Adding the same handler twice makes it run twice per raise.
	 */
	public void addHandler(EventHandler<T> handler) {
		mHandlers.add(handler);
	}

	/**
	 * Removes only the first occurrence. EventHandler has no equals override, so removal needs the
	 * exact instance that was added.
	 */
	public void removeHandler(EventHandler<?> handler) {
		mHandlers.remove(handler);
	}

	/**
	 * Calls each handler with the given sender and arguments.
	 */
	public void raise(Object sender, T args) {
		for (EventHandler<T> handler : mHandlers) {
			handler.invoke(sender, args);
		}
	}
}
