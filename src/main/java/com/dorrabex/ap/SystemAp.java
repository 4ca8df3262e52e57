/*
 * Holds system-level state: the current view ids, which sources and features are supported, and
 * the customer and model codes. The support flags are plain bytes set and read by callers.
 * setCustomerCode fixes customerCode to one constant and derives modelCode, and on some codes
 * dualScheme, from it. setCustomerCodeToDefault resets only customerCode, leaving modelCode and
 * dualScheme as they were. Calling setCustomerCode again restores both codes, because it always
 * writes the same constant before switching.
 */
package com.dorrabex.ap;

import android.util.Log;

public class SystemAp {
    private static final String TAG = "SystemAp";

    /**
     * Ids of the currently shown main view and sub view.
     */
    public byte currentMainViewId;
    public byte currentSubViewId;

    /**
     * Each support flag is a raw byte. No helper here interprets it.
     */
    public byte supportDvbt;
    public byte supportIsdbt;
    public byte supportTv;
    public byte supportEq;
    public byte supportGps;
    public byte supportSd;

    public byte supportCard;
    public byte supportDisc;
    public byte supportRadio;
    public byte supportSetup;
    public byte supportAuxIn;
    public byte supportAuxInF;
    public byte supportAuxInR;
    public byte supportAvIn;
    public byte supportAvIn1;
    public byte supportAvIn2;
    public byte supportUsb;
    public byte supportUsbVideo;
    public byte supportUsbAudio;
    public byte supportBtMusic;
    public byte supportSdCard;
    public byte supportMhl;
    public byte supportSxm;
    public byte supportSxmSimple;

    public byte customerCode;
    public byte modelCode;
    public boolean dualScheme;

    /**
     * Model codes that setCustomerCode assigns. NAKAMICHI_711 (0x03) is used only by the NAKAMICHI
     * customer branch.
     */
    public class MODEL_CODE {
        public static final byte NORMAL = 0x00;
        public static final byte NAKAMICHI_711 = 0x03;
    }
    /**
     * Byte customer codes 0x00..0x29. Being compile-time constants, they can serve as case labels
     * in the byte switch below.
     */
    public class CUSTOMER_CODE {
        public static final byte DEMO = (byte)0x00;;
        public static final byte AXXERA = (byte)0x01;
        public static final byte NAKAMICHI = (byte)0x02;
        public static final byte HURRICANE = (byte)0x03;
        public static final byte SANSUI = (byte)0x04;
        public static final byte PROLOGY = (byte)0x05;
        public static final byte NAPOLI = (byte)0x06;
        public static final byte B52 = (byte)0x07;
        public static final byte WORLDTECH = (byte)0x08;
        public static final byte SOUNDSTREAM = (byte)0x09;
        public static final byte XOMAX = (byte)0x0A;
        public static final byte PYLE = (byte)0x0B;
        public static final byte POWERACOUSTIK = (byte)0x0C;
        public static final byte XOVISION = (byte)0x0D;
        public static final byte BLAUPUNKT = (byte)0x0E;
        public static final byte DECCON = (byte)0x0F;
        public static final byte DUAL = (byte)0x10;
        public static final byte STEELPRO = (byte)0x11;
        public static final byte CALIBER = (byte)0x12;
        public static final byte SPJ = (byte)0x13;
        public static final byte AMERICAN_MUSCLE = (byte)0x14;
        public static final byte WANTO = (byte)0x15;
        public static final byte HINO = (byte)0x16;
        public static final byte POLARPANDER = (byte)0x17;
        public static final byte DNS = (byte)0x18;
        public static final byte PRICOL = (byte)0x19;
        public static final byte UNPLUG = (byte)0x1A;
        public static final byte MAXIS = (byte)0x1B;
        public static final byte BOSS = (byte)0x1C;
        public static final byte CADENCE = (byte)0x1D;
        public static final byte AAC = (byte)0x1E;
        public static final byte CYCLONE = (byte)0x1F;
        public static final byte FLIPKART = (byte) 0x20;
        public static final byte CARDIO = (byte) 0x21;
        public static final byte MOPAR = (byte) 0x22;
        public static final byte MG = (byte) 0x23;
        public static final byte DHS = (byte) 0x24;
        public static final byte SOUNDFACE = (byte) 0x25;
        public static final byte HEVXM = (byte) 0x26;
        public static final byte MTX = (byte) 0x27;
        public static final byte DECKER = (byte) 0x28;
        public static final byte BUYER_BRAND = (byte) 0x29;
    }
    public void setCustomerCode() {
        // The switch reads the 0x09 constant just stored, which matches no explicit case. The
        // default branch therefore runs, modelCode becomes NORMAL and dualScheme is left
        // unchanged.
        customerCode = CUSTOMER_CODE.SOUNDSTREAM;
        switch (customerCode) {
            case CUSTOMER_CODE.AXXERA:
            // Two customer codes share this branch. It is the only place dualScheme is set true,
            // and nothing in this class sets it back to false.
            case CUSTOMER_CODE.DUAL:
                modelCode = MODEL_CODE.NORMAL;
                dualScheme = true;
                Log.d(TAG, "BuildConfig.BUILD_CODE VENDOR_A");
                break;
            case CUSTOMER_CODE.NAKAMICHI:
                modelCode = MODEL_CODE.NAKAMICHI_711;
                Log.d(TAG, "BuildConfig.BUILD_CODE VENDOR_B");
                break;
            default:
                modelCode = MODEL_CODE.NORMAL;
                Log.d(TAG, "BuildConfig.BUILD_CODE NORMAL");
                break;
        }
    }
    public void setCustomerCodeToDefault() {
        // Changes only customerCode. modelCode and dualScheme keep the values from the last
        // setCustomerCode call.
        customerCode = CUSTOMER_CODE.DEMO;
    }

}
