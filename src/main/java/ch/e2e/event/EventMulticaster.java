/*
 * Builds binary trees of listeners: addInternal joins two listeners under a new node of a given
 * subclass, and removeInternal walks the tree and rebuilds only the branches that lost the removed
 * listener. A subclass forwards each event to a and b.
 */
package ch.e2e.event;

import java.util.EventListener;

/**
 * Base of the multicasters that chain two listeners, a and b, into one. A subclass dispatches its
 * events to both and needs a constructor without arguments.
 *
 * @param <T> the listener type
 */
public abstract class EventMulticaster<T extends EventListener> implements EventListener {

	protected EventListener a;

	protected EventListener b;

	/**
	 * @return the other listener where one is null, else a new multicaster of the given class
	 *         holding both
	 */
	protected static EventListener addInternal(EventListener a, EventListener b, Class<? extends EventMulticaster> multicasterClass) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		try {
			// The node is made by reflection, so a subclass without an accessible no-argument
			// constructor fails here with an IllegalArgumentException.
			EventMulticaster<?> multicaster = multicasterClass.getDeclaredConstructor().newInstance();
			multicaster.a = a;
			multicaster.b = b;
			return multicaster;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + multicasterClass.getName(), e);
		}
	}

	/**
	 * @return the listener chain without the old listener
	 */
	protected static EventListener removeInternal(EventListener listener, EventListener old) {
		if (listener instanceof EventMulticaster) {
			EventMulticaster<?> multicaster = (EventMulticaster<?>) listener;
			EventListener a = removeInternal(multicaster.a, old);
			EventListener b = removeInternal(multicaster.b, old);
			// Every occurrence of old is removed, compared by identity; unchanged branches keep
			// the same node, and where one branch became null addInternal returns the other. E.g.
			// removing b from a node holding a and b gives a itself.
			return a == multicaster.a && b == multicaster.b ? multicaster : addInternal(a, b, multicaster.getClass());
		}
		return listener == old ? null : listener;
	}
}
