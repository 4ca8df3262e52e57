/*
 * Holds the audio settings state: volume, equalizer bands, crossover settings per speaker group
 * and time alignment, plus helpers that turn stored numbers into display text. Fields are public
 * and carry no logic of their own, so callers read and write them directly. setEqFreq packs two
 * received bytes into eqFreq, and the format and string helpers convert between stored values and
 * what a seekbar or label shows. The nested classes only hold int codes used to index the arrays
 * or select modes.
 */
package com.dorrabex.ap;

import java.util.ArrayList;

public class AudioAp {
    private final String TAG = "audio_ap";

    /**
     * Current volume. volMax starts at the same 40 as MAX_VOLUME but can be overwritten, while
     * MAX_VOLUME cannot.
     */
    public byte vol;
    public byte volMax = 40;
    private final int MAX_VOLUME = 40;

    // combines the low and high byte into the frequency of band "index"
    public void setEqFreq(int index, byte index_l, byte index_h) {
        // Masking each byte with 0xff stops sign extension. For example, low (byte)0xE8 and high
        // 0x03 give 232 + 768 = 1000. Without the mask the low byte would count as -24, giving
        // 744. A high byte of 0x80 or more makes the short negative, and an index outside 0..30
        // throws.
        eqFreq[index] = (short)((((int)index_l) & 0xff) + ((((int)index_h)&0xff)<<8));
    }
    /**
     * Equalizer preset codes 0..17, with user presets at 0 and 15..17.
     */
    public static final class EQ_TYPE {
        public static final int EQ_USER = 0;
        public static final int EQ_FLAT = 1;
        public static final int EQ_CLASSIC = 2;
        public static final int EQ_ROCK = 3;
        public static final int EQ_POP = 4;
        public static final int EQ_JAZZ = 5;
        public static final int EQ_ELECTRIC = 6;
        public static final int EQ_COUNTRY = 7;
        public static final int EQ_NATURAL = 8;
        public static final int EQ_EASY = 9;
        public static final int EQ_TOP40 = 10;
        public static final int EQ_POWERFUL = 11;
        public static final int EQ_TYPE_SUPERBASS = 12;
        public static final int EQ_TYPE_DYNAMIC = 13;
        public static final int EQ_TYPE_VOCAL = 14;
        public static final int EQ_TYPE_CUSTOM = 15;
        public static final int EQ_TYPE_CUSTOM1 = 16;
        public static final int EQ_TYPE_CUSTOM2 = 17;
    }
    /**
     * ALIGNMENT_UNIT_MAX equals the last valid unit (INCH) rather than a count.
     */
    public static final class ALIGNMENT_UNIT_TYPE {
        public static final int ALIGNMENT_UNIT_MS = 0;
        public static final int ALIGNMENT_UNIT_CM = 1;
        public static final int ALIGNMENT_UNIT_INCH = 2;
        public static final int ALIGNMENT_UNIT_MAX = 2;
    }
    /**
     * These indexes 0..5 address the six-slot alignment arrays. SPEAKER_MAX is the array length,
     * not a speaker.
     */
    public static final class ALIGNMENT_SPEAKER {
        public static final int FRONT_LEFT = 0;
        public static final int FRONT_RIGHT = 1;
        public static final int REAR_LEFT = 2;
        public static final int REAR_RIGHT = 3;
        public static final int SWF_LEFT = 4;
        public static final int SWF_RIGHT = 5;
        public static final int SPEAKER_MAX = 6;
    }
    public static final class ALIGNMENT_CAR_TYPE {
        public static final int ALIGNMENT_SMALL_CAR = 0;
        public static final int ALIGNMENT_MID_CAR = 1;
        public static final int ALIGNMENT_LARGE_CAR = 2;
    }
    public static final class ALIGNMENT_POSITION_TYPE {
        public static final int ALIGNMENT_POSITION_ALL = 0;
        public static final int ALIGNMENT_POSITION_FRONT_LEFT = 1;
        public static final int ALIGNMENT_POSITION_FRONT_RIGHT = 2;
        public static final int ALIGNMENT_POSITION_FRONT_ALL = 3;
        public static final int ALIGNMENT_POSITION_MAX = 4;
    }
    public static final class SPEAKER_PHASE {
        public static final int ANGLE_0 = 0;
        public static final int ANGLE_180 = 1;
    }
    public static final class XOVER_TYPE {
        public static final int XOVER_TYPE_X2W = 0;
        public static final int XOVER_TYPE_X3W = 1;
    }
    public static final class XOVER_3W_TYPE {
        public static final int XOVER_TYPE_X3W_TMW = 0;
        public static final int XOVER_TYPE_X3W_MTW = 1;
    }
    /**
     * Twelve item codes 0..11 for each crossover speaker group.
     */
    public static final class XOVER_ITEM_TYPE {
        public static final int XOVER_TWEETER_FRQ = 0;
        public static final int XOVER_TWEETER_SLOPE = 1;
        public static final int XOVER_TWEETER_GAIN_LEFT = 2;
        public static final int XOVER_TWEETER_GAIN_RIGHT = 3;
        public static final int XOVER_HPF_FRQ = 4;
        public static final int XOVER_HPF_SLOPE = 5;
        public static final int XOVER_HPF_GAIN = 6;
        public static final int XOVER_LPF_FRQ = 7;
        public static final int XOVER_LPF_SLOPE = 8;
        public static final int XOVER_LPF_GAIN = 9;
        public static final int XOVER_GAIN = 10;
        public static final int XOVER_PHASE = 11;
    }
    public static final class XOVER_SPEAKER_TYPE {
        public static final int XOVER_SPEAKER_FRONT = 0;
        public static final int XOVER_SPEAKER_REAR = 1;
        public static final int XOVER_SPEAKER_SWF = 2;
    }
    /**
     * Six groups of 12 labels each, 72 in all, one group per block. Each group's size matches the
     * 12 codes in XOVER_ITEM_TYPE. Within a group the last two labels are not in the same order as
     * XOVER_PHASE and XOVER_GAIN.
     */
    public static final String[] xoverLabel = {
            //Xover - Front
            "TWEETER FRQ", "TWEETER SLOPE", "TWEETER GAIN LEFT", "TWEETER GAIN RIGHT",
            "F-HPF FRQ", "F-HPF SLOPE", "F-HPF GAIN",
            "F-LPF FRQ", "F-LPF SLOPE", "F-LPF GAIN",
            "PHASE", "GAIN",

            //Xover - Rear
            "TWEETER FRQ", "TWEETER SLOPE", "TWEETER GAIN LEFT", "TWEETER GAIN RIGHT",
            "R-HPF FRQ", "R-HPF SLOPE", "R-HPF GAIN",
            "R-LPF FRQ", "R-LPF SLOPE", "R-LPF GAIN",
            "PHASE", "GAIN",

            //Xover - SWF
            "TWEETER FRQ", "TWEETER SLOPE", "TWEETER GAIN LEFT", "TWEETER GAIN RIGHT",
            "SW HPF FRQ", "SW HPF SLOPE", "SW HPF GAIN",
            "SW LPF FRQ", "SW LPF SLOPE", "SW LPF GAIN", "SW LPF PHASE",
            "GAIN",

            "TWEETER FRQ", "SLOPE", "GAIN LEFT", "GAIN RIGHT",
            "HPF FRQ", "HPF SLOPE", "HPF GAIN",
            "LPF FRQ", "LPF SLOPE", "LPF GAIN", "PHASE", "GAIN",

            "TWEETER FRQ", "SLOPE", "GAIN LEFT", "GAIN RIGHT",
            "HPF FRQ", "HPF SLOPE", "HPF GAIN",
            "LPF FRQ", "LPF SLOPE", "LPF GAIN", "PHASE", "GAIN",

            "TWEETER FRQ", "SLOPE", "GAIN LEFT", "GAIN RIGHT",
            "HPF FRQ", "HPF SLOPE", "HPF GAIN",
            "LPF FRQ", "LPF SLOPE", "LPF GAIN", "PHASE", "GAIN"
    };

