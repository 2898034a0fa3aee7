/*
 * Shows one checklist as a two-column grid of tappable tiles. The factory stores the checklist id
 * in the arguments, the base onCreate resolves it into page, and this onCreate then loads that
 * page's items; onCreateView builds the header and tiles from those two fields. contentPage picks
 * where in the item list the grid starts, counted in items whose type is "next". Tapping a tile
 * hands either an item or a nested checklist to the container activity.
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
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.uibo.ICheckListUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChecklistGroupTypeFragment extends BaseChecklistTypeViewFragment {
	
	private static final String NEXTSCREEN = "next";

	public static ChecklistGroupTypeFragment newInstance(String checkListPageId) {
		ChecklistGroupTypeFragment fragment = new ChecklistGroupTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", checkListPageId);
		fragment.setArguments(bdl);
		return fragment;
	}
	
	List<ICheckListUIBO> items;
	/**
	 * 1-based; values of 1 or less start the grid at the first item.
	 */
	public int contentPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because page is set there. Without a page, items stay null.
		if (page != null) {
			items = ContextHolder.getInstance().getCheckListItems(page.getId());
		}
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.checklist_group_type_view, container, false);
		setupHeader(fragmentView);
		addViews(fragmentView);
		return fragmentView;
	}
	
	public void setupHeader(View rootView) {
		if (page == null) return;
		ImageView logoImage = rootView.findViewById(R.id.logoImage);
		GlobalUtil.setImage(getActivity(), page.getIcon(), logoImage);
		TextView titleText = rootView.findViewById(R.id.titleText);
		titleText.setText(page.getTitle());
	}
	
	public void addViews(View rootView) {
		GridLayout content = rootView.findViewById(R.id.mainGrid);
		if (items != null) {
			int firstIndex = getFirstItem();
			// Goes from the start index to the end of the list, and each item in that range,
			// "next" items included, becomes a tile.
			for (int i = firstIndex; i < items.size(); i++) {
				final ICheckListUIBO item = items.get(i);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				// Half of the screen width left after the content margin, so two tiles fit per
				// row; e.g. 1080 px wide with a 40 px margin gives 520 px tiles.
				params.width = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.left_margin_for_content)) / 2;
				params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 120);
				View view = View.inflate(getActivity(), R.layout.group_item_with_left_image, null);
				view.setBackgroundResource(R.drawable.bordered_box);
				view.setLayoutParams(params);
				view.setOnClickListener(getContentShowClickListener(item));
				TextView textView = view.findViewById(R.id.text);
				// Typeface.NORMAL is 0, so the OR leaves the unit as sp and the text is 18 sp.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP | Typeface.NORMAL, 18);
				textView.setText(item.getTitle());
				ColorStateList colors = getResources().getColorStateList(R.color.reverse_pictorgam_text_color);
				textView.setTextColor(colors);
				// Items with an icon show it by drawable name; the others fall back to the
				// "pfeil_rechts" button selector.
				ImageView image = view.findViewById(R.id.image);
				//set left image
				if(item.getIcon() != null) {
					Drawable actualImage = GlobalUtil.getImageDrawableByName(getActivity(), item.getIcon());
					image.setImageDrawable(actualImage);
				} else {
					GlobalUtil.getButtonSelector(rootView.getContext(), "pfeil_rechts" );

					Drawable leftImage = GlobalUtil.getButtonSelector(rootView.getContext(), "pfeil_rechts" );
					image.setImageDrawable(leftImage);
				}
				

				view.setLayoutParams(params);
				
				content.addView(view);

			}
		}
	}

	/**
	 * A ChecklistItemUIBO opens as item content under this page's id, a ChecklistUIBO opens as its
	 * own checklist screen by id, and any other ICheckListUIBO does nothing on tap.
	 */
	public View.OnClickListener getContentShowClickListener(final ICheckListUIBO item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item instanceof ChecklistItemUIBO) {
					getContainerActivity().startFragmentWithCheckListItem(page.getId(), (ChecklistItemUIBO) item);
				} else if(item instanceof ChecklistUIBO) {
					getContainerActivity().startFragmentWithID(item.getId());
				}
			}
		};
	}

	/**
	 * Returns the index just after the (contentPage - 1)th "next" item, matched ignoring case.
	 * E.g. for [A, next, B, C, next, D], contentPage 2 gives 2 (start at B) and contentPage 3
	 * gives 5 (start at D). If contentPage is 1 or less, or there are fewer markers than needed,
	 * it returns 0.
	 */
	private int getFirstItem() {
		int counter = 0;
		int retValue = 0;
		int i = 0;
		if (contentPage > 1) {
			for (i = 0; i < items.size(); i++) {
				ICheckListUIBO item = items.get(i);
				if (item instanceof ChecklistItemUIBO 
						&& NEXTSCREEN.equalsIgnoreCase(((ChecklistItemUIBO) item).getType())) {
					counter++;
					if (contentPage - 1 == counter) {
						retValue = i+1;
						break;
					}
				}
			}
		}
		return retValue;
	}
}
