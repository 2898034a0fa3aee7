/*
 * Walks the help screens from StartScreen into MainContainer and checks which fragment each tap,
 * link or id lookup shows, using the pages TestContent loads. Helpers idle the main looper before
 * reading the activityContent container. They give the content RecyclerView a real size so its
 * rows get view holders. They also feed URLs straight to a page's WebViewClient as if the page had
 * followed them. Started intents are read back through the activity's shadow and dialogs through
 * ShadowDialog. The last tests add pages to ContextHolder's page list and call ViewTypeUtils
 * directly to check how ids and layout types map to fragment classes.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;


import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;

import static ch.mineria.swissbuddy.TestContent.waitFor;
import ch.mineria.swissbuddy.ui.activity.IMenuContainer;
import ch.mineria.swissbuddy.ui.activity.MainContainer;
import ch.mineria.swissbuddy.ui.activity.StartScreen;
import ch.mineria.swissbuddy.ui.activity.WebViewActivity;
import ch.mineria.swissbuddy.ui.activity.fragment.ProfilePasswordFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.SearchFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.TopMenuFragment;
import ch.mineria.swissbuddy.ui.menu.ExpandedMenuFragment;
import ch.mineria.swissbuddy.uibo.GroupItemUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.swissbuddy.kfsnw.R;

/** Help screens: MainContainer's top menu, pages by layout, grouped pages and their links, web pages, search. */
@RunWith(RobolectricTestRunner.class)
public class HelpNavigationTest {

    private MainContainer main;

