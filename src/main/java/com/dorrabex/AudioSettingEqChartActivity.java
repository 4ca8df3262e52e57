/*
 * Shows the equalizer bands as an editable line chart in landscape and lets the user drag the
 * curve to set each band; every changed band is sent over the Bluetooth link and the curve and its
 * value labels are redrawn. onCreate copies the band values from the shared audio state into an
 * int array and a list. initActivity then builds the chart, the buttons and a pop-up volume panel,
 * and onStart registers this activity as listener for the BluetoothManager events. Incoming events
 * update the same arrays or the volume fields and refresh the views, while navigation events
 * finish this screen and may open another. A handler re-posts a one-second check that hides the
 * volume panel after three idle ticks, and m_bIsMyUI, set in onResume and cleared in onPause,
 * gates most of the event handlers.
 */
package com.dorrabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;

import java.util.ArrayList;

//均衡图编辑界面	

public class AudioSettingEqChartActivity
        extends Activity implements BluetoothManager.OnAllEqValueListener, BluetoothManager.OnBTDisconnectListener, BluetoothManager.OnBTStatusChangeListener,
        BluetoothManager.OnEQChangeListener,
        BluetoothManager.OnEqRangeChangeListener,
        BluetoothManager.OnMuteChangeListener, BluetoothManager.OnSingleEqValueListener, BluetoothManager.OnSubViewChangeListener, BluetoothManager.OnSunplusDataChangeListener, BluetoothManager.OnOpenActyTaskChangeListener, BluetoothManager.OnVolumeChangeListener {
    private static final String TAG = "EqChartActivity";
    private LineChart eqLineChart = null;

    private Context context = null;
    private Ap ap;
    /**
     * True only between onResume and onPause; the navigation, mute and volume callbacks check it
     * so that an instance not in front does not finish itself or redraw its views in response to
     * device events.
     */
    private boolean m_bIsMyUI = false;
    private BluetoothManager m_BluetoothManager = null;

    private DisplayUtils displayUtils = null;
    private Button eqTypeBtn = null;
    private ImageButton m_exitBtn = null;

    private ArrayList<TextView> rangeTextViewsArrayList = new ArrayList<>();
    /**
     * Band values as Integers, one per band. onCreate stores each byte masked to 0..255, so a band
     * of -6 is kept as 250, while the touch handler and the Bluetooth callbacks store the signed
     * value; the drawing code maps values above 128 back to negatives when it reads this list.
     */
    private ArrayList<Integer> eqValueArrayList = new ArrayList<>();
    /**
     * Signed band values, one per band; whenever its length equals eqNum it is the source the
     * chart and the labels are drawn from, ahead of the list.
     */
    private int[] eqValueIntArray = null;
    private ArrayList<Integer> eqOldValueArrayList = new ArrayList<>();//保存原eq值

    /**
     * Label views in band order, filled by addAllEqLabel and indexed by band in updateAllEqLabel,
     * so it must hold at least as many views as there are band values.
     */
    private ArrayList<TextView> eqLabelArrayList = new ArrayList<>();

    //均衡图编辑，调音		 
    private LinearLayout m_volumeLayout = null;
    private LinearLayout m_Layout1 = null;
    private LinearLayout m_Layout2 = null;
    private LinearLayout m_Layout3 = null;

    private TextView m_volTextView = null;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; onProgressChanged sends a volume
     * only while it is set, and the hide timer treats it as activity and keeps the panel open.
     */
    private boolean m_bVolSeekBarTouch = false;//拖动bar进度标志
    /**
     * Press times of the + and - buttons let ACTION_UP measure how long the button was held; only
     * a press shorter than 400 ms changes the volume, by exactly one step.
     */
    private long m_lAddBtnDownTime = 0;//"+"按钮按下
    private boolean m_bVolAddBtnDown = false;
    private long m_lSubBtnDownTime = 0;//"-"按钮按下
    private boolean m_bVolSubBtnDown = false;
    private boolean m_bVolMuteBtnDown = false;//"o"按钮按下
    private int m_nOldMute = 0;
    /**
     * Volume seen at the previous panel tick. The volume button sets it to 0xff, which differs
     * from any volume below 255, so the first tick after opening counts as a change and restarts
     * the idle count.
     */
    private int m_nOldVolume = 0;

    private int m_nMute = 0;
    private int m_nVolume = 0;
    /**
     * Consecutive one-second ticks with no volume change and no control held; the panel is hidden
     * when it reaches 3.
     */
    private int m_nCount = 0;//bar 未操作的秒数计数
    /**
     * Handled by calling updateVolumeBar with the volume carried in arg1.
     */
    private final int SEND_VOLUME_MSG = 1;//发送数据消息
    /**
     * Posted with a one-second delay to drive the panel auto-hide check; every sender removes
     * pending copies first, so only one timer chain is queued at a time.
     */
    private final int SAMPLE_DATA_CHANGE_MSG = 2;// 音量布局定时检查消息

    private ImageButton eqChartButton = null;
    private ImageButton m_volBtn = null;
    private SeekBar m_volSeekBar = null;
    private ImageButton m_volMuteBtn = null;
    private ImageButton m_volAddBtn = null;
    private ImageButton m_volSubBtn = null;

    /**
     * eqValueIntArray must be sized to eqNum and both collections filled before initActivity runs,
     * because the chart, the labels and the touch handler all index them by band; the array gets
     * the signed byte, e.g. -6, the list its masked form, 250.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "++ onCreate ++");

        context = this;

        ap = (Ap) getApplicationContext();

        displayUtils = new DisplayUtils(TAG);

        eqValueIntArray = new int[ap.audioAp.eqNum];

        eqValueArrayList.clear();
        for (int i = 0; i < ap.audioAp.eqNum; i++) {
            eqValueIntArray[i] = ap.audioAp.eqValue[i];
            eqValueArrayList.add(ap.audioAp.eqValue[i] & 0xff);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕方向

        initActivity();

    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
        //判断当前主tab
        int pre_main_view_id = ByteUtils.byteToUInt((byte) (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "current.main.view.id", -1) & 0xff));
        // The saved main view id defaults to -1 and is masked to its low byte, so the default
        // becomes 255 and never matches; a saved 160, the id switchMode writes for the audio case,
        // closes this screen at once.
        if (pre_main_view_id == 160) {
            finish();
        }

        // 判断当前二级界面
        int pre_sub_view_id = ByteUtils.byteToUInt((byte) (MyUtils
                .ReadSaveValue(context, AppGlobal.SAVE_PATH,
                        "current.sub.view.id", -1) & 0xff));
        // A saved sub-view id other than 0 is replayed through switchSubView, which may finish
        // this screen and open the matching audio page; the -1 default masks to 255, which matches
        // no case there and so does nothing.
        if (pre_sub_view_id != 0)
            switchSubView(pre_sub_view_id);

        // Listeners are set on every start, after the sub-view redirect, handing this instance to
        // the BluetoothManager for equalizer, range, single and all band values, connection,
        // navigation, volume and mute events.
        m_BluetoothManager = BluetoothManager.getInstance();

        //如果m_BluetoothManager有效
        if (m_BluetoothManager != null) {
            // 设置均衡类型变化的监听器
            m_BluetoothManager.setonSunplusDataChangeListener(this);
            m_BluetoothManager.setonEQListener(this);
            m_BluetoothManager.setOnEqRangeChangeListener(this);// 设置均衡范围变化的监听器
            m_BluetoothManager.setOnSingleEqValueChangeListener(this);// 设置单个均衡值变化的监听器
            m_BluetoothManager.setOnAllEqValueChangeListener(this);// 设置全部均衡值变化的监听器
            m_BluetoothManager.setonBTDisconnectStatusChangeListener(this);
            m_BluetoothManager.setonBTStatusChangeListener(this);
            m_BluetoothManager.setonOpenActyTaskListener(this);

            m_BluetoothManager.setonSubViewChangeListener(this);

            // 设置音量变化的监听器
            m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setonMuteListener(this);

            // 设置静音变化的监听器
            m_BluetoothManager.setonVolumeListener(this);
            m_BluetoothManager.setonMuteListener(this);
        }

        // **更新均衡类型**//
        displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
    }

    /**
     * Inflates the layout and wires every view. The chart is configured and filled before
     * addAllEqLabel runs, because the label text size is derived from the x-axis text size set
     * here; initVolumeLayout must run before any volume callback touches the panel views.
     */
    public void initActivity() {

        setContentView(R.layout.audio_eqchart_setting);


        eqLineChart = (LineChart) findViewById(R.id.eqChartView_LineChart);
        // Transparent background with drag, zoom and highlight disabled, so a touch on the chart
        // only edits band values through the touch listener below.
        eqLineChart.setBackgroundColor(0x00000000);
        eqLineChart.setDragEnabled(false);// 设置能否左右移动
        eqLineChart.setDoubleTapToZoomEnabled(false);

        eqLineChart.setPinchZoom(false);// if disabled, scaling can be done on
        // x and y separately
        eqLineChart.setScaleEnabled(false);// scaling disable

        eqLineChart.setHighlightPerTapEnabled(false);// 点击不显示高亮
        eqLineChart.setHighlightPerDragEnabled(false); // 拖动不显示

        YAxis rightAxis = eqLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = eqLineChart.getLegend();
        legend.setEnabled(false);
        Description des = eqLineChart.getDescription();
        des.setEnabled(false);

        // A grey limit line at 0 marks the flat level of the curve.
        LimitLine ll = new LimitLine(0f, null);
        ll.setLineWidth(0.5f);
        ll.setLineColor(Color.GRAY);

        YAxis leftAxis = eqLineChart.getAxisLeft();
        leftAxis.addLimitLine(ll);

        leftAxis.mAxisRange = ap.audioAp.eqRange * 2;

        // The left axis runs one unit past the band limits on both sides so that a band at the
        // limit is not drawn on the chart edge; with an eqRange of 12 the axis spans -13 to 13.
        leftAxis.setAxisMaximum(ap.audioAp.eqRange + 1);
        leftAxis.setAxisMinimum(-ap.audioAp.eqRange - 1);

        leftAxis.setSpaceTop(5f);
        leftAxis.setSpaceBottom(5f);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);// 去掉坐标

        XAxis xAxis = eqLineChart.getXAxis();
        xAxis.setGridLineWidth(0.5f);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.TRANSPARENT);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Label count follows the band count. Above 30 bands the text shrinks to 5 and above 25 to
        // 8, with the count not forced; with at most 25 bands the count is forced so that labels
        // sit evenly from the first band to the last, e.g. 10 bands give 10 labels at x 0..9.
        if (ap.audioAp.eqNum > 30) {
            xAxis.setTextSize(5f);
            xAxis.setLabelCount(ap.audioAp.eqNum, false);
        } else if (ap.audioAp.eqNum > 25)
        {
            xAxis.setTextSize(8f);
            xAxis.setLabelCount(ap.audioAp.eqNum, false);
        } else {
            xAxis.setLabelCount(ap.audioAp.eqNum, true);
        }

        xAxis.setTextColor(Color.WHITE);
        // Turns an axis value into the frequency text of a band by truncating it to an index into
        // eqFreq; the chart calls this for every axis label it draws, so the values it asks for
        // must stay inside 0..eqNum-1.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value) {

                Log.d(TAG, "getFormattedValue " + value);
                short fre = ap.audioAp.eqFreq[(int) value];
                return ap.audioAp.eqFreqToString(fre);
            }

        });

        // **初始化均衡曲线
        updateEqChart();
        // 添加均衡标签
        addAllEqLabel();

        //触摸事件
        eqLineChart.setTouchEnabled(true);
        // Down, move and up events are handled alike, so dragging a finger across the chart sets
        // every band it passes over; returning false leaves the event to the view's own touch
        // handling as well.
        eqLineChart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the initial press beeps, not every move event of a drag.
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    m_BluetoothManager.sendBeeVoice();

                displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);

                // The touch point is converted to chart values and x is rounded to the nearest
                // band, then clamped to 0..eqNum-1; e.g. x 3.6 becomes band 4, and a touch left of
                // the first band becomes band 0.
                int x = (int) Math.round(eqLineChart.getValuesByTouchPoint(event.getX(), event.getY(), YAxis.AxisDependency.LEFT).x);
                if (x > ap.audioAp.eqNum - 1)
                    x = ap.audioAp.eqNum - 1;
                else if (x < 0)
                    x = 0;

                // y is rounded and clamped to plus or minus eqRange; with an eqRange of 12 a touch
                // at 12.8 rounds to 13 and is stored as 12.
                int y = (int) Math.round(eqLineChart.getValuesByTouchPoint(event.getX(), event.getY(), YAxis.AxisDependency.LEFT).y);
                //如果大于设置那个eqrang，就是eqRang
                if (y > ap.audioAp.eqRange) y = ap.audioAp.eqRange;
                else if (y < -ap.audioAp.eqRange)
                    y = -ap.audioAp.eqRange;

                // **更新当前触摸节点的值**//
                if (eqValueArrayList.get(x) != y) {
                    // Nothing is sent or redrawn unless the rounded value changed. The list, the
                    // int array and the shared audio state all receive the new value, so later
                    // redraws, incoming events and other screens read the same band.
                    eqValueArrayList.set(x, y);
                    eqValueIntArray[x] = y;
                    ap.audioAp.eqValue[x] = (byte) y;

                    // The packet is command 0x1d, the band index, and the value as one byte, so a
                    // negative value goes out in two's complement, e.g. -6 as 0xfa.
                    byte[] data = new byte[3];
                    data[0] = 0x1d;// 命令代码
                    data[1] = (byte) (x & 0xff);
                    data[2] = (byte) (eqValueArrayList.get(x) & 0xff);

                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(data);
                    }

                    // **更新均衡曲线**//
                    updateEqChart();
                    // **更新均衡标签
                    updateAllEqLabel();
                }
                return false;
            }
        });

        // **退出按钮**//
        m_exitBtn = (ImageButton) findViewById(R.id.setting_quit_btn);
        // On release sends 0x03 0x5b and saves sub view 254. This screen is not finished here;
        // onSubViewChange and switchSubView finish it when a 254 view id arrives from the device.
        m_exitBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    m_BluetoothManager.sendBeeVoice();

                else if(event.getAction()==MotionEvent.ACTION_UP){
                    byte[] data =
                            new byte[] {0x03, 0x5b};
                    m_BluetoothManager.write_with_crc(data);

                    MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", 254);

                }
                return false;
            }
        });

        //音量
        m_volumeLayout = (LinearLayout) findViewById(R.id.volume_layout_parent); //音量parent父控件
        // The volume panel starts hidden; openVolumeLayout and the handler show it, and the
        // handler or a touch on the panel background hides it again.
        m_volumeLayout.setVisibility(View.INVISIBLE);//隐藏
        m_volBtn = (ImageButton) findViewById(R.id.vol_btn);//音量按钮

        // The title volume icon reflects the saved mute flag: 1 shows the muted icon, any other
        // value the normal one.
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "mute.value", 0);//读值，如果没有设置默认为0

        m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);//改变背景

        m_volBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    m_BluetoothManager.sendBeeVoice();
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    openVolumeLayout();// 打开音量属性的布局
                    // Setting the old volume to 0xff makes the first tick see a change, so the
                    // count restarts at 0 and, with no further input, ticks two to four raise it
                    // to 1, 2 and 3 and the fourth tick hides the panel, about four seconds after
                    // release.
                    m_nOldVolume = 0xff;
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(
                            SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return false;

            }
        });


        // 单击volume布局
        initVolumeLayout();
        // On release sends 0x03 0x36; the button label is refreshed when onEqTypeChange or
        // onAllEqValueChange reports the new type.
        eqTypeBtn = (Button) findViewById(R.id.eq_type_btn);
        eqTypeBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    m_BluetoothManager.sendBeeVoice();
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    byte[] data = new byte[] { 0x03, 0x36 };
                    m_BluetoothManager.write_with_crc(data);
                }
                return false;
            }
        });

        // 切换到均衡图
        eqChartButton = (ImageButton) findViewById(R.id.eqChartButton);
        // On release finishes this screen and starts AudioSettingEqActivity as a new task with the
        // left slide animation.
        eqChartButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    m_BluetoothManager.sendBeeVoice();

                else if(event.getAction()==MotionEvent.ACTION_UP){
                    finish();// 关闭均衡界面
                    Intent intent = new Intent();
                    intent.setClass(context, AudioSettingEqActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);//动画

                }
                return false;
            }
        });

    }

    /**
     * Rebuilds the whole data set on each call, one entry per band at x = index. The int array is
     * used when it has eqNum entries; otherwise the list is read and values above 128 become
     * negative by subtracting 256, e.g. 250 gives -6, while 128 itself stays 128.
     */
    public void updateEqChart() {
        if (eqValueArrayList != null) {
            ArrayList<Entry> values = new ArrayList<>();
            if (eqValueIntArray != null && eqValueIntArray.length == ap.audioAp.eqNum) {
                for (int i = 0; i < eqValueIntArray.length; i++) {
                    values.add(new Entry(i, eqValueIntArray[i]));
                }
            } else {
                for (int i = 0; i < eqValueArrayList.size(); i++) {
                    if (eqValueArrayList.get(i) > 128)
                        values.add(new Entry(i, eqValueArrayList.get(i) - 256));
                    else
                        values.add(new Entry(i, eqValueArrayList.get(i)));
                }
            }
            Log.e(TAG, "eqValuesEntries: " + values);
            //**设置显示，

            LineDataSet set1 = new LineDataSet(values, "");
            set1.setColor(Color.WHITE);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);


            // Fill is a left-to-right cyan to blue gradient drawn at alpha 150 of 255.
            Drawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.CYAN, Color.BLUE});

            drawable.setAlpha(150);

            set1.setFillDrawable(drawable);
            set1.setDrawFilled(true);
            // Horizontal Bezier mode draws a smooth curve through the band points, and the fill
            // formatter fills down to -eqRange, the lowest allowed band value, rather than to
            // zero, so the whole area under the curve is shaded.
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet ilineDataSet, LineDataProvider lineDataProvider) {
                    return -ap.audioAp.eqRange;
                }
            });

            // create a data object with the datasets
            LineData data = new LineData(set1);
            // set data
            eqLineChart.setData(data);
            eqLineChart.invalidate();
        }
    }

    /**
     * Writes the current value into each existing label using the same source choice and above-128
     * mapping as updateEqChart, so labels and curve show the same numbers; it needs
     * eqLabelArrayList to hold a view for every value, as addAllEqLabel creates.
     */
    public void updateAllEqLabel() {
        if (eqValueArrayList != null && eqLabelArrayList != null) {
            if (eqValueIntArray != null && eqValueIntArray.length == ap.audioAp.eqNum) {
                for (int i = 0; i < eqValueIntArray.length; i++) {
                    String s = eqValueIntArray[i] + "";
                    eqLabelArrayList.get(i).setText(s);

                }
            } else {

                for (int i = 0; i < eqValueArrayList.size(); i++)
                {
                    if (eqValueArrayList.get(i) > 128)
                        eqLabelArrayList.get(i).setText((eqValueArrayList.get(i) - 256) + "");

                    else
                        eqLabelArrayList.get(i).setText(String.valueOf(eqValueArrayList.get(i)));
                }
            }
        }
    }

    /**
     * Creates one centred white label per band in a new table row under the chart and records each
     * view for updateAllEqLabel. Each call adds another row to the table; the list is cleared
     * first, so only the views of the latest row are kept and updated.
     */
    public void addAllEqLabel() {
        TableLayout eqLabel = (TableLayout) findViewById(R.id.eqChartLabel);
        eqLabel.setBackgroundColor(Color.argb(0, 0, 0, 0));//背景颜色
        TableRow firstTableRow = new TableRow(this);
        eqLabel.setStretchAllColumns(true);   //列参数自适应
        firstTableRow.setGravity(Gravity.CENTER);//列元素居中对齐
        eqLabel.addView(firstTableRow);
        eqLabelArrayList.clear();
        if (eqValueIntArray != null && eqValueIntArray.length == ap.audioAp.eqNum) {
            for (int i = 0; i < eqValueIntArray.length; i++) {
                TextView tvpxxjb1 = new TextView(this);
                // Label text is half the axis label size, e.g. 2.5 when more than 30 bands shrink
                // the axis text to 5.
                tvpxxjb1.setTextSize(eqLineChart.getXAxis().getTextSize() / 2);
                tvpxxjb1.setText(eqValueIntArray[i] + "");
                tvpxxjb1.setTextColor(Color.WHITE);
                tvpxxjb1.setGravity(Gravity.CENTER);//这样让数字位于每列的之间

                // lp设置
                TableRow.LayoutParams pxxloutput = new TableRow.LayoutParams(
                        (eqLabel.getWidth() / eqValueIntArray.length), -1);

                // Each cell asks for an equal share of the table's current width and a height of
                // -1, the match-parent value. The gap before every label but the first narrows as
                // bands increase: 50 up to 15 bands, 30 for 16 to 25, none above 25.
                int dsj = 0;
                if (ap.audioAp.eqNum > 25) {
                    dsj = 0;
                } else if (ap.audioAp.eqNum > 15) {
                    dsj = 30;
                } else {
                    dsj = 50;
                }

                if (i > 0) pxxloutput.leftMargin = dsj; // 添加距离左边的距离
                tvpxxjb1.setLayoutParams(pxxloutput); // 设置每行的定宽定高度

                firstTableRow.addView(tvpxxjb1);
                eqLabelArrayList.add(tvpxxjb1);
            }
        } else {

            // Fallback used when the int array does not match eqNum: labels are built from the
            // list with the same above-128 mapping as the chart.
            for (int i = 0; i < eqValueArrayList.size(); i++) {
                TextView tvpxxjb1 = new TextView(this);
                tvpxxjb1.setTextSize(eqLineChart.getXAxis().getTextSize() / 2);
                tvpxxjb1.setText(eqValueArrayList.get(i) > 128 ? (eqValueArrayList.get(i) - 256) + ""
                        : (eqValueArrayList.get(i) + ""));
                tvpxxjb1.setTextColor(Color.WHITE);
                tvpxxjb1.setGravity(Gravity.CENTER);
                // lp设置
                TableRow.LayoutParams pxxloutput = new TableRow.LayoutParams(
                        (eqLabel.getWidth() / eqValueIntArray.length), -1);

                int dsj = 0;
                if (ap.audioAp.eqNum > 25) {
                    dsj = 0;
                } else if (ap.audioAp.eqNum > 15) {
                    dsj = 30;
                } else {
                    dsj = 50;
                }

                if (i > 0) pxxloutput.leftMargin = dsj; // 添加距离左边的距离
                tvpxxjb1.setLayoutParams(pxxloutput); // 设置每行的定宽定高度

                firstTableRow.addView(tvpxxjb1);
                eqLabelArrayList.add(tvpxxjb1);
            }
        }


    }


    // 根据当前模式，跳转到相关界面
    public void switchMode(int spSrc)

    {
        // Maps a source code reported by the device to its playback screen. Each handled case
        // sends an empty packet, saves sub view 254, finishes this screen and starts the target as
        // a new task, e.g. 3 and 4 both open UsbPlayActivity; unlisted codes do nothing.
        switch (spSrc) {
            case 1:// radio
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intent = new Intent();
                intent.setClass(context, RadioActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 2:// dvd
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intent1 = new Intent();
                intent1.setClass(context, CdPlayActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
            case 4:// usb
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intentUsb = new Intent();
                intentUsb.setClass(context, UsbPlayActivity.class);
                intentUsb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUsb);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 5:// 网络播放
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);

                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intentStreamPlay = new Intent();
                intentStreamPlay.setClass(context, StreamPlayActivity.class);
                intentStreamPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentStreamPlay);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6:// AUX
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intentAuxIn = new Intent();
                intentAuxIn.setClass(context, AuxInActivity.class);
                intentAuxIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAuxIn);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 7:// AV
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intentAVIn = new Intent();
                intentAVIn.setClass(context, AvInActivity.class);
                intentAVIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAVIn);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            // Codes 0 and 160 start no screen; they save main view 160 as well, which onStart
            // reads to close this screen if it is started again.
            case 0:
            case 160:// AUDIO
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                MyUtils.WriteValueToSaveFile(context, "current.main.view.id",
                        160);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 8:
                m_BluetoothManager.write_with_crc(new byte[]{});
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Intent intent2 = new Intent();
                intent2.setClass(context, SxmSimpleActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:
                break;

        }

    }

    public synchronized void onResume() {
        super.onResume();
        // Marks this screen as in front so that the gated callbacks act on device events.
        m_bIsMyUI = true;
    }

    public synchronized void onPause() {
        super.onPause();
        m_bIsMyUI = false;
    }

    /**
     * Back cancels the panel timer, beeps, sends 0x03 0x5b like the exit button, saves sub view
     * 254 and finishes with the slide animation; every key, Back included, is then passed on to
     * the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                m_BluetoothManager.sendBeeVoice();
                Log.e(TAG, "onkeydown... ");
                byte[] data =
                        new byte[] {0x03, 0x5b};
                m_BluetoothManager.write_with_crc(data);

                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    // 设置切换模式变化的监听器对象
    public void onSwitchModeChange(int switchMode) {
        // 判断是否在本界面
        if (m_bIsMyUI) {
            // Source changes are acted on only while this screen is in front.
            switchMode(switchMode);
        }
    }

    /**
     * Only sub view 254 is handled here, closing this screen; other ids are ignored, and requests
     * to open other pages arrive through onOpenActyTaskChange instead.
     */
    public void onSubViewChange(int sub_view) {
        if (!m_bIsMyUI) {
            return;
        }

        switch (sub_view) {

            case 254: {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }


    @Override
    public void onBTDisconnectChange(byte disconnect) {
        // A disconnect closes the screen even when it is not in front, because this handler does
        // not check m_bIsMyUI.
        close_and_to_home();
    }

    /**
     * Saves sub view 254 and sets RESULT_OK with an empty intent for any caller before finishing.
     */
    public void close_and_to_home() {

        MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                254);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

// 设置均衡类型变化的监听器对象
    public void onEqTypeChange(byte type) {
        // **更新均衡类型**/
        displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
    }

    // 设置均衡范围变化的监听器对象
    public void onEqRangeChange(byte[] eqRange) {
    }

    // 设置单个均衡值变化的监听器对象
    public void onSingleEqValueChange(int index) {
        // The band value is read from the shared audio state, not passed in, so the Bluetooth side
        // must store it before calling; the index must lie in 0..eqNum-1. The list gets the signed
        // byte here, e.g. -6, which the fallback drawing path leaves unchanged.
        eqValueIntArray[index] = ap.audioAp.eqValue[index];
        eqValueArrayList.set(index, (int) ap.audioAp.eqValue[index]);
        // **更新均衡曲线**/
        updateEqChart();
        // **更新均衡标签
        updateAllEqLabel();

    }

    // 设置全部均衡值变化的监听器对象
    public void onAllEqValueChange(byte[] data) {
        // Copies all eqNum bands from the shared state, not from the data argument, then redraws
        // the curve, the labels and the type button; list.set needs the list to hold eqNum entries
        // already, as onCreate fills it.
        for (int i = 0; i < ap.audioAp.eqNum; i++) {
            eqValueIntArray[i] = ap.audioAp.eqValue[i];
            eqValueArrayList.set(i, (int) ap.audioAp.eqValue[i]);
        }
        // **更新均衡曲线**/
        updateEqChart();
        // **更新均衡标签**/
        updateAllEqLabel();


        // **更新均衡类型**/
        displayUtils.updateEqType(eqTypeBtn, ap.audioAp.eqType);
    }


    @Override
    public void onBTStatusChange(int status) {
        // Status 0 or 1 closes the screen while it is in front, saving sub view 254 and setting
        // RESULT_OK first; any other status is ignored.
        if (m_bIsMyUI == false) return;
        switch (status) {
            case 1:
            case 0:
                MyUtils.WriteValueToSaveFile(context, "current.sub.view.id",
                        254);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onOpenActyTaskChange(int type) {
        // Device requests to open another page are routed through switchSubView only while this
        // screen is in front.
        if (m_bIsMyUI) {

            switchSubView(type);
        }
    }

    /**
     * 254 finishes this screen only. 1, 2, 3, 4, 6 and 11 finish it and start
     * AudioSettingFadBalActivity, AudioSettingZoneBalanceActivity, AudioSettingTrebleBassActivity,
     * AudioSettingSubLoudActivity, AudioSettingGainActivity and AudioSettingTimeAlignmentActivity
     * respectively, with request code 18; any other id does nothing.
     */
    public void switchSubView(int type) {
        switch (type) {
            //直接返回主界面
            case 254:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入增益设置界面
            case 6:
                finish();
                startActivityForResult(new Intent(context, AudioSettingGainActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入重低音设置界面
            case 4:
                finish();
                startActivityForResult(new Intent(context, AudioSettingSubLoudActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入分区平衡设置界面
            case 2:
                finish();
                startActivityForResult(new Intent(this, AudioSettingZoneBalanceActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入前后平衡设置界面
            case 1:
                finish();
                startActivityForResult(new Intent(context, AudioSettingFadBalActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入高低音设置界面
            case 3:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTrebleBassActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            //进入时间校准设置界面
            case 11:
                finish();
                startActivityForResult(new Intent(this, AudioSettingTimeAlignmentActivity.class), 18);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }

    }


    /**
     * Wires the volume panel: touching either background area hides it at once, the mute area
     * consumes touches without acting, and the mute button, +, - and the seek bar change volume or
     * mute. It ends by loading the saved volume and mute and drawing them.
     */
    public void initVolumeLayout() { //调节音量
        m_volTextView = (TextView) findViewById(R.id.vol_value);//提示音量--+-数字
        m_Layout1 = (LinearLayout) findViewById(R.id.volume_layout_1);//音量浅灰色部分
        m_Layout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the background cancels the pending tick and hides the panel
                // immediately, which also ends the timer chain until something posts a new tick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return true;
            }
        });

        m_Layout2 = (LinearLayout) findViewById(R.id.volume_layout_2);//音量深灰色部分 数字+-那里
        m_Layout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_volumeLayout.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return true;
            }
        });
        m_Layout3 = (LinearLayout) findViewById(R.id.volume_layout_3);//静音
        // Returning true with no action consumes every touch on this area, so it is not passed on
        // to the parent views.
        m_Layout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return true;
            }
        });


        m_volMuteBtn = (ImageButton) findViewById(R.id.vol_mute_btn);//喇叭图标
        m_volMuteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Sends command 0x06 with the current mute flag; m_nMute is not changed here,
                    // only by onMuteChange, so the icons follow what the device reports back. The
                    // hide timer is then restarted.
                    byte[] data = new byte[2];
                    data[0] = 0x06;//命令代码
                    data[1] = (byte) (m_nMute & 0xff);
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(data);
                    }
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return true;
            }
        });
        m_volAddBtn = (ImageButton) findViewById(R.id.vol_add_btn);//"+"
        m_volAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    // Records the press time for the tap test on release and marks the button as
                    // held, which keeps the panel from counting idle ticks.
                    m_lAddBtnDownTime = System.currentTimeMillis();
                    m_bVolAddBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolAddBtnDown = false;
                    long lDownUp = System.currentTimeMillis() - m_lAddBtnDownTime;
                    // A release within 400 ms raises the volume by one, capped at volMax, and
                    // updateVolumeBar sends it; at the cap a tap sends the same value again. A
                    // longer hold changes nothing but still saves volume and mute and restarts the
                    // hide timer.
                    if (lDownUp < 400) {// +
                        m_nVolume++;
                        if (m_nVolume > ap.audioAp.volMax)
                            m_nVolume = ap.audioAp.volMax;
                        updateVolumeBar(m_nVolume);
                    }
                    MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });
        m_volSubBtn = (ImageButton) findViewById(R.id.vol_sub_btn);//"-"
        m_volSubBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_BluetoothManager.sendBeeVoice();
                    m_lSubBtnDownTime = System.currentTimeMillis();
                    m_bVolSubBtnDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_bVolSubBtnDown = false;
                    long lDownUp = System.currentTimeMillis() - m_lSubBtnDownTime;
                    // Same tap test as the + button, lowering by one and never below 0, so a tap
                    // at 0 sends 0 again.
                    if (lDownUp < 400) {// -
                        m_nVolume--;
                        if (m_nVolume < 0) m_nVolume = 0;
                        updateVolumeBar(m_nVolume);
                    }
                    MyUtils.WriteValueToSaveFile(context, "mute.value", m_nMute);
                    MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
                    m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                    m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
                }
                return true;
            }
        });
        m_volSeekBar = (SeekBar) findViewById(R.id.vol_seek_bar);
        // The bar runs from 0 to volMax, so a dragged value is always within range.
        m_volSeekBar.setMax(ap.audioAp.volMax);//最大音量
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 拖动中，发送音量
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Only user drags send a volume: setProgress calls elsewhere in this class also
                // reach this callback, but the tracking flag is false then. Each step sends
                // command 0x07 with the new volume, saves it and redraws.
                if (m_bVolSeekBarTouch) {
                    m_nVolume = arg1;
                    m_BluetoothManager.SendVibate();// 发送振动指令
                    byte[] data = new byte[2];
                    data[0] = 0x07;// 命令代码
                    data[1] = (byte) (m_nVolume & 0xff);
                    if (m_BluetoothManager != null) {
                        m_BluetoothManager.write_with_crc(data);
                    }
                    MyUtils.WriteValueToSaveFile(context, "volume.value", m_nVolume);
                    updateVolumeMute();
                }
            }

            // 滚动开始
            public void onStartTrackingTouch(SeekBar seekBar) {
                m_bVolSeekBarTouch = true;
                m_BluetoothManager.sendBeeVoice();
            }

            // 滚动结束
            public void onStopTrackingTouch(SeekBar seekBar) {
                m_bVolSeekBarTouch = false;
            }
        });

        // 读入音量和静音
        readVolumeMute();
        // 更新音量和静音
        updateVolumeMute();
    }

    /**
     * Created during field initialisation on the main thread, so messages run on the UI thread and
     * may touch views directly.
     */
    private Handler m_VolumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_VOLUME_MSG:
                    int param = msg.arg1;
                    updateVolumeBar(param);
                    break;
                case SAMPLE_DATA_CHANGE_MSG:
                    // A volume change since the last tick or any held control resets the idle
                    // count; otherwise it grows. Counts 0, 1 and 2 keep the panel visible and post
                    // the next tick, and a count of 3 hides the panel and stops the chain.
                    if (m_nVolume != m_nOldVolume) {//判断发送音量值是否得到响应
                        m_nCount = 0;
                    } else {
                        if (m_bVolSeekBarTouch || m_bVolAddBtnDown
                                || m_bVolSubBtnDown || m_bVolMuteBtnDown) {
                            m_nCount = 0;
                        } else {
                            m_nCount++;
                        }
                    }
                    m_nOldVolume = m_nVolume;
                    if (m_nCount < 3) {
                        m_volumeLayout.setVisibility(View.VISIBLE);
                        m_VolumeHandler.sendEmptyMessageDelayed(
                                SAMPLE_DATA_CHANGE_MSG, 1000);
                    } else {
                        m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
                        m_volumeLayout.setVisibility(View.INVISIBLE);
                    }

                    break;
            }
        }
    };

    /**
     * Pushes m_nVolume and m_nMute into the panel and the title button without sending anything;
     * the number is blank while mute is 1.
     */
    public void updateVolumeMute() {
        m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon
                : R.drawable.vol_icon);
        m_volSeekBar.setProgress(m_nVolume);
        m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon
                : R.drawable.vol_title_icon);
        m_volTextView.setText((m_nMute != 1) ? m_nVolume + "" : "");
    }

    /**
     * Loads the volume and mute saved by the + and - handlers and the seek bar, each defaulting to
     * 0 when nothing was saved.
     */
    public void readVolumeMute() {
        m_nMute = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "mute.value", 0);
        m_nVolume = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "volume.value", 0);
    }


    /**
     * Unlike updateVolumeMute this also sends command 0x07 with the given volume as one byte, e.g.
     * 30 as 0x1e, before drawing; the number text is drawn from m_nVolume.
     */
    public void updateVolumeBar(int vol) {
        byte[] data = new byte[2];
        data[0] = 0x07;// 命令代码
        data[1] = (byte) (vol & 0xff);
        if (m_BluetoothManager != null) {
            m_BluetoothManager.write_with_crc(data);
        }
        m_volSeekBar.setProgress(vol);
        m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
        m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
        m_volTextView.setText((m_nMute != 1) ? m_nVolume + "" : "");
    }

    @Override
    public void onMuteChange(byte mute) {
        // The mute flag is stored even when not in front so the panel is right once shown; the
        // views are refreshed only while in front.
        m_nMute = mute & 0xff;
        if (m_bIsMyUI) {
            m_volMuteBtn.setImageResource((m_nMute == 1) ? R.drawable.vol_mute_icon : R.drawable.vol_icon);
            m_volBtn.setBackgroundResource((m_nMute == 1) ? R.drawable.vol_title_mute_icon : R.drawable.vol_title_icon);
            m_volTextView.setText((m_nMute != 1) ? m_nVolume + "" : "");
        }
    }

    // 设置音量变化的监听器对象
    public void onVolumeChange(byte volume) {
        // A volume report from the device opens the panel, stores the byte as unsigned, e.g. -56
        // as 200, updates the bar and number, and restarts the hide timer.
        if (m_bIsMyUI) {
            openVolumeLayout();// 打开音量的布局
            m_nVolume = volume & 0xff;
            if (m_nMute == 0) {
                m_volSeekBar.setProgress(m_nVolume);
            } else if (m_nMute == 1) {
                m_volSeekBar.setProgress(m_nVolume);
            }
            m_volTextView.setText((m_nMute != 1) ? m_nVolume + "" : "");
            m_VolumeHandler.removeMessages(SAMPLE_DATA_CHANGE_MSG);
            m_VolumeHandler.sendEmptyMessageDelayed(SAMPLE_DATA_CHANGE_MSG, 1000);
        }
    }

    // 打开音量属性的页面
    public void openVolumeLayout() {
        // Only turns INVISIBLE into VISIBLE; hiding is left to the handler and the background
        // touch areas.
        if (m_volumeLayout.getVisibility() == View.INVISIBLE) {
            m_volumeLayout.setVisibility(View.VISIBLE);

        }
    }

}
