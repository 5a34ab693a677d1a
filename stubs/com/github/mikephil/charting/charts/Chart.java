package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart's Chart: a plain view that holds the data, description, legend,
 * x axis and marker, draws the data in a linear frame with the ends of the x axis labelled, and
 * highlights the value nearest a tap (or the one highlightValue names), refreshing the marker for
 * it. Animations end at once.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private IMarker marker;
    private boolean touchEnabled = true;
    private Entry highlightedEntry;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlightedEntry = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlightedEntry = null;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, Float.NaN, dataSetIndex));
    }

    /** Highlights the entry of the data set nearest the x value; null clears the highlight. */
    public void highlightValue(Highlight high) {
        highlightedEntry = null;
        if (high != null && data != null && high.getDataSetIndex() < data.getDataSetCount()) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(high.getDataSetIndex());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (highlightedEntry == null || Math.abs(e.getX() - high.getX()) < Math.abs(highlightedEntry.getX() - high.getX())) {
                    highlightedEntry = e;
                }
            }
            if (highlightedEntry != null && marker != null) {
                // The marker is refreshed only here, once per highlight, whereas MPAndroidChart
                // refreshes it before each draw.
                marker.refreshContent(highlightedEntry, new Highlight(highlightedEntry.getX(), highlightedEntry.getY(), high.getDataSetIndex()));
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Any finger lift highlights here, even after a drag, and tapping the highlighted value
        // again keeps it; MPAndroidChart highlights on a tap alone and clears the highlight on a
        // second tap of the same value.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight nearest = null;
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float dx = pixelX(e.getX()) - event.getX();
                    float dy = pixelY(e.getY()) - event.getY();
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        nearest = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            highlightValue(nearest);
        }
        return true;
    }

    protected float getXMin() {
        return xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
    }

    protected float getXMax() {
        return xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax();
    }

    protected float getYMin() {
        return data.getYMin();
    }

    protected float getYMax() {
        return data.getYMax();
    }

    /** The bottom of the drawing area, above the x axis labels. */
    protected float getContentBottom() {
        return getHeight() - (xAxis.isEnabled() ? 2 * xAxis.getTextSize() * getResources().getDisplayMetrics().density : 0);
    }

    protected float pixelX(float x) {
        float min = getXMin();
        float max = getXMax();
        return max > min ? (x - min) / (max - min) * getWidth() : getWidth() / 2f;
    }

    protected float pixelY(float y) {
        float min = getYMin();
        float max = getYMax();
        return max > min ? getContentBottom() - (y - min) / (max - min) * getContentBottom() : getContentBottom() / 2f;
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // No legend and no value labels are drawn here, though MPAndroidChart draws both by
        // default.
        drawData(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(getXMin(), xAxis), 0, getHeight() - paint.descent(), paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(getXMax(), xAxis), getWidth(), getHeight() - paint.descent(), paint);
        }
        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), getContentBottom() - paint.descent(), paint);
        }
        if (highlightedEntry != null && marker != null) {
            marker.draw(canvas, pixelX(highlightedEntry.getX()), pixelY(highlightedEntry.getY()));
        }
    }
}
