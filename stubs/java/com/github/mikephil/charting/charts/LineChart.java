/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry serves:
 * only the members AudioSettingEqChartActivity calls, written for this app.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.List;

/**
 * Draws its data sets as lines (and fills) over the left axis's value range and the x range of
 * the data, and maps a touch point back to chart values.
 */
public class LineChart extends View implements LineDataProvider {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private LineData mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * This and the five setters below have empty bodies in this stub and change nothing, unlike
     * MPAndroidChart, where they switch drag, double-tap zoom, pinch zoom, scaling and highlight
     * gestures.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /**
     * This only makes the view clickable, whereas MPAndroidChart keeps a flag that turns all of
     * the chart's touch handling on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    /** The area values are drawn in: the view less its padding and, at the bottom, the x labels. */
    private RectF contentRect() {
        float labels = mXAxis.isEnabled() ? mXAxis.getTextSize() * getResources().getDisplayMetrics().density * 2 : 0;
        return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - labels);
    }

    private float xMin() {
        List<Entry> entries = firstEntries();
        return entries == null || entries.isEmpty() ? 0 : entries.get(0).getX();
    }

    private float xMax() {
        List<Entry> entries = firstEntries();
        return entries == null || entries.isEmpty() ? 1 : entries.get(entries.size() - 1).getX();
    }

    /**
     * The y range comes only from the left axis's set minimum and maximum, falling back to 0 and
     * 1, while MPAndroidChart computes the range from the data when none is set.
     */
    private float yMin() {
        return Float.isNaN(mAxisLeft.mAxisMinimum) ? 0 : mAxisLeft.mAxisMinimum;
    }

    private float yMax() {
        return Float.isNaN(mAxisLeft.mAxisMaximum) ? 1 : mAxisLeft.mAxisMaximum;
    }

    private List<Entry> firstEntries() {
        return mData == null || mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0).getEntries();
    }

    private float pixelX(float x, RectF r) {
        float span = xMax() - xMin();
        return span == 0 ? r.centerX() : r.left + (x - xMin()) / span * r.width();
    }

    private float pixelY(float y, RectF r) {
        return r.bottom - (y - yMin()) / (yMax() - yMin()) * r.height();
    }

    /** The chart values (x, y) at a touch point. */
    public MPPointD getValuesByTouchPoint(float px, float py, YAxis.AxisDependency axis) {
        RectF r = contentRect();
        double x = r.width() == 0 ? xMin() : xMin() + (px - r.left) / r.width() * (xMax() - xMin());
        double y = r.height() == 0 ? yMin() : yMin() + (r.bottom - py) / r.height() * (yMax() - yMin());
        return new MPPointD(x, y);
    }

    /**
     * No grid lines, y labels, legend or description are drawn here, though MPAndroidChart draws
     * grid lines, the legend and the description by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = contentRect();
        if (mData == null || r.width() <= 0 || r.height() <= 0) {
            return;
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth());
            float y = pixelY(line.getLimit(), r);
            canvas.drawLine(r.left, y, r.right, y, mPaint);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            float prevX = pixelX(entries.get(0).getX(), r);
            float prevY = pixelY(entries.get(0).getY(), r);
            path.moveTo(prevX, prevY);
            for (int i = 1; i < entries.size(); i++) {
                float x = pixelX(entries.get(i).getX(), r);
                float y = pixelY(entries.get(i).getY(), r);
                if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (prevX + x) / 2;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilled()) {
                float fillTo = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : yMin();
                Path fill = new Path(path);
                fill.lineTo(prevX, pixelY(fillTo, r));
                fill.lineTo(pixelX(entries.get(0).getX(), r), pixelY(fillTo, r));
                fill.close();
                if (set.getFillDrawable() != null) { // the drawable fills the content, clipped to the fill
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    set.getFillDrawable().setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                    set.getFillDrawable().draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    mPaint.setAlpha(85);
                    canvas.drawPath(fill, mPaint);
                    mPaint.setAlpha(255);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, mPaint);
        }
        if (mXAxis.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize() * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            List<Entry> entries = firstEntries();
            for (Entry e : entries) {
                canvas.drawText(mXAxis.getFormattedLabel(e.getX()), pixelX(e.getX(), r), getHeight() - getPaddingBottom() - 2, mPaint);
            }
        }
    }
}
