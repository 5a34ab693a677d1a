package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase: a chart with left and right y axes, the left one
 * setting the value range. The plain chart neither drags nor zooms and draws no grid background.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    protected float getYMin() {
        return axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : super.getYMin();
    }

    @Override
    protected float getYMax() {
        return axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : super.getYMax();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left axis line is drawn here, with no y labels, whereas MPAndroidChart draws
        // each enabled axis with its labels.
        if (data != null && axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(1);
            canvas.drawLine(0, 0, 0, getContentBottom(), paint);
        }
        super.onDraw(canvas);
    }
}
