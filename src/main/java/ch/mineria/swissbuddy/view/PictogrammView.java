/*
 * A compound view that pairs an image and a text label inside an inflated layout, set up from XML
 * attributes or from setters. The XML constructor reads the PictogrammView styleable twice.
 * setFixed first picks the fixed or the flexible pictogram layout; then, once that layout is
 * inflated, setProperties applies image, text and color to its pictogrammImage and pictogrammText
 * children. The setters look up those same children later, so they rely on a constructor having
 * inflated the layout.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

public class PictogrammView extends LinearLayout
{

	/**
	 * Defaults to true, so the fixed layout is used when the XML gives no value at styleable index
	 * 1; the code-only constructor always inflates the fixed layout.
	 */
	boolean fixed = true;
	Context context;
	LinearLayout layout;

	public PictogrammView(Context context)
	{
		super(context);

		this.context = context;

		layout = (LinearLayout) View.inflate(context, R.layout.pictogramm_with_text_fixed, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		addView(layout, params);
	}

	public PictogrammView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PictogrammView);

		// This must run before inflation because the layout choice depends on it, while
		// setProperties must run after, since it looks up views inside layout.
		setFixed(attributes);

		if (fixed)
			layout = (LinearLayout) View.inflate(context, R.layout.pictogramm_with_text_fixed, null);
		else
			layout = (LinearLayout) View.inflate(context, R.layout.pictogramm_with_text, null);

		setProperties(attributes);
		attributes.recycle();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		addView(layout, params);
	}

	private void setFixed(TypedArray attributes)
	{
		int size = attributes.getIndexCount();

		for (int i = 0; i < size; i++)
		{
			int attr = attributes.getIndex(i);
			// attr is the index within the PictogrammView styleable
			switch (attr)
			{
				case 1:
					fixed = attributes.getBoolean(attr, true);
					break;
			}
		}
	}

	private void setProperties(TypedArray attributes)
	{
		int size = attributes.getIndexCount();

		TextView label = layout.findViewById(R.id.pictogrammText);
		ImageView imageView = layout.findViewById(R.id.pictogrammImage);

		for (int i = 0; i < size; i++)
		{
			int attr = attributes.getIndex(i);
			// attr is the index within the PictogrammView styleable
			switch (attr)
			{
				case 2:
				{
					String resourceName = attributes.getString(attr);
					GlobalUtil.setImage(context, resourceName, imageView);
					break;
				}
				case 3:
				{
					// getResourceId returns 0 when the attribute holds no resource reference, and
					// then the image is left unchanged.
					int resource = attributes.getResourceId(attr, 0);
					if (resource != 0)
						imageView.setImageResource(resource);
					break;
				}
				case 4:
				{
					String labelText = attributes.getString(attr);
					label.setText(labelText);
					break;
				}
				case 0:
				{
					label.setTextColor(attributes.getColorStateList(attr));
					break;
				}
			}
		}
	}

	public void setText(String text)
	{
		TextView label = layout.findViewById(R.id.pictogrammText);
		label.setText(text);
	}

	public void setTextWidth(int width)
	{
		TextView label = layout.findViewById(R.id.pictogrammText);
		// This replaces the label's layout params outright, so margins or weight given to
		// pictogrammText in the layout XML are dropped; the height stays WRAP_CONTENT.
		label.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setTextColor(ColorStateList statelist)
	{
		TextView label = layout.findViewById(R.id.pictogrammText);
		label.setTextColor(statelist);
	}

	public void setTextColor(int color)
	{
		TextView label = layout.findViewById(R.id.pictogrammText);
		label.setTextColor(color);
	}

	public void setImageName(String resourceName)
	{
		ImageView imageView = findViewById(R.id.pictogrammImage);
		GlobalUtil.setImage(context, resourceName, imageView);
	}

}
