/*
 * Four integer identifiers held as compile-time literals, inlined into callers.
 */
package app.res;

public final class RawIds {

	public static final int rawRes01 = 2131755013;
	public static final int rawRes02 = 2131755402;
	public static final int rawRes03 = 2131755414;
	public static final int rawRes04 = 2131755415;
}
