/*
 * A Button that loads Helvetica.ttf from the app assets in both its XML and code constructors and
 * sets it as the typeface, so every instance draws its label in that font.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class HelveticaButton extends Button
{

	public HelveticaButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}

	public HelveticaButton(Context context)
	{
		super(context);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}
}
