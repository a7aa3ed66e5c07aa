/*
 * Shows bio search results for the keyword passed in the launching intent, loading them page by
 * page from the get_tag_wise_content endpoint into a RecyclerView. onCreate wires the adapter and
 * requests page 1. A scroll listener then asks for the next page when the user nears the end,
 * appending a shared placeholder row while the request runs. loadPage's callbacks parse each reply
 * into the shared bios list and update totalResults and loadedCount, which decide when paging
 * stops. Submitting a new keyword resets the list, the counters and the page, and replies for the
 * old keyword are then ignored.
 */
package com.zalmevio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BioItem;
import app.store.AppPrefs;
import app.store.AppUtils;
import app.store.BioApi;
import app.store.BioDatabase;
import app.store.BioJsonParser;
import app.store.DebugLog;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;
import com.zalmevio.utility.MyLinearLayoutManager;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BasicStatusBarActivity {
    /**
     * Static, so it outlives this instance; each resume sets it to true.
     */
    public static boolean resumed;
    public TextView noResultText;
    public ArrayList<BioItem> bios = new ArrayList<>();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public AdapterBios adapter;
    /**
     * Number of the last page requested; it starts at 1 and is rolled back by one when a page
     * fails to load or parse.
     */
    public int page = 1;
    public AppPrefs dataManager;
    public String searchQuery;
    public int totalItemCount, lastVisibleItem;
    /**
     * True while a page request is in flight; the scroll listener starts no new request while it
     * is set.
     */
    public boolean loading;
    /**
     * How close, in rows, the last visible row may come to the end before the next page is
     * requested.
     */
    public int visibleThreshold = 5;
    /**
     * One instance reused as the loading row at the list's end, so contains and remove on bios
     * always find the same object.
     */
    public final BioItem loadingItem = new BioItem(2);
    public MaterialSearchView searchView;
    /**
     * Taken from total_count in each reply; paging stops once loadedCount reaches it.
     */
    public int totalResults = 0;
    /**
     * Sum of the data array lengths received for the current keyword.
     */
    public int loadedCount = 0;
    public BioDatabase favoritesDb;
    public View searchOverlay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setToolbarTitle("Search");
        searchQuery = getIntent().getStringExtra("search_string");
        favoritesDb = new BioDatabase(SearchResultActivity.this);
        dataManager = MyApplication.getInstance().getHelper();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewSearch);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSearch);
        noResultText = (TextView)findViewById(R.id.txtNoResultFound);
        adapter = new AdapterBios(SearchResultActivity.this,bios);
        final MyLinearLayoutManager layoutManager =new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        initSearchView();
        initCommonViews();

        // Shown only for the first page of a keyword; onFinish hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadPage(page, searchQuery);

        adapter.setListener(new AdapterBios.ItemActionListener() {
            @Override
            public void onItemClick(BioItem bio, int pos) {
                Intent in = new Intent(SearchResultActivity.this, PreviewBio.class);
                in.putExtra("bio_mode", bio);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLikeClick(ImageView fav, TextView fav_count, BioItem bio,int pos) {
                // The database, the broadcasts and the server call below are all keyed by the sms
                // id, so a bio without one is ignored.
                if(bio.getSmsId()==null)return;
                AppUtils.countAdView(getApplicationContext());
                // Offline taps change nothing and show a snackbar.
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showNoInternetSnackbar(SearchResultActivity.this);
                    return;
                }
                // Unlike: the count is parsed, lowered by one and clamped at zero; "0" stays 0,
                // and an unparseable count is read as 0, so it also shows 0.
                if (bio.isFavorite()) {
                    bio.setFavorite(false);
                    favoritesDb.deleteFavorite(bio.getSmsId());
                    long likes = 0;
                    try {
                        likes = Long.parseLong(bio.getLikeCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    likes--;
                    if (likes < 0) {
                        likes = 0;
                    }
                    // The model and the visible counter are both updated, so a rebind shows the
                    // same number.
                    bio.setLikeCount("" + likes);
                    fav_count.setText("" + likes);
                    Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.instabio.fav.item.removed.from.db");
                    intent.putExtra("sms_id", bio.getSmsId());
                    sendBroadcast(intent);
                } else {
                    // Like: "41" becomes "42", and an unparseable count starts from 0 and shows 1;
                    // the isFavorite check keeps the database from getting a second row for the
                    // same id.
                    bio.setFavorite(true);
                    // saving favorites to database
                    if (!favoritesDb.isFavorite(bio.getSmsId()))
                        favoritesDb.saveFavorite(bio);
                    long likes = 0;
                    try {
                        likes = Long.parseLong(bio.getLikeCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    likes++;
                    // Only reachable by overflow: a count of 9223372036854775807 wraps negative
                    // after ++ and is clamped to 0.
                    if (likes < 0) {
                        likes = 0;
                    }
                    bio.setLikeCount("" + likes);
                    fav_count.setText("" + likes);
                    Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.instabio.fav.item.added.from.db");
                    intent.putExtra("sms_id", bio.getSmsId());
                    sendBroadcast(intent);
                }
                // Removing any earlier entry first keeps this bio in likeChanges once, as the
                // latest entry, before the new state is sent.
                if (AppUtils.likeChanges.contains(bio)) {
                    AppUtils.likeChanges.remove(bio);
                }
                AppUtils.likeChanges.add(bio);
                AppUtils.sendLikeChange(bio.getSmsId(), bio.isFavorite());
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                // With rows 14 or more scrolled past, the button is shown; at 0–13 it is hidden,
                // and NO_POSITION leaves it unchanged.
                if (firstVisible != RecyclerView.NO_POSITION && firstVisible >= 14) {
                    showScrollTopButton();
                } else if (firstVisible != RecyclerView.NO_POSITION) {
                    hideScrollTopButton();
                }
                // While offline no page is requested; a later scroll once online tries again.
                if (!AppUtils.isNetworkAvailable(SearchResultActivity.this)) {
                    return;
                }
                // Example: 20 items and the last visible at position 15 gives 20 <= 15 + 5, so the
                // next page is loaded.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {


                    // All results are in, so no placeholder is added and nothing is requested.
                    if (loadedCount >= totalResults) {
                        loading = false;
                        return;
                    }

                    // Set before the placeholder goes in, so further scroll events in the same
                    // gesture don't add a second one.
                    loading = true;
                    bios.add(loadingItem);
                    adapter.notifyItemInserted(bios.size() - 1);
                    // Advanced before the request; the failure paths set it back.
                    page++;
                    loadPage(page, searchQuery);

                }
            }
        });

    }

    /**
     * Results are appended to bios, so a caller starting a new keyword must clear bios and reset
     * the counters and page before asking for page 1.
     */
    public final void loadPage(final int pageNumber, String query) {

        // Hidden at the start of every load; onFinish shows it again if the list is still empty.
        noResultText.setVisibility(View.GONE);

        if (!AppUtils.isNetworkAvailable(SearchResultActivity.this)) {
            return;
        }
        // Also set here because page 1 is requested from onCreate and onQueryTextSubmit, which
        // bypass the scroll listener.
        loading = true;
        RequestParams params = new RequestParams();

        params.put("page", String.valueOf(pageNumber));
        params.put("keyword", query);

        BioApi.sendPost("get_tag_wise_content", params, new TextHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // A reply for a keyword that a new search has replaced is dropped here and in
                // both methods below, so its rows never join the new list.
                if (!query.equals(searchQuery)) return;
                loading = false;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                if (bios.isEmpty()) {
                    noResultText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                if (!query.equals(searchQuery)) return;
                // Rolls back so the next scroll asks for the same page again: page 3 failing sets
                // page to 2, and the next scroll raises it back to 3.
                page = pageNumber - 1;
                if (bios.contains(loadingItem)) {
                    bios.remove(loadingItem);
                    // After removing the last element, bios.size() equals the index it had: with
                    // the placeholder at 20, the size becomes 20 and row 20 is notified.
                    adapter.notifyItemRemoved(bios.size());
                }
                showToast("Failed to load please try again");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DebugLog.log("myRes", responseString);
                if (!query.equals(searchQuery)) return;
                // The placeholder is removed before parsing, so new rows follow the real rows
                // directly.
                if (bios.contains(loadingItem)) {
                    bios.remove(loadingItem);
                    adapter.notifyItemRemoved(bios.size());
                }
                try {
                    JSONObject object = new JSONObject(responseString.trim());
                    // A reply without total_count keeps the previous total; on a fresh search that
                    // is 0, so after page 1 no further page is requested.
                    if (object.has("total_count")) {
                        totalResults = object.getInt("total_count");
                    }
                    if (object.has("data")) {
                        JSONArray array = object.getJSONArray("data");
                        // Counts raw array entries, however many bios parseBios adds.
                        loadedCount = loadedCount + array.length();
                        // The favorite ids stored locally are passed to the parser with the array.
                        ArrayList<String> ids = favoritesDb.getFavoriteIds();
                        BioJsonParser.parseBios(bios, array,ids);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply rolls the page back like a failed request; rows from
                    // earlier pages stay.
                    page = pageNumber - 1;
                    showToast("Failed to load please try again");
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed =true;
        MyApplication.getInstance().trackScreen("Search Result");
    }


    public final void initSearchView() {

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchOverlay = findViewById(R.id.transparentSearchOverlay);
        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.close));
        searchView.setHintTextColor(Color.LTGRAY);
        final MaterialSearchView search = searchView;
        search.dismissSuggestions();
        // Posted so it runs once the view is attached; it opens the search bar and fills in the
        // current keyword without submitting it.
        searchView.post(new Runnable() {
            @Override
            public void run() {

                search.showSearch(false, false);
                search.setQuery(searchQuery, false);
            }
        });

        searchView.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The overlay is visible only while the search field has focus; tapping it clears
                // focus, which hides it again.
                searchOverlay.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });


        searchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();
            }
        });


        searchView.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


        searchView.setBackgroundColor(getColorCompat(android.R.color.transparent));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only the empty string is rejected; a query of spaces is sent as is.
                if (query.equals("")) {
                    showToast("Please enter search text");
                    return false;
                }

                // start a new search from the first page
                searchQuery = query;
                // searchQuery was changed first, so pending replies for the old keyword are
                // dropped, and clearing bios makes page 1 of the new keyword start an empty list.
                bios.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                totalResults = 0;
                loadedCount = 0;
                page = 1;
                loadPage(page, searchQuery);
                searchView.clearFocus();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

    }

}
