/*
 * Eleven static final int constants identifying integer resources, inlined into callers at compile
 * time.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class IntegerIds {
  public static final int integerOne = 2131755317;

  public static final int integerTwo = 2131755539;

  public static final int integerThree = 2131755606;

  public static final int integerFour = 2131755613;

  public static final int integerFive = 2131755614;

  public static final int integerSix = 2131755635;

  public static final int integerSeven = 2131755653;

  /**
   * integerEight (2131755649) is lower than integerSeven (2131755653), so name numbering does not
   * match value order and sorting by value will not reproduce it.
   */
  public static final int integerEight = 2131755649;

  public static final int integerNine = 2131755654;

  public static final int integerTen = 2131755655;

  public static final int integerEleven = 2131755706;
}
