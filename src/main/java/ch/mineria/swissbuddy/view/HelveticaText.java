/*
 * A TextView that takes the Helvetica.ttf asset font in both the XML-inflation and the plain code
 * constructor, creating the typeface from assets each time one is built.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaText extends TextView
{

	public HelveticaText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}

	public HelveticaText(Context context)
	{
		super(context);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}
}
