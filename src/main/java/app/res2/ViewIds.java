/*
 * Holds six raw int view resource ids. They are assigned once in the static block, so they are not
 * compile-time constants and are read from this class at run time.
 */
package app.res2;

/**
 * Resource ids, kept as raw values.
 */
public final class ViewIds {
    public static final int first;
    public static final int second;
    public static final int third;

    public static final int fourth;
    public static final int fifth;
    public static final int sixth;

    static {
        first = 2131296578;
        second = 2131296579;
        third = 2131296580;

        fourth = 2131296582;
        fifth = 2131296583;
        sixth = 2131296584;
    }

}
