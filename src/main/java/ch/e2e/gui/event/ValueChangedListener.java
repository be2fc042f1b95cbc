/*
 * Callback that receives the ValueChangedEvent objects of a source it is registered with.
 */
package ch.e2e.gui.event;

import java.util.EventListener;

/**
 * Listener for changed values.
 */
public interface ValueChangedListener extends EventListener {

	public void valueChanged(ValueChangedEvent e);
}
