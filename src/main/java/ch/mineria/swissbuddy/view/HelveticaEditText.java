/*
 * An EditText that sets the Helvetica.ttf asset font as its typeface in both constructors, so
 * typed input and hint text both appear in that font.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class HelveticaEditText extends EditText
{

	public HelveticaEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}

	public HelveticaEditText(Context context)
	{
		super(context);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		setTypeface(myTypeface);
	}
}
