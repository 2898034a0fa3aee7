/*
 * Fills a TextView or PictogrammView, found by id under a parent view, with text taken from
 * Android string resources or, for string keys, from the current language held by ContextHolder.
 * If no view with that id exists, nothing happens.
 */
package ch.mineria.swissbuddy.localization;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.view.PictogrammView;
import ch.swissbuddy.kfsnw.R;

public class LocalizationUtils {

	// utility class for initialization texts
	public static void setText(View parentView, String textConstant,
			int textViewResourceID) {
		TextView textView = (TextView) parentView
				.findViewById(textViewResourceID);
		if (textView != null) {
			textView.setText(getLocalizadString(parentView.getContext(),
					textConstant));
		}
	}

	public static void setText(View parentView, int textConstant,
			int textViewResourceID) {
		TextView textView = (TextView) parentView
				.findViewById(textViewResourceID);
		if (textView != null) {
			textView.setText(parentView.getContext().getResources()
					.getString(textConstant));
		}
	}
	
	public static void setPictogrammText(View parentView, int textConstant,
			int textViewResourceID) {
		PictogrammView pictogramm =(PictogrammView) parentView
				.findViewById(textViewResourceID);
		if (pictogramm != null) {
			pictogramm.setText(parentView.getContext().getResources()
					.getString(textConstant));
		}
	}

	/**
	 * A null key yields an empty string. Otherwise the key is first looked up as a string resource
	 * name, and getIdentifier returns 0 when none exists. Only then is the current LanguageBO
	 * asked, which gives its own placeholder for keys it lacks. So a key that matches a string
	 * resource always gets the resource text and never the language table's text.
	 */
	public static String getLocalizadString(Context context, String textConstant) {
		String retValue;
		if (textConstant != null) {
			Resources resources = context.getResources();
			int resourceID = resources.getIdentifier(textConstant, "string",
					context.getPackageName());
			if (resourceID == 0) {
				LanguageBO language = ContextHolder.getInstance()
						.getCurrentLanguage();
				retValue = language.getString(textConstant);
			} else {
				retValue = context.getResources().getString(resourceID);
			}
		} else {
			if (textConstant == null) {
				retValue = "";
			} else {
				retValue = context.getResources().getString(
						R.string.not_resource_found);
			}
		}
		return retValue;
	}

}
