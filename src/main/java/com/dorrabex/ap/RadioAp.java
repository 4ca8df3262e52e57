/*
 * Holds radio state as plain public byte and int fields with no logic. Callers set and read the
 * flags, band, station, frequency and area directly.
 */
package com.dorrabex.ap;

public class RadioAp {
    public byte locDx;
    public byte stereoOnOff;
    public byte stereoSignalDetected;
    public byte intro;
    public byte piSearch;
    public byte tpSearch;
    public byte eonIcon;
    public byte afIcon;
    public byte tpIcon;
    public byte taIcon;
    public byte taIsBeingBroadcast;
    public byte eonTaIsBeingBroadcast;

    public byte band;
    public byte station;
    public int freq;
    public byte area;

    /**
     * Area codes start at 1, so a zero-initialized area matches none of them.
     */
    public class RADIO_AREA {
        public static final int RADIO_AREA_EUROPE = 1;
        public static final int RADIO_AREA_USA = 2;
        public static final int RADIO_AREA_AMERICAN1 = 3;
        public static final int RADIO_AREA_AMERICAN2 = 4;
        public static final int RADIO_AREA_OIRT = 5;
    }
}
