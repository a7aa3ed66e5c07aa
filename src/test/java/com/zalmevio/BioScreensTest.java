/*
 * Drives the bio screens end to end against the test API server: search and tag results, likes and
 * favorites, the view-and-edit screen, saved bios and the preview. Helpers at the top find a bio's
 * row by laying its list out and scrolling to it. They also compute the ids the server should
 * return for a keyword and pick bio ids out of a list. Each test opens screens through
 * Robolectric, waits on Host until loading ends, then compares what is shown with the server's own
 * data or the local database.
 */
package com.zalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BioListFragment;
import app.model.BioItem;
import app.model.Tag;
import app.store.BioDatabase;

import bios.server.BiosApiServer;
import bios.server.Host;

import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Each test starts from the base class's new server and reset app statics, so likes and stored
 * bios from one test do not carry into the next.
 */
public class BioScreensTest extends AppTestBase {

    /**
     * Lays the list out once so it has a size, scrolls to the bio's adapter position, then lays it
     * out again so that row is bound. findViewHolderForAdapterPosition has no holder for a row
     * that was never laid out, and indexOf gives -1 when the bio is not among the adapter's items.
     */
    public static AdapterBios.RecyclerViewWrapper row(RecyclerView list, BioItem bio) {
        layout(list);
        AdapterBios adapter = (AdapterBios) list.getAdapter();
        int position = adapter.items.indexOf(bio);
        list.scrollToPosition(position);
        layout(list);
        return (AdapterBios.RecyclerViewWrapper) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * These are the expected result ids: bios whose tags contain the keyword or whose lower-cased
     * text contains it, most liked first, cut to one page. Likes 9, 4 and 7 sort to 9, 7, 4. The
     * keyword itself is not lower-cased, so callers pass it in lower case.
     */
    public List<String> keywordIds(String keyword) {
        return server.bios.stream().filter(b -> b.tags.contains(keyword) || b.text.toLowerCase().contains(keyword))
                .sorted((a, b) -> b.likes - a.likes).limit(BiosApiServer.PAGE_SIZE).map(b -> "" + b.id).collect(Collectors.toList());
    }

    /**
     * The tests use this to reach the last item so the screen asks for its next page.
     */
    public static void scrollToEnd(RecyclerView list) {
        layout(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    /**
     * Keeps only view type 1 rows before taking ids, so loading, promo and ad rows never shift a
     * comparison.
     */
    public static List<String> ids(List<BioItem> items) {
        return bios(items).stream().map(BioItem::getSmsId).collect(Collectors.toList());
    }

    /**
     * A plain bio row with a like count of "0", so a single like shows as "1".
     */
    public static BioItem bio(String id, String text) {
        BioItem bio = new BioItem(1);
        bio.setSmsId(id);
        bio.setMessage(text);
        bio.setLikeCount("0");
        return bio;
    }

    @Test
    public void searchOpensResultsAndANewQueryReplacesThem() throws Exception {
        MainActivity main = openHome("3", true);
        main.searchView.showSearch(true, true);
        // An empty query is refused with a toast and opens no results.
        main.searchView.setQuery("", true);
        assertEquals("Please enter search text", toast());
        main.searchView.setQuery("travel", true);
        // A real query closes the home search box and starts the results screen that the next line
        // picks up.
        assertFalse(main.searchView.isSearchOpen());
        SearchResultActivity results = Host.next(main);
        Host.waitFor(() -> !results.loading && !results.bios.isEmpty());
        assertEquals(keywordIds("travel"), ids(results.bios));

        // Each new query replaces the list instead of appending to it, so the first page must
        // equal keywordIds for the new keyword alone.
        results.searchView.setQuery("e", true);
        Host.waitFor(() -> !results.loading && !results.bios.isEmpty());
        assertEquals(keywordIds("e"), ids(results.bios));
        scrollToEnd(results.recyclerView);
        // Scrolling to the end keeps loading pages until loadedCount reaches totalResults.
        Host.waitFor(() -> !results.loading && results.loadedCount == results.totalResults);

        results.searchView.setQuery("o", true);
        Host.waitFor(() -> !results.loading && !results.bios.isEmpty());
        assertEquals(keywordIds("o"), ids(results.bios));
        scrollToEnd(results.recyclerView);
        Host.waitFor(() -> !results.loading);
        // After paging, the number of bio rows must equal the total, so no page was added twice.
        assertEquals(results.totalResults, bios(results.bios).size());

        results.searchView.setQuery("e", true);
        Host.waitFor(() -> !results.loading && !results.bios.isEmpty());
        scrollToEnd(results.recyclerView);
        Thread.sleep(500); // the next page of "e" arrives while the new search is typed
        // The late page of "e" must be dropped: the list must hold only the "travel" page, with no
        // "e" rows appended.
        results.searchView.setQuery("travel", true);
        Host.waitFor(() -> !results.loading && !results.bios.isEmpty());
        assertEquals(keywordIds("travel"), ids(results.bios));

        // A query with no matches shows the no-result text.
        results.searchView.setQuery("zzzz", true);
        Host.waitFor(() -> !results.loading);
        assertEquals(View.VISIBLE, results.noResultText.getVisibility());
    }

    @Test
    public void aTagChipOpensThatTagsResultsWithRetryOnFailure() throws Exception {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        BioItem first = bios(home.bios).get(0);
        AdapterBios.RecyclerViewWrapper row = row(home.recyclerView, first);
        layout(row.tagsRecycler);
        // Clicking the first tag chip of the first home bio must start a tag screen whose "model"
        // extra is that tag.
        row.tagsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(first.tags.get(0).name, ((Tag) intent.getSerializableExtra("model")).name);

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the tag screen shows its error layout and hides the progress
        // bar. The saved network info is put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        TagSearch offline = Robolectric.buildActivity(TagSearch.class, intent).setup().get();
        assertEquals(View.GONE, offline.progressBar.getVisibility());
        assertEquals(View.VISIBLE, offline.errorLayout.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);

        // A wrong token makes the request fail, so the error layout appears. Restoring the
        // environment token then lets the retry load the tag's results.
        server.token = "another";
        TagSearch tags = Robolectric.buildActivity(TagSearch.class, intent).setup().get();
        Host.waitFor(() -> tags.errorLayout.getVisibility() == View.VISIBLE);
        server.token = System.getenv("BIOS_API_TOKEN");
        tags.errorLayout.retryButton.performClick();
        Host.waitFor(() -> !tags.loading && !tags.items.isEmpty());
        assertEquals(keywordIds(first.tags.get(0).name), ids(tags.items));

        // A retry still in flight when onNewIntent opens another tag must not overwrite it: the
        // list must match "travel" only.
        tags.errorLayout.retryButton.performClick();
        Thread.sleep(500); // the retried tag's reply arrives while another tag opens
        tags.onNewIntent(new Intent(main, TagSearch.class).putExtra("model", new Tag(null, "travel")));
        Host.waitFor(() -> !tags.loading && !tags.items.isEmpty());
        assertEquals(keywordIds("travel"), ids(tags.items));
    }

    @Test
    public void theHeartStoresSendsAndCountsALikeAndTheOtherListsFollow() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0), popular = tab(main, 2);
        BioItem bio = bios(home.bios).get(0);
        // The server's own record of the bio. Its like count shows whether the like request
        // arrived.
        BiosApiServer.Bio served = server.find(Integer.parseInt(bio.getSmsId()));
        int likes = served.likes;
        AdapterBios.RecyclerViewWrapper row = row(home.recyclerView, bio);
        // One tap must store the favorite, send a like, show "1" in the row's counter and toast
        // the addition.
        row.likeImage.performClick();
        Host.waitFor(() -> served.likes == likes + 1);
        assertTrue(new BioDatabase(main).isFavorite(bio.getSmsId()));
        assertEquals("1", row.likesCounter.getText().toString());
        assertEquals("Added to favorites", toast());
        // After switching to the third tab, every copy of the same bio in the popular list must be
        // marked favorite too.
        main.pager.setCurrentItem(2);
        Host.waitFor(() -> true);
        for (BioItem same : popular.bios) {
            if (bio.getSmsId().equals(same.getSmsId())) assertTrue(same.isFavorite());
        }

        // A separate copy with the same id is opened in the bio screen. Unliking there must send
        // the unlike, clear the favorite on the home list's own object and drop its count to "0".
        BioItem copy = bio(bio.getSmsId(), bio.getMessage());
        copy.setLikeCount(bio.getLikeCount());
        Intent open = new Intent(main, BioViewAndEditActivity.class).putExtra("model", copy);
        BioViewAndEditActivity screen = Robolectric.buildActivity(BioViewAndEditActivity.class, open).setup().get();
        screen.likeButton.performClick();
        Host.waitFor(() -> served.likes == likes);
        assertFalse(new BioDatabase(main).isFavorite(bio.getSmsId()));
        assertFalse(bio.isFavorite());
        assertEquals("0", bio.getLikeCount());
        // The flag is set back by hand with the count already at 0. The next tap removes it and
        // toasts, and the count stays "0" instead of going below zero.
        bio.setFavorite(true);
        row.likeImage.performClick();
        assertEquals("0", bio.getLikeCount());
        assertEquals("Removed from favorites", toast());
    }

    @Test
    public void myFavoritesListsAndTheHeartRemovesOne() {
        // Two favorites are stored directly. The screen lists the later-saved one first, so the
        // ids read "2", "1".
        BioDatabase database = new BioDatabase(MyApplication.getInstance());
        database.saveFavorite(bio("1", "first"));
        database.saveFavorite(bio("2", "second"));
        int likes = server.find(2).likes;
        MyFave fave = Robolectric.buildActivity(MyFave.class).setup().get();
        Host.waitFor(() -> fave.favorites.size() == 2);
        assertEquals(Arrays.asList("2", "1"), ids(fave.favorites));
        // With async tasks run inline, loadFavorites still empties the list when it returns and
        // refills it later, as the wait below shows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        fave.loadFavorites();
        assertTrue(fave.favorites.isEmpty());
        Host.waitFor(() -> fave.favorites.size() == 2);
        row(fave.recyclerView, fave.favorites.get(0)).likeImage.performClick();
        // The expected server count is floored at zero: 5 likes waits for 4, and 0 waits for 0.
        Host.waitFor(() -> server.find(2).likes == Math.max(0, likes - 1));
        assertEquals(Arrays.asList("1"), database.getFavoriteIds());
        // Removing the last favorite must show the empty view.
        row(fave.recyclerView, fave.favorites.get(0)).likeImage.performClick();
        assertEquals(View.VISIBLE, fave.emptyView.getVisibility());
    }

    /**
     * edit_mode decides whether the screen opens in edit mode.
     */
    public BioViewAndEditActivity openBio(BioItem bio, boolean edit) {
        Intent intent = new Intent(MyApplication.getInstance(), BioViewAndEditActivity.class).putExtra("model", bio).putExtra("edit_mode", edit);
        return Robolectric.buildActivity(BioViewAndEditActivity.class, intent).setup().get();
    }

    @Test
    public void aRowsTextOpensTheBioScreenAndItsEditButtonInEditMode() {
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        AdapterBios.RecyclerViewWrapper row = row(home.recyclerView, bios(home.bios).get(0));
        long now = SystemClock.uptimeMillis();
        // A down and an up touch 50 ms apart on the text. Idling a second lets the screen's
        // handling start the bio screen, here not in edit mode.
        row.bioText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.bioText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idleFor(Duration.ofSeconds(1));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(BioViewAndEditActivity.class.getName(), view.getComponent().getClassName());
        assertFalse(view.getBooleanExtra("edit_mode", false));

        // The edit button starts the same screen with edit_mode true and the row's bio as model.
        row.editButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BioViewAndEditActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("edit_mode", false));
        assertEquals(bios(home.bios).get(0).getMessage(), ((BioItem) intent.getSerializableExtra("model")).getMessage());
    }

