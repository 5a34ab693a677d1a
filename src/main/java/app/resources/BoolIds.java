package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class BoolIds {
  /**
   * Both constants are inlined into callers at compile time.
   */
  public static final int boolOne = 2131361795;

  public static final int boolTwo = 2131361807;
}
