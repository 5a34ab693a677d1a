package app.resources;

/**
 * Utility class for working with resource identifiers
 */
public final class StringIds {
  /**
   * All five values are distinct and are inlined into callers at compile time.
   */
  public static final int stringOne = 2131099748;

  public static final int stringTwo = 2131099847;

  public static final int stringThree = 2131099865;

  public static final int stringFour = 2131099866;

  public static final int stringFive = 2131099869;
}
