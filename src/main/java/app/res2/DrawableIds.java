package app.res2;

/**
 * Resource ids, kept as raw values.
 */
public final class DrawableIds {
    public static final int first ;
	public static final int second ;

    static {
        first = 2131230911;
        second = 2131230912;
    }

}
