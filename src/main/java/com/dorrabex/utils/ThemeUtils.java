package com.dorrabex.utils;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Applies the app's drawable or colour of a given name, where the app has one; otherwise the
 * view stays as its caller set it.
 */
public class ThemeUtils {

	/**
	 * getIdentifier gives 0 when the app has no drawable of that name, so the name is the bare
	 * resource name.
	 */
	public static void setImageButton(Context context, ImageButton button, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			button.setImageResource(id);
		}
	}

	/**
	 * The same rule as setImageButton, for a colour resource.
	 */
	public static void setTextColor(Context context, TextView textView, String name) {
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		if (id != 0) {
			textView.setTextColor(context.getResources().getColor(id));
		}
	}
}
