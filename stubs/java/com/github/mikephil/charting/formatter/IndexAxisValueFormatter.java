/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry serves:
 * only the members AudioSettingEqChartActivity calls, written for this app.
 */
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label. */
public class IndexAxisValueFormatter {
    /**
     * Gives the number, not a label from an array.
     */
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
