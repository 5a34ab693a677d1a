/*
 * Displays the String attached to a chart entry in a marker above the point. It uses the same
 * offset logic as the battery marker: the stored draw point flips the marker left when it would
 * pass the chart's right edge.
 */
package com.sytaro.wx.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sytaro.wx.R;

public class XYMarkerView extends MarkerView {
    private TextView tvContent;

    private Context context;

    public float posX;
    public float posY;

    public XYMarkerView(Context context, Chart chartView) {
        super(context, R.layout.custom_xy_marker_view);
        setChartView(chartView);
        this.context = context;

        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public MPPointF getOffset() {
        float offsetX = 0;
        float offsetY = -getHeight();

        // For example, with posX 900, a marker 200 wide and a chart 1000 wide, 1100 > 1000, so the
        // marker moves left by 200.
        if (posX + getWidth() > getChartView().getWidth()) {
            offsetX = -getWidth();
        }

        return new MPPointF(offsetX, offsetY);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // The point is stored first because the base implementation calls getOffset(), which reads
        // posX.
        this.posX = posX;
        this.posY = posY;
        return super.getOffsetForDrawingAtPoint(posX, posY);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry data must be a String or null; null hides the text view.
        String text = (String) e.getData();

        if (text != null) {
            tvContent.setText(text);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        super.refreshContent(e, highlight);
    }
}
