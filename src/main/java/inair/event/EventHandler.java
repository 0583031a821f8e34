/*
 * Wraps an AnonymousHandler so it can be added to and removed from an Event. The wrapper is
 * compared by identity, so the caller keeps it in order to remove it later.
 */
package inair.event;

/**
 * A handler that can be added to and removed from an {@link Event}.
 */
public final class EventHandler<T> {
	private final AnonymousHandler<T> mHandler;

	private EventHandler(AnonymousHandler<T> handler) {
		mHandler = handler;
	}

	/**
	 * Wraps the given code as a handler for events whose arguments are of argsType.
	 */
	public static <T> EventHandler<T> createAnonymousHandler(AnonymousHandler<T> handler, Class<T> argsType) {
		return new EventHandler<T>(handler);
	}

	void invoke(Object sender, T args) {
		mHandler.handler(sender, args);
	}
}
