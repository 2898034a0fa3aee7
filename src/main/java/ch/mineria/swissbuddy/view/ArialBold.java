/*
 * A TextView that applies the arialbd.ttf asset font in both constructors, so it covers inflation
 * from XML and creation in code; each instance builds its typeface from the asset again.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArialBold extends TextView
{

	public ArialBold(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "arialbd.ttf");
		setTypeface(myTypeface);
	}

	public ArialBold(Context context)
	{
		super(context);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "arialbd.ttf");
		setTypeface(myTypeface);
	}
}
