/*
 * Thirteen static final int constants identifying styles, ascending in name order and inlined into
 * callers at compile time.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class StyleIds {
  public static final int styleOne = 2131492926;

  public static final int styleTwo = 2131492927;

  public static final int styleThree = 2131492936;

  public static final int styleFour = 2131492937;

  public static final int styleFive = 2131492938;

  public static final int styleSix = 2131492969;

  public static final int styleSeven = 2131492970;

  public static final int styleEight = 2131492972;

  public static final int styleNine = 2131492974;

  /**
   * styleTen through styleThirteen are consecutive values, 2131492977 to 2131492980; the steps
   * before them vary.
   */
  public static final int styleTen = 2131492977;

  public static final int styleEleven = 2131492978;

  public static final int styleTwelve = 2131492979;

  public static final int styleThirteen = 2131492980;
}
