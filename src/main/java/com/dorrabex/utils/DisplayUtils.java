/*
 * Turns an equalizer-type code into a label on a Button or an icon on an ImageView by indexing two
 * parallel resource arrays with the same code. Each call logs through the tag given at
 * construction and leaves a null view untouched.
 */
package com.dorrabex.utils;

import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrabex.R;

public class DisplayUtils {

    /**
     * Icons for codes 0 through 17. Positions must match eqTypeStringId so that one code shows the
     * same preset as icon and label; for example, code 3 gives rock in both arrays.
     */
    private static final int[] eqTypeDrawableId = {R.drawable.user,
                                        R.drawable.flat,
                                        R.drawable.classic,
                                        R.drawable.rock,
                                        R.drawable.pop,
                                        R.drawable.jazz,
                                        R.drawable.electric,
                                        R.drawable.country,
                                        R.drawable.natural,
                                        R.drawable.easy,
                                        R.drawable.top40,
                                        R.drawable.powerful,
                                        R.drawable.superbass,
                                        R.drawable.dynamic,
                                        R.drawable.vocal,
                                        R.drawable.custom,
                                        R.drawable.custom1,
                                        R.drawable.custom2};
    private static final int[] eqTypeStringId = {R.string.eq_user,
                                        R.string.eq_flag,
                                        R.string.eq_classic,
                                        R.string.eq_rock,
                                        R.string.eq_pop,
                                        R.string.eq_jazz,
                                        R.string.eq_electric,
                                        R.string.eq_country,
                                        R.string.eq_natural,
                                        R.string.eq_easy,
                                        R.string.eq_top40,
                                        R.string.eq_powerful,
                                        R.string.eq_superbass,
                                        R.string.eq_dynamic,
                                        R.string.eq_vocal,
                                        R.string.eq_custom,
                                        R.string.eq_custom1,
                                        R.string.eq_custom2};

    /**
     * Log tag supplied by the caller and used for every message this instance writes.
     */
    private String TAG;

    public DisplayUtils(String tag){
        TAG = tag;
    }

    /**
     * Sets the button text from eqTypeStringId[eqType]. The byte is signed, so only 0 to 17 are
     * valid; (byte)0x80, which is -128, or any code above 17 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void updateEqType(Button button, byte eqType){
        Log.d(TAG, "updateEqType");
        if(button != null){
            Log.d(TAG, "eqType " + eqType);
            button.setText(eqTypeStringId[(int)eqType]);
        }

    }
    
    /**
     * Image counterpart of the method above, with the same index range and null handling, but
     * reading eqTypeDrawableId.
     */
    public void updateEqType(ImageView imageView, byte eqType){
        Log.d(TAG, "updateEqType");
        if(imageView != null){
            Log.d(TAG, "eqType " + eqType);
            imageView.setImageResource(eqTypeDrawableId[(int)eqType]);
        }

    }
}
