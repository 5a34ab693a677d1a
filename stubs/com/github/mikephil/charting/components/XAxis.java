package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis: the horizontal axis. The plain chart labels it below. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
    }
}
