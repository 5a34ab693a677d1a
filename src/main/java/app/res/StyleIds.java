/*
 * A single integer identifier held as an inlined compile-time literal.
 */
package app.res;

public final class StyleIds {

	public static final int styleRes01 = 2131034112;
}