    final public String speaker_selected 						        = "XOVER_SELECTED_SPEAKER";
    public byte xoverSpeakerType;

    public byte xoverType;
    public byte xover3WType;

    /**
     * Both equalizer arrays have 31 slots regardless of eqNum.
     */
    private final int MAX_EQ_VALUE = 31;
    public byte eqNum;
    public short[] eqFreq = new short[MAX_EQ_VALUE];
    public byte eqType;
    public byte[] eqValue = new byte[MAX_EQ_VALUE];
    /**
     * Offset between the signed equalizer value and the 0-based seekbar position, used by both
     * format methods.
     */
    public byte eqRange;

    /**
     * Each crossover item has an Integer list and a matching int value per speaker group. The
     * lists start empty, so reading one by index fails until entries are added.
     */
    public ArrayList<Integer> frontSpeakerTweeterFrqArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerTweeterSlopeArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerTweeterGainLeftArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerTweeterGainRightArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerHpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerHpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerHpfGainArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerLpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerLpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerLpfGainArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerGainArray = new ArrayList<>();
    public ArrayList<Integer> frontSpeakerPhaseArray = new ArrayList<>();
    public int frontSpeakerTweeterFrqValue;
    public int frontSpeakerTweeterSlopeValue;
    public int frontSpeakerTweeterGainLeftValue;
    public int frontSpeakerTweeterGainRightValue;
    public int frontSpeakerHpfFrqValue;
    public int frontSpeakerHpfSlopeValue;
    public int frontSpeakerHpfGainValue;
    public int frontSpeakerLpfFrqValue;
    public int frontSpeakerLpfSlopeValue;
    public int frontSpeakerLpfGainValue;
    public int frontSpeakerGainValue;
    public int frontSpeakerPhaseValue;

