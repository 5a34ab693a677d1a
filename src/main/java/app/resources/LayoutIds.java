/*
 * Thirty-one static final int constants identifying layout resources; as literal compile-time
 * constants they are copied into each caller, so changing a value requires recompiling the
 * callers. Name order does not follow value order, and the values are not contiguous.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class LayoutIds {
  public static final int layoutOne = 2130968622;

  /**
   * layoutTwo (2130969193) is far above layoutThree (2130968659); layoutFour and layoutSix break
   * the order the same way, so the names imply no ordering.
   */
  public static final int layoutTwo = 2130969193;

  public static final int layoutThree = 2130968659;

  public static final int layoutFour = 2130969226;

  public static final int layoutFive = 2130968692;

  public static final int layoutSix = 2130969196;

  public static final int layoutSeven = 2130968703;

  public static final int layoutEight = 2130968718;

  public static final int layoutNine = 2130968736;

  public static final int layoutTen = 2130968737;

  public static final int layoutEleven = 2130968745;

  public static final int layoutTwelve = 2130968746;

  public static final int layoutThirteen = 2130968749;

  public static final int layoutFourteen = 2130968752;

  public static final int layoutFifteen = 2130968815;

  public static final int layoutSixteen = 2130968817;

  public static final int layoutSeventeen = 2130968818;

  public static final int layoutEighteen = 2130968908;

  public static final int layoutNineteen = 2130969000;

  public static final int layoutTwenty = 2130969010;

  /**
   * layoutTwentyOne (2130969120) exceeds both layoutTwentyTwo (2130969013) and layoutTwentyFour
   * (2130969066).
   */
  public static final int layoutTwentyOne = 2130969120;

  public static final int layoutTwentyTwo = 2130969013;

  public static final int layoutTwentyThree = 2130969178;

  public static final int layoutTwentyFour = 2130969066;

  /**
   * layoutTwentyFive to layoutTwentySeven, and layoutTwentyEight to layoutThirtyOne, form runs of
   * consecutive values.
   */
  public static final int layoutTwentyFive = 2130969100;

  public static final int layoutTwentySix = 2130969101;

  public static final int layoutTwentySeven = 2130969102;

  public static final int layoutTwentyEight = 2130969116;

  public static final int layoutTwentyNine = 2130969117;

  public static final int layoutThirty = 2130969118;

  public static final int layoutThirtyOne = 2130969119;
}
