/*
 * A compound view that wraps one inflated checklist_item layout and shows an image in its
 * checkListImage child. The XML constructor reads the CheckListView styleable and hands the
 * resource name at index 2 to GlobalUtil.setImage. setImageName does the same from code after
 * construction.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

public class CheckListView extends LinearLayout {

  Context context;
  LinearLayout layout;

  public CheckListView(Context context) {
    super(context);

    this.context = context;

    // The layout is inflated without a parent, so the MATCH_PARENT by WRAP_CONTENT params given to
    // addView decide its size, and it is centered.
    layout = (LinearLayout) View.inflate(context, R.layout.checklist_item, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;

    addView(layout, params);
  }

  public CheckListView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    layout = (LinearLayout) View.inflate(context, R.layout.checklist_item, null);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;

    addView(layout, params);

    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CheckListView);

    setProperties(attributes);
    // Recycled only after setProperties has read every value, because a recycled TypedArray must
    // not be read again.
    attributes.recycle();
  }

  private void setProperties(TypedArray attributes) {
    int size = attributes.getIndexCount();

    ImageView imageView = layout.findViewById(R.id.checkListImage);

    for (int i = 0; i < size; i++) {
      int attr = attributes.getIndex(i);
      // attr is the index within the CheckListView styleable
      switch (attr) {
        // Only styleable index 2 is handled; every other attribute set in the XML is ignored here.
        case 2:

          String resourceName = attributes.getString(attr);
          GlobalUtil.setImage(context, resourceName, imageView);
          break;
      }
    }

  }

  public void setImageName(String resourceName) {
    // This searches this view's whole tree. It reaches the same image as setProperties because the
    // inflated layout is the only child the constructors add.
    ImageView imageView = findViewById(R.id.checkListImage);
    GlobalUtil.setImage(context, resourceName, imageView);
  }
}
