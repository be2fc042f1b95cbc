package ch.e2e.test.options;

import java.util.EventListener;

/**
 * A listener to notify on option changes.
 *
 * @param <T> The type of the option.
  */
public interface OptionChangeListener<T> extends EventListener
{
  /**
   * Notifies the listener about the change of an option.
   *
   * @param event The option change event.
   */
  void optionChanged(OptionChangeEvent<T> event) ;
}
