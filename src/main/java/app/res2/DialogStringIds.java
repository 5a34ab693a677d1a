/*
 * Holds raw int resource ids for dialog and snackbar texts. PermissionHelper uses titleId and
 * messageId for its rationale dialog, and snackbarTextId and buttonResId for its snackbar. The
 * values are set in a static block, not as constant expressions, so callers read them from this
 * class at run time instead of inlining them.
 */
package app.res2;

public final class DialogStringIds {
    public static final int messageId;
    public static final int titleId;

    public static final int first;
    public static final int second;
    public static final int third;
    public static final int fourth;
    public static final int fifth;
    public static final int sixth;

    public static final int snackbarTextId;
    public static final int buttonResId;

    static {
        messageId = 2131689747;
        titleId = 2131689748;

        first = 2131689792;
        second = 2131689793;
        third = 2131689794;
        fourth = 2131689795;
        fifth = 2131689796;
        sixth = 2131689797;

        snackbarTextId = 2131689872;
        buttonResId = 2131689873;
    }
}
