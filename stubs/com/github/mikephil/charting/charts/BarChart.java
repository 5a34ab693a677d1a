package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Stand-in for MPAndroidChart's BarChart: each entry drawn as a bar 0.85 x units wide. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float base = pixelY(Math.max(getYMin(), 0));
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = pixelY(e.getY());
                // Bars are always 0.85 x units wide here, unlike MPAndroidChart, which takes the
                // bar width from the BarData.
                canvas.drawRect(pixelX(e.getX() - 0.425f), Math.min(top, base), pixelX(e.getX() + 0.425f), Math.max(top, base), paint);
            }
        }
    }
}
