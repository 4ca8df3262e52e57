package com.dorrabex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorrabex.utils.FontUtils;

/**
 * A TextView in the app's custom font (FontUtils).
 */
public class CustomFont_TextView extends TextView {

	public CustomFont_TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this (Context, AttributeSet) constructor exists, so the font is set for views made
		// from layouts.
		setTypeface(FontUtils.getCustomFont(context));
	}
}
