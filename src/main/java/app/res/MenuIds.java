/*
 * Integer identifiers as compile-time literals inlined into callers.
 */
package app.res;

public final class MenuIds {

	public static final int menuRes01 = 2131689473;
	/**
	 * Values jump here and again at menuRes12, so the constants are not one contiguous run and
	 * none should be derived from menuRes01 by offset.
	 */
	public static final int menuRes02 = 2131689480;
	public static final int menuRes03 = 2131689481;
	public static final int menuRes04 = 2131689482;
	public static final int menuRes05 = 2131689483;
	public static final int menuRes06 = 2131689484;
	public static final int menuRes07 = 2131689485;
	public static final int menuRes08 = 2131689486;
	public static final int menuRes09 = 2131689487;
	public static final int menuRes10 = 2131689488;
	public static final int menuRes11 = 2131689489;
	public static final int menuRes12 = 2131689493;
}
