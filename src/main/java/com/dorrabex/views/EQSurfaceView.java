/*
 * Renders an equalizer response graph on a SurfaceView: a log-scale frequency grid from 10 Hz to
 * 24 kHz across, a -24 to 12 dB scale up, and up to two cyan polylines. Callers pass points whose
 * x is a frequency and whose y is a gain. setPoint, setSecondPoint and the update methods map
 * those points to pixels and then redraw. surfaceCreated starts a render thread that draws once,
 * waits 50 ms, converts the stored initial point arrays, and then idles until surfaceDestroyed
 * clears mIsDrawing. The pixel mapping reads xWeith and yHeight, which only drawLineXY sets, so a
 * draw must run before any points are converted.
 */
package com.dorrabex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class EQSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private static final String TAG = "SurfaceView";

    private SurfaceHolder mHolder;
    private Canvas canvas;
    /**
     * Keeps the render loop in run going; surfaceCreated sets it, and surfaceDestroyed or a draw
     * that throws clears it.
     */
    private boolean mIsDrawing;
    private int mBottomTextHeight;
    private int mLeftTextWidth;
    private int mTopUnitHeight;
    private Paint paintXy;
    private Paint paintText;
    /**
     * mGridHeight is yHeight / 6 in whole pixels, recomputed by drawLineXY on each frame.
     */
    private int mGridWidth, mGridHeight;
    /**
     * Both spans are set by drawLineXY and read by calcPointX and calcPointY; they stay 0 until
     * the first frame is drawn.
     */
    private int xWeith;//X轴-中间的跨度
    private int yHeight;//Y轴-中间的跨度
    private Paint mPaintPass;
    private byte passByte = 0x00;
    private Paint mPaintCurve;
    private Paint mPaintPoint;
    private Point[] initPoints;
    private Point[] initSecondPoints;
    /**
     * Pixel positions of the two curves, rebuilt from scratch by the set and update methods; each
     * curve needs at least two entries to be drawn.
     */
    private ArrayList<Point> pointsList = new ArrayList<>();
    private ArrayList<Point> secondPointsList = new ArrayList<>();

    private Paint mWrapPaint;
    private Point hPFPoint = new Point();// 高通滤波Point
    private Point lPFPoint = new Point();// 低通滤波Point
    private boolean isDrawWrap = false;
    private boolean isDrawHLPF = false;

    private double[] freqX = new double[1024];
    private double[] freqY = new double[1024];
    private String[] xLineStr = new String[]{"-24dB", "-18dB", "-12dB", "-6dB", "0dB", "6dB", "12dB"};
    private String[] yLineStr = new String[]{"20HZ", "50HZ", "100HZ", "200HZ", "500HZ", "1kHZ", "2kHZ", "5kHZ", "10kHZ", "20kHZ"};
    /**
     * Frequencies in Hz of the 30 vertical grid lines; drawLineXY picks the labelled lines by
     * index, so reordering this array shifts the labels.
     */
    private float[] yLin = {10,20,30,40,50,60,70,80,90,100,200,300,400,500,600,700,800,900,1000,2000,3000,4000,5000,6000,7000,8000,9000,10000,20000,24000};
    /**
     * Set together with initDraw in surfaceCreated; the render loop uses both for its single
     * initial draw and point conversion, then clears them.
     */
    private boolean isFristDraw = false;
    private boolean initDraw;

    /**
     * 均衡器Bypass提示文字
     */
    private String passText = "EQ BYPASS";
    private double[] eqX = new double[1024];
    private double[] eqY = new double[1024];
    private Context mContext;

    public EQSurfaceView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EQSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EQSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 设置四边X和Y的跨度,画笔初始化
     */
    private void initView() {
        // Registering this view as the holder callback ties the render thread's lifetime to the
        // surface.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The left label column uses the same 20 dp as the bottom label row.
        mBottomTextHeight = dp2px(20);
        mLeftTextWidth = mBottomTextHeight;
        mTopUnitHeight = dp2px(20);

        paintXy = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paintXy.setStrokeWidth(dp2px(1));
        paintXy.setColor(Color.parseColor("#71737171"));
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paintText.setColor(Color.GRAY);
        paintText.setTextSize(sp2px(8));
        mPaintPass = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPass.setColor(Color.GRAY);
        mPaintPass.setTextSize(sp2px(40));

        mWrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mPaintCurve = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintPoint.setColor(Color.RED);
        mPaintPoint.setStrokeWidth(dp2px(2));
        mPaintPoint.setStyle(Paint.Style.FILL);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        // The render thread reads these flags; once its first pass clears them, the loop only
        // sleeps until the surface is destroyed.
        mIsDrawing = true;
        new Thread(this).start();
        isFristDraw = true;
        initDraw = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //关闭绘制线程
        mIsDrawing = false;
    }

    @Override
    public void run() {
        while (mIsDrawing){
            if (initDraw){
                draw();
            }
            try {
                Thread.sleep(50);
                // The stored arrays are converted only after the draw above has set xWeith and
                // yHeight; each converter then draws a frame itself.
                if (isFristDraw){
                    if (initPoints != null){
                        setPoint();
                    }
                    if (initSecondPoints != null){
                        setSecondPoint();
                    }
                    isFristDraw = false;
                    initDraw = false;
                }
            }  catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws one full frame: a black background, the grid, then both curves, with the surface
     * canvas locked and posted. It runs on whichever thread calls it, either the render thread or
     * a caller of the update methods. Any exception, including drawXYcurve reading from a list
     * with fewer than two points, is logged and stops the render loop.
     */
    public void draw() {
        Log.d(TAG,"draw");
        try {
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawRGB(0, 0, 0);

                drawLineXY(canvas);
                drawXYcurve(canvas);
                drawSecondXYcure(canvas);
            }
        } catch (Exception e) {
            Log.d(TAG,"draw error: "+e.getMessage());
            mIsDrawing = false;
        } finally {
            // The canvas is posted only if one was locked; lockCanvas returns null while the
            // surface is not ready.
            if (canvas != null)
                mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Marks each point with a white circle of 3 dp radius.
     */
    private void drawPoint(Canvas canvas) {
        for (int i = 0; i < pointsList.size(); i++) {
            mPaintPoint.setColor(Color.WHITE);
            canvas.drawCircle(pointsList.get(i).x, pointsList.get(i).y, dp2px(3), mPaintPoint);
        }

    }

    private void drawSecondPoint(Canvas canvas) {
        for (int i = 0; i < secondPointsList.size(); i++) {
            mPaintPoint.setColor(Color.WHITE);
            canvas.drawCircle(secondPointsList.get(i).x, secondPointsList.get(i).y, dp2px(3), mPaintPoint);
        }

    }

    /**
     * The first and last points are never drawn themselves; they only set the direction of the two
     * end segments, which are extended to the plot edge. Needs at least two points in pointsList.
     */
    private void drawXYcurve(Canvas canvas) {
        Path path = new Path();

        Point point1 = new Point(pointsList.get(0).x, pointsList.get(0).y);
        Point point2 = new Point(pointsList.get(1).x, pointsList.get(1).y);

        // Two equal first points that already lie on the left edge or the bottom edge start the
        // path there, with no extrapolation.
        if (point1.equals(point2) && point1.x == (getPaddingLeft() + mLeftTextWidth) || point1.equals(point2) && point1.y == getHeight() - mBottomTextHeight) {
            path.moveTo(point1.x, point1.y);
        } else {
            // This is the line through the first two points, y = k*x + b. For example, (100,300)
            // and (120,200) give k = -5 and b = 800.
            float k = (float) (point2.y - point1.y) / (float) (point2.x - point1.x);
            float b = point1.y - k * (float) point1.x;

            Float k_x = null;
            // k_x is where that line meets the bottom edge. It is computed only when k truncates
            // to a nonzero int, that is |k| >= 1. With height 480 and bottom text 40, the example
            // gives k_x = (440 - 800) / -5 = 72.
            if ((int) k != 0) {
                k_x = (getHeight() - mBottomTextHeight - b) / k;
            }

            Float b_y;
            if ((int) k != 0) {
                b_y = k * (getPaddingLeft() + mLeftTextWidth) + b;
            } else {
                // For shallow slopes the start keeps the first point's height instead of
                // extrapolating to the left edge.
                b_y = (float) point1.y;
            }

            // A shallow line, or one that meets the bottom left of the plot, starts on the left
            // edge at b_y. Otherwise it starts on the bottom edge at k_x, so the example starts at
            // (72, 440) when the left edge is below 72.
            if (k_x == null) {
                //左边界开始
                path.moveTo(getPaddingLeft() + mLeftTextWidth, b_y);
            } else if (k_x < getPaddingLeft() + mLeftTextWidth) {
                //左边界开始
                path.moveTo(getPaddingLeft() + mLeftTextWidth, b_y);
            } else {
                //下边界开始
                path.moveTo(k_x, getHeight() - mBottomTextHeight);
            }
        }

        // Connects points 1 through size-2 in list order.
        for (int i = 1; i < pointsList.size() - 1; i++) {
            path.lineTo(pointsList.get(i).x, pointsList.get(i).y);
        }

        // The end segment mirrors the start and uses the line through the last two points.
        if (pointsList.size() > 0) {
            Point point3 = new Point(pointsList.get(pointsList.size() - 2).x, pointsList.get(pointsList.size() - 2).y);
            Point point4 = new Point(pointsList.get(pointsList.size() - 1).x, pointsList.get(pointsList.size() - 1).y);

            float k = (float) (point4.y - point3.y) / (float) (point4.x - point3.x);
            float b = point3.y - k * (float) point3.x;

            Float k_x;
            if ((int) k != 0) {
                k_x = (getHeight() - mBottomTextHeight - b) / k;
            } else {
                k_x = null;
            }

            // A shallow last segment runs flat to the right edge, since calcPointX(24000) is the
            // left edge plus the full xWeith. A steep one ends where it meets the bottom edge, at
            // whatever x that is.
            if (k_x == null) {
                //右边界结束
                float pointx = (float)calcPointX(24000);
                path.lineTo(pointx, pointsList.get(pointsList.size() - 1).y);
            } else {
                //底边界结束
                path.lineTo(k_x, getHeight() - mBottomTextHeight);
            }
        }
        mPaintCurve.setColor(Color.CYAN);
        mPaintCurve.setStrokeWidth(dp2px(1));
        mPaintCurve.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaintCurve);
    }

    private void drawSecondXYcure(Canvas canvas) {
        Path path = new Path();

        // An empty second list is skipped; a single point would still fail at get(1).
        if (secondPointsList.isEmpty()) {
            return;
        }

        // The start segment is taken from secondPointsList, so the second curve has its own start.
        Point point1 = new Point(secondPointsList.get(0).x, secondPointsList.get(0).y);
        Point point2 = new Point(secondPointsList.get(1).x, secondPointsList.get(1).y);

        if (point1.equals(point2) && point1.x == (getPaddingLeft() + mLeftTextWidth) || point1.equals(point2) && point1.y == getHeight() - mBottomTextHeight) {
            path.moveTo(point1.x, point1.y);
        } else {
            float k = (float) (point2.y - point1.y) / (float) (point2.x - point1.x);
            float b = point1.y - k * (float) point1.x;

            Float k_x = null;
            if ((int) k != 0) {
                k_x = (getHeight() - mBottomTextHeight - b) / k;
            }

            Float b_y;
            if ((int) k != 0) {
                b_y = k * (getPaddingLeft() + mLeftTextWidth) + b;
            } else {
                b_y = (float) point1.y;
            }

            if (k_x == null) {
                //左边界开始
                path.moveTo(getPaddingLeft() + mLeftTextWidth, b_y);
            } else if (k_x < getPaddingLeft() + mLeftTextWidth) {
                //左边界开始
                path.moveTo(getPaddingLeft() + mLeftTextWidth, b_y);
            } else {
                //下边界开始
                path.moveTo(k_x, getHeight() - mBottomTextHeight);
            }
        }

        for (int i = 1; i < secondPointsList.size() - 1; i++) {
            path.lineTo(secondPointsList.get(i).x, secondPointsList.get(i).y);
        }

        // Same end-segment rule as drawXYcurve.
        if (secondPointsList.size() > 0) {
            // These end-segment points are read from secondPointsList.
            Point point3 = new Point(secondPointsList.get((secondPointsList.size() - 2)).x, secondPointsList.get((secondPointsList.size() - 2)).y);
            Point point4 = new Point(secondPointsList.get((secondPointsList.size() - 1)).x, secondPointsList.get((secondPointsList.size() - 1)).y);

            float k = (float) (point4.y - point3.y) / (float) (point4.x - point3.x);
            float b = point3.y - k * (float) point3.x;

            Float k_x;
            if ((int) k != 0) {
                k_x = (getHeight() - mBottomTextHeight - b) / k;
            } else {
                k_x = null;
            }

            if (k_x == null) {
                //右边界结束
                float value = (float) calcPointX(24000);
                path.lineTo(value, secondPointsList.get(secondPointsList.size() - 1).y);
            } else {
                //底边界结束
                path.lineTo(k_x, getHeight() - mBottomTextHeight);
            }
        }
        mPaintCurve.setColor(Color.CYAN);
        mPaintCurve.setStrokeWidth(dp2px(1));
        mPaintCurve.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaintCurve);
    }

    /**
     * Stores the raw points, x as frequency and y as gain; they become pixels only when setPoint
     * runs, from the render thread's first pass or a direct call. Logging the length throws on a
     * null array.
     */
    public void setInitPoints(Point[] points){
        Log.d(TAG,"setInitPoints");
        initPoints = points;
        Log.d(TAG,"initPoints.length:"+initPoints.length);
    }

    /**
     * Stored raw like setInitPoints; a null array makes setSecondPoint clear the second curve
     * without redrawing.
     */
    public void setSecondInitPoints(Point[] points){
        initSecondPoints = points;
    }

    /**
     * Empties the second curve without redrawing; it disappears on the next frame.
     */
    public void clearSecondCurve(){
        secondPointsList.clear();
    }

    /**
     * Needs initPoints to be set. A negative pixel x is pinned to the left edge: frequency 0 has a
     * log of -Infinity, which casts to Integer.MIN_VALUE. Ends by drawing a frame.
     */
    public void setPoint(){
        pointsList.clear();
        for (int i = 0; i < initPoints.length; i++) {
            Point point = calcPoint(initPoints[i].y, initPoints[i].x);
            Log.d(TAG,"setPoint point.x "+point.x+" y "+point.y);
            if (point.x < 0) {
                point.x = (getPaddingLeft() + mLeftTextWidth);
            }
            pointsList.add(point);
        }
        draw();
    }

    public void setSecondPoint(){
        secondPointsList.clear();
        if (initSecondPoints != null) {
            for (int i = 0;i < initSecondPoints.length; i++) {
                Point point = calcPoint(initSecondPoints[i].y, initSecondPoints[i].x);
                Log.d(TAG,"setSecondPoint point.x "+point.x+" y "+point.y);
                if (point.x < 0) {
                    point.x = (getPaddingLeft() + mLeftTextWidth);
                }
                secondPointsList.add(point);
            }
            draw();
        }
    }

    /**
     * Uses the same mapping as setPoint but reads the given array and leaves initPoints unchanged;
     * the redraw runs on the calling thread.
     */
    public void updatePoint(Point[] siftpoints){
        pointsList.clear();
        for (int i = 0; i < siftpoints.length; i++) {
            Point point = calcPoint(siftpoints[i].y, siftpoints[i].x);
            Log.d(TAG,"updatePoint point.x "+point.x+" y "+point.y);
            if (point.x < 0) {
                point.x = (getPaddingLeft() + mLeftTextWidth);
            }
            pointsList.add(point);
        }
        draw();
    }

    /**
     * Second-curve counterpart of updatePoint, with the same left-edge pinning and immediate
     * redraw.
     */
    public void updateSecondPoint(Point[] sift_second_points){
        secondPointsList.clear();
        for (int i = 0; i < sift_second_points.length; i++) {
            Point point = calcPoint(sift_second_points[i].y, sift_second_points[i].x);
            Log.d(TAG,"updateSecondPoint point.x "+point.x+" y "+point.y);
            if (point.x < 0) {
                point.x = (getPaddingLeft() + mLeftTextWidth);
            }
            secondPointsList.add(point);
        }
        draw();
    }

    /**
     * 画网格线
     *
     * @param canvas
     */
    private void drawLineXY(Canvas canvas) {
        Point startPoint = new Point();
        Point endPoint = new Point();

        int xStrLeng = xLineStr.length;
        // yHeight is the plot height between the top unit row and the bottom label row; it is
        // split into six steps for the seven dB lines, with the bottom line at -24 dB.
        yHeight = getHeight() - getPaddingTop() - getPaddingBottom() - mBottomTextHeight - mTopUnitHeight;
        mGridHeight = (yHeight) / (xStrLeng - 1);
        for (int i = 0; i < xStrLeng; i++) {
            //画横线
            startPoint.x = getPaddingLeft() + mLeftTextWidth;
            startPoint.y = getHeight() - getPaddingBottom() - mBottomTextHeight - mGridHeight * i;
            endPoint.x = getRight() - getPaddingRight();
            endPoint.y = startPoint.y;
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintXy);

            //写文字
            String str = xLineStr[i];

            //计算baseline
            Paint.FontMetricsInt fontMetricsInt = paintText.getFontMetricsInt();
            // Baseline offset from the font metrics, computed in integer arithmetic, that keeps
            // each label near its line; the label is centred in the left column.
            float wz = ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 + fontMetricsInt.bottom) / 2;
            float baseline = startPoint.y + wz;
            canvas.drawText(str, getPaddingLeft() + mLeftTextWidth / 2 - paintText.measureText(str) / 2, baseline, paintText);

            // Half-step lines go only between dB lines, so none is drawn above the top line.
            if (i != xStrLeng - 1) {
                //画半格横线
                startPoint.x = getPaddingLeft() + mLeftTextWidth;
                startPoint.y = getHeight() - getPaddingBottom() - mBottomTextHeight - mGridHeight * i - mGridHeight / 2;
                endPoint.x = getRight() - getPaddingRight();
                endPoint.y = startPoint.y;
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintXy);
            }

        }

        // xWeith runs from the end of the label column to the right padding; the vertical line
        // offsets are measured from that left edge.
        xWeith = getWidth() - getPaddingLeft() - getPaddingRight() - mLeftTextWidth;
        double[] yLinPoint = calcYlin(xWeith);
        //画竖线
        int j = 0;
        for (int i = 0; i < yLinPoint.length; i++) {
            startPoint.x = (int)(getPaddingLeft() + mLeftTextWidth + yLinPoint[i]);
            startPoint.y = getPaddingTop() + mTopUnitHeight;
            endPoint.x = startPoint.x;
            endPoint.y = getHeight() - mBottomTextHeight - getPaddingBottom();
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paintXy);

            // These ten indices select 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000 and 20000 in
            // yLin, in the order of yLineStr; j advances only on them.
            if (i == 1||i == 4||i == 9||i == 10||i == 13||i == 18||i == 19||i == 22||i == 27||i == 28) {
                String yStr = yLineStr[j];

                Paint.FontMetricsInt fontMetricsInt2 = paintText.getFontMetricsInt();
                float wz2 = ((fontMetricsInt2.bottom - fontMetricsInt2.top) / 2 + fontMetricsInt2.bottom) / 2;
                // Frequency labels are centred vertically in the bottom text row and horizontally
                // on their line.
                float baseline2 = getHeight() - getPaddingBottom() - mBottomTextHeight / 2 + wz2;
                canvas.drawText(yStr, startPoint.x - paintText.measureText(yStr) / 2, baseline2, paintText);
                j++;
            }
        }


    }

    /**
     * d is the gain and x the frequency; both results are truncated to whole pixels.
     */
    private Point calcPoint(float d, float x) {
        return new Point((int)calcPointX(x), (int)calcPointY(d));
    }

    private double calcPointY(double y) {
        // Maps -24 to the bottom of the plot and 12 to yHeight above it; 0 lands two thirds of the
        // way up.
        return getHeight() - getPaddingBottom() - mBottomTextHeight - ((y - (-24)) / (36)) * yHeight;
    }

    private double calcPointX(double x) {
        // log10(24000) - 1, about 3.38, is the number of decades from 10 Hz to 24 kHz, so 10 Hz
        // maps to the left edge and 24 kHz to xWeith beyond it. For example, 1 kHz lands at
        // 2/3.38, about 0.59 of xWeith.
        double i = logarithm(24000, 10) - 1;
        return getPaddingLeft() + mLeftTextWidth + ((logarithm(x, 10) - 1) / i) * xWeith;
    }

    /**
     * Uses the same log scale as calcPointX but returns offsets from the plot's left edge, without
     * padding or label width.
     */
    private double[] calcYlin(int lenth) {
        double i = logarithm(24000, 10) - 1;
        double[] yLinLog = new double[yLin.length];
        for (int j = 0; j < yLin.length; j++) {
            yLinLog[j] = ((logarithm(yLin[j], 10) - 1) / i) * lenth;
        }
        return yLinLog;
    }

    /**
     * 求以b为底a的对数
     */
    private double logarithm(double a, double b) {
        return Math.log(a) / Math.log(b);
    }

    private int dp2px(float dp) {
        // The result is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Returns the canvas from the latest frame, which was already posted when that draw finished.
     */
    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

}
