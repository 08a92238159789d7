// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart (library not
// served): keeps the data, axes, legend and marker it is given, draws the series as lines with
// circles over a dashed grid in onDraw, and shows the marker for a tapped point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private String description = "Description";
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private Highlight highlight;
    private float scale = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data; the chart then shows the no-data text. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public boolean isFullyZoomedOut() {
        return scale <= 1f;
    }

    public void zoomOut() {
        // Only lowers the stored factor, which the drawing code never reads; the library's zoomOut
        // shrinks the visible range around the chart's centre.
        scale = Math.max(1f, scale / 1.4f);
        invalidate();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    /** Highlights the point of the first series at this x index and shows the marker for it. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = entryAt(xIndex, dataSetIndex);
        if (e == null) {
            highlight = null;
        } else {
            highlight = new Highlight(xIndex, dataSetIndex);
            if (markerView != null) markerView.refreshContent(e, highlight);
        }
        invalidate();
    }

    private Entry entryAt(int xIndex, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) return null;
        ILineDataSet set = data.getDataSets().get(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == xIndex) return set.getEntryForIndex(i);
        }
        return null;
    }

    private float left() {
        return getPaddingLeft() + (axisLeft.isEnabled() ? textPaint.getTextSize() * 6 : 0);
    }

    private float right() {
        // Room is kept for right axis labels, but none are drawn; the library labels both axes by
        // default.
        return getWidth() - getPaddingRight() - (axisRight.isEnabled() ? textPaint.getTextSize() * 6 : 0);
    }

    private float top() {
        return getPaddingTop() + textPaint.getTextSize();
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 2;
    }

    private float yMin() {
        // A set minimum moves only the bottom; the top is always the data maximum, while the
        // library adds spacing above it by default.
        return Float.isNaN(axisLeft.getAxisMinValue()) ? Math.min(0, data.getYMin()) : axisLeft.getAxisMinValue();
    }

    private float xFor(int xIndex) {
        int count = Math.max(1, data.getXValCount() - 1);
        return left() + (right() - left()) * xIndex / count;
    }

    private float yFor(float val) {
        float min = yMin();
        float max = data.getYMax();
        float range = max - min <= 0 ? 1 : max - min;
        return bottom() - (bottom() - top()) * (val - min) / range;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getXValCount() == 0) return super.onTouchEvent(event);
        // Only a finger lift is handled, to pick the nearest x index; the library's chart also
        // pans and pinch-zooms on drag gestures, which this stub ignores.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int count = Math.max(1, data.getXValCount() - 1);
            float width = right() - left();
            int xIndex = width <= 0 ? 0 : Math.round((event.getX() - left()) * count / width);
            xIndex = Math.max(0, Math.min(data.getXValCount() - 1, xIndex));
            for (int i = 0; i < data.getDataSetCount(); i++) {
                if (entryAt(xIndex, i) != null) {
                    highlightValue(xIndex, i);
                    return true;
                }
            }
            highlight = null;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            if (noDataText != null && noDataText.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        // horizontal grid lines with the left axis labels
        float[] dash = axisLeft.getGridDash();
        gridPaint.setPathEffect(dash != null ? new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]) : null);
        if (axisLeft.getTypeface() != null) textPaint.setTypeface(axisLeft.getTypeface());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float min = yMin();
        float max = data.getYMax();
        for (int i = 0; i <= 4; i++) {
            float val = min + (max - min) * i / 4f;
            float y = yFor(val);
            canvas.drawLine(left(), y, right(), y, gridPaint);
            if (axisLeft.isEnabled()) canvas.drawText(axisLeft.getFormattedLabel(val), left() - 4, y, textPaint);
        }

        // x labels: first, middle and last
        if (xAxis.getTypeface() != null) textPaint.setTypeface(xAxis.getTypeface());
        // X labels are drawn even when the x axis is disabled, and only three of them; the library
        // hides a disabled axis and spaces its labels so that they do not overlap.
        textPaint.setTextAlign(Paint.Align.CENTER);
        int n = data.getXValCount();
        for (int i : new int[]{0, n / 2, n - 1}) {
            if (i >= 0 && i < n) canvas.drawText(data.getXVals().get(i), xFor(i), getHeight() - getPaddingBottom() - 4, textPaint);
        }

        // the series
        for (ILineDataSet set : data.getDataSets()) {
            // Values are never written beside the points, whatever isDrawValuesEnabled says, and
            // the legend and description are never drawn; the library draws all three by default.
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(xFor(e.getXIndex()), yFor(e.getVal()));
                else path.lineTo(xFor(e.getXIndex()), yFor(e.getVal()));
            }
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * getResources().getDisplayMetrics().density;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                linePaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(xFor(e.getXIndex()), yFor(e.getVal()), radius, linePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    linePaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xFor(e.getXIndex()), yFor(e.getVal()), radius / 2, linePaint);
                }
            }
        }

        // the marker of the tapped point
        if (highlight != null && markerView != null) {
            Entry e = entryAt(highlight.getXIndex(), highlight.getDataSetIndex());
            if (e != null) markerView.draw(canvas, xFor(e.getXIndex()), yFor(e.getVal()));
        }
    }
}
