/*
 * Another set of integer identifiers kept as inlined compile-time literals; nothing generates or
 * checks them, so each must be edited by hand.
 */
package app.res;

public final class ColorIds {

	public static final int colorRes01 = 2131099653;
	public static final int colorRes02 = 2131099654;
	public static final int colorRes03 = 2131099667;
	public static final int colorRes04 = 2131099668;
	public static final int colorRes05 = 2131099669;
	public static final int colorRes06 = 2131099670;
	public static final int colorRes07 = 2131099671;
	public static final int colorRes08 = 2131099672;
}
