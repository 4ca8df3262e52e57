/*
 * A Fragment that runs a music player screen: it shows track metadata and a per-mille progress
 * bar, handles prev, play and next taps and long-press scanning, and shows status icons for RDS
 * flags, loudness, subwoofer and EQ. Playback goes through MusicUtils.mService, and state comes
 * back as "com.android.music.playstatechanged" and "com.android.music.metachanged" broadcasts.
 * mStatusListener receives these and posts UPDATEINFO to mHandler to reload metadata. While the
 * screen is in the foreground and music is playing, it also starts the runnable loop that polls
 * the position once per second. mPosOverride, mDuration and mLastSeekEventTime are shared by the
 * seek bar listener, the scan methods and the refresh methods. initLayout must run before any view
 * is touched, and onConfigurationChanged rebuilds every view and then re-broadcasts both actions
 * so the new views get filled.
 */
package com.mivaza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivaza.views.AutoRefreshMusicImageView;
import com.mivaza.widgets.RepeatingImageButton;
import com.dorrabex.BluetoothManager;
import com.dorrabex.R;
import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.datas.JGcp_Radio_Rds_Icon;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.DisplayUtils;
import com.dorrabex.utils.MyUtils;
import com.dorrabex.utils.ThemeUtils;

public class Mp3PlayerFragment extends Fragment implements
         BluetoothManager.OnBTStatusChangeListener {
    private static final String TAG = "Mp3PlayerFragment";
    /**
     * Message codes for mHandler. UPDATEINFO reloads metadata, REFRESH_PROCESS_BAR starts the
     * polling runnable, and NEXT and PREV carry out track changes that a button click has
     * deferred.
     */
    private static final int UPDATEINFO = 2;
    private static final int REFRESH_PROCESS_BAR = 3;
    private static final int NEXT = 4;
    private static final int PREV = 5;
    private RelativeLayout m_root_view = null;
    private RelativeLayout m_play_layout = null;

    private AutoRefreshMusicImageView mAlbumArt;
    private TextView mTrackName, mAlbumName, mArtistName;
    private TextView mTotalTime, mCurrentTime;
    private RepeatingImageButton mPrev;
    private ImageButton mPlay;
    private RepeatingImageButton mNext;
    private SeekBar mProgress;

    /**
     * A position in milliseconds that is shown and seeked to in place of the service position
     * while a drag or a scan is running. Any negative value means no override, and refreshNow and
     * updateProgressBar then ask the service.
     */
    private long mPosOverride = -1;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged can
     * tell a finger drag from other user changes.
     */
    private boolean mFromTouch;
    /**
     * Track length in milliseconds, set by updateMusicInfo and by the playstatechanged "duration"
     * extra. Every progress calculation divides by it only when it is above zero.
     */
    private long mDuration;
    /**
     * Service position taken when a scan hold begins. Each scan step offsets from this value
     * rather than from the last step.
     */
    private long mStartSeekPos = 0;
    /**
     * Throttle stamp shared by two gestures. The seek bar listener stores elapsedRealtime
     * milliseconds here, while the scan methods store the last scaled delta they seeked with. Both
     * reset it to 0 when their gesture starts.
     */
    private long mLastSeekEventTime;
    private Activity context;
    /**
     * Last audio id written to the save file. It starts at -1, so the first metachanged always
     * writes the id and the queue position.
     */
    private long m_nOldID = -1;
    /**
     * Screen size in pixels, captured in initLayout and passed to the album art view when its path
     * changes.
     */
    private int m_nScreenW = 0;
    private int m_nScreenH = 0;
    /**
     * Set true in onStart and onConfigurationChanged, and false in stop, stop_v2 and onDestroy. It
     * gates the album art animation and ends the runnable loop.
     */
    private boolean m_bIsForeground = false;
    private Ap ap;

    private ImageView m_eon_logo, m_ta_logo, m_af_logo, m_tp_logo, m_loud_logo,
            m_subwoofer_logo, m_eq_status_logo;
    private TextView m_radio_ta_broadcast_txtview;
    private ImageButton m_settingBtn;

    private MediaPlayer soundEffectMediaPlayer;
    private DisplayUtils displayUtils;

    /**
     * The scan methods treat repcnt 0 as the start of a hold and -1 as its end, and any other
     * count as a step that uses howlong.
     */
    private final RepeatingImageButton.RepeatListener mRewListener = (v, howlong, repcnt) ->
            scanBackward(repcnt, howlong);
    private final RepeatingImageButton.RepeatListener mFfwdListener = (v, howlong, repcnt) ->
            scanForward(repcnt, howlong);

    /**
     * The seek bar runs from 0 to 1000, so progress converts to milliseconds as mDuration *
     * progress / 1000. For example, a 240000 ms track at progress 500 seeks to 120000.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Last progress reported by the user. onStopTrackingTouch seeks to it even when the
        // throttle dropped the seek for that change.
        private int m_new_progress = 0;

        public void onStartTrackingTouch(SeekBar bar) {
            mLastSeekEventTime = 0;
            mFromTouch = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser || (MusicUtils.mService == null)) return;

            long now = SystemClock.elapsedRealtime();
            m_new_progress = progress;

            // Seeks at most once every 250 ms while the bar moves. Changes that come sooner only
            // update m_new_progress.
            if ((now - mLastSeekEventTime) > 250) {
                mLastSeekEventTime = now;
                mPosOverride = mDuration * progress / 1000;
                try {
                    MusicUtils.mService.seek(mPosOverride);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                // During a finger drag mFromTouch is true, so this runs only for user changes made
                // without touch. The display refreshes at once and the override is dropped.
                if (!mFromTouch) {
                    refreshNow();
                    mPosOverride = -1;
                }
            }
        }

        // Always sends a final seek to the last reported progress, so the end position of a drag
        // is not lost to the 250 ms throttle.
        public void onStopTrackingTouch(SeekBar bar) {
            mPosOverride = -1;
            mFromTouch = false;
            mPosOverride = mDuration * m_new_progress / 1000;
            if (MusicUtils.mService != null) {
                try {
                    MusicUtils.mService.seek(mPosOverride);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
            // mFromTouch was just cleared, so this block always runs here. It redraws from the
            // override and then clears it.
            if (!mFromTouch) {
                refreshNow();
                mPosOverride = -1;
            }
        }
    };
    /**
     * Holds the decoded RDS flags. updateRds rewrites it from the raw byte kept in m_rds_value.
     */
    private JGcp_Radio_Rds_Icon m_nowRdsIcon = null;
    private int m_rds_value = 0;
    private boolean m_bOldPlayStatus = false;
    private int m_nSubwoofer = 0;
    private int m_nLoud = 0;

    private BluetoothManager m_BluetoothManager = null;
    private int m_counter = 0;

    /**
     * Runs once per view creation. It registers for Bluetooth status, builds the layout that fits
     * the orientation, and registers mStatusListener, which onDestroy unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        context = getActivity();
        ap = (Ap) context.getApplicationContext();
        displayUtils = new DisplayUtils(TAG);
        m_nowRdsIcon = new JGcp_Radio_Rds_Icon();
        m_root_view = (RelativeLayout) inflater.inflate(R.layout.player_root,
                container, false);

        // Registering here is what lets onBTStatusChange finish the host activity.
        m_BluetoothManager = BluetoothManager.getInstance();
        m_BluetoothManager.setonBTStatusChangeListener(this);

        m_play_layout = (RelativeLayout) m_root_view
                .findViewById(R.id.player_layout);
        View v;
        int nOrient = context.getResources().getConfiguration().orientation;
        if (nOrient == Configuration.ORIENTATION_LANDSCAPE) {
            v = initLayout(R.layout.audio_player_land);
        } else {
            v = initLayout(R.layout.audio_player);
        }
        // initLayout has assigned every view field by this point, so the EQ icon update below can
        // use m_eq_status_logo.
        m_play_layout.addView(v);

        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.metachanged");

        // The receiver is registered on a copy of the filter that carries the same two actions.
        context.registerReceiver(mStatusListener, new IntentFilter(filter));
        return m_root_view;
    }

    /**
     * Inflates the given layout and reassigns every view field to it, wiring all click, touch and
     * seek listeners again. It is called a second time on configuration changes, so any old views
     * stop receiving updates. The caller must add the returned layout to m_play_layout.
     */
    public View initLayout(int nSrcID) {
        Log.d(TAG, "--- initLayout---");
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
         .inflate(nSrcID, null);

        mAlbumArt = (AutoRefreshMusicImageView) layout
                .findViewById(R.id.audio_player_album_art);

        mTrackName = (TextView) layout.findViewById(R.id.audio_player_track);
        mArtistName = (TextView) layout.findViewById(R.id.audio_player_artist);
        mAlbumName = (TextView) layout.findViewById(R.id.audio_player_album);

        // Selecting the labels lets marquee ellipsizing, if the layout sets it, scroll names that
        // are too long.
        mTrackName.setSelected(true);
        mArtistName.setSelected(true);
        mAlbumName.setSelected(true);

        mTotalTime = (TextView) layout.findViewById(R.id.audio_player_total_time);
        mCurrentTime = (TextView) layout.findViewById(R.id.audio_player_current_time);

        mPrev = (RepeatingImageButton) layout.findViewById(R.id.audio_player_prev);
        mPlay = (ImageButton) layout.findViewById(R.id.audio_player_play);
        mNext = (RepeatingImageButton) layout.findViewById(R.id.audio_player_next);
        // 260 is the repeat interval handed to RepeatingImageButton. Each repeat calls
        // scanBackward or scanForward with the hold time.
        mPrev.setRepeatListener(mRewListener, 260);
        mNext.setRepeatListener(mFfwdListener, 260);

        // Removing any pending PREV before posting a new one collapses quick taps into one. For
        // example, three taps 100 ms apart give a single PREV 250 ms after the last tap.
        mPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_BluetoothManager.sendBeeVoice();
                mHandler.removeMessages(PREV);
                mHandler.sendEmptyMessageDelayed(PREV, 250);
            }
        });

        mPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_BluetoothManager.sendBeeVoice();
                doPauseResume();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_BluetoothManager.sendBeeVoice();
                mHandler.removeMessages(NEXT);
                mHandler.sendEmptyMessageDelayed(NEXT, 250);
            }
        });

        mProgress = (SeekBar) layout.findViewById(R.id.music_progress_bar);

        // This check is false only when the layout lacks the bar.
        if (mProgress instanceof SeekBar) {
            SeekBar seeker = mProgress;
            seeker.setOnSeekBarChangeListener(mSeekListener);
        }

        // A maximum of 1000 makes the bar's progress a per-mille of mDuration in every refresh
        // method.
        mProgress.setMax(1000);
        mProgress.setProgress(0);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getActivity()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        m_nScreenW = dm.widthPixels;
        m_nScreenH = dm.heightPixels;
        m_settingBtn = (ImageButton) layout.findViewById(R.id.a2dp_setting_icon);
        // Sounds a beep on press and sends a two-byte command through write_with_crc on release.
        // Returning false leaves the event for the button's normal handling.
        m_settingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(MotionEvent.ACTION_DOWN == motionEvent.getAction()){
                    m_BluetoothManager.sendBeeVoice();
                }else if(MotionEvent.ACTION_UP == motionEvent.getAction()){
                    byte[] btCmd = {0x03,0x34};
                    m_BluetoothManager.write_with_crc(btCmd);
                }
                return false;
            }
        });
        m_subwoofer_logo = (ImageView) layout.findViewById(R.id.radio_sub_flag);
        m_eon_logo = (ImageView) layout.findViewById(R.id.radio_eon_flag);
        m_ta_logo = (ImageView) layout.findViewById(R.id.radio_ta_flag);
        m_af_logo = (ImageView) layout.findViewById(R.id.radio_af_flag);
        m_tp_logo = (ImageView) layout.findViewById(R.id.radio_tp_flag);
        m_loud_logo = (ImageView) layout.findViewById(R.id.radio_loud_flag);
        m_eq_status_logo = (ImageView) layout.findViewById(R.id.eq_status);
        m_radio_ta_broadcast_txtview = (TextView) layout.findViewById(R.id.radio_ta_broadcast_txtviedw);

        return layout;
    }

    public void initRotateAnim() {
    }


    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Activity销毁时被调用
    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreateView registered, after clearing the foreground
        // flag and stopping the animation.
        super.onDestroy();
        Log.d(TAG, "onDestroy....");
        m_bIsForeground = false;
        stopAnimBg();
        if (mStatusListener != null) {
            context.unregisterReceiver(mStatusListener);
        }
    }

    private void cycleRepeat() {

        if (MusicUtils.mService == null) return;
        try {
            MusicUtils.mService.getRepeatMode();
            MusicUtils.mService.setRepeatMode(2);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles by asking the service whether it is playing. The button image is refreshed even when
     * there is no service, which then shows the play image.
     */
    private void doPauseResume() {
        try {
            if (MusicUtils.mService != null) {
                if (MusicUtils.mService.isPlaying()) {
                    MusicUtils.mService.pause();
                } else {
                    MusicUtils.mService.play();
                }
            }
            setPauseButtonImage();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    private void toggleShuffle() {
        if (MusicUtils.mService == null) return;
        try {
            MusicUtils.mService.getShuffleMode();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Long-press rewind. At repcnt 0 it records the start position, starts a looping sound effect
     * and mutes the service. At -1 it releases the effect, unmutes the service and seeks to the
     * last scan position. Other counts scale the hold time and seek back from the start position.
     */
    private void scanBackward(int repcnt, long delta) {
        if (MusicUtils.mService == null) return;
        try {
            if ((repcnt == 0)) {
                mStartSeekPos = MusicUtils.mService.position();
                mLastSeekEventTime = 0;
                soundEffectMediaPlayer = MediaPlayer.create(context, R.raw.djsratch2);
                soundEffectMediaPlayer.start();
                soundEffectMediaPlayer.setLooping(true);
                MusicUtils.mService.mute();
            } else if (repcnt == -1) {
                soundEffectMediaPlayer.stop();
                soundEffectMediaPlayer.release();
                MusicUtils.mService.unmute();
                if (mPosOverride >= 0) {
                    MusicUtils.mService.seek(mPosOverride);
                }
                mPosOverride = -1;
            } else {
                // Under 5 s of hold the jump is ten times the hold. After that it grows by 40
                // times the extra time. Holding 2000 ms jumps 20000 ms, and holding 6000 ms jumps
                // 50000 + 1000 * 40 = 90000 ms.
                if (delta < 5000) {
                    delta = delta * 10;
                } else {
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos - delta;
                // Going past the start moves to the previous track and shifts both values by that
                // track's duration. For example, start 10000 and delta 20000 give -10000, and with
                // a 180000 ms previous track this becomes 170000, with the start at 190000.
                if (newpos < 0) {
                    MusicUtils.mService.prev();
                    long duration = MusicUtils.mService.duration();
                    mStartSeekPos += duration;
                    newpos += duration;
                }

                // A seek is sent only when the scaled delta has moved more than 250 past the last
                // seek, or for a negative count. This limits service seeks during a long hold.
                if (((delta - mLastSeekEventTime) > 250) || (repcnt < 0)) {
                    MusicUtils.mService.seek(newpos);
                    mLastSeekEventTime = delta;
                }
                // Keeping newpos as the override makes the display show the scan position, and the
                // release step seeks there.
                if (repcnt >= 0) {
                    mPosOverride = newpos;
                } else {
                    mPosOverride = -1;
                }
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Long-press fast forward, with the same three phases and scaling as scanBackward, but moving
     * ahead of the start position.
     */
    private void scanForward(int repcnt, long delta) {
        if (MusicUtils.mService == null) return;
        try {
            if (repcnt == 0) {
                mStartSeekPos = MusicUtils.mService.position();
                mLastSeekEventTime = 0;
                soundEffectMediaPlayer = MediaPlayer.create(context, R.raw.djsratch2);
                soundEffectMediaPlayer.start();
                soundEffectMediaPlayer.setLooping(true);
                MusicUtils.mService.mute();
            } else if (repcnt == -1) {
                soundEffectMediaPlayer.stop();
                soundEffectMediaPlayer.release();
                MusicUtils.mService.unmute();
                if (mPosOverride >= 0) {
                    MusicUtils.mService.seek(mPosOverride);
                }
                mPosOverride = -1;
            } else {
                if (delta < 5000) {
                    delta = delta * 10;
                } else {
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos + delta;
                long duration = MusicUtils.mService.duration();
                // The duration is read before next(), so the old track's length is subtracted. For
                // example, start 170000 and delta 20000 on a 180000 ms track give 190000, which
                // becomes 10000 into the next track.
                if (newpos >= duration) {
                    MusicUtils.mService.next();
                    mStartSeekPos -= duration;
                    newpos -= duration;
                }

                if (((delta - mLastSeekEventTime) > 250) || (repcnt < 0)) {
                    MusicUtils.mService.seek(newpos);
                    mLastSeekEventTime = delta;
                }
                if (repcnt >= 0) {
                    mPosOverride = newpos;
                } else {
                    mPosOverride = -1;
                }
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles both music broadcasts. Note that the context parameter here hides the fragment's
     * context field.
     */
    private final BroadcastReceiver mStatusListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.android.music.playstatechanged")) {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATEINFO));
                Log.d(TAG, "playstatus changed, isplay = " + MusicUtils.isPlaying() + ", m_bIsForeground = " + m_bIsForeground);
                // The saved value is read back in onConfigurationChanged to decide whether to play
                // or pause.
                MyUtils.WriteValueToSaveFile(context, "btmusic.play.status", MusicUtils.isPlaying() ? 1 : 0);

                if (m_bIsForeground == true)// 不在前台，不处理动画
                {
                    if (MusicUtils.isPlaying()) {
                        startAnimBg();
                        // This starts the polling loop. REFRESH_PROCESS_BAR posts the runnable
                        // after 100 ms.
                        queueNextRefresh(100);
                    } else {
                        stopAnimBg();

                        // A paused state takes its position and duration from the extras. For
                        // example, seekpos 60000 and duration 240000 show 60 seconds and set
                        // progress 250. Without extras both are 0, and nothing is drawn.
                        long pos = intent.getLongExtra("seekpos", 0);
                        mDuration = intent.getLongExtra("duration", 0);
                        if (pos >= 0 && mDuration > 0) {
                            mCurrentTime.setText(MusicUtils.makeTimeString(
                                    context, pos / 1000));
                            mCurrentTime.setVisibility(View.VISIBLE);
                            mCurrentTime.setTextColor(Color.WHITE);
                            mProgress
                                    .setProgress((int) (1000 * pos / mDuration));
                        }
                    }
                } else {
                    stopAnimBg();
                }
                setPauseButtonImage();

            } else if (action.equals("com.android.music.metachanged")) {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATEINFO));
                try {
                    if (null != MusicUtils.mService) {
                        long aId = MusicUtils.mService.getAudioId();

                        // The id and queue position are written only when the track really
                        // changes. The album art path is refreshed on every metachanged.
                        if (aId != m_nOldID) {
                            MyUtils.WriteValueToSaveFile(context,"current.audio.id", (int)aId);
                            int nValue = MusicUtils.mService.getQueuePosition();
                            MyUtils.WriteValueToSaveFile(context,"current.song.position", nValue);

                            m_nOldID = aId;
                        }
                        String fullPath = MusicUtils.mService
                                .getPathFromId();
                        mAlbumArt.setPath_v2(fullPath, m_nScreenW,
                                m_nScreenH);
                    } else {
                        Log.d(TAG, "mservice is null");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setRepeatButtonImage() {
        if (MusicUtils.mService == null) return;
        try {
            MusicUtils.mService.getRepeatMode();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }

    }

    private void setShuffleButtonImage() {
        if (MusicUtils.mService == null) return;
        try {
            MusicUtils.mService.getShuffleMode();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the pause image while playing and the play image otherwise. ThemeUtils is then given
     * the theme name for the same state.
     */
    private void setPauseButtonImage() {
        if (MusicUtils.mService != null && MusicUtils.isPlaying()) {
            mPlay.setImageResource(R.drawable.apollo_holo_light_pause);
            ThemeUtils.setImageButton(context, mPlay, "apollo_pause");
        } else {
            mPlay.setImageResource(R.drawable.apollo_holo_light_play);
            ThemeUtils.setImageButton(context, mPlay, "apollo_play");
        }
    }

    /**
     * Draws the position and returns the milliseconds until the next whole second. For example,
     * pos 12345 gives 655. A paused player returns 1000, and a missing service or a
     * RemoteException returns 500.
     */
    private long refreshNow() {
        if (MusicUtils.mService == null) return 500;
        try {
            long pos = mPosOverride < 0 ? MusicUtils.mService.position() : mPosOverride;
            long remaining = 1000 - (pos % 1000);
            if ((pos >= 0) && (mDuration > 0)) {
                mCurrentTime.setText(MusicUtils.makeTimeString(context, pos / 1000));

                if (MusicUtils.mService.isPlaying()) {
                    mCurrentTime.setVisibility(View.VISIBLE);
                    mCurrentTime.setTextColor(getResources().getColor(R.color.white));
                    ThemeUtils.setTextColor(context, mCurrentTime, "audio_player_text_color");
                } else {
                    mCurrentTime.getCurrentTextColor();
                    mCurrentTime.setTextColor(Color.WHITE);
                    ThemeUtils.setTextColor(context, mCurrentTime, "audio_player_text_color");
                    remaining = 1000;
                }

                mProgress.setProgress((int) (1000 * pos / mDuration));
            } else {
                // An unknown position or a zero duration shows "--:--" and a full bar.
                mCurrentTime.setText("--:--");
                mProgress.setProgress(1000);
            }
            return remaining;
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 500;
    }

    /**
     * Dispatches the message codes. REFRESH_PROCESS_BAR posts the runnable, which then reposts
     * itself.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEINFO:
                    updateMusicInfo();
                    break;
                case REFRESH_PROCESS_BAR:
                    mHandler.post(runnable);
                    break;
                case NEXT:
                    if (MusicUtils.mService == null) return;
                    try {
                        MusicUtils.mService.next();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case PREV:
                    if (MusicUtils.mService == null) return;
                    try {
                        // At a positive position this calls prev(). At position 0 it restarts the
                        // current track from the beginning and plays.
                        if (MusicUtils.mService.position() > 0) {
                            MusicUtils.mService.prev();
                        } else {
                            MusicUtils.mService.seek(0);
                            MusicUtils.mService.play();
                        }
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the three labels and the total time from MusicUtils. It also sets mDuration, which
     * all progress math depends on.
     */
    private void updateMusicInfo() {
        if (MusicUtils.mService == null) return;
        String artist = MusicUtils.getArtistName();
        String album = MusicUtils.getAlbumName();
        String track = MusicUtils.getTrackName();
        String.valueOf(MusicUtils.getCurrentAlbumId());

        mTrackName.setText(track);
        mArtistName.setText(artist);
        mAlbumName.setText(album);

        mDuration = MusicUtils.getDuration();
        mTotalTime.setText(MusicUtils.makeTimeString(context, mDuration / 1000));
    }

    /**
     * Marks the fragment as foreground before refreshing the icons, then broadcasts
     * playstatechanged so mStatusListener updates the button, the animation and the progress.
     * updateRds runs after the RDS-support check and sets the same four logos again from the saved
     * bits.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onstart....");
        context = getActivity();
        m_bIsForeground = true;
        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
        if (MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "support.rds", 0)==1) {
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
        }
        readRdsData();
        updateRds(m_rds_value);
        updateSubLoud();
        Intent broadIntent = new Intent("com.android.music.playstatechanged");
        context.sendBroadcast(broadIntent);
    }

    /**
     * Removing any pending REFRESH_PROCESS_BAR first means only one request waits at a time. The
     * delay is in milliseconds.
     */
    private void queueNextRefresh(long delay) {
        Message msg = mHandler.obtainMessage(REFRESH_PROCESS_BAR);
        mHandler.removeMessages(REFRESH_PROCESS_BAR);
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Clearing the flag makes the runnable loop stop itself on its next run. stop_v2 does the
     * same.
     */
    public void stop() {
        m_bIsForeground = false;
        stopAnimBg();
    }
    public void stop_v2(){
        m_bIsForeground = false;
        stopAnimBg();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "-- onStop --");
        // Runs before super.onStop so the animation and polling stop while the views still exist.
        stop();
        super.onStop();
    }

    /**
     * Rebuilds the player for the new orientation, because initLayout replaces every view field.
     * It restores the icons, then pauses or plays the service to match the saved
     * "btmusic.play.status". A paused player shows the saved "seek.pos" against the current
     * mDuration. Finally it rebinds the service if needed and re-broadcasts both actions so the
     * receiver fills metadata, album art and progress into the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "-----onConfigurationChanged");
        // Set before any redraw so that the receiver's broadcast handling resumes animation and
        // polling.
        m_bIsForeground = true;
        View v = null;
        if (m_play_layout.getChildCount() > 0) {
            m_play_layout.removeAllViews();
        }
        int nOrient = context.getResources().getConfiguration().orientation;
        Log.d(TAG, "nOrient = " + nOrient);
        if (nOrient == Configuration.ORIENTATION_LANDSCAPE) {
            v = initLayout(R.layout.audio_player_land);
        } else {
            v = initLayout(R.layout.audio_player);
        }
        m_play_layout.addView(v);
        readRdsData();
        updateRds(m_rds_value);

        if (MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH, "support.rds", 0) == 1) {
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
        }
        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);

        updateSubLoud();
        int nPlayStatus = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH,
                "btmusic.play.status", 0);
        if (nPlayStatus == 0) {
            try {
                if (MusicUtils.mService != null) {
                    MusicUtils.mService.pause();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            int pos = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "seek.pos",
                    0);
            if (pos >= 0 && mDuration > 0) {
                mCurrentTime.setText(MusicUtils.makeTimeString(context,
                        pos / 1000));
                mCurrentTime.setVisibility(View.VISIBLE);
                mCurrentTime.setTextColor(Color.WHITE);
                mProgress.setProgress((int) (1000 * pos / mDuration));
            }
            stopAnimBg();
        } else if (nPlayStatus == 1) {
            try {
                if (MusicUtils.mService != null) {
                    MusicUtils.mService.play();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            startAnimBg();
        }
        Log.d(TAG, "m_nOldID " + (-1) + ", reload autofreshview");
        // Rebinds only when no service is connected, before the broadcasts that the receiver
        // answers through the service.
        if (MusicUtils.mService == null) {
            MusicUtils.bindToService(context);
        }
        Intent intent = new Intent("com.android.music.metachanged");
        context.sendBroadcast(intent);
        Intent broadIntent = new Intent("com.android.music.playstatechanged");
        context.sendBroadcast(broadIntent);
        setPauseButtonImage();

    }

    /**
     * A saved value of 0, the default, decodes to every RDS flag clear.
     */
    private void readRdsData() {
        m_rds_value = MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "rds.array", 0);
    }

    /**
     * Decodes positions 0 through 7 of the low byte of data into one flag each, then sets icon
     * visibility. Clearing ta also hides tp, eon, af and the broadcast text. The tp and eon checks
     * that follow can show those two again, but af stays hidden. For example, af and tp set with
     * ta clear leaves af hidden and tp visible.
     */
    public void updateRds(int data) {
        if (m_nowRdsIcon == null) {
            return;
        }
        m_nowRdsIcon.eon_ta_is_being_broadcast = ByteUtils
                .getBitFromByte((byte) data, 0, 0);
        m_nowRdsIcon.ta_is_being_broadcast = ByteUtils.getBitFromByte(
                (byte) data, 1, 1);
        m_nowRdsIcon.eon = ByteUtils.getBitFromByte((byte) data, 2, 2);
        m_nowRdsIcon.af = ByteUtils.getBitFromByte((byte) data, 3, 3);
        m_nowRdsIcon.ta = ByteUtils.getBitFromByte((byte) data, 4, 4);
        m_nowRdsIcon.tp = ByteUtils.getBitFromByte((byte) data, 5, 5);
        m_nowRdsIcon.tp_search = ByteUtils.getBitFromByte((byte) data, 6, 6);
        m_nowRdsIcon.pi_search = ByteUtils.getBitFromByte((byte) data, 7, 7);

        if (m_nowRdsIcon.af == 1) {
            m_af_logo.setVisibility(View.VISIBLE);
        } else {
            m_af_logo.setVisibility(View.INVISIBLE);
        }
        if (m_nowRdsIcon.ta == 1) {
            m_ta_logo.setVisibility(View.VISIBLE);
        } else {
            m_ta_logo.setVisibility(View.INVISIBLE);
            m_tp_logo.setVisibility(View.INVISIBLE);
            m_eon_logo.setVisibility(View.INVISIBLE);
            m_af_logo.setVisibility(View.INVISIBLE);
            m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
        }
        if (m_nowRdsIcon.tp == 1) {
            m_tp_logo.setVisibility(View.VISIBLE);
        } else {
            m_tp_logo.setVisibility(View.INVISIBLE);
        }
        if (m_nowRdsIcon.eon == 1) {
            m_eon_logo.setVisibility(View.VISIBLE);
        } else {
            m_eon_logo.setVisibility(View.INVISIBLE);
        }

        // A traffic broadcast disables play, prev and next until the flag reads 0. Any other value
        // leaves the buttons as they were.
        if (m_nowRdsIcon.ta_is_being_broadcast == 1) {
            m_radio_ta_broadcast_txtview.setVisibility(View.VISIBLE);
            m_radio_ta_broadcast_txtview.setText(getResources().getString(R.string.ta_traffic));
            mPlay.setEnabled(false);
            mPrev.setEnabled(false);
            mNext.setEnabled(false);
        } else if (m_nowRdsIcon.ta_is_being_broadcast == 0) {
            m_radio_ta_broadcast_txtview.setVisibility(View.INVISIBLE);
            mPlay.setEnabled(true);
            mPrev.setEnabled(true);
            mNext.setEnabled(true);
        }
    }

    /**
     * Checks for null so it can be called before initLayout has assigned mAlbumArt.
     */
    public void stopAnimBg() {
        if (mAlbumArt != null) {
            mAlbumArt.stop();
        }
    }

    public void startAnimBg() {
        if (mAlbumArt != null) {
            mAlbumArt.play();
        }
    }

    /**
     * Redraws the EQ status icon from the current ap.audioAp.eqType value.
     */
    public void updateEQType(int type) {
        Log.d(TAG, "updateEQType");
        displayUtils.updateEqType(m_eq_status_logo, ap.audioAp.eqType);
    }

    public void updateSubLoud() {
        //读取存储的值判断显示与否
        if(MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"support.dual.2348",0) == 1){
            m_nSubwoofer = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"swf.vol.value",0);
        }else {
            m_nSubwoofer = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"swf.value",0);
        }
        m_nLoud = MyUtils.ReadSaveValue(context,AppGlobal.SAVE_PATH,"loud.value",0);

        if (m_nLoud == 1) {
            m_loud_logo.setVisibility(View.VISIBLE);
        } else {
            m_loud_logo.setVisibility(View.INVISIBLE);
        }
        if (m_nSubwoofer >= 1) {
            m_subwoofer_logo.setVisibility(View.VISIBLE);
        } else {
            m_subwoofer_logo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Self-rescheduling poll. While the fragment is in the foreground and music is playing, it
     * redraws the bar and reposts itself after the returned delay, which lands near each whole
     * second. Otherwise it removes itself and stops the animation.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (!m_bIsForeground) {
                mHandler.removeCallbacks(runnable);
                stopAnimBg();
                return;
            }
            if (MusicUtils.isPlaying()) {
                long next = updateProgressBar();
                mHandler.postDelayed(runnable, next);
            } else {
                mHandler.removeCallbacks(runnable);
                stopAnimBg();
            }
        }
    };

    /**
     * Like refreshNow, but it always shows the time in white. An unknown position shows "00:00"
     * with an empty bar. It returns 500 when there is no service or context, or on a
     * RemoteException.
     */
    public long updateProgressBar() {
        try {
            if (MusicUtils.mService == null || context == null) {
                return 500;
            }
            long pos = mPosOverride < 0 ? MusicUtils.mService.position() : mPosOverride;
            long remaining = 1000 - (pos % 1000);
            if ((pos >= 0) && (mDuration > 0)) {
                mCurrentTime.setText(MusicUtils.makeTimeString(context, pos / 1000));
                mCurrentTime.setVisibility(View.VISIBLE);
                mCurrentTime.setTextColor(Color.WHITE);
                mProgress.setProgress((int) (1000 * pos / mDuration));
            } else {
                mCurrentTime.setText("00:00");
                mProgress.setProgress(0);
            }
            return remaining;
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 500;
    }

    @Override
    public void onBTStatusChange(int sta) {
       // Status 0 or 1 finishes the host activity and so closes the player.
       if(sta == 1 || sta == 0){
           context.finish();
       }
    }

    /**
     * Takes a new loud value, widened from byte. The null check covers calls that arrive before
     * initLayout has assigned the logo.
     */
    public void LoudChange(byte mLoudChange) {
        m_nLoud = mLoudChange;
        if (m_loud_logo != null) {
            if (m_nLoud == 1) {
                m_loud_logo.setVisibility(View.VISIBLE);
            } else {
                m_loud_logo.setVisibility(View.INVISIBLE);
            }
        }
    }
}
