/*
 * Twelve static final int constants with literal values; as compile-time constants they are
 * inlined into callers, so changing one takes effect only once every reading class is recompiled.
 */
package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class ArrayIds {
  public static final int arrayOne = 2131689560;

  public static final int arrayTwo = 2131689561;

  public static final int arrayThree = 2131689562;

  /**
   * Skips 2131689563 after arrayThree, so the ids are not contiguous and none can be derived from
   * another by adding an offset.
   */
  public static final int arrayFour = 2131689564;

  public static final int arrayFive = 2131689565;

  public static final int arraySix = 2131689566;

  public static final int arraySeven = 2131689661;

  public static final int arrayEight = 2131689672;

  public static final int arrayNine = 2131689677;

  public static final int arrayTen = 2131689692;

  public static final int arrayEleven = 2131689694;

  public static final int arrayTwelve = 2131689742;
}
