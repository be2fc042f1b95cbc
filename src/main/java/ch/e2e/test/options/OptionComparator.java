package ch.e2e.test.options;

import java.util.Comparator;

/**
 * <p/>
 * <p>Compares options.</p>
 *
 */
public class OptionComparator implements Comparator<Option>
{
  /**
   * Compares two options.
   *
   * @param o1 The first option.
   * @param o2 The second option.
   * @return -1, 0, 1 if the first option is lower than the second,
   * the options are equal or the first option higher than the second one.
   */
  @Override
  public int compare(Option o1, Option o2)
  {
    // Ascending by index, compared without subtraction so extreme ints cannot overflow; equal
    // indexes give 0.
    return o1.getIndex() == o2.getIndex() ? 0 : o1.getIndex() < o2.getIndex() ? -1 : 1 ;
  }
}
