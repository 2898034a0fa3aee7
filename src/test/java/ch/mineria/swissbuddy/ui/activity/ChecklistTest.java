/*
 * Checks the checklist part of the app. Root checklists are shown as grid tiles in
 * MainChecklistContainer, group pages list their entries, PDF items open
 * ChecklistLocalPdfTypeFragment and web items open ChecklistWebContentTypeFragment. The same PDFs
 * are also reached from MainContainer through its item list and through redirect links in a page's
 * WebView. TestContent.load provides the content each test reads, and TestContent.current gives
 * the fragment on screen after each step. The last test queries ContextHolder directly: page and
 * item lookups ignore case, and each lookup finds only its own kind of entry.
 */
package ch.mineria.swissbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;

import static ch.mineria.swissbuddy.TestContent.current;
import static ch.mineria.swissbuddy.TestContent.tapItem;
import ch.mineria.swissbuddy.ui.activity.fragment.types.ChecklistGroupTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.ChecklistLocalPdfTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.ChecklistWebContentTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.GroupedTypeFragment;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ICheckListUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * Reads the i-th child of the mainGrid GridLayout in the fragment that current returns, so it
     * follows whatever fragment is on screen after navigation.
     */
    static View tile(FragmentActivity a, int i) {
        return ((GridLayout) current(a).getView().findViewById(R.id.mainGrid)).getChildAt(i);
    }

    /**
     * Returns a tile's label from its text view.
     */
    static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void rootChecklistsOpenTheirPageWhosePdfAndWebItemsOpen() throws Exception {
        TestContent.load();
        // The normal start button on StartScreen supplies the intent used to build the checklist
        // container, so the container starts the way the app starts it.
        StartScreen start = Robolectric.setupActivity(StartScreen.class);
        start.findViewById(R.id.normalStartButton).performClick();
        MainChecklistContainer main = Robolectric.buildActivity(MainChecklistContainer.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        View root = tile(main, 0);
        // The grid holds exactly one tile, the single root checklist in the test content.
        assertEquals(1, ((GridLayout) root.getParent()).getChildCount());
        assertEquals("Erste Hilfe", title(root));
        root.performClick();
        // A root checklist opens a group fragment with two entries: the PDF item first, then the
        // nested checklist.
        assertTrue(current(main) instanceof ChecklistGroupTypeFragment);
        assertEquals("Merkblatt", title(tile(main, 0)));
        assertEquals("Verbandkasten", title(tile(main, 1)));

        // The first entry is a PDF item, and its fragment has a pdfView.
        tile(main, 0).performClick();
        assertTrue(current(main) instanceof ChecklistLocalPdfTypeFragment);
        assertNotNull(current(main).getView().findViewById(R.id.pdfView));

        // Back returns to the group. Its second entry is a nested checklist whose only item is a
        // web item, which loads its content address into contentWebView.
        main.onBackPressed();
        tile(main, 1).performClick();
        assertEquals("Webseite", title(tile(main, 0)));
        tile(main, 0).performClick();
        Fragment web = current(main);
        assertTrue(web instanceof ChecklistWebContentTypeFragment);
        assertEquals("https://www.example.org/",
                shadowOf((WebView) web.getView().findViewById(R.id.contentWebView)).getLastLoadedUrl());
    }

    @Test
    public void subrootPdfItemAndPdfLinksOpenThePdfByNameAndAMissingFileGoesBack() throws Exception {
        // load returns the context that locates the unpacked PDF directory, which is needed later
        // to delete the file.
        Context context = TestContent.load();
        MainContainer main = Robolectric.setupActivity(MainContainer.class);
        final List<Fragment> opened = new ArrayList<>();
        // Records every fragment whose view is created, in order; false limits this to fragments
        // of this manager, not nested ones. The end of the test uses the list to see what opened
        // after the file was removed.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                        opened.add(f);
                    }
                }, false);
        main.findViewById(R.id.topLeftImage).performClick();
        current(main);
        tapItem(main, 0); // hilfe
        current(main);
        // Item 3 of the list is a PDF item and opens the local PDF fragment.
        tapItem(main, 3); // pdf item merkblatt.pdf
        assertTrue(current(main) instanceof ChecklistLocalPdfTypeFragment);

        main.onBackPressed();
        tapItem(main, 0); // erste_hilfe
        Fragment group = current(main);
        assertTrue(group instanceof GroupedTypeFragment);
        WebView page = group.getView().findViewById(R.id.mainWebView);
        // A redirect link with a pdf name and a pageId opens that PDF. The title shown is the
        // title of the checklist with that id, not the file name.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "sec://redirect?pdf=merkblatt.pdf&pageId=_checklist_1");
        Fragment pdf = current(main);
        assertTrue(pdf instanceof ChecklistLocalPdfTypeFragment);
        assertEquals("Erste Hilfe",
                ((TextView) pdf.getView().findViewById(R.id.titleText)).getText().toString());

        main.onBackPressed();
        // Back returns to the very same group fragment instance, not a new one.
        assertSame(group, current(main));
        // Deleting the unpacked file makes the next open fail; delete must succeed or the rest
        // proves nothing.
        assertTrue(new File(GlobalUtil.getContentPDFDirPath(context) + "merkblatt.pdf").delete());
        page = group.getView().findViewById(R.id.mainWebView);
        // This link uses the other scheme and has no pageId. With the file gone, a PDF fragment's
        // view is still created, then the screen goes back, so the same group ends up current and
        // last in the recorded list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mineria://redirect?pdf=merkblatt.pdf");
        assertSame(group, current(main));
        assertTrue(opened.get(opened.size() - 2) instanceof ChecklistLocalPdfTypeFragment);
        assertSame(group, opened.get(opened.size() - 1));
    }

    @Test
    public void checklistWithoutItsPageAndItemWithoutTypeStillOpen() throws Exception {
        TestContent.load();
        MainChecklistContainer main = Robolectric.setupActivity(MainChecklistContainer.class);
        // A checklist id that has no page still opens a group fragment, with an empty grid.
        main.showFragment(ChecklistGroupTypeFragment.newInstance("_checklist_9"));
        assertEquals(0, ((GridLayout) current(main).getView().findViewById(R.id.mainGrid)).getChildCount());
        // With its type cleared, the item still opens, and startFragmentWithCheckListItem shows
        // the web content fragment for it.
        ChecklistItemUIBO untyped = ContextHolder.getInstance().getCheckListItemById("checklistitem_1");
        untyped.setType(null);
        main.startFragmentWithCheckListItem("_checklist_2", untyped);
        assertTrue(current(main) instanceof ChecklistWebContentTypeFragment);
    }

    @Test
    public void checklistLookupsFollowTheNesting() throws Exception {
        TestContent.load();
        ContextHolder holder = ContextHolder.getInstance();
        // There is one root checklist, and its entries are an item followed by a nested checklist.
        assertEquals(1, holder.getRootCheckList().size());
        assertEquals("_checklist_1", holder.getRootCheckList().get(0).getId());
        List<ICheckListUIBO> entries = holder.getCheckListItems("_checklist_1");
        assertEquals(2, entries.size());
        assertEquals("checklistitem_0", entries.get(0).getId());
        assertEquals("_checklist_2", entries.get(1).getId());
        assertEquals("checklistitem_1", holder.getCheckListItems("_checklist_2").get(0).getId());
        assertEquals("Verbandkasten", holder.getCheckListPageById("_CHECKLIST_2").getTitle());
        assertEquals("https://www.example.org/", holder.getCheckListItemById("CheckListItem_1").getContent());
        // An item id is not found as a page, and a checklist id is not found as an item.
        assertNull(holder.getCheckListPageById("checklistitem_0"));
        assertNull(holder.getCheckListItemById("_checklist_2"));
    }
}
