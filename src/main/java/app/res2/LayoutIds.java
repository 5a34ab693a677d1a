package app.res2;

/**
 * Resource ids, kept as raw values.
 */
public final class LayoutIds {
    public static final int first ;

	public static final int second ;

    static {
        first = 2131493010;
        second = 2131493011;
    }

}
