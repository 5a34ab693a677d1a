/*
 * Integer identifiers kept as compile-time literals and inlined into callers.
 */
package app.res;

public final class DimenIds {

	public static final int dimenRes01 = 2131165193;
	public static final int dimenRes02 = 2131165194;
	public static final int dimenRes03 = 2131165206;
	public static final int dimenRes04 = 2131165207;
	public static final int dimenRes05 = 2131165225;
	public static final int dimenRes06 = 2131165226;
	public static final int dimenRes07 = 2131165238;
	public static final int dimenRes08 = 2131165239;
	/**
	 * From here the values jump to a second, separate range, so these four are not contiguous with
	 * the first eight.
	 */
	public static final int dimenRes09 = 2131167226;
	public static final int dimenRes10 = 2131167227;
	public static final int dimenRes11 = 2131167229;
	public static final int dimenRes12 = 2131167230;
}
