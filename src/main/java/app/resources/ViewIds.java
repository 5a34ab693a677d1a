/*
 * Twenty-four static final int constants identifying views, ascending in name order; as literal
 * compile-time constants they are inlined into callers, so changing one requires recompiling each
 * user.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class ViewIds {
  public static final int viewOne = 2131296344;

  public static final int viewTwo = 2131296374;

  public static final int viewThree = 2131296391;

  public static final int viewFour = 2131296392;

  /**
   * viewFive jumps from 2131296392 to 2131296522; gaps like this mean an id cannot be computed
   * from its neighbours.
   */
  public static final int viewFive = 2131296522;

  /**
   * viewSix through viewEleven run consecutively from 2131296524 to 2131296529.
   */
  public static final int viewSix = 2131296524;

  public static final int viewSeven = 2131296525;

  public static final int viewEight = 2131296526;

  public static final int viewNine = 2131296527;

  public static final int viewTen = 2131296528;

  public static final int viewEleven = 2131296529;

  public static final int viewTwelve = 2131296532;

  public static final int viewThirteen = 2131296535;

  public static final int viewFourteen = 2131296537;

  public static final int viewFifteen = 2131296538;

  public static final int viewSixteen = 2131296594;

  public static final int viewSeventeen = 2131296627;

  public static final int viewEighteen = 2131296628;

  /**
   * viewNineteen through viewTwentyFour are consecutive, 2131296668 to 2131296673.
   */
  public static final int viewNineteen = 2131296668;

  public static final int viewTwenty = 2131296669;

  public static final int viewTwentyOne = 2131296670;

  public static final int viewTwentyTwo = 2131296671;

  public static final int viewTwentyThree = 2131296672;

  public static final int viewTwentyFour = 2131296673;
}
