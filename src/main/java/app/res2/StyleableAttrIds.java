package app.res2;

/**
 * Styleable attribute ids and their indexes, kept as raw values.
 */
public final class StyleableAttrIds {
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;

    public static final int[] ATTRS = {2130968975, 2130968976, 2130969094
    };

}
