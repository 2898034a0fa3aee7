/*
 * Builds the top-level checklist menu, a two-column grid with one tile per root checklist from the
 * ContextHolder singleton. It takes no arguments: onCreateView inflates the layout and fills the
 * grid, and tapping a tile asks the container activity to open that checklist by id.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppContentFragment;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import java.util.List;

public class ChecklistRootGroupTypeFragment extends BaseAppContentFragment {

	public static ChecklistRootGroupTypeFragment newInstance() {
		return new ChecklistRootGroupTypeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.checklist_root_group_type_view, container, false);
		addViews(fragmentView);
		return fragmentView;
	}

	public void addViews(View rootView) {
		GridLayout content = rootView.findViewById(R.id.mainGrid);
		int index = 0;
		List<ChecklistUIBO> items = ContextHolder.getInstance().getRootCheckList();
		// A null or empty list leaves the grid with no tiles.
		if (items != null && items.size() > 0) {
			for (final ChecklistUIBO item : items) {
				index++;
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				// Width is half of the screen width left after the content margin, giving two
				// columns; height is a fixed 120 dp converted to pixels.
				params.width = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.left_margin_for_content)) / 2;
				params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 120);
				View view = View.inflate(getActivity(), R.layout.group_item_with_left_image, null);
				view.setBackgroundResource(R.drawable.bordered_box);
				view.setLayoutParams(params);
				view.setOnClickListener(getPageRefClickListener(item));
				TextView textView = view.findViewById(R.id.text);
				// Typeface.NORMAL is 0, so the unit stays sp and the size is 18 sp.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP | Typeface.NORMAL, 18);
				textView.setText(item.getTitle());
				ColorStateList colors = getResources().getColorStateList(R.color.reverse_pictorgam_text_color);
				textView.setTextColor(colors);
				// A named icon is loaded as a drawable; without one the tile shows the
				// "pfeil_rechts" button selector.
				ImageView image = view.findViewById(R.id.image);
				//set left image
				if(item.getIcon() != null) {
					Drawable leftImage = GlobalUtil.getImageDrawableByName(getActivity(), item.getIcon());
					image.setImageDrawable(leftImage);
				} else {
					image.setImageDrawable(GlobalUtil.getButtonSelector(rootView.getContext(), "pfeil_rechts" ));
				}

				content.addView(view);

			}
		}
	}
	
	/**
	 * Each listener captures its own checklist, so every tile opens its own entry.
	 */
	public View.OnClickListener getPageRefClickListener(final ChecklistUIBO checkList) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				getContainerActivity().startFragmentWithID(checkList.getId());
			}
		};

	}
}
