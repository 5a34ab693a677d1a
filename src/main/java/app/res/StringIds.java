/*
 * Holds integer identifiers as compile-time literals, inlined into every reading class at compile
 * time. The fields largely alternate between a lower run and a higher run, so the numbering in the
 * names tracks declaration order, not value order.
 */
package app.res;

public final class StringIds {

	/**
	 * Adjacent names such as stringRes01 and stringRes02 differ by 66 in value, so code that
	 * reached one constant from another by arithmetic would land on the wrong entry.
	 */
	public static final int stringRes01 = 2131230738;
	public static final int stringRes02 = 2131230804;
	public static final int stringRes03 = 2131230740;
	public static final int stringRes04 = 2131230806;
	public static final int stringRes05 = 2131230741;
	public static final int stringRes06 = 2131230805;
	public static final int stringRes07 = 2131230742;
	public static final int stringRes08 = 2131230808;
	public static final int stringRes09 = 2131230745;
	public static final int stringRes10 = 2131230807;
	public static final int stringRes11 = 2131230746;
	public static final int stringRes12 = 2131230811;
	public static final int stringRes13 = 2131230747;
	public static final int stringRes14 = 2131230813;
	public static final int stringRes15 = 2131230748;
	public static final int stringRes16 = 2131230812;
	public static final int stringRes17 = 2131230753;
	public static final int stringRes18 = 2131230815;
	public static final int stringRes19 = 2131230754;
	public static final int stringRes20 = 2131230814;
	public static final int stringRes21 = 2131230755;
	public static final int stringRes22 = 2131230817;
	public static final int stringRes23 = 2131230757;
	public static final int stringRes24 = 2131230816;
	public static final int stringRes25 = 2131230758;
	public static final int stringRes26 = 2131230818;
	public static final int stringRes27 = 2131230759;
	public static final int stringRes28 = 2131230820;
	public static final int stringRes29 = 2131230762;
	public static final int stringRes30 = 2131230809;
	public static final int stringRes31 = 2131230764;
	/**
	 * The alternation pauses here, where stringRes32 sits just one above stringRes31, resumes from
	 * stringRes33 to stringRes41, and from stringRes42 onward the values run consecutively.
	 */
	public static final int stringRes32 = 2131230765;
	public static final int stringRes33 = 2131230802;
	public static final int stringRes34 = 2131230767;
	public static final int stringRes35 = 2131230803;
	public static final int stringRes36 = 2131230768;
	public static final int stringRes37 = 2131230821;
	public static final int stringRes38 = 2131230769;
	public static final int stringRes39 = 2131230819;
	public static final int stringRes40 = 2131230781;
	public static final int stringRes41 = 2131230822;
	public static final int stringRes42 = 2131230792;
	public static final int stringRes43 = 2131230793;
	public static final int stringRes44 = 2131230794;
	public static final int stringRes45 = 2131230795;
	public static final int stringRes46 = 2131230796;
}
