package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class ColorIds {
  /**
   * These are distinct constants that callers inline at compile time, so rebuild callers after
   * edits.
   */
  public static final int colorOne = 2131230857;

  public static final int colorTwo = 2131230949;

  public static final int colorThree = 2131230950;

  public static final int colorFour = 2131230952;

  public static final int colorFive = 2131230957;
}
