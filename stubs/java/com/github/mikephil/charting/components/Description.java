/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry serves:
 * only the members AudioSettingEqChartActivity calls, written for this app.
 */
package com.github.mikephil.charting.components;

/** The chart's description text (this stand-in draws none). */
public class Description extends ComponentBase {
}
