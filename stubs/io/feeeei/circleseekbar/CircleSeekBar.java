package io.feeeei.circleseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for CircleSeekBar, which is not served: a ring whose progress runs clockwise from 12
 * o'clock. A touch sets the progress to its angle and reports a change to the listener. The
 * maximum and starting progress come from the app's attributes wheel_max_process (default 100)
 * and wheel_cur_process (default 0), which the app's res/values/attrs.xml declares.
 */
public class CircleSeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maxProcess;
    private int curProcess;
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProcess = readInt(attrs, "wheel_max_process", 100);
        curProcess = Math.min(readInt(attrs, "wheel_cur_process", 0), maxProcess);
    }

    private int readInt(AttributeSet attrs, String name, int defaultValue) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || id == 0) {
            return defaultValue;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{id});
        int value = array.getInt(0, defaultValue);
        array.recycle();
        return value;
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        int process = (int) Math.round((angle + 360) % 360 / 360 * maxProcess);
        if (process != curProcess) {
            curProcess = process;
            invalidate();
            if (listener != null) {
                listener.onChanged(this, curProcess);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        RectF ring = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // Ring width and colors are fixed in this stub, unlike CircleSeekBar, which takes them
        // from its own attributes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(ring, -90, 360f * curProcess / maxProcess, false, paint);
    }
}
