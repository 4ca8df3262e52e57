/*
 * Static helpers that keep integers, strings and comma-joined byte or int arrays in the private
 * settingparams SharedPreferences, plus bitmap helpers that scale an image or centre one image on
 * another. Each reader first checks that a caller-given path exists and returns a fixed fallback
 * if it does not; that path is only tested, never read. Writers use commit(), which writes
 * synchronously, and every key shares the one preference file.
 */
package com.dorrabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class MyUtils {

    /**
     * Builds a hex string in which each byte is masked with 0xff, so -1 appears as ff rather than
     * ffffffff.
     */
    public static void printArray(byte[] array){
        int length = array.length;
        String finalStr = " ";
        for(int i = 0;i < length; i++){
            finalStr += (Integer.toHexString(array[i]&0xff) + " ");
        }

    }
    
    /**
     * Returns 0, not defValue, when the file at path is missing; defValue applies only when the
     * file exists but the key is absent. A key written as a string by the other writers makes
     * getInt throw ClassCastException.
     */
    public static int ReadSaveValue(Context mContext, String path,String key,int defValue) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        int value = sp.getInt(key,defValue);
        return value;
    }
    
    public static void WriteValueToSaveFile(Context mContext, String key, int nCurrentPos) {
        
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, nCurrentPos);
        editor.commit();
    }

    /**
     * Uses the same gate as ReadSaveValue and falls back to the empty string when the file is
     * missing.
     */
    public static String ReadSaveStringValue(Context mContext, String path,String key,String defValue) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        String value = sp.getString(key,defValue);
        return value;
    }
    
    public static void WriteStringValueToSaveFile(Context mContext, String key, String value) {
        
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    
    /**
     * Stores each byte as its signed decimal followed by a comma, so {1, -2} becomes "1,-2,". An
     * empty array stores the empty string.
     */
    public static void WriteByteArrayToSaveFile(Context mContext, String key, byte[] values){
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        SharedPreferences.Editor editor = sp.edit();
        int length = values.length;
        String value = "";
        for(int i = 0;i < length; i++){
            value += ((int)values[i] + ",");
        }
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Reverses WriteByteArrayToSaveFile. split drops the trailing empty piece, so "1,-2," gives
     * ["1","-2"], and masking then casting -2 gives 254 and then -2 again. An empty or absent
     * value returns null, and so does ",", whose split is empty. A non-numeric piece throws
     * NumberFormatException.
     */
    public static byte[] ReadByteArrayValue(Context mContext,String path,String key){
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        String value = sp.getString(key, "");
 
        
        byte[] result = null;
        if(value != null && value.length() >= 1){
            String[] strAry = value.split(",");
            int length = strAry.length;
            if(length < 1)
                return null;
            result = new byte[length];
            for(int i = 0;i < length;i++){
                result[i] = (byte)(Integer.parseInt(strAry[i])&0xff);
            }
        }
        return result;
    }

    /**
     * Reads the packed ARGB pixel at column x on the middle row, height / 2. x must lie inside the
     * bitmap width, or getPixel throws.
     */
    public int getBmpPixelValue(Bitmap bmp, int x) {
        int value = 0;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int y = height / 2;
        value = bmp.getPixel(x, y);
        value = value & 0xffffffff;
        return value;
    }

    /**
     * Returns a bitmap the size of src holding a copy scaled by factor and centred. For 100x100
     * and factor 0.5, the 50x50 copy is drawn at (25, 25) on a transparent background. A factor
     * above 1 gives negative offsets, so the edges are cropped.
     */
    public Bitmap getScaleBitmap(Bitmap src, float factor) {
        int dstWidth, dstHeight;
        Bitmap myBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        dstWidth = (int) (srcWidth * factor);
        dstHeight = (int) (srcHeight * factor);

        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight,
                matrix, true);
        myCanvas.drawBitmap(resizeBmp, ((srcWidth - dstWidth) / 2),
                ((srcHeight - dstHeight) / 2), null);
        myCanvas.save();
        myCanvas.restore();
        return myBitmap;
    }

    /**
     * Scales each axis separately to exactly w by h, so the aspect ratio may change; 200x100 to
     * 100x100 uses scales 0.5 and 1.0.
     */
    public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
        return new BitmapDrawable(resizedBitmap);
    }

    /**
     * Draws bg at the origin and frame centred on it, with >> 1 halving the size difference; a
     * 120x80 bg and a 100x60 frame put the frame at (10, 10). The output keeps bg's size, so a
     * larger frame is clipped.
     */
    public static Bitmap getNewSideFrameBitmap(Bitmap frame, Bitmap bg) {
        int width = bg.getWidth();
        int height = bg.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final int frameWidth = frame.getWidth();
        final int frameHeight = frame.getHeight();

        Canvas canvas = new Canvas(output);

        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(frame, ((width - frameWidth) >> 1),
                ((height - frameHeight) >> 1), null);
        canvas.save();
        canvas.restore();
        return output;
    }
    
    /**
     * Uses the same comma format as WriteByteArrayToSaveFile, with full int values.
     */
    public static void WriteIntArrayToSaveFile(Context mContext, String key, int[] values){
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        SharedPreferences.Editor editor = sp.edit();
        int length = values.length;
        String value = "";
        for(int i = 0;i < length; i++){
            value += values[i] + ",";
        }
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Parses like ReadByteArrayValue but without narrowing to bytes. An empty array written
     * earlier reads back as null.
     */
    public static int[] ReadIntArray(Context mContext,String path,String key){
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        
        SharedPreferences sp = mContext.getSharedPreferences("settingparams", 0);
        String value = sp.getString(key, "");
 
        
        int[] result = null;
        if(value != null && value.length() >= 1){
            String[] strAry = value.split(",");
            int length = strAry.length;
            if(length < 1)
                return null;
            result = new int[length];
            for(int i = 0;i < length;i++){
                result[i] = Integer.parseInt(strAry[i]);
            }
        }
        return result;
    }
}
