/*
 * Shows a page's items in a two-column grid and sends taps on them to other screens. The adapter's
 * click callback picks the target: a category item, or a pdf page whose checklist item is found,
 * opens a checklist item screen; a locked item first shows the unlock-code dialog and stores its
 * target in mNextPageWithId; anything else opens by page id and type. The page is split into
 * screens by "nextscreen" items, contentPage counts how often next was pressed, and resetViews
 * scrolls the grid to the item after the matching marker. onCreateView must run before
 * onViewCreated, because addViews uses the adapter that onCreateView builds.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.di.DependecyProvider;
import ch.mineria.swissbuddy.localization.LocalizationUtils;
import ch.mineria.swissbuddy.ui.adapter.ItemUIBOAdapter;
import ch.mineria.swissbuddy.ui.menu.CheckCodeDialogView;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ItemUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class SubRootTypeFragment extends BaseTypeViewFragment {



	/**
	 * Built in onCreateView and reused by every addViews call; it holds the page's full item list.
	 */
	private ItemUIBOAdapter adapter;

	private static final String PAGE_ID_PARAM = "PAGE_ID_PARAM";

	/**
	 * Number of "nextscreen" markers already passed, where 0 shows the list from the first item;
	 * only gotoNext changes it, always upward.
	 */
	private int contentPage = 0;

	/**
	 * Created on each attach with this fragment's lifecycle; its success callback opens the target
	 * stored in mNextPageWithId.
	 */
	private CheckCodeDialogView checkCodeView;

	/**
	 * Page id and type of a locked item waiting for a valid code; set just before the dialog opens
	 * and cleared on cancel.
	 */
	private Pair<String, String> mNextPageWithId;

    /**
     * Puts the page id in the arguments bundle rather than a field, so it is kept when the system
     * recreates the fragment through the empty constructor.
     */
    public static SubRootTypeFragment newInstance(String pageId) {
		SubRootTypeFragment fragment = new SubRootTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(PAGE_ID_PARAM, pageId);
		fragment.setArguments(bdl);
		return fragment;
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        checkCodeView = new CheckCodeDialogView(context, getLifecycle(),
                DependecyProvider.INSTANCE.getUnlockDataProvider());
        // On a valid code, opens the stored locked target; if nothing is stored the dialog closes
        // without navigating.
        checkCodeView.setSuccess(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (mNextPageWithId != null) {
                    getContainerActivity().startFragmentWithType(mNextPageWithId.first, mNextPageWithId.second);
                }
                return null;
            }
        });
        checkCodeView.setCancel(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                mNextPageWithId = null;
                return null;
            }
        });

    }

	/**
	 * Empty public constructor needed by the framework to recreate the fragment; arguments must go
	 * through newInstance.
	 */
	public SubRootTypeFragment() {

	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		adapter = new ItemUIBOAdapter(requireContext(), new Function2<String, String, Unit>() {
			@Override
			public Unit invoke(String pageId, String type) {
				// A category id is a checklist item id; when that item exists it opens directly
				// and skips the lock check below.
				if (type != null && type.equalsIgnoreCase("category")) {
					String itemID = pageId;
					ChecklistItemUIBO item = ContextHolder.getInstance().getCheckListItemById(itemID);
					if (item != null) {
						getContainerActivity().startFragmentWithCheckListItem(itemID, item);
						return null;
					}
				} else if (type != null && type.equalsIgnoreCase("pdf")) {
					// A pdf id is looked up as a page and opened as its checklist item only when
					// the page has one; otherwise it falls through to the loop.
					PageUIBO itemPage = ContextHolder.getInstance().getPageByID(pageId);
					if (itemPage != null) {
						ChecklistItemUIBO item = itemPage.checklistItem();
						if (item != null) {
							String itemID = pageId;
							getContainerActivity().startFragmentWithCheckListItem(itemID, item);
							return null;
						}
					}
				}

				// Finds the tapped item by its page reference, ignoring case; the first match
				// decides whether a code is needed.
				for (ItemUIBO item : page.getItems()) {
					if (item.getPageRef().equalsIgnoreCase(pageId)) {
						if (item.isLocked()) {
                            // Stored so the dialog's success callback can open this target after
                            // the code is checked.
                            mNextPageWithId = Pair.create(pageId, type);
							checkCodeView.showDialog();
                        }
						else {
							getContainerActivity().startFragmentWithType(pageId, type);
						}
						return null;
					}
				}
				// Ids that match none of this page's items open without any lock check.
				getContainerActivity().startFragmentWithType(pageId, type);
				return null;
			}
		});
		// Inflated without attaching to the container; the grid is filled in onViewCreated, once
		// getView() is no longer null.
		return inflater.inflate(R.layout.subroot_type_view, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts at the first item; resetViews later scrolls to the current screen.
		addViews(0);
		initStaticViews(view);
	}

	public void initStaticViews(View rootView) {
		TextView headerText = rootView.findViewById(R.id.headerText);
		headerText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), page.getNavtitle()));

		TextView subHeaderText = rootView.findViewById(R.id.subHeaderText);
		if (page.getSubTitle() != null) {
			subHeaderText.setVisibility(View.VISIBLE);
			subHeaderText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), page.getSubTitle()));
		} else {
			subHeaderText.setVisibility(View.GONE);
		}

		ImageView headerLogoImage = rootView.findViewById(R.id.headerLogoImage);

		if (page.getLogo() != null) {
			GlobalUtil.setImage(rootView.getContext(), page.getLogo(), headerLogoImage);
		} else {
			headerLogoImage.setImageResource(R.drawable.empty);
		}

	}

	/**
	 * Returns the index just after the matching "nextscreen" marker. With items [A, nextscreen, B,
	 * C, nextscreen, D], contentPage 1 matches the first marker at index 1 and returns 2. If
	 * there are too few markers, it returns 0.
	 */
	private int getFirstItem() {
		// The first screen always starts at index 0, so no scan is needed.
		if (contentPage == 0) {
			return 0;
		}
		int retValue = 0;
		int counter = 0;
		List<ItemUIBO> items = this.page.getItems();
		for (int i = 0; i < items.size(); i++) {
			if ("nextscreen".equalsIgnoreCase(items.get(i).getType())) {
				// The pre-increment counts markers from 1, so contentPage 2 matches the second
				// marker.
				if (contentPage == ++counter) {
					retValue = i + 1;
					break;
				}
			}
		}
		return retValue;
	}

	public void addViews(int firstItem) {
		View fragmentView = getView();
		RecyclerView content = fragmentView.findViewById(R.id.content);
		// The adapter's next button advances contentPage and rebuilds the grid through resetViews.
		adapter.setOnNextClick(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				gotoNext();
				return Unit.INSTANCE;
			}
		});
		// Each call sets a new layout manager and the whole list; only the scroll position differs
		// between screens.
		content.setLayoutManager(new GridLayoutManager(requireContext(), 2));
		content.setAdapter(adapter);
		List<ItemUIBO> items = this.page.getItems();
		if (items != null) {
			adapter.submitList(page.getItems());
		}
		// Scrolls so the current screen's first item is in view; items of earlier screens stay in
		// the list.
		content.scrollToPosition(firstItem);
	}

	public void resetViews() {

		int firstIndex = getFirstItem();
		this.addViews(firstIndex);

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View fragmentView = this.getView();

		// Sets the header title again with LocalizationUtils.setText, after initStaticViews
		// already set it in onViewCreated.
		setupText(fragmentView);

	}

	public void setupText(View fragmentView) {
		LocalizationUtils.setText(fragmentView, this.page.getNavtitle(), R.id.headerText);
	}

	public void gotoNext() {
		// Example: with two markers, two presses give contentPage 2 and scroll past the second
		// marker; a third press finds no third marker, so getFirstItem returns 0.
		this.contentPage++;
		this.resetViews();

	}

}
