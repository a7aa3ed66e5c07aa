/*
 * Shows one tab of bios as a paged, swipe-to-refresh list loaded from the get_content endpoint. It
 * also keeps each row's favorite state and like count in step with the local favorites database
 * and with other screens. The first page loads in onCreateView. Scrolling near the end adds a
 * progress row and asks for the next page; fetchBios's handler removes that row, appends the
 * parsed items and clears the loading flag in onFinish. Four receivers registered on the host
 * activity handle favorite add and remove broadcasts and category or language changes. Like taps
 * update the row, the database and the shared AppUtils.likeChanges list, which applyLikeChanges
 * later copies back onto rows by id.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.BioItem;
import app.store.AppPrefs;
import app.store.AppUtils;
import app.store.BioApi;
import app.store.BioDatabase;
import app.store.BioJsonParser;
import app.store.Callback;
import app.store.DebugLog;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.killer.bios.instagram.R;
import com.zalmevio.BasicStatusBarActivity;
import com.zalmevio.MainActivity;
import com.zalmevio.MyApplication;
import com.zalmevio.PreviewBio;
import com.zalmevio.SearchResultActivity;
import com.zalmevio.adapter.AdapterBios;
import com.zalmevio.utility.ErrorLayout;
import com.zalmevio.utility.MyLinearLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BioListFragment extends ToastFragment implements Callback {

    /**
     * These view fields are set in onCreateView and used by the receivers and callbacks, so none
     * of those may run before the view exists.
     */
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public AdapterBios adapter;
    public ErrorLayout errorLayout;
    public BioDatabase favorites;

    /**
     * Backing list shared with the adapter. Every change here must be followed by an adapter
     * notify call for the rows to redraw.
     */
    public ArrayList<BioItem> bios = new ArrayList<>();

    /**
     * Chooses the query in fetchBios: 1 sends the trending day count, 2 the popular day count, and
     * any other value sends a type string. It comes from the extra_order argument, so a missing
     * argument gives 0 and the type branch.
     */
    public int order = 1;
    /**
     * Tab index from extra_position. Only the tab at 0 may show the edit-bio tooltip.
     */
    public int position = 0;
    /**
     * Next page to request. It starts at 1, is reset to 1 on every refresh and is raised by one
     * for each load-more.
     */
    public int page = 1;
    /**
     * Reported total_count from the last response that carried it. Paging stops once loadedCount
     * reaches it.
     */
    public int totalCount = 0;
    /**
     * Sum of the raw data array lengths received since the last reset, counting every returned
     * entry whether or not it was parsed into a row.
     */
    public int loadedCount = 0;
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * True while a request is in flight. It is set in fetchBios and cleared in onFinish so
     * scrolling cannot start a second page load.
     */
    public boolean loading = false;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    public int loadThreshold = 5;
    public AppPrefs session;
    // placeholder item shown at the end of the list while the next page loads
    public final BioItem progressItem = new BioItem(2);

    /**
     * Takes the argument bundle, which must hold extra_order and extra_position because
     * onCreateView reads both.
     */
    public static BioListFragment newInstance(Bundle args) {
        BioListFragment fragment = new BioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles another screen's unfavorite broadcast: each row whose id matches sms_id gets its
     * favorite flag cleared and its count reduced by one.
     */
    public BroadcastReceiver favRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null sms_id matches no row, since equals is called on the row's id and not on
                // this value.
                String modelId = intent.getStringExtra("sms_id");
                DebugLog.log("myFavOut", modelId + "  List size : " + bios.size());
                // The loop keeps going after a match, so duplicate rows with the same id are all
                // updated.
                for (int index = 0; index < bios.size(); index++) {
                    BioItem model = bios.get(index);
                    if (model != null && model.getSmsId() != null) {
                        if (model.getSmsId().equals(modelId)) {
                            DebugLog.log("myFav", model.getSmsId());
                            model.setFavorite(false);

                            // If the stored count cannot be parsed, it is treated as 0. The
                            // decrement is clamped at 0, as in the other lists.
                            long favs = 0;
                            try {
                                favs = Long.parseLong(model.getLikeCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example a count of "7" becomes "6", "0" stays "0", and an
                            // unreadable count ends up as "0".
                            model.setLikeCount("" + Math.max(0, favs - 1));

                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Mirror of favRemovedReceiver: matching rows are marked favorite and their count goes up by
     * one, with no upper clamp.
     */
    public BroadcastReceiver favAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String modelId = intent.getStringExtra("sms_id");
                for (BioItem model : bios) {
                    if (model != null && model.getSmsId() != null) {
                        if (model.getSmsId().equals(modelId)) {
                            DebugLog.log("myFav", model.getSmsId());
                            model.setFavorite(true);

                            long favs = 0;
                            try {
                                favs = Long.parseLong(model.getLikeCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A count of "7" becomes "8", and an unreadable count becomes "1",
                            // since the parse falls back to 0.
                            model.setLikeCount("" + (favs + 1));

                        }
                    }
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A category change throws away every loaded row and restarts paging from page 1 using the
     * newly stored category.
     */
    public BroadcastReceiver bioTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline, the current rows and counters are left untouched and only the spinner is
            // stopped.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showNoInternetSnackbar(getActivity());
                swipeRefresh.setRefreshing(false);
                return;
            }
            bios.clear();
            adapter.notifyDataSetChanged();
            totalCount = 0;
            loadedCount = 0;
            page = 1;
            fetchBios(page, order, session.getSelectedCategory());

            swipeRefresh.setRefreshing(true);
        }
    };
    /**
     * A language change reloads from page 1 only if the stored language differs from the one used
     * for the last fetch.
     */
    public BroadcastReceiver languageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showNoInternetSnackbar(getActivity());
                swipeRefresh.setRefreshing(false);
                return;
            }

            // languageId holds the language sent with the last request. If it matches, the rows
            // are already in this language, so only the tooltip check runs.
            if (languageId.equals(session.getSelectedLangId())) {
                showEditBioTooltip();
                return;
            }

            bios.clear();
            adapter.notifyDataSetChanged();
            totalCount = 0;
            loadedCount = 0;
            page = 1;
            fetchBios(page, order, session.getSelectedCategory());

            swipeRefresh.setRefreshing(true);
        }
    };
    /**
     * Written at the start of each fetchBios call, before the network check, so it reflects the
     * last attempted request.
     */
    public String languageId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bios, container, false);

        // These four registrations are paired with the unregister calls in onDestroyView.
        // Registering again without unregistering would make each broadcast be handled twice.
        getActivity().registerReceiver(favRemovedReceiver, new IntentFilter("com.instabio.fav.item.removed.from.db"));
        getActivity().registerReceiver(favAddedReceiver, new IntentFilter("com.instabio.fav.item.added.from.db"));
        getActivity().registerReceiver(bioTypeChangedReceiver, new IntentFilter("com.instabio.bio.type.changed.pref"));
        getActivity().registerReceiver(languageChangedReceiver, new IntentFilter("com.instabio.bio.language_changed"));


        // getArguments() must be non-null here, which newInstance ensures.
        order = getArguments().getInt("extra_order");
        position = getArguments().getInt("extra_position");

        session = MyApplication.getInstance().getHelper();
        favorites = new BioDatabase(getActivity());

        recyclerView = rootView.findViewById(R.id.recyclerViewBios);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefreshBio);
        errorLayout = rootView.findViewById(R.id.errorLayout);

        // getColor is used as a method of this fragment class.
        swipeRefresh.setColorSchemeColors(getColor(R.color.colorPrimary));

        adapter = new AdapterBios(getActivity(), bios);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The spinner is shown before the first fetch at the end of this method. onFinish hides it
        // whether that request succeeds or fails.
        swipeRefresh.setRefreshing(true);


        // Pull-to-refresh resets the paging state before asking for page 1. The layout shows the
        // spinner itself, so it is not set here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showNoInternetSnackbar(getActivity());
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                bios.clear();
                adapter.notifyDataSetChanged();

                totalCount = 0;
                loadedCount = 0;
                page = 1;
                fetchBios(page, order, session.getSelectedCategory());
            }
        });
        // Retry from the error layout does the same reset as pull-to-refresh but has to start the
        // spinner itself.
        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showNoInternetSnackbar(getActivity());
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                swipeRefresh.setRefreshing(true);
                bios.clear();
                adapter.notifyDataSetChanged();

                totalCount = 0;
                loadedCount = 0;
                page = 1;
                fetchBios(page, order, session.getSelectedCategory());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Item count includes the progress row and whatever AppUtils.addPromoCard adds, so
                // the threshold is measured against all adapter rows.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int completeVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Rows 14 and 20 are the fully visible positions where the host activity switches
                // its scrolled state and shows the go-to-top tooltip. NO_POSITION means no row is
                // fully visible.
                if (completeVisibleItem != RecyclerView.NO_POSITION && completeVisibleItem >= 14) {
                    ((BasicStatusBarActivity) getActivity()).onScrolledAwayFromTop();
                } else if (completeVisibleItem != RecyclerView.NO_POSITION) {
                    ((BasicStatusBarActivity) getActivity()).onScrolledNearTop();
                }
                if (completeVisibleItem != RecyclerView.NO_POSITION && completeVisibleItem >= 20) {
                    ((MainActivity) getActivity()).showGoToTopTooltip();
                }
                // Offline, the host's scroll-state calls above still run, but no next page is
                // requested.
                if (!AppUtils.isNetworkAvailable(getActivity()))
                    return;

                // For example, with 20 rows and the last visible at 15, 20 <= 15 + 5 holds and a
                // load is considered. At 14 it does not.
                if (!loading && totalItemCount <= (lastVisibleItem + loadThreshold)) {
                    // Before the first response both counts are 0, so this returns and nothing is
                    // loaded until total_count arrives.
                    if (loadedCount >= totalCount) {
                        loading = false;
                        return;
                    }
                    loading = true;
                    // The progress row is added last and notified as a single insert so the list
                    // shows a footer spinner while the page loads.
                    bios.add(progressItem);
                    adapter.notifyItemInserted(bios.size() - 1);
                    // The field is raised before the request. If the request fails, onFailure sets
                    // it back to the page number passed in minus one.
                    page += 1;

                    fetchBios(page, order, session.getSelectedCategory());
                }
            }
        });

        // First page request for this view. page is 1 here unless the fields kept earlier values.
        fetchBios(page, order, session.getSelectedCategory());
        adapter.setListener(new AdapterBios.ItemActionListener() {
            @Override
            public void onItemClick(BioItem bio, int position) {

                // The AppUtils.previewOpen flag blocks a second preview from opening on repeated
                // taps. It is set before the activity starts.
                if (AppUtils.previewOpen)
                    return;
                AppUtils.previewOpen = true;

                Intent intent = new Intent(getActivity(), PreviewBio.class);
                intent.putExtra("bio_mode", bio);
                startActivity(intent);

                getActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLikeClick(ImageView likeImage, TextView favTextView, BioItem bio, int position) {
                // Rows without an id, such as the progress item, cannot be liked and give no tap
                // feedback.
                if (bio.getSmsId() == null) {
                    return;
                }

                AppUtils.playTapFeedback(getActivity());

                // The network check comes before any local change, so an offline tap changes
                // neither the row nor the database.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showNoInternetSnackbar(getActivity());
                    return;
                }

                try {
                    long favs = 0;
                    // The row's current flag decides the direction. The database delete or save is
                    // done before the count change is shown.
                    if (bio.isFavorite()) {
                        bio.setFavorite(false);

                        favorites.deleteFavorite(bio.getSmsId());

                        try {
                            favs = Long.parseLong(bio.getLikeCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        favs = favs - 1;
                        if (favs < 0)
                            favs = 0;
                        bio.setLikeCount("" + favs);
                        favTextView.setText("" + favs);
                        showToast("Removed from favorites");
                    } else {
                        bio.setFavorite(true);

                        // The existence check stops a second save of the same id in the favorites
                        // database.
                        if (!favorites.isFavorite(bio.getSmsId())) {
                            favorites.saveFavorite(bio);
                        }

                        try {
                            favs = Long.parseLong(bio.getLikeCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        favs = favs + 1;
                        // Only reachable when the stored count was negative, e.g. "-5" becomes -4
                        // and is shown as 0.
                        if (favs < 0)
                            favs = 0;
                        bio.setLikeCount("" + favs);
                        favTextView.setText("" + favs);
                        showToast("Added to favorites");
                    }

                    // The list is cleared of the item and then it is re-added at the end. This
                    // keeps exactly one pending entry per bio in AppUtils.likeChanges. The
                    // applyLikeChanges method later applies those entries to this list.
                    if (AppUtils.likeChanges.contains(bio))
                        AppUtils.likeChanges.remove(bio);
                    AppUtils.likeChanges.add(bio);
                    // Sent after likeChanges is updated, with the new favorite state.
                    AppUtils.sendLikeChange(bio.getSmsId(), bio.isFavorite());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Unregisters the same four receivers registered in onCreateView. Order does not matter, but
     * all four must be removed before the view goes away.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(favRemovedReceiver);
        getActivity().unregisterReceiver(bioTypeChangedReceiver);
        getActivity().unregisterReceiver(favAddedReceiver);
        getActivity().unregisterReceiver(languageChangedReceiver);

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returning from search can leave rows out of date. When SearchResultActivity.resumed is set,
     * rows whose id is in the favorites table are marked favorite.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (SearchResultActivity.resumed) {
                ArrayList<String> ids = favorites.getFavoriteIds();
                if (!ids.isEmpty()) {
                    for (BioItem model : bios) {
                        if (model != null && model.getSmsId() != null) {
                            String smsId = model.getSmsId();
                            // This pass only sets the flag to true. It neither clears favorites
                            // that were removed nor changes like counts.
                            if (ids.contains(smsId)) {
                                DebugLog.log("myFav", model.getSmsId());
                                model.setFavorite(true);
                            }
                        }
                    }
                }
            }

            // Called on every resume, even when the flag is not set, so the adapter redraws with
            // any state changed while paused.
            adapter.notifyDataSetChanged();

            // The flag is cleared 2000 ms later, not at once, which leaves it set for that window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchResultActivity.resumed = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the query for one page and sends it. The handler either appends the parsed rows or
     * rolls the page back, then always finishes in onFinish. gender must be non-null, because
     * equals is called on it.
     */
    public final void fetchBios(final int page, int order, String gender) {
        languageId = session.getSelectedLangId();
        // The error view is hidden on every attempt, including an offline one that returns just
        // below.
        errorLayout.hide();

        // Offline, loading is not set, so a later scroll or refresh can try again.
        if (!AppUtils.isNetworkAvailable(getActivity()))
            return;

        loading = true;


        RequestParams params = new RequestParams();
        params.put("page", page);
        int typeId = 0;
        if (order == 1) {
            typeId = AppUtils.getTrendingTabDay();
            params.put("days", typeId);

        } else if (order == 2) {
            typeId = AppUtils.getPopularTabDay();
            params.put("days", typeId);
        } else {
            String type = AppUtils.getHomeTabType();
            params.put("type", type);
        }

        // The stored category maps "1" to gender_id 1, "2" to 2, and any other value, "3"
        // included, to 3.
        if (gender.equals("1")) {
            params.put("gender_id", 1);
        } else if (gender.equals("2")) {
            params.put("gender_id", 2);
        } else {
            params.put("gender_id", 3);
        }


        // language_id is only sent when a language is stored. With none stored the request has no
        // language filter.
        if (!TextUtils.isEmpty(languageId)) {
            params.put("language_id", languageId);
        }

        DebugLog.log("myParams", params.toString());

        BioApi.sendGet("get_content", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // Uses the page argument captured for this request: a failed page 3 sets the field
                // to 2, so the next scroll asks for page 3 again.
                BioListFragment.this.page = page - 1;
                // The progress row was added last, so after it is removed the new list size is its
                // old index, which is what notifyItemRemoved needs.
                if (bios.contains(progressItem)) {
                    bios.remove(progressItem);
                    adapter.notifyItemRemoved(bios.size());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                DebugLog.log("myRes", String.valueOf(rawJsonResponse));
                try {
                    if (bios.contains(progressItem)) {
                        bios.remove(progressItem);
                        adapter.notifyItemRemoved(bios.size());
                    }

                    JSONObject response = new JSONObject(rawJsonResponse.trim());
                    // If total_count is missing, the previous total is kept and paging goes on
                    // against it.
                    if (response.has("total_count")) {
                        totalCount = response.getInt("total_count");
                    }

                    if (response.has("data")) {
                        JSONArray dataArray = response.getJSONArray("data");
                        loadedCount += dataArray.length();

                        // Favorite ids are read from the database for each page so parsed rows
                        // start with the right favorite flag.
                        final ArrayList<String> fv = favorites.getFavoriteIds();
                        BioJsonParser.parseBios(bios, dataArray, fv);
                        AppUtils.addPromoCard(bios);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after onSuccess or onFailure. It re-enables paging, stops the spinner and
            // redraws, then shows the error view only when no rows remain.
            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
                swipeRefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if (bios.isEmpty()) {
                    errorLayout.setError();
                }

                // Called after every finished fetch, so the first time the first tab gets rows the
                // edit-bio tooltip can appear.
                showEditBioTooltip();
            }
        });
    }


    public void showEditBioTooltip() {
        // Only the first tab, with tooltips enabled and this one not yet dismissed, goes on.
        if (position == 0 && session.isTooltipEnabled() && !session.isTooltipEditBio()) {
            // Posted to the RecyclerView so it runs after the pending layout, when view holders
            // for the new rows exist.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DebugLog.log("MyTooltip", "Edit showTooltipOnEditBio()");
                        if (recyclerView.getChildCount() == 0)
                            return;

                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                        if (holder == null)
                            return;

                        // A row of view type 3 at position 0 has no edit button for the tooltip,
                        // so the row at position 1 is used instead.
                        if (holder.getItemViewType() == 3) {
                            holder = recyclerView.findViewHolderForAdapterPosition(1);
                        }

                        if (holder == null)
                            return;

                        DebugLog.log("MyTooltip", "Edit view holder not null");

                        // The cast assumes the chosen row's itemView is a RecyclerViewWrapper,
                        // which holds the editButton target.
                        AdapterBios.RecyclerViewWrapper wrapper = (AdapterBios.RecyclerViewWrapper) holder.itemView;
                        DebugLog.log("MyTooltip", "Edit in condition");
                        FragmentActivity activity = getActivity();
                        TapTarget tooltip = TapTarget.forView(wrapper.editButton, "Edit Bio", "Now you can edit bio and save it");

                        tooltip.outerCircleColor(R.color.colorPrimary);
                        tooltip.outerCircleAlpha(0.96f);
                        tooltip.targetCircleColor(R.color.white);
                        tooltip.titleTextSize(22);
                        tooltip.titleTextColor(R.color.white);
                        tooltip.descriptionTextSize(16);
                        tooltip.descriptionTextColor(R.color.white);
                        tooltip.textColor(R.color.white);
                        tooltip.textTypeface(Typeface.SANS_SERIF);
                        tooltip.dimColor(R.color.black);
                        tooltip.drawShadow(true);
                        tooltip.cancelable(true);
                        tooltip.tintTarget(false);
                        tooltip.transparentTarget(true);
                        tooltip.targetRadius(30);

                        TapTargetView.showFor(activity, tooltip, new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                // Tapping the highlighted target also presses the real edit
                                // button.
                                wrapper.editButton.performClick();
                            }

                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                super.onTargetDismissed(view, userInitiated);
                                DebugLog.log("MyTooltip", "onTargetDismissed()");
                                // Any dismissal is recorded through the session, and the guard
                                // above checks isTooltipEditBio before showing it again.
                                session.dismissTooltipEditBio();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void scrollToTop() {
        // May be called before onCreateView has set the RecyclerView, so the null check guards
        // against that.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void applyLikeChanges() {

        // This copies the favorite state and counts from AppUtils.likeChanges onto matching rows
        // by id. The list is then cleared so each change is applied once.
        try {
            if (!AppUtils.likeChanges.isEmpty()) {
                for (int index = 0; index < bios.size(); index++) {
                    BioItem model = bios.get(index);
                    // If several entries share a row's id, the last one in the list decides the
                    // row's final count and flag.
                    for (BioItem card : AppUtils.likeChanges) {
                        if (model != null && model.getSmsId() != null) {
                            if (model.getSmsId().equals(card.getSmsId())) {
                                DebugLog.log("change : ", model.getLikeCount() + " To " + card.getLikeCount());
                                model.setLikeCount(card.getLikeCount());
                                model.setFavorite(card.isFavorite());
                            }
                        }
                    }
                }
                AppUtils.likeChanges.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
