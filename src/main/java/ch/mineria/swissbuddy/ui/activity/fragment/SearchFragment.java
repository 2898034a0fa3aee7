/*
 * Searches the app's pages by text. The submit button starts a background SearchTask that matches
 * the query against each page's localized search title and block texts, then hands the matching
 * pages back to be shown in a list. The content flipper shows child 1 while the task runs and
 * child 0 once results arrive. searchedList holds the adapter's data, so the position of a tapped
 * row maps back to its page, which then opens through the container activity.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.localization.LocalizationUtils;
import ch.mineria.swissbuddy.ui.adapter.SearchAdapter;
import ch.mineria.swissbuddy.uibo.BlockUIBO;
import ch.mineria.swissbuddy.uibo.IUIObjectBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.swissbuddy.kfsnw.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseAppMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Same list the adapter shows, so a row position indexes it directly; it is null until the
     * first search finishes.
     */
    private List<IUIObjectBO> searchedList;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.search_view, container, false);
        setupClickListeners(fragmentView);
        return fragmentView;
    }

    public void setupClickListeners(View fragmentView) {
        fragmentView.findViewById(R.id.submitButton).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.submitButton) {
            processSearch();
        }
    }

    public void processSearch() {
        EditText editText = getView().findViewById(R.id.searchInput);
        // An empty query does nothing. Otherwise the keyboard is hidden before the loading child
        // is shown.
        if (editText.getText().toString().length() > 0) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            ViewFlipper flipper = getView().findViewById(R.id.contentFlipper);
            flipper.setDisplayedChild(1);
            // The query goes in through the constructor, and execute() is called without
            // parameters; doInBackground ignores its varargs.
            SearchTask searchTask = new SearchTask(this, getActivity(), editText.getText().toString());
            searchTask.execute();
        }
    }

    /**
     * Called on the main thread from onPostExecute. result can be null when the task was cancelled
     * or caught an Error.
     */
    public void refreshList(List<IUIObjectBO> result) {
        searchedList = result;
        ViewFlipper flipper = getView().findViewById(R.id.contentFlipper);
        flipper.setDisplayedChild(0);
        ListView mainList = getView().findViewById(R.id.searchResults);
        SearchAdapter adapter = new SearchAdapter(getActivity(), R.layout.search_item, searchedList);
        mainList.setAdapter(adapter);
        mainList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only pages are ever added by the task, but the menu below is hidden for any tapped item
        // before the type check.
        IUIObjectBO boObject = searchedList.get(position);
        getMenuContainer().hideMenuExternal();
        if (boObject instanceof PageUIBO) {
            getContainerActivity().startFragmentWithID(((PageUIBO) boObject).getId());
        }
    }

    /**
     * Static and holding the fragment only through a WeakReference, so a pending search does not
     * keep a closed fragment reachable.
     */
    private static class SearchTask extends AsyncTask<String, Integer, List<IUIObjectBO>> {

        private final WeakReference<SearchFragment> fragment;
        String searchString;
        Context context;

        public SearchTask(SearchFragment fragment, Context context, String searchString) {
            this.fragment = new WeakReference<>(fragment);
            this.searchString = searchString;
            this.context = context;
        }

        @Override
        protected List<IUIObjectBO> doInBackground(String... param) {
            try {
                try {
                    // A fixed two-second pause runs before the search. An interruption only prints
                    // the trace and the search still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                List<IUIObjectBO> retValue = new ArrayList<>();
                List<PageUIBO> pages = ContextHolder.getInstance().getPages();
                // Matching is a case-insensitive substring test: the query "Tax" becomes "tax" and
                // matches a localized title "Income taxes", lowered to "income taxes".
                String search = searchString.toLowerCase();

                for (PageUIBO page : pages) {
                    if (page.getSearchResultTitle() != null &&
                            LocalizationUtils.getLocalizadString(context, page.getSearchResultTitle()).toLowerCase().indexOf(search) != -1) {
                        // A page whose title and blocks both match is still added only once; the
                        // id check prevents the duplicate.
                        if (!isPageAlreadyExists(retValue, page)) {
                            retValue.add(page);
                        }
                    }
                    // The loop over blocks stops at the first matching block, because one match is
                    // enough to include the page.
                    if (page.getBlocks() != null && page.getBlocks().size() > 0) {
                        for (BlockUIBO block : page.getBlocks()) {
                            if (block.getText() != null &&
                                    LocalizationUtils.getLocalizadString(context, block.getText()).toLowerCase().indexOf(search) != -1) {
                                if (!isPageAlreadyExists(retValue, page)) {
                                    retValue.add(page);
                                }
                                break;
                            }
                        }
                    }
                }
                return retValue;
            } catch (Error e) {
                return null;
            }
        }

        /**
         * Linear scan comparing ids with equals(). The cast holds because doInBackground adds only
         * PageUIBO objects to the list.
         */
        protected boolean isPageAlreadyExists(List<IUIObjectBO> list, PageUIBO page) {
            boolean retValue = false;
            if (list != null && list.size() > 0) {
                for (IUIObjectBO boPage : list) {
                    if (page.getId().equals(((PageUIBO) boPage).getId())) {
                        retValue = true;
                        break;
                    }
                }
            }
            return retValue;
        }

        @Override
        protected void onPostExecute(List<IUIObjectBO> result) {
            // A cancelled task passes null rather than a partial result.
            if (isCancelled()) {
                result = null;
            }
            if (fragment != null) {
                SearchFragment parentFragment = fragment.get();
                // A fragment whose view is gone (the user left the search) drops the result too.
                if (parentFragment != null && parentFragment.getView() != null) {
                    parentFragment.refreshList(result);
                }
            }
        }
    }
}
