package im.chengyong.resourcelib.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for resourcelib's LinkTextView, which is not served: a TextView in whose text each
 * title in 《》 brackets is a link. Tapping one reports its title, without the brackets, to the
 * OnLinkClickListener: "我已阅读并同意《用户协议》" reports "用户协议".
 */
public class LinkTextView extends TextView {
    public interface OnLinkClickListener {
        void onLinkClick(String text);
    }

    private OnLinkClickListener listener;

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            super.setText(null, type);
            return;
        }
        SpannableString linked = new SpannableString(text);
        String plain = text.toString();
        int open = plain.indexOf('《');
        while (open >= 0) {
            int close = plain.indexOf('》', open + 1);
            if (close < 0) {
                break;
            }
            final String title = plain.substring(open + 1, close);
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(title);
                    }
                }
            }, open, close + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            open = plain.indexOf('《', close + 1);
        }
        super.setText(linked, BufferType.SPANNABLE);
    }
}
