/*
 * Lists integer identifiers as compile-time literals, which are inlined into callers at compile
 * time. Early fields come in pairs whose values alternate between a low run and a much higher run,
 * so declaration order does not follow value order and a name's number says nothing about its
 * neighbour's value.
 */
package app.res;

public final class LayoutIds {

	/**
	 * For example layoutRes01 ends in 578, layoutRes02 jumps to a value ending in 983, and
	 * layoutRes03 drops back to one ending in 579.
	 */
	public static final int layoutRes01 = 2130968578;
	public static final int layoutRes02 = 2130968983;
	public static final int layoutRes03 = 2130968579;
	public static final int layoutRes04 = 2130969038;
	public static final int layoutRes05 = 2130968581;
	public static final int layoutRes06 = 2130968984;
	public static final int layoutRes07 = 2130968583;
	public static final int layoutRes08 = 2130969068;
	public static final int layoutRes09 = 2130968584;
	public static final int layoutRes10 = 2130969066;
	public static final int layoutRes11 = 2130968585;
	public static final int layoutRes12 = 2130969080;
	public static final int layoutRes13 = 2130968586;
	public static final int layoutRes14 = 2130969190;
	public static final int layoutRes15 = 2130968588;
	public static final int layoutRes16 = 2130969106;
	public static final int layoutRes17 = 2130968599;
	public static final int layoutRes18 = 2130969226;
	public static final int layoutRes19 = 2130968603;
	public static final int layoutRes20 = 2130969225;
	public static final int layoutRes21 = 2130968605;
	/**
	 * The alternation holds only through layoutRes20; from here several consecutive fields take
	 * nearby low values, with higher ones scattered among them.
	 */
	public static final int layoutRes22 = 2130968606;
	public static final int layoutRes23 = 2130968612;
	public static final int layoutRes24 = 2130968613;
	public static final int layoutRes25 = 2130968614;
	public static final int layoutRes26 = 2130969079;
	public static final int layoutRes27 = 2130968622;
	public static final int layoutRes28 = 2130968680;
	public static final int layoutRes29 = 2130968815;
	public static final int layoutRes30 = 2130968692;
	public static final int layoutRes31 = 2130968903;
	public static final int layoutRes32 = 2130968733;
	public static final int layoutRes33 = 2130968735;
	public static final int layoutRes34 = 2130968736;
	public static final int layoutRes35 = 2130968737;
	public static final int layoutRes36 = 2130968738;
	public static final int layoutRes37 = 2130968753;
	public static final int layoutRes38 = 2130968795;
	public static final int layoutRes39 = 2130968811;

}
