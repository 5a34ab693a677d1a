package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class DrawableIds {
  /**
   * Compile-time constant, so callers inline the value and must be recompiled after a change.
   */
  public static final int drawableOne = 2130837505;

  public static final int drawableTwo = 2130837506;

  public static final int drawableThree = 2130837517;

  public static final int drawableFour = 2130837518;
}
