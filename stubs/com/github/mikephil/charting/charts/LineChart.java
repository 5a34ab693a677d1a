package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Stand-in for MPAndroidChart's LineChart: each data set drawn as a line through its entries. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : data.getDataSets()) {
            // Line width is fixed at 1 dp and circle radius at 3 dp, unlike MPAndroidChart, which
            // takes both from the data set.
            paint.setStrokeWidth(density);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setColor(set.getColor());
                if (i > 0) {
                    Entry previous = set.getEntryForIndex(i - 1);
                    canvas.drawLine(pixelX(previous.getX()), pixelY(previous.getY()), pixelX(e.getX()), pixelY(e.getY()), paint);
                }
                if (set instanceof LineDataSet && ((LineDataSet) set).isDrawCirclesEnabled()) {
                    paint.setColor(((LineDataSet) set).getCircleColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), 3 * density, paint);
                }
            }
        }
    }
}
