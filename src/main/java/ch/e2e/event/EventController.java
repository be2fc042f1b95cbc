/*
 * Keeps one process-wide list of event consumers and calls each, in registration order, for every
 * fired event.
 */
package ch.e2e.event;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands the events fired anywhere in the program to the listeners registered with it.
 */
public class EventController {

	/**
	 * A copy-on-write list lets fire iterate while another thread adds a listener; nothing is ever
	 * removed from it.
	 */
	private static List<Consumer<EventObject>> listeners = new CopyOnWriteArrayList<Consumer<EventObject>>();

	private EventController() {
	}

	public static void addListener(Consumer<EventObject> listener) {
		listeners.add(listener);
	}

	public static void fire(EventObject event) {
		for (Consumer<EventObject> listener : listeners) {
			// An exception thrown by one listener stops delivery to the listeners after it.
			listener.accept(event);
		}
	}
}