    @Before
    public void setUp() throws Exception {
        TestContent.load();
        // Logged out, so any route into the profile is expected to end on ProfilePasswordFragment.
        ContextHolder.getInstance().setProfileLogged(false);
        // Every media source reports a 1000 ms length with no preparation delay, so a page's voice
        // can start and stop at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.findViewById(R.id.helpButton).performClick();
        // MainContainer is built from the intent StartScreen started, so it gets whatever the help
        // button put in it.
        main = Robolectric.buildActivity(MainContainer.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private Fragment shown() {
        // Idling first commits fragment transactions queued by the last click.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.activityContent);
    }

    private RecyclerView items(int height) {
        return layOut(shown().getView().findViewById(R.id.content), height);
    }

    private static RecyclerView layOut(RecyclerView list, int height) {
        // Robolectric lays out nothing by itself; measuring and laying out at 480 px wide and the
        // given height binds view holders for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    private void tapItem(int position) {
        // A 2000 px tall list binds the rows used here; a position without a bound holder gives
        // null and the tap fails.
        items(2000).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent started() {
        // Each call consumes the next started intent, so calls must follow the order the intents
        // were started in.
        return shadowOf(main).getNextStartedActivity();
    }

    private String dialogText() {
        // Fails if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    private GroupedTypeFragment openNotruf() {
        // Opens the root page under the top-left tile, then its second item, a grouped page.
        main.findViewById(R.id.topLeftImage).performClick();
        tapItem(1);
        shown();
        ((LinearLayout) main.findViewById(R.id.leftContent)).getChildAt(0).performClick();
        return (GroupedTypeFragment) shown();
    }

    private void link(String url) {
        WebView web = shown().getView().findViewById(R.id.mainWebView);
        // Calling the client directly acts as if the page had followed the link; the idle after it
        // commits any fragment change.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shown();
    }

    @Test
    public void topMenuShowsRootPagesAndOpensOne() {
        assertTrue(shown() instanceof TopMenuFragment);
        assertEquals("Bewältigen", ((TextView) main.findViewById(R.id.topLeftText)).getText().toString());
        assertEquals("Vorsorgen", ((TextView) main.findViewById(R.id.topMiddleText)).getText().toString());
        // Only two root pages exist, so the right-hand and bottom-right tiles are hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.topMiddleImage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.topRightImage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottomRightImage).getVisibility());
        main.findViewById(R.id.topMiddleImage).performClick();
        // The middle tile opens the root page with id vorsorge.
        assertEquals("vorsorge", ((RootGroupTypeFragment) shown()).getPageId());
    }

    @Test
    public void pagesOpenByLayoutBackHomeAndHelpBar() {
        main.findViewById(R.id.topLeftImage).performClick();
        tapItem(0);
        assertTrue(shown() instanceof SubRootTypeFragment);
        assertEquals("Was jetzt zu tun ist", ((TextView) main.findViewById(R.id.subHeaderText)).getText().toString());
        RecyclerView list = items(2000);
        // Height of one grid row, used below to shrink the list to exactly one row.
        int row = list.getChildAt(0).getHeight();
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // nextscreen
        // In a one-row window the page after the first marker starts at item 3, on the row of 2 and 3.
        layOut(list, row);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Item 0 opens a grouped page and items 1 and 3 open local PDF checklists; back returns to
        // the subroot list each time.
        tapItem(0);
        assertTrue(shown() instanceof GroupedTypeFragment);
        main.onBackPressed();
        tapItem(1);
        assertTrue(shown() instanceof ChecklistLocalPdfTypeFragment);
        main.onBackPressed();
        tapItem(3);
        assertTrue(shown() instanceof ChecklistLocalPdfTypeFragment);
        // Two go-top presses are needed from the PDF page to reach the root page.
        main.findViewById(R.id.goTopButton).performClick();
        main.findViewById(R.id.goTopButton).performClick();
        assertTrue(shown() instanceof RootGroupTypeFragment);

        main.findViewById(R.id.helpBarButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.slideMenu).getVisibility());
        main.findViewById(R.id.helpBarButton).performClick();
        // The slide menu does not close at once; idling one second lets it finish before it is
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.slideMenu).getVisibility());
        main.findViewById(R.id.homeButton).performClick();
        // Home leaves MainContainer for StartScreen.
        assertEquals(StartScreen.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void menuBackLeavesThePasswordScreenWithItsProfile() {
        main.showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
        shown();
        Fragment password = main.getSupportFragmentManager().findFragmentById(R.id.slideMenu);
        assertTrue(password instanceof ProfilePasswordFragment);
        // Go-top on the password screen swaps the slide menu to the expanded menu instead of
        // closing it.
        password.getView().findViewById(R.id.goTopButton).performClick();
        shown();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof ExpandedMenuFragment);
        // The expanded menu's back button then hides the slide menu.
        main.getSupportFragmentManager().findFragmentById(R.id.slideMenu).getView().findViewById(R.id.back).performClick();
        shown();
        assertEquals(View.GONE, main.findViewById(R.id.slideMenu).getVisibility());
    }

    @Test
    public void webPageItemShowsItsUrlUnderThePageHeader() {
        main.findViewById(R.id.topLeftImage).performClick();
        tapItem(3);
        assertTrue(shown() instanceof ItemWebContentTypeFragment);
        // The header keeps the root page's title while the web view loads the item's URL.
        assertEquals("Bewältigen", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        assertEquals("https://www.example.org/", shadowOf((WebView) main.findViewById(R.id.contentWebView)).getLastLoadedUrl());
    }

    @Test
    public void groupedPageShowsMenuHtmlNumbersAndVoice() throws Exception {
        main.findViewById(R.id.topLeftImage).performClick();
        tapItem(1);
        GroupedTypeFragment group = (GroupedTypeFragment) shown();
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.leftContent)).getChildCount());
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.mainWebView));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null); // the unlock check runs first
        String html = web.getLastLoadDataWithBaseURL().data;
        // The page's HTML must carry its text blocks, image source, show-more link and audio link.
        for (String part : new String[]{"Ruhe bewahren", "Druckverband", "src=\"bild_verband.png\"", "Mehr lesen", "sec://audio=ansage"}) {
            assertTrue(part, html.contains(part));
        }
        // mp is the fragment's media player; each tap on the voice label toggles it.
        main.findViewById(R.id.voiceTextView).performClick();
        assertTrue(group.mp.isPlaying());
        main.findViewById(R.id.voiceTextView).performClick();
        assertFalse(group.mp.isPlaying());

        // Doctor data is stored before the numbers page opens, so its row can show it.
        ContextHolder.getInstance().setStringPrefferenceProperty("Dr. Muster", "myDoctorName");
        ContextHolder.getInstance().setStringPrefferenceProperty("031 123", "myDoctorPhone");
        ((LinearLayout) main.findViewById(R.id.leftContent)).getChildAt(0).performClick();
        LinearLayout numbers = main.findViewById(R.id.emergencyContent);
        // Ten number rows; the last holds 144 with its label.
        assertEquals(10, numbers.getChildCount());
        assertEquals("144", ((TextView) numbers.getChildAt(9).findViewById(R.id.emergencyRightText)).getText().toString());
        assertEquals("Rettungsdienst", ((TextView) numbers.getChildAt(9).findViewById(R.id.emergencySubText)).getText().toString());
        numbers.getChildAt(1).findViewById(R.id.emergencyRightText).performClick();
        // A row for a personal contact asks for confirmation with the name and number before
        // dialing.
        assertEquals("Dr. Muster anrufen: 031 123?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals("tel:031 123", started().getData().toString());
        numbers.getChildAt(0).findViewById(R.id.emergencyRightText).performClick();
        // The first row leads, after OK, to the profile, which stays behind the password screen
        // while logged out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        shown();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof ProfilePasswordFragment);
    }

    @Test
    public void groupedPageLinksReachTheirScreens() {
        GroupedTypeFragment group = openNotruf();
        link("tel://112");
        assertEquals("Diese Nummer anrufen?\n112", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals("tel:112", started().getData().toString());
        link("tel://doctor");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals("tel:144", started().getData().toString());
        Location here = new Location("gps");
        here.setLatitude(46.95);
        // A last location lets the SMS body carry the latitude; it is cleared right after because
        // the shared ContextHolder would carry it into later tests.
        ContextHolder.getInstance().setLastLocation(here);
        link("tel://sms");
        ContextHolder.getInstance().setLastLocation(null);
        // The SMS link starts its intent without asking first.
        Intent sms = started();
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains("46.95"));

        link("sec://redirect?pageId=hilfe");
        // A redirect with pageId opens that page; adding ItemId passes the item on as
        // ITEM_ID_PARAM.
        assertEquals("hilfe", ((SubRootTypeFragment) shown()).getPageId());
        main.onBackPressed();
        link("sec://redirect?pageId=erste_hilfe&ItemId=schutz");
        assertEquals("schutz", shown().getArguments().getString("ITEM_ID_PARAM"));
        main.onBackPressed();
        // The mineria scheme is handled like sec for redirects.
        link("mineria://redirect?pdf=merkblatt.pdf");
        assertTrue(shown() instanceof ChecklistLocalPdfTypeFragment);
        main.onBackPressed();
        link("sec://redirect?pdf=merkblatt.pdf&pageId=_checklist_1");
        // A pdf redirect with a pageId passes that id on as PAGE_ID_PARAM.
        assertEquals("_checklist_1", shown().getArguments().getString("PAGE_ID_PARAM"));
        main.onBackPressed();
        // Each back returned here, so the grouped page stayed the same instance throughout.
        assertTrue(shown() == group);

        link("sec://redirect?website=https://www.example.org/");
        // A website redirect starts an activity with the address in URL_PARAM.
        assertEquals("https://www.example.org/", started().getStringExtra("URL_PARAM"));
        link("https://www.example.org/info");
        // Plain https links open in WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
        link("sec://pictogramm=bild_verband.png");
        Dialog picture = ShadowDialog.getLatestDialog();
        // A pictogram link shows the image in a dialog that its close button dismisses.
        assertTrue(picture.findViewById(R.id.pictogrammImage) != null);
        picture.findViewById(R.id.closeButton).performClick();
        assertFalse(picture.isShowing());
        link("sec://audio=ansage");
        // The same audio link starts and then stops the player; a sound link starts it as well.
        assertTrue(group.mp.isPlaying());
        link("sec://audio=ansage");
        assertFalse(group.mp.isPlaying());
        link("sec://sound=ansage");
        assertTrue(group.mp.isPlaying());
        link("sec://showmore");
        // showMoreClick is set by the show-more link.
        assertTrue(group.showMoreClick);
        link("sec://redirect?pageId=profile_data");
        // A redirect to profile_data ends on the password screen while logged out.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof ProfilePasswordFragment);
    }

    @Test
    public void webViewActivityLoadsNavigatesAndAsksBeforeCalls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL_PARAM", "https://www.example.org/");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.mainWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Built from an intent with URL_PARAM, the activity loads that URL first.
        assertEquals("https://www.example.org/", shadowOf(view).getLastLoadedUrl());
        // False lets the web view load http links itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.org/b"));
        // History entries give the back and next buttons somewhere to go.
        shadowOf(view).pushEntryToHistory("https://www.example.org/");
        shadowOf(view).pushEntryToHistory("https://www.example.org/b");
        web.findViewById(R.id.backButton).performClick();
        assertEquals("https://www.example.org/", view.getUrl());
        web.findViewById(R.id.nextButton).performClick();
        assertEquals("https://www.example.org/b", view.getUrl());
        // The finished page becomes the current URL, so refresh reloads c although it was never
        // loaded through loadUrl.
        client.onPageFinished(view, "https://www.example.org/c");
        web.findViewById(R.id.refreshButton).performClick();
        assertEquals("https://www.example.org/c", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.openButton).performClick();
        // Open asks first; OK hands the current URL to an outside view intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        assertEquals("https://www.example.org/c", shadowOf(web).getNextStartedActivity().getData().toString());
        // tel: links are taken over by the client, which asks before calling.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:117"));
        assertEquals("Diese Nummer anrufen?\n117", dialogText());
        web.findViewById(R.id.closeButton).performClick();
        assertTrue(web.isFinishing());
        intent.removeExtra("URL_PARAM");
        // Without URL_PARAM the activity finishes at once.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void searchFindsByTitleAndBlockTextAndOpensThePage() throws Exception {
        main.findViewById(R.id.helpBarButton).performClick();
        // The help bar opens the slide menu, where the search button shows SearchFragment.
        main.findViewById(R.id.searchButton).performClick();
        shown();
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.slideMenu);
        ListView results = search.getView().findViewById(R.id.searchResults);
        search.getView().findViewById(R.id.submitButton).performClick(); // empty: no search, no progress
        assertEquals(0, ((ViewFlipper) search.getView().findViewById(R.id.contentFlipper)).getDisplayedChild());
        // Both queries differ in case from the page text; one matches a title, the other a text
        // block of the same page.
        for (String query : new String[]{"ERSTE hilfe", "druckVERBAND"}) {
            // Clearing the adapter makes the wait below wait for this query's results, not the
            // previous ones.
            results.setAdapter(null);
            ((EditText) search.getView().findViewById(R.id.searchInput)).setText(query);
            search.getView().findViewById(R.id.submitButton).performClick();
            // The search runs off the main thread, so the test polls until results arrive.
            waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
            assertEquals(1, results.getAdapter().getCount());
            assertEquals("erste_hilfe", ((PageUIBO) results.getAdapter().getItem(0)).getId());
        }
        // Tapping the result closes the slide menu and opens the page in the main content.
        results.performItemClick(null, 0, 0);
        assertEquals(View.GONE, main.findViewById(R.id.slideMenu).getVisibility());
        assertEquals("erste_hilfe", ((GroupedTypeFragment) shown()).getPageId());

        // a search still running when the user leaves it drops its result
        main.showMenuFragmentExternal(IMenuContainer.MENU_SEARCH);
        shown();
        search = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.slideMenu);
        ((EditText) search.getView().findViewById(R.id.searchInput)).setText("Notruf");
        search.getView().findViewById(R.id.submitButton).performClick();
        main.showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
        shown();
        // Gives the background search time to finish; the idle after it would apply any result it
        // posted.
        Thread.sleep(2500);
        shown();
        // The password screen is still there, so the late result did not replace it.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof ProfilePasswordFragment);
    }

    @Test
    public void pagesWithMissingPartsStillOpen() {
        // Two group pages are added to the shared page list: one empty, one whose only group item
        // points to hilfe.
        PageUIBO empty = new PageUIBO();
        empty.setId("ohne_inhalt");
        empty.setLayout("group");
        empty.setNavtitle("localization_hilfe");
        PageUIBO toSubroot = new PageUIBO();
        toSubroot.setId("nur_verweis");
        toSubroot.setLayout("group");
        toSubroot.setNavtitle("localization_hilfe");
        GroupItemUIBO hilfe = new GroupItemUIBO();
        hilfe.setId("hilfe");
        hilfe.setValue("localization_hilfe");
        toSubroot.addGroupItem(hilfe);
        ContextHolder.getInstance().getPages().add(empty);
        ContextHolder.getInstance().getPages().add(toSubroot);
        ContextHolder.getInstance().getPageByID("hilfe").getItems().get(1).setValue("fehlt"); // category
        main.startFragmentWithID("ohne_inhalt"); // no text, blocks or group items
        assertEquals("ohne_inhalt", ((GroupedTypeFragment) shown()).getPageId());
        main.startFragmentWithID("nur_verweis"); // its first group item opens in its own fragment
        assertEquals("hilfe", ((SubRootTypeFragment) shown()).getPageId());

        tapItem(1); // a category whose checklist item is missing goes on to the page lookup
        assertEquals("fehlt", ((IdNotFoundViewFragment) shown()).getPageId());
    }

    @Test
    public void viewTypeUtilsIdRules() {
        // A page/item path opens the page with the item in ITEM_ID_PARAM; a third segment makes
        // the id unknown.
        assertEquals("schutz", ViewTypeUtils.getNewFragmentById("erste_hilfe/schutz", null).getArguments().getString("ITEM_ID_PARAM"));
        assertTrue(ViewTypeUtils.getNewFragmentById("erste_hilfe/schutz/x", null) instanceof IdNotFoundViewFragment);
        // A bare item id is found inside its page, erste_hilfe.
        GroupedTypeFragment text = (GroupedTypeFragment) ViewTypeUtils.getNewFragmentById("notruf", null);
        assertEquals("erste_hilfe", text.getArguments().getString("PAGE_ID_PARAM"));
        assertEquals("notruf", text.getArguments().getString("ITEM_ID_PARAM"));
        // _checklist_ ids resolve only for checklists that exist.
        assertTrue(ViewTypeUtils.getNewFragmentById("_checklist_2", null) instanceof ChecklistGroupTypeFragment);
        assertTrue(ViewTypeUtils.getNewFragmentById("_checklist_9", null) instanceof IdNotFoundViewFragment);
        main.startFragmentWithID("unbekannt");
        assertTrue(shown() instanceof IdNotFoundViewFragment);
        // The not-found fragment names the id in its title.
        assertEquals("Page with id:unbekannt not found", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        main.startFragmentWithID("webinfo");
        // webinfo looked up by id gives NotSupportYetViewFragment, but by type web_page it gives a
        // fragment for page bewaeltigung.
        assertTrue(shown() instanceof NotSupportYetViewFragment);
        // An id differing from vorsorge only in case still finds the root page.
        assertTrue(ViewTypeUtils.getNewFragmentById("Vorsorge", null) instanceof RootGroupTypeFragment);
        assertTrue(ViewTypeUtils.getNewFragmentByType("hilfe", "subroot") instanceof SubRootTypeFragment);
        assertTrue(ViewTypeUtils.getNewFragmentByType("merkblatt.pdf", "pdf") instanceof ChecklistLocalPdfTypeFragment);
        assertEquals("bewaeltigung", ViewTypeUtils.getNewFragmentByType("webinfo", "web_page").getArguments().getString("PAGE_ID_PARAM"));
        // An unknown id with a known type also ends on the not-found fragment.
        main.startFragmentWithType("gibtsnicht", "web_page");
        assertTrue(shown() instanceof IdNotFoundViewFragment);
    }
}
