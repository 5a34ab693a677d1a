package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's ILineDataSet: one series of a line chart. */
public interface ILineDataSet extends IDataSet<Entry> {
}