    public ArrayList<Integer> rearSpeakerTweeterFrqArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerTweeterSlopeArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerTweeterGainLeftArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerTweeterGainRightArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerHpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerHpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerHpfGainArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerLpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerLpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerLpfGainArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerGainArray = new ArrayList<>();
    public ArrayList<Integer> rearSpeakerPhaseArray = new ArrayList<>();
    public int rearSpeakerTweeterFrqValue;
    public int rearSpeakerTweeterSlopeValue;
    public int rearSpeakerTweeterGainLeftValue;
    public int rearSpeakerTweeterGainRightValue;
    public int rearSpeakerHpfFrqValue;
    public int rearSpeakerHpfSlopeValue;
    public int rearSpeakerHpfGainValue;
    public int rearSpeakerLpfFrqValue;
    public int rearSpeakerLpfSlopeValue;
    public int rearSpeakerLpfGainValue;
    public int rearSpeakerGainValue;
    public int rearSpeakerPhaseValue;

    public ArrayList<Integer> swfSpeakerTweeterFrqArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerTweeterSlopeArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerTweeterGainLeftArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerTweeterGainRightArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerHpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerHpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerHpfGainArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerLpfFrqArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerLpfSlopeArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerLpfGainArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerGainArray = new ArrayList<>();
    public ArrayList<Integer> swfSpeakerPhaseArray = new ArrayList<>();
    public int swfSpeakerTweeterFrqValue;
    public int swfSpeakerTweeterSlopeValue;
    public int swfSpeakerTweeterGainLeftValue;
    public int swfSpeakerTweeterGainRightValue;
    public int swfSpeakerHpfFrqValue;
    public int swfSpeakerHpfSlopeValue;
    public int swfSpeakerHpfGainValue;
    public int swfSpeakerLpfFrqValue;
    public int swfSpeakerLpfSlopeValue;
    public int swfSpeakerLpfGainValue;
    public int swfSpeakerGainValue;
    public int swfSpeakerPhaseValue;

