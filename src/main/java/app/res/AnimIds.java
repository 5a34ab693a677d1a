/*
 * Groups integer identifiers as compile-time constants; Java inlines such values into every class
 * that reads them, so a changed value here reaches callers only after they are recompiled.
 */
package app.res;

public final class AnimIds {

	public static final int animRes01 = 2131492864;
	public static final int animRes02 = 2131492866;
	public static final int animRes03 = 2131492867;
	public static final int animRes04 = 2131492869;
	public static final int animRes05 = 2131492875;
	public static final int animRes06 = 2131492876;
	public static final int animRes07 = 2131492877;
	public static final int animRes08 = 2131492878;
	public static final int animRes09 = 2131492879;
	public static final int animRes10 = 2131492880;
	public static final int animRes11 = 2131492881;
	public static final int animRes12 = 2131492882;
	public static final int animRes13 = 2131492883;
	public static final int animRes14 = 2131492885;
	public static final int animRes15 = 2131492886;
	public static final int animRes16 = 2131492887;
	public static final int animRes17 = 2131492888;
	public static final int animRes18 = 2131492889;
	public static final int animRes19 = 2131492891;
	/**
	 * The values are not evenly spaced, and this last one lies far from the rest, so no constant
	 * should be computed from another by offset.
	 */
	public static final int animRes20 = 2131493015;
}
