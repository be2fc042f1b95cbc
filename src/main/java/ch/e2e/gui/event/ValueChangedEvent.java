/*
 * Carries only its source, the object whose value changed.
 */
package ch.e2e.gui.event;

import java.util.EventObject;

/**
 * Event of a changed value.
 */
public class ValueChangedEvent extends EventObject {

	public ValueChangedEvent(Object source) {
		super(source);
	}
}