    public byte alignmentMax;
    public short alignmentDelayRange;
    public byte alignmentDelayStep;
    public byte alignmentUnitType;
    public byte alignmentPositionType;
    /**
     * Per-speaker alignment data, indexed by ALIGNMENT_SPEAKER codes 0..5.
     */
    public short[] alignmentDelay = new short[ALIGNMENT_SPEAKER.SPEAKER_MAX];
    public byte[] alignmentPhase = new byte[ALIGNMENT_SPEAKER.SPEAKER_MAX];
    public byte[] alignmentPhaseEnable = new byte[ALIGNMENT_SPEAKER.SPEAKER_MAX];
    public byte alignmentCarType;
    public byte alignmentGainRangeMax;
    /**
     * Starts empty, unlike the fixed six-slot arrays beside it.
     */
    public ArrayList<Byte> alignmentGainRange = new ArrayList<>();
    public byte[] alignmentGainValue = new byte[ALIGNMENT_SPEAKER.SPEAKER_MAX];

    public String eqFreqToStringWithUnit(short freq){
        String ret = "";
        // Whole kilohertz print as an integer (2000 gives "2kHz"). Otherwise float division keeps
        // the fraction (1500 gives "1.5kHz", 12500 gives "12.5kHz"). Values below 1000, including
        // negative shorts, print in Hz (63 gives "63Hz").
        if(freq >= 1000){
            if(freq % 1000 == 0)
                ret = freq/1000 + "kHz";
            else
                ret = freq/1000F + "kHz";
        } else {
            ret = freq + "Hz";
        }
        return ret;
    }

    public String eqFreqToString(short freq) {
        String ret = "";
        // Same split as eqFreqToStringWithUnit, but with a bare "k" suffix and no unit for low
        // values. For example, 1000 gives "1k", 2500 gives "2.5k" and 125 gives "125".
        if(freq >= 1000) {
            if(freq % 1000 == 0){
                ret = ret + freq/1000 + "k";
            } else {
                ret = freq/1000F + "k";
            }
        }else {
            ret = ret + freq;
        }
        return ret;
    }

    // shifts a seekbar value (0-based) into the signed eq range
    public byte formatEqValueToNormal(byte eqSeekBarValue) {
        // With eqRange 12, seekbar 0..24 maps to -12..12. For example, 5 gives -7. The byte cast
        // wraps if the result leaves -128..127.
        return (byte)(eqSeekBarValue-eqRange);
    }
    // shifts a signed eq value into the 0-based seekbar range
    public byte formatEqValueToSeekBar(byte eqValue) {
        // The inverse of formatEqValueToNormal. With eqRange 12, -7 maps back to 5, so a round
        // trip returns the same value while no wrap occurs.
        return (byte)(eqValue + eqRange);
    }

    public String xoverFreqToStringWithUnit(int freq){
        String ret = "";
        // The >= 1000 test comes first, so 0 is caught by the second test and shows as "THROUGH".
        // For example, 3000 gives "3kHz", 2500 gives "2.5kHz" and 80 gives "80Hz".
        if(freq >= 1000){
            if(freq % 1000 == 0)
                ret = freq/1000 + "kHz";
            else
                ret = freq/1000F + "kHz";
        } else if(freq == 0) {
            ret = "THROUGH";
        } else {
            ret = freq + "Hz";
        }
        return ret;
    }

    public String xoverPhaseToString(int phase) {
        String ret;
        // Expects degrees, so 0 and 180 are matched. The SPEAKER_PHASE code 1 (ANGLE_180) falls to
        // "N/A".
        switch (phase) {
            case 0:
                ret = "NORMAL";
                break;
            case 180:
                ret = "REVERSE";
                break;
            default:
                ret = "N/A";
                break;
        }
        return ret;
    }

}
