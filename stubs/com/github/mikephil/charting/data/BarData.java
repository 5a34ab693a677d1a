package com.github.mikephil.charting.data;

import java.util.Arrays;

/** Stand-in for MPAndroidChart's BarData: the series of a bar chart. */
public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
