/*
 * A TextView whose XML-inflation constructor loads the arial.ttf font from the app assets and sets
 * it as the typeface.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Arial extends TextView
{

	public Arial(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
		setTypeface(myTypeface);
	}
}
