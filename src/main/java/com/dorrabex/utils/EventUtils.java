/*
 * Moves between the app's top-level source screens and its audio-setting screens by finishing the
 * calling Activity and, for known codes, starting the matching Activity with a left-slide
 * transition. switchMainView maps a mode number to a player or input screen. switchSubView maps a
 * sub-view id to an audio-setting screen and remembers the last id in a static field shared by all
 * callers. Codes with no case start nothing; in switchMainView they also leave the calling
 * Activity running.
 */
package com.dorrabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorrabex.AudioSettingEqActivity;
import com.dorrabex.AudioSettingFadBalActivity;
import com.dorrabex.AudioSettingGainActivity;
import com.dorrabex.AudioSettingSubLoudActivity;
import com.dorrabex.AudioSettingTrebleBassActivity;
import com.dorrabex.AudioSettingZoneBalanceActivity;
import com.dorrabex.AuxInActivity;
import com.dorrabex.AvInActivity;
import com.dorrabex.CdPlayActivity;
import com.dorrabex.R;
import com.dorrabex.RadioActivity;
import com.dorrabex.StreamPlayActivity;
import com.dorrabex.SxmSimpleActivity;
import com.dorrabex.UsbPlayActivity;
import com.dorrabex.datas.AppGlobal;

public class EventUtils {

    /**
     * Id last passed to switchSubView, shared by every caller in the process. It starts at 254,
     * the close-only id, so a first call with 254 returns without finishing anything.
     * switchMainView never resets it, so after leaving through switchMainView, a request for the
     * same sub-view id is still ignored.
     */
    private static int curSubViewId = 254;

    /**
     * Returns nMode unchanged in every case, including codes that match no case. For mode 1 the
     * caller is finished and RadioActivity is started in a new task; mode 99 falls to default and
     * does nothing.
     */
    public static int switchMainView(Activity activity, int nMode) {
        Intent newIntent = null;

        Log.d("EventUtils", "onSwitchModeChange nMode = " + nMode);

        switch (nMode) {
        // Modes 0 and 160 are handled identically.
        case 0:
        case 160:
            // only close the current view
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 1:
            newIntent = new Intent();
            newIntent.setClass(activity, RadioActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // finish() only schedules the caller's teardown, so starting the next Activity after
            // it still works. The transition call comes after startActivity so that it applies to
            // this switch.
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 2:
            newIntent = new Intent();
            newIntent.setClass(activity, CdPlayActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        // Modes 3 and 4 both open UsbPlayActivity with the same intent, so the mode number itself
        // is not passed on.
        case 3:
        case 4:
            newIntent = new Intent();
            newIntent.setClass(activity, UsbPlayActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 5:
            newIntent = new Intent();
            newIntent.setClass(activity, StreamPlayActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 6:
            newIntent = new Intent();
            newIntent.setClass(activity, AuxInActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 7:
            newIntent = new Intent();
            newIntent.setClass(activity, AvInActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 8:
            newIntent = new Intent();

            // The global flag picks the screen for mode 8. The app has one SXM screen, the simple
            // one, so every value opens it.
            if (AppGlobal.m_SxmSimple_Used == 1)
                newIntent.setClass(activity, SxmSimpleActivity.class);
            else
                newIntent.setClass(activity, SxmSimpleActivity.class);

            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            activity.startActivity(newIntent);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        default:
            break;
        }

        return nMode;
    }

    /**
     * Does nothing when subViewId equals the last recorded id, so the same id twice in a row has
     * no effect the second time. Otherwise the caller is finished and the matching setting screen
     * is started with request code 18. Ids 0, 1, 2, 3, 4 and 6 open screens and 254 only finishes.
     * Any other id, for example 5, opens no screen but is still recorded.
     */
    public static void switchSubView(Activity activity, int subViewId) {
        Intent subIntent = null;

        if (curSubViewId == subViewId)
            return;

        switch (subViewId) {
        case 0:
            subIntent = new Intent(activity, AudioSettingEqActivity.class);
            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 1:
            subIntent = new Intent(activity,
                    AudioSettingFadBalActivity.class);
            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 6:
            subIntent = new Intent(activity, AudioSettingGainActivity.class);
            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 4:
            subIntent = new Intent(activity,
                    AudioSettingSubLoudActivity.class);
            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 3:
            subIntent = new Intent(activity,
                    AudioSettingTrebleBassActivity.class);
            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 2:
            subIntent = new Intent(activity,
                    AudioSettingZoneBalanceActivity.class);

            activity.finish();
            activity.startActivityForResult(subIntent, 18);
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
            break;
        case 254:
            activity.finish();
            break;
        }
        // Recorded for every id that gets past the check above, so after 254 a later request for
        // any other id, such as 0, goes through again.
        curSubViewId = subViewId;
    }

}
