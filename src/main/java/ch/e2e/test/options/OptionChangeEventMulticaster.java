package ch.e2e.test.options;

import ch.e2e.event.EventMulticaster;

/**
 * Multicasts option change events to the registered option change listeners.
 */
public class OptionChangeEventMulticaster extends EventMulticaster<OptionChangeListener> implements OptionChangeListener
{
  /**
   * Adds an option change listener a or b to the effective options change listeners of this option.
   *
   * @param a A listener to notify on option changes.
   * @param b Another listener to notify on option changes.
   * @return Either a listener multicaster or one of the listeners a or b.
   */
  public static OptionChangeListener addListener(OptionChangeListener a, OptionChangeListener b)
  {
    // The result is either a multicaster or one of the two listeners; callers keep it in a single
    // field, as Option does.
    return (OptionChangeListener)addInternal(a, b, OptionChangeEventMulticaster.class);
  }

  /**
   * Removes an option change listener from the effective change listeners of an option.
   *
   * @param multicaster A change listener multicaster.
   * @param listener The change listener to remove
   * @return The listener multicaster without the given listener.
   */
  public static OptionChangeListener removeListener(OptionChangeListener multicaster, OptionChangeListener listener)
  {
    // Option assigns the returned listener back to its field, so the result replaces the previous
    // chain.
    return (OptionChangeListener)removeInternal(multicaster, listener);
  }

  /**
   * Notifies all option change listeners registered at the multicaster.
   *
   * @param event The option change event.
   */
  @Override
  public void optionChanged(OptionChangeEvent event)
  {
    ((OptionChangeListener)a).optionChanged(event);
    ((OptionChangeListener)b).optionChanged(event);
  }

}
