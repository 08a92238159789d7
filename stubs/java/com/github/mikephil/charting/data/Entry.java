// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.Entry (library not served):
// one point of a series, its value and its x index.
package com.github.mikephil.charting.data;

public class Entry {

    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
