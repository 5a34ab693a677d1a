/*
 * Twenty static final int constants identifying dimension resources; each is a compile-time
 * constant copied into its callers, so an edit only takes effect after those callers are
 * recompiled. Values rise in the same order as the names, but with uneven gaps between them.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class DimenIds {
  public static final int dimenOne = 2131165285;

  public static final int dimenTwo = 2131165299;

  public static final int dimenThree = 2131165303;

  public static final int dimenFour = 2131165304;

  public static final int dimenFive = 2131165309;

  public static final int dimenSix = 2131165323;

  public static final int dimenSeven = 2131165324;

  public static final int dimenEight = 2131165330;

  /**
   * Jumps by 68 from dimenEight (2131165330 to 2131165398); steps between neighbours are
   * irregular, so no id follows from another.
   */
  public static final int dimenNine = 2131165398;

  public static final int dimenTen = 2131165430;

  public static final int dimenEleven = 2131165474;

  public static final int dimenTwelve = 2131165475;

  public static final int dimenThirteen = 2131165477;

  public static final int dimenFourteen = 2131165508;

  public static final int dimenFifteen = 2131165517;

  public static final int dimenSixteen = 2131165529;

  /**
   * dimenSeventeen through dimenTwenty are consecutive values, 2131165535 to 2131165538.
   */
  public static final int dimenSeventeen = 2131165535;

  public static final int dimenEighteen = 2131165536;

  public static final int dimenNineteen = 2131165537;

  public static final int dimenTwenty = 2131165538;
}
