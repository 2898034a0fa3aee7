/*
 * A compound menu row that inflates securitas_menu_item and drives its menuLeftImage and
 * menuItemText children. The XML constructor maps the SecuritasMenuItemView styleable onto those
 * children. The public setters change the same two children from code, looking them up inside the
 * inflated layout on each call.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

public class SecuritasMenuItemView extends LinearLayout{

	
	Context context;
	LinearLayout layout;
	
	
	public SecuritasMenuItemView(Context context) 
	{
		super(context);

		this.context = context;
		
		layout = (LinearLayout) View.inflate(context, R.layout.securitas_menu_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView( layout, params );
	}

	public SecuritasMenuItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
        this.context = context;
        
		layout = (LinearLayout) View.inflate(context, R.layout.securitas_menu_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView( layout, params );
        
        // The layout must already be inflated here, because setProperties looks up the image and
        // label inside it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SecuritasMenuItemView);
        
        setProperties(attributes);
        attributes.recycle();
	}
	
	private void setProperties(TypedArray attributes)
	{
		int size = attributes.getIndexCount();
		
		ImageView imageView = layout.findViewById(R.id.menuLeftImage);
		TextView label = layout.findViewById(R.id.menuItemText);
		
		for(int i=0; i < size; i++)
		{
			int attr = attributes.getIndex(i);
			// attr is the index within the SecuritasMenuItemView styleable
			switch (attr) {
			// Styleable index 0 sets the label color, 1 passes an image resource name to
			// GlobalUtil.setImage and 2 sets the label text; any other index falls to default and
			// is ignored.
			case 0:
				label.setTextColor(attributes.getColorStateList(attr));
				break;
			case 1:
				{
				String resourceName = attributes.getString(attr);
				GlobalUtil.setImage(context, resourceName, imageView);
				}
				break;
			case 2:
				{
				String labelText = attributes.getString(attr);
				label.setText(labelText);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public void setText(String labelText) 
	{
		TextView label = layout.findViewById(R.id.menuItemText);
		label.setText(labelText);
	}
	
	
	public void setTextColor(ColorStateList colorState) 
	{
		TextView label = layout.findViewById(R.id.menuItemText);
		label.setTextColor(colorState);
	}
	
	public void setTextSize(float textSize) 
	{
		TextView label = layout.findViewById(R.id.menuItemText);
		// The size is taken in raw pixels, not scaled sp, so a caller passing 16 gets 16 physical
		// pixels whatever the screen density or font scale.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setImage(Drawable drawable) {
		ImageView imageViewControl = layout.findViewById(R.id.menuLeftImage); 
		imageViewControl.setImageDrawable(drawable);
	}
}