    @Test
    public void theBioScreenEditsSavesCopiesSharesAndPreviews() {
        BioItem queen = bio("5", "Queen of my own little world.");
        queen.tags = new ArrayList<>(Arrays.asList(new Tag(null, "queen")));
        BioViewAndEditActivity screen = openBio(queen, true);
        screen.bioEditText.setText("Queen of my own big world.");
        // Choosing the done item saves the edited text, and the screen then shows both "Bio Saved"
        // and "check".
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done_editing));
        Host.waitFor(() -> true);
        BioDatabase database = new BioDatabase(screen);
        assertEquals("Queen of my own big world.", database.getSaved().get(0).getMessage());
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("Bio Saved", "check")));

        // Copy puts the edited text, not the original, on the clipboard and toasts.
        screen.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Queen of my own big world.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Bio copied", toast());

        // Share opens a chooser whose wrapped intent carries the edited text.
        screen.shareButton.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Queen of my own big world.", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The first tag view opens the tag screen for that tag.
        screen.tagsContainer.getChildAt(0).performClick();
        assertEquals("queen", ((Tag) shadowOf(screen).getNextStartedActivity().getSerializableExtra("model")).name);

        screen.previewButton.performClick();
        assertEquals(PreviewBio.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithUnsavedEditsAsksToSave() {
        BioViewAndEditActivity screen = openBio(bio("7", "Sweat today, shine tomorrow."), false);
        // Changing the text and pressing back must ask before leaving. The positive button saves
        // the changed text and finishes. A screen with no changes finishes at once.
        screen.bioEditText.setText("Sweat today.");
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertTrue(screen.isFinishing());
        assertEquals("Sweat today.", new BioDatabase(screen).getSaved().get(0).getMessage());

        BioViewAndEditActivity unchanged = openBio(bio("8", "Headphones on, world off."), false);
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void savedBiosListNewestFirstKeepTheirPlaceAndDelete() {
        // Saving an existing saved bio again updates it in place. getSaved lists newest first, so
        // index 1 is "one"; after the edit the list reads "two", "one, edited" instead of gaining
        // a third row.
        BioDatabase database = new BioDatabase(MyApplication.getInstance());
        database.saveSaved(bio("1", "one"));
        database.saveSaved(bio("2", "two"));
        BioItem edited = database.getSaved().get(1);
        edited.setMessage("one, edited");
        database.saveSaved(edited);
        MySavedBios saved = Robolectric.buildActivity(MySavedBios.class).setup().get();
        Host.waitFor(() -> saved.savedBios.size() == 2);
        assertEquals(Arrays.asList("two", "one, edited"), saved.savedBios.stream().map(BioItem::getMessage).collect(Collectors.toList()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        saved.loadSavedBios();
        assertTrue(saved.savedBios.isEmpty());
        Host.waitFor(() -> saved.savedBios.size() == 2);

        // In this list the heart deletes the saved bio. The clear-all menu item removes the rest
        // and shows the empty view.
        row(saved.recyclerView, saved.savedBios.get(0)).likeImage.performClick();
        assertEquals(Arrays.asList("one, edited"), database.getSaved().stream().map(BioItem::getMessage).collect(Collectors.toList()));
        saved.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_all_saved));
        assertTrue(database.getSaved().isEmpty());
        assertEquals(View.VISIBLE, saved.emptyView.getVisibility());
    }

    @Test
    public void previewShowsTheBioAndClosesByButtonOrOutsideTap() {
        // This screen reads the bio from the "bio_mode" extra, not "model".
        Intent intent = new Intent(MyApplication.getInstance(), PreviewBio.class).putExtra("bio_mode", bio("3", "Collecting moments, not things."));
        PreviewBio preview = Robolectric.buildActivity(PreviewBio.class, intent).setup().get();
        assertEquals("Collecting moments, not things.", ((TextView) preview.findViewById(R.id.txtBioPreview)).getText().toString());
        preview.closeButton.performClick();
        assertTrue(preview.isFinishing());

        PreviewBio again = Robolectric.buildActivity(PreviewBio.class, intent).setup().get();
        // The test idles 600 ms before tapping the root layout, which must then finish the screen.
        Host.idleFor(Duration.ofMillis(600));
        again.rootLayout.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theBioScreenHeartLikesOnceAndIsNotStoredTwice() {
        BioViewAndEditActivity screen = openBio(bio("9", "Dressed in confidence."), false);
        int likes = server.find(9).likes;
        // The icon switches from ic_like_bio to ic_liked_bio once the like is sent.
        assertEquals(R.drawable.ic_like_bio, shadowOf(screen.likeButton.getDrawable()).getCreatedFromResId());
        screen.likeButton.performClick();
        Host.waitFor(() -> server.find(9).likes == likes + 1);
        assertEquals(R.drawable.ic_liked_bio, shadowOf(screen.likeButton.getDrawable()).getCreatedFromResId());
        assertEquals("1", screen.likesCounter.getText().toString());
        // Clearing the flag by hand and toggling again must not store bio 9 a second time: the
        // favorite ids stay a single "9".
        screen.bio.setFavorite(false);
        screen.toggleFavorite();
        assertEquals(Arrays.asList("9"), new BioDatabase(screen).getFavoriteIds());
    }
}
