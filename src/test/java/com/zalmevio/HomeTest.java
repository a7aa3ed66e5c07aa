/*
 * Robolectric tests cover the welcome choice and the main screen's three bio tabs against the fake
 * API held in the inherited server field. Its bios list is also the source for the expected ids
 * each tab should show. expected reproduces the server's gender, language and day filters and its
 * sort order for one page. Tests then compare that with a tab's loaded ids after paging,
 * pull-to-refresh, failed loads, filter changes and language picks. scrollToEnd drives
 * RecyclerView layout to trigger the next page, and Host.waitFor polls fragment fields such as
 * loading and loadedCount until the background load settles. The last test checks where native ad
 * cards fall in parsed and stored lists.
 */
package com.zalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.LanguageAdapter;
import app.fragment.BioListFragment;
import app.model.BioItem;
import app.store.AppUtils;
import app.store.BioDatabase;
import app.store.BioJsonParser;

import bios.server.BiosApiServer;
import bios.server.Host;

import com.killer.bios.instagram.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class HomeTest extends AppTestBase {

    /**
     * Keeps only the bio entries of a tab, as selected by the base helper bios, and parses each
     * getSmsId string to an int; a non-numeric id would throw NumberFormatException.
     */
    public List<Integer> ids(BioListFragment tab) {
        return bios(tab.bios).stream().map(b -> Integer.parseInt(b.getSmsId())).collect(Collectors.toList());
    }

    /** The bios the API holds for a gender, in the order a tab asks for them. */
    public List<Integer> expected(int gender, Integer days, String language) {
        // Gender 3 matches every bio; otherwise a bio must match the gender or be tagged 3.
        // Without days, order is newest first (smaller daysAgo), ties by higher id; with days,
        // most likes first, ties by higher id. Example: two same-day bios with ids 7 and 9 come
        // out as 9, 7. The limit keeps only the first page.
        return server.bios.stream()
                .filter(b -> gender == 3 || b.genderId == gender || b.genderId == 3)
                .filter(b -> language == null || b.languageId == Integer.parseInt(language))
                .filter(b -> days == null || b.daysAgo <= days)
                .sorted((a, b) -> days == null ? a.daysAgo != b.daysAgo ? a.daysAgo - b.daysAgo : b.id - a.id
                        : a.likes != b.likes ? b.likes - a.likes : b.id - a.id)
                .limit(BiosApiServer.PAGE_SIZE).map(b -> b.id).collect(Collectors.toList());
    }

    public void scrollToEnd(BioListFragment tab) {
        // The first layout gives the manager measured children; the second applies the pending
        // jump so the end-of-list handling sees the last position.
        layout(tab.recyclerView);
        tab.recyclerView.scrollToPosition(tab.bios.size() - 1);
        layout(tab.recyclerView);
    }

    @Test
    public void welcomeChoiceIsStoredAndTheNextLaunchGoesHome() {
        // The stored server config lets the welcome screen work without a network fetch.
        MyApplication.getInstance().getHelper().setUpdateRes(server.config);
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        welcome.findViewById(R.id.layoutBtnBioGirlWC).performClick();
        Host.idleFor(Duration.ofSeconds(1));
        // The girl button stores category "2" and moves on to the main screen.
        assertEquals("2", MyApplication.getInstance().getHelper().getSelectedCategory());
        assertTrue(Host.next(welcome) instanceof MainActivity);

        // With a category already stored, a new welcome screen finishes at once and forwards to
        // the main screen.
        WelCome again = Robolectric.buildActivity(WelCome.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Clearing the category shows the choice again. Picking boy opens a dialog, and the
        // activity is recreated with the choice pending; afterwards, it must still end up on the
        // main screen.
        MyApplication.getInstance().getHelper().setSelectedCategory("");
        ActivityController<WelCome> turned = Robolectric.buildActivity(WelCome.class).setup();
        turned.get().findViewById(R.id.layoutBtnBioBoyWC).performClick();
        ShadowDialog.getLatestDialog().dismiss(); // as the system does when the activity is destroyed
        turned.recreate();
        Host.idleFor(Duration.ofSeconds(1));
        assertTrue(Host.next(turned.get()) instanceof MainActivity);
    }

    @Test
    public void tabsListBiosWithTagsPromoAndAdSlots() {
        MainActivity main = openHome("3", true);
        // The main screen opens on the middle (Trending) tab, not the first.
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(Arrays.asList("Home", "Trending", "Popular"), Arrays.asList(main.tabAdapter.titles));
        // Home has no day limit; Trending covers 1 day and Popular 7, both ranked by likes.
        assertEquals(expected(3, null, null), ids(tab(main, 0)));
        assertEquals(expected(3, 1, null), ids(tab(main, 1)));
        assertEquals(expected(3, 7, null), ids(tab(main, 2)));

        List<BioItem> home = tab(main, 0).bios;
        // Item 0 is the promo row (view type 3) and item 5 is an ad slot (view type 4).
        assertEquals(3, home.get(0).viewType);
        assertEquals(4, home.get(5).viewType);
        assertNotNull(bios(home).get(0).tags);
        layout(tab(main, 0).recyclerView);
        List<String> shown = Host.texts(tab(main, 0).recyclerView);
        // The full text list goes in the failure message so a missing promo title, bio text or
        // first tag is visible.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Caption Maker", bios(home).get(0).getMessage(), "#" + bios(home).get(0).tags.get(0).name)));
    }

    @Test
    public void scrollingNearTheEndLoadsPagesUntilTotalCount() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        // A total of 40 at a page size of 20 means exactly one more page is fetched, after which
        // page is 2.
        assertEquals(40, home.totalCount);
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading && home.loadedCount == 40);
        assertEquals(40, bios(home.bios).size());
        assertEquals(2, home.page);
        assertTrue(main.goToTopButton.getVisibility() == View.VISIBLE);

        // Scrolling to the end again with all 40 loaded starts no request and leaves no progress
        // row behind.
        scrollToEnd(home);
        assertFalse(home.loading);
        assertEquals(2, home.page);
        assertFalse(home.bios.contains(home.progressItem));
    }

    @Test
    public void goToTopAndTappingTheSelectedTabScrollToTheTop() {
        MainActivity main = openHome("3", true);
        // Home is selected first, because the pager starts on the Trending tab.
        main.pager.setCurrentItem(0);
        BioListFragment home = tab(main, 0);
        androidx.recyclerview.widget.LinearLayoutManager manager = (androidx.recyclerview.widget.LinearLayoutManager) home.recyclerView.getLayoutManager();
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading);
        assertEquals(View.VISIBLE, main.goToTopButton.getVisibility());
        main.goToTopButton.performClick();
        // Three idle seconds let the animated scroll finish before the first visible position is
        // read.
        Host.idleFor(Duration.ofSeconds(3));
        layout(home.recyclerView);
        assertEquals(0, manager.findFirstVisibleItemPosition());

        scrollToEnd(home);
        Host.waitFor(() -> !home.loading);
        // Reselecting the tab that is already selected scrolls its list to the top, like the
        // button does.
        main.tabLayout.getTabAt(0).select();
        Host.idleFor(Duration.ofSeconds(3));
        layout(home.recyclerView);
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void aFailedPageRollsThePageBack() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        // Changing the token makes the server reject the next request, so the second page fails.
        server.token = "another";
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading);
        // The page number is rolled back to 1, the progress row is removed and the 20 loaded bios
        // stay.
        assertEquals(1, home.page);
        assertFalse(home.bios.contains(home.progressItem));
        assertEquals(20, bios(home.bios).size());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading && home.loadedCount == 40);
        // The listener is read from the layout's private field by reflection and called directly,
        // standing in for the pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(home.swipeRefresh, "mListener");
        refresh.onRefresh();
        Host.waitFor(() -> !home.loading);
        // A refresh drops the loaded second page and shows only a fresh first page.
        assertEquals(1, home.page);
        assertEquals(expected(3, null, null), ids(home));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorPanelWhoseRetryReloads() {
        // The token is broken before the main screen is built, so the very first load fails.
        server.token = "another";
        MyApplication.getInstance().getHelper().setSelectedCategory("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BioListFragment trending = tab(main, 1);
        Host.waitFor(() -> trending.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong", trending.errorLayout.titleView.getText().toString());

        // Restoring the token from the environment lets the retry succeed, which hides the error
        // panel.
        server.token = System.getenv("BIOS_API_TOKEN");
        trending.errorLayout.retryButton.performClick();
        Host.waitFor(() -> !trending.loading && !trending.bios.isEmpty());
        assertEquals(View.GONE, trending.errorLayout.getVisibility());
    }

    @Test
    public void filterStoresTheChoiceChangesTheIconAndReloadsEveryTab() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading && home.loadedCount == 40);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter_bios));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The boy choice stores category "1", switches the filter icon and reloads all three tabs.
        dialog.findViewById(R.id.layoutBtnBioBoyDialog).performClick();
        assertEquals("1", MyApplication.getInstance().getHelper().getSelectedCategory());
        assertEquals(R.drawable.ic_boy, shadowOf(main.filterMenuItem.getIcon()).getCreatedFromResId());
        waitForTabs(main);
        assertEquals(expected(1, null, null), ids(tab(main, 0)));
        assertEquals(expected(1, 1, null), ids(tab(main, 1)));
        assertEquals(expected(1, 7, null), ids(tab(main, 2)));
        scrollToEnd(home);
        Host.waitFor(() -> !home.loading);
        // After paging through Home, its size equals the count of server bios not tagged gender 2.
        assertEquals(server.bios.stream().filter(b -> b.genderId != 2).count(), bios(home.bios).size());
    }

    public void pickLanguage(MainActivity main, int row) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        LanguageAdapter adapter = (LanguageAdapter) list.getAdapter();
        // getView with a null convertView builds a fresh row, and clicking it triggers the
        // adapter's own selection handling.
        adapter.getView(row, null, list).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Polling a true condition once runs pending work, and then each of the three tabs is
        // waited on until its reload ends.
        Host.waitFor(() -> true);
        for (int i = 0; i < 3; i++) {
            BioListFragment tab = tab(main, i);
            Host.waitFor(() -> !tab.loading);
        }
    }

    @Test
    public void languageFromTheListReloadsEveryTabAndAllClearsIt() {
        MainActivity main = openHome("3", true);
        // The cached language list must be present before the dialog is opened.
        Host.waitFor(() -> !MyApplication.getInstance().getHelper().getLangRes().isEmpty());
        pickLanguage(main, 2);
        assertEquals("2", MyApplication.getInstance().getHelper().getSelectedLangId());
        assertEquals(expected(3, null, "2"), ids(tab(main, 0)));
        assertEquals(expected(3, 7, "2"), ids(tab(main, 2)));

        // Row 0 clears the stored language, so the tabs load unfiltered again.
        pickLanguage(main, 0);
        assertEquals("", MyApplication.getInstance().getHelper().getSelectedLangId());
        assertEquals(expected(3, null, null), ids(tab(main, 0)));
    }

    @Test
    public void languageWithNoCachedListSaysItIsFetching() {
        MainActivity main = openHome("3", true);
        // With the cached list emptied, the menu shows a toast instead of a dialog; the wait then
        // lets the refetch refill the cache.
        MyApplication.getInstance().getHelper().setLangRes("");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_language));
        assertEquals("Wait while fetching languages preferences", toast());
        Host.waitFor(() -> !MyApplication.getInstance().getHelper().getLangRes().isEmpty());
    }

    @Test
    public void nativeAdCardsComeAfterTheFourthBioAndEveryFifthRowAfter() throws Exception {
        JSONArray data = new JSONArray();
        // Twelve bios with ids 1 to 12 and empty tag arrays.
        for (int i = 1; i <= 12; i++) {
            data.put(new JSONObject().put("content_id", "" + i).put("bio_text", "bio " + i).put("tags", new JSONArray()));
        }
        ArrayList<BioItem> parsed = new ArrayList<>();
        // With favourites ["3"], cards land after every four bios: bios at 0 to 3 and the card at
        // 4, then cards at 9 and 14, giving 15 items. Bio 3 sits at index 2 and is a favourite,
        // and an empty tags array is parsed as null.
        BioJsonParser.parseBios(parsed, data, new ArrayList<>(Arrays.asList("3")));
        assertEquals(Arrays.asList(4, 9, 14), cardPositions(parsed));
        assertTrue(parsed.get(2).isFavorite());
        assertEquals(null, parsed.get(0).tags);

        // Favourites read back from the database get their cards at the same positions.
        BioDatabase database = new BioDatabase(MyApplication.getInstance());
        for (BioItem bio : bios(parsed)) database.saveFavorite(bio);
        assertEquals(Arrays.asList(4, 9, 14), cardPositions(database.getFavorites()));
    }

    public static List<Integer> cardPositions(List<BioItem> items) {
        List<Integer> positions = new ArrayList<>();
        // Cards are matched by identity against the shared AppUtils.nativeAdCard instance, not by
        // equals.
        for (int i = 0; i < items.size(); i++) if (items.get(i) == AppUtils.nativeAdCard) positions.add(i);
        return positions;
    }
}
