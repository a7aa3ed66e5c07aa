/*
 * Shows a paged list of bios for one tag, taken from the Serializable "model" extra and fetched
 * page by page from "get_tag_wise_content" into items, which AdapterBios displays. The scroll
 * listener requests the next page when the last visible row comes within threshold rows of the
 * end. That request is blocked while the loading flag is set and once loadedCount reaches the
 * server's totalCount. fetchTagContent's callbacks update or roll back these counters. A like
 * toggles the favorite in the local BioDatabase, adjusts the shown count, broadcasts the change
 * and passes it to AppUtils. onNewIntent and the retry button both reset the paging state and
 * reload from page 1.
 */
package com.zalmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BioItem;
import app.model.Tag;
import app.store.AppUtils;
import app.store.BioApi;
import app.store.BioDatabase;
import app.store.BioJsonParser;
import app.store.DebugLog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;
import com.zalmevio.utility.ErrorLayout;
import com.zalmevio.utility.MyLinearLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSearch extends BasicStatusBarActivity {

    /**
     * The backing list is shared with the adapter, and each change to it is followed by a notify
     * call so the adapter stays in step.
     */
    public ArrayList<BioItem> items = new ArrayList<>();
    public AdapterBios adapter;
    /**
     * True while a page request is outstanding. The scroll listener starts no other request until
     * onFinish clears it.
     */
    public boolean loading;
    /**
     * page is the page number sent next. totalCount comes from the server's total_count, and
     * loadedCount sums the lengths of the data arrays received. Paging stops once loadedCount
     * reaches totalCount.
     */
    public int page = 1, totalCount = 0, loadedCount = 0;
    // placeholder row appended at the end of the list while the next page loads
    public final BioItem loadingItem = new BioItem(2);
    public RecyclerView recyclerView;
    public BioDatabase favoritesDb;
    public int totalItemCount, lastVisibleItem;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    public int threshold = 5;
    public Tag tagModel;

    public ProgressBar progressBar;
    public ErrorLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a tag there is nothing to request, so the screen closes before its layout is
        // even set.
        tagModel = (Tag) getIntent().getSerializableExtra("model");
        if (tagModel == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tag_search);
        setupToolbar(tagModel.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        favoritesDb = new BioDatabase(this);
        setupScrollTopButton();
        recyclerView = findViewById(R.id.recyclerViewSearch);
        progressBar = findViewById(R.id.progressBarSearch);
        errorLayout = findViewById(R.id.errorLayout);
        adapter = new AdapterBios(TagSearch.this, items);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(TagSearch.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        fetchTagContent();

        // A retry needs a connection. When one is available, the list and counters are reset
        // exactly as for a new tag, and page 1 is fetched again.
        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showNoInternetSnackbar(TagSearch.this);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                items.clear();
                adapter.notifyDataSetChanged();
                totalCount = 0;
                loadedCount = 0;
                page = 1;
                fetchTagContent();
            }
        });

        adapter.setListener(new AdapterBios.ItemActionListener() {
            @Override
            public void onItemClick(BioItem bioItem, int position) {
                Intent i=new Intent(TagSearch.this,PreviewBio.class);
                i.putExtra("bio_mode",bioItem);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_top);
            }

            @Override
            public void onLikeClick(ImageView likeIcon, TextView likeText, BioItem bioItem, int position) {
                // An item without an id cannot be stored as a favorite or reported, so the click
                // is ignored.
                if (bioItem.getSmsId() == null) return;
                AppUtils.countAdView(getApplicationContext());
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showNoInternetSnackbar(TagSearch.this);
                    return;
                }
                Intent broadcastIntent;
                long like;
                // The like count is kept as a string. An unparseable value counts as 0, and the
                // result is clamped at 0. For example, removing a like from "0" gives -1, which is
                // stored as "0", and adding one to "abc" gives "1".
                if (bioItem.isFavorite()) {
                    bioItem.setFavorite(false);
                    favoritesDb.deleteFavorite(bioItem.getSmsId());
                    try {
                        like = Long.parseLong(bioItem.getLikeCount());
                    } catch (Exception e) {
                        like = 0;
                        e.printStackTrace();
                    }
                    like = like - 1;
                    if (like < 0) like = 0;
                    bioItem.setLikeCount("" + like);
                    likeText.setText("" + like);
                    Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    broadcastIntent = new Intent("com.instabio.fav.item.removed.from.db");
                } else {
                    bioItem.setFavorite(true);
                    // The favorite row is inserted only when absent, so repeated clicks store no
                    // duplicate.
                    if (!favoritesDb.isFavorite(bioItem.getSmsId())) {
                        favoritesDb.saveFavorite(bioItem);
                    }
                    try {
                        like = Long.parseLong(bioItem.getLikeCount());
                    } catch (Exception e) {
                        like = 0;
                        e.printStackTrace();
                    }
                    like = like + 1;
                    if (like < 0) like = 0;
                    bioItem.setLikeCount("" + like);
                    likeText.setText("" + like);
                    Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    broadcastIntent = new Intent("com.instabio.fav.item.added.from.db");
                }

                // Other receivers learn of the change through this broadcast, which carries the
                // sms_id.
                broadcastIntent.putExtra("sms_id", bioItem.getSmsId());
                sendBroadcast(broadcastIntent);

                // Removing before adding leaves likeChanges with one entry for this bio, carrying
                // its latest favorite state.
                if (AppUtils.likeChanges.contains(bioItem)) {
                    AppUtils.likeChanges.remove(bioItem);
                }
                AppUtils.likeChanges.add(bioItem);

                AppUtils.sendLikeChange(bioItem.getSmsId(),bioItem.isFavorite());
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                // The scroll-to-top button appears once the first fully visible row is at position
                // 14 or later. NO_POSITION, reported while no row is fully visible, leaves the
                // button as it was.
                if (firstVisible != RecyclerView.NO_POSITION && firstVisible >= 14) {
                    showScrollTopButton();

                } else if (firstVisible != RecyclerView.NO_POSITION) {
                    hideScrollTopButton();
                }

                //if internet is not available then do not load content
                if (!AppUtils.isNetworkAvailable(TagSearch.this)) return;

                // Example with threshold 5: 40 rows with the last visible row at 35 gives 40 <=
                // 40, so the next page is requested unless loadedCount has already reached
                // totalCount.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold)) {
                    if (loadedCount >= totalCount) {
                        loading = false;
                        return;
                    }
                    loading = true;
                    // The placeholder is appended before the request, and both onSuccess and
                    // onFailure remove it again.
                    items.add(loadingItem);
                    adapter.notifyItemInserted(items.size() - 1);
                    // page is raised before fetching, and a failure or unparseable reply lowers it
                    // again, so the same page is requested on a later scroll.
                    page = page + 1;
                    fetchTagContent();
                }
            }
        });
    }

    public final void fetchTagContent() {
        // Hidden before each attempt. It is shown again if the list is still empty once the
        // request completes.
        errorLayout.hide();
        // Offline, nothing is requested: the spinner goes and the error layout offers a retry
        // at once.
        if (!AppUtils.isNetworkAvailable(TagSearch.this)) {
            progressBar.setVisibility(View.GONE);
            errorLayout.setError();
            return;
        }
        // Set here as well, so a request started from onCreate, the retry button or onNewIntent
        // also blocks the scroll listener until onFinish.
        loading = true;
        // A reply for a tag that a newer intent has replaced is dropped in each method below.
        final Tag requestedTag = tagModel;
        RequestParams myParams = new RequestParams();
        myParams.put("page", String.valueOf(page));
        myParams.put("keyword", tagModel.name);

        BioApi.sendPost("get_tag_wise_content", myParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                error.printStackTrace();
                if (requestedTag != tagModel) return;
                page--;
                if (items.contains(loadingItem)) {
                    items.remove(loadingItem);
                    // The placeholder was the last row, so after removal items.size() equals its
                    // former index.
                    adapter.notifyItemRemoved(items.size());
                }
                showMessage("Failed to load please try again");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                DebugLog.log("myRes", res);
                if (requestedTag != tagModel) return;
                if (items.contains(loadingItem)) {
                    items.remove(loadingItem);
                    adapter.notifyItemRemoved(items.size());
                }
                try {
                    JSONObject response = new JSONObject(res.trim());
                    // total_count and data are each optional, and a missing key leaves its related
                    // counter unchanged.
                    if (response.has("total_count"))
                        totalCount = response.getInt("total_count");
                    if (response.has("data")) {
                        JSONArray dataArray = response.getJSONArray("data");
                        // loadedCount grows by the array length before parsing, with the locally
                        // stored favorite ids handed to BioJsonParser.parseBios together with
                        // items and the array.
                        loadedCount = loadedCount + dataArray.length();
                        ArrayList<String> sentIds = favoritesDb.getFavoriteIds();
                        BioJsonParser.parseBios(items, dataArray, sentIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON rolls page back just as a network failure
                    // does.
                    page--;
                    showMessage("Failed to load please try again");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (requestedTag != tagModel) return;
                // Clears loading and refreshes the whole list after either outcome. A list still
                // empty at this point shows the error layout with its retry button.
                loading = false;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                if (items.isEmpty()) {
                    errorLayout.setError();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance for a new tag. Replacing tagModel makes the callbacks of any
        // request still pending for the old tag return early, and the paging state then restarts
        // at page 1.
        this.tagModel = (Tag) intent.getSerializableExtra("model");
        setToolbarTitle(tagModel.name);

        progressBar.setVisibility(View.VISIBLE);
        items.clear();
        adapter.notifyDataSetChanged();
        totalCount = 0;
        loadedCount = 0;
        page = 1;
        fetchTagContent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tag_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key before the superclass handles the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
