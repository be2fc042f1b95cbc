package ch.e2e.test.options;

import java.util.EventObject;

/**
 * An option change event.
 *
 * @param <T> The type of the option.
 */
public class OptionChangeEvent<T> extends EventObject
{
  /**
   * Events fired by Option.setValue never carry two equal values; either side may be null.
   */
  private T newValue ;
  private T oldValue ;

  /**
   * Creates a new option change event.
   *
   * @param option An option.
   * @param newValue The new value of the option.
   * @param oldValue The old value of the option.
   */
  public OptionChangeEvent(Option<T> option, T newValue, T oldValue)
  {
    // The option is the event source; getOption casts it back.
    super(option);
    this.newValue = newValue ;
    this.oldValue = oldValue ;
  }

  /**
   * Returns the option of the event.
   *
   * @return The option from which this option change event emerged.
   */
  public Option<T> getOption()
  {
    // The cast holds because the constructor only accepts an Option<T> as source.
    return (Option<T>)getSource();
  }

  /**
   * Returns the new value of the option.
   *
   * @return The new value.
   */
  public T getNewValue()
  {
    return newValue;
  }

  /**
   * Returns the old value.
   *
   * @return The old value.
   */
  public T getOldValue()
  {
    return oldValue;
  }
}
