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

import c.e.a.a.s;
import c.e.a.a.w;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BioListFragment extends ToastFragment implements Callback {

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public AdapterBios adapter;
    public ErrorLayout errorLayout;
    public BioDatabase favorites;

    public ArrayList<BioItem> bios = new ArrayList<>();

    public int order = 1;
    public int position = 0;
    public int page = 1;
    public int totalCount = 0;
    public int loadedCount = 0;
    public int firstVisibleItem;
    public int lastVisibleItem;
    public boolean loading = false;
    public int loadThreshold = 5;
    public AppPrefs session;
    // placeholder item shown at the end of the list while the next page loads
    public final BioItem progressItem = new BioItem(2);

    public static BioListFragment newInstance(Bundle args) {
        BioListFragment fragment = new BioListFragment();
        fragment.k1(args);
        return fragment;
    }

    public BroadcastReceiver favRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String modelId = intent.getStringExtra("sms_id");
                DebugLog.log("myFavOut", modelId + "  List size : " + bios.size());
                for (int index = 0; index < bios.size(); index++) {
                    BioItem model = bios.get(index);
                    if (model != null && model.getId() != null) {
                        if (model.getId().equals(modelId)) {
                            DebugLog.log("myFav", model.getId());
                            model.setFavorite(false);

                            // If the stored count cannot be parsed, it is treated as 0. The
                            // decrement here is not clamped, so it can yield -1.
                            long favs = 0;
                            try {
                                favs = Long.parseLong(model.getFavCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            model.setFavCount("" + (favs - 1));

                        }
                    }
                }
                adapter.j();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BroadcastReceiver favAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String modelId = intent.getStringExtra("sms_id");
                for (BioItem model : bios) {
                    if (model != null && model.getId() != null) {
                        if (model.getId().equals(modelId)) {
                            DebugLog.log("myFav", model.getId());
                            model.setFavorite(true);

                            // An unparsable count is treated as 0 before the increment.
                            long favs = 0;
                            try {
                                favs = Long.parseLong(model.getFavCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            model.setFavCount("" + (favs + 1));

                        }
                    }
                }
                adapter.j();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BroadcastReceiver bioTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppUtils.isNetworkAvailable(k())) {
                AppUtils.showNoInternetMessage(k());
                swipeRefresh.setRefreshing(false);
                return;
            }
            bios.clear();
            adapter.j();
            page = 1;
            fetchBios(page, order, session.getGender());

            swipeRefresh.setRefreshing(true);
        }
    };
    public BroadcastReceiver languageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppUtils.isNetworkAvailable(k())) {
                AppUtils.showNoInternetMessage(k());
                swipeRefresh.setRefreshing(false);
                return;
            }

            // When the stored language has not changed since the last fetch, the list is kept.
            // Only the tooltip check runs in that case.
            if (languageId.equals(session.getLanguageId())) {
                showEditBioTooltip();
                return;
            }

            bios.clear();
            adapter.j();
            page = 1;
            fetchBios(page, order, session.getGender());

            swipeRefresh.setRefreshing(true);
        }
    };
    public String languageId = "";


    @Override
    public View i0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bios, container, false);

        // These four receivers are registered in the view-creation method. The teardown method
        // unregisters them, so the two calls must stay paired.
        k().registerReceiver(favRemovedReceiver, new IntentFilter("com.instabio.fav.item.removed.from.db"));
        k().registerReceiver(favAddedReceiver, new IntentFilter("com.instabio.fav.item.added.from.db"));
        k().registerReceiver(bioTypeChangedReceiver, new IntentFilter("com.instabio.bio.type.changed.pref"));
        k().registerReceiver(languageChangedReceiver, new IntentFilter("com.instabio.bio.language_changed"));


        // order and position come from the arguments bundle. Both must be present, and position 0
        // is the only page that shows the edit tooltip.
        order = p().getInt("extra_order");
        position = p().getInt("extra_position");

        session = MyApplication.getInstance().getPrefs();
        favorites = new BioDatabase(k());

        recyclerView = rootView.findViewById(R.id.recyclerViewBios);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefreshBio);
        errorLayout = rootView.findViewById(R.id.errorLayout);

        swipeRefresh.setColorSchemeColors(getColor(R.color.colorPrimary));

        adapter = new AdapterBios(k(), bios);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(k());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setRefreshing(true);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                if (!AppUtils.isNetworkAvailable(k())) {
                    AppUtils.showNoInternetMessage(k());
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                bios.clear();
                adapter.j();

                totalCount = 0;
                loadedCount = 0;
                page = 1;
                fetchBios(page, order, session.getGender());
            }
        });
        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(k())) {
                    AppUtils.showNoInternetMessage(k());
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                swipeRefresh.setRefreshing(true);
                bios.clear();
                adapter.j();

                totalCount = 0;
                loadedCount = 0;
                page = 1;
                fetchBios(page, order, session.getGender());
            }
        });
        recyclerView.l(new RecyclerView.s() {

            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.Y();
                lastVisibleItem = layoutManager.d2();
                int completeVisibleItem = layoutManager.a2();
                // Rows 14 and 20 are the fully visible positions where the host activity switches
                // its scrolled state and shows the go-to-top tooltip. A value of -1 means no row
                // is fully visible.
                if (completeVisibleItem != -1 && completeVisibleItem >= 14) {
                    ((BasicStatusBarActivity) k()).onScrolledAwayFromTop();
                } else if (completeVisibleItem != -1) {
                    ((BasicStatusBarActivity) k()).onScrolledNearTop();
                }
                if (completeVisibleItem != -1 && completeVisibleItem >= 20) {
                    ((MainActivity) k()).showGoToTopTooltip();
                }
                if (!AppUtils.isNetworkAvailable(k()))
                    return;

                // Paging starts only when no fetch is in flight, so a burst of scroll events
                // cannot queue duplicate page requests. The loading flag is cleared only in the
                // request's finish callback.
                if (!loading && firstVisibleItem <= (lastVisibleItem + loadThreshold)) {
                    // Once the loaded row count reaches the server's total_count, no further pages
                    // are requested. With both counters still at zero before the first response,
                    // paging stays off.
                    if (loadedCount >= totalCount) {
                        loading = false;
                        return;
                    }
                    loading = true;
                    // The shared progressItem is appended as a footer row. Both response paths
                    // remove it by identity, so it is never present more than once.
                    bios.add(progressItem);
                    adapter.k(bios.size() - 1);
                    // The page is bumped before the request is sent. The failure callback sets it
                    // back to page - 1, so a retry asks for the same page again.
                    page += 1;

                    fetchBios(page, order, session.getGender());
                }
            }
        });

        fetchBios(page, order, session.getGender());
        adapter.setListener(new AdapterBios.ItemActionListener() {
            @Override
            public void onItemClick(BioItem bio, int position) {

                // The AppUtils.adsEnabled flag blocks a second preview from opening on repeated
                // taps. It is set before the activity starts.
                if (AppUtils.adsEnabled)
                    return;
                AppUtils.adsEnabled = true;

                Intent intent = new Intent(k(), PreviewBio.class);
                intent.putExtra("bio_mode", bio);
                s1(intent);

                k().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onFavoriteClick(ImageView likeImage, TextView favTextView, BioItem bio, int position) {
                if (bio.getId() == null) {
                    return;
                }

                AppUtils.playTapFeedback(k());

                if (!AppUtils.isNetworkAvailable(k())) {
                    AppUtils.showNoInternetMessage(k());
                    return;
                }

                try {
                    long favs = 0;
                    if (bio.isFavorite()) {
                        bio.setFavorite(false);

                        favorites.removeFavorite(bio.getId());

                        try {
                            favs = Long.parseLong(bio.getFavCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removing a favorite never takes the shown count below 0.
                        favs = favs - 1;
                        if (favs < 0)
                            favs = 0;
                        bio.setFavCount("" + favs);
                        favTextView.setText("" + favs);
                        showToast("Removed from favorites");
                    } else {
                        bio.setFavorite(true);

                        // The database check guards against inserting the same favorite row twice.
                        if (!favorites.isFavorite(bio.getId())) {
                            favorites.addFavorite(bio);
                        }

                        try {
                            favs = Long.parseLong(bio.getFavCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        favs = favs + 1;
                        if (favs < 0)
                            favs = 0;
                        bio.setFavCount("" + favs);
                        favTextView.setText("" + favs);
                        showToast("Added to favorites");
                    }

                    // The list is cleared of the item and then it is re-added at the end. This
                    // keeps exactly one pending entry per bio in AppUtils.cards. The onFailure
                    // method later applies those entries to this list.
                    if (AppUtils.cards.contains(bio))
                        AppUtils.cards.remove(bio);
                    AppUtils.cards.add(bio);
                    AppUtils.syncFavorite(bio.getId(), bio.isFavorite());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void l0() {
        k().unregisterReceiver(favRemovedReceiver);
        k().unregisterReceiver(bioTypeChangedReceiver);
        k().unregisterReceiver(favAddedReceiver);
        k().unregisterReceiver(languageChangedReceiver);

        super.l0();
    }

    @Override
    public void r1(boolean isVisibleToUser) {
        super.r1(isVisibleToUser);
    }

    @Override
    public void z0() {
        super.z0();

        try {
            // Favorite flags are re-read from the database only after returning from search. Flags
            // are set true here but never cleared.
            if (SearchResultActivity.resumed) {
                ArrayList<String> ids = favorites.getFavoriteIds();
                if (!ids.isEmpty()) {
                    for (BioItem model : bios) {
                        if (model != null && model.getId() != null) {
                            String smsId = model.getId();
                            if (ids.contains(smsId)) {
                                DebugLog.log("myFav", model.getId());
                                model.setFavorite(true);
                            }
                        }
                    }
                }
            }

            adapter.j();

            // The search-resumed flag is cleared after two seconds rather than at once. That gives
            // every resumed fragment a chance to see it first.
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


    public final void fetchBios(final int page, int order, String gender) {
        // The language used for this request is recorded here. The language broadcast compares
        // against it to skip reloads that change nothing.
        languageId = session.getLanguageId();
        errorLayout.hide();

        if (!AppUtils.isNetworkAvailable(k()))
            return;

        loading = true;


        s params = new s();
        params.h("page", page);
        int typeId = 0;
        // Order 1 and order 2 send a days window. Any other order sends the bio type instead.
        if (order == 1) {
            typeId = AppUtils.getMonthlyTopDays();
            params.h("days", typeId);

        } else if (order == 2) {
            typeId = AppUtils.getDailyTopDays();
            params.h("days", typeId);
        } else {
            String type = AppUtils.getBioType();
            params.i("type", type);
        }

        // Gender values other than "1" and "2" fall back to gender_id 3. This includes the "3" set
        // on the welcome screen.
        if (gender.equals("1")) {
            params.h("gender_id", 1);
        } else if (gender.equals("2")) {
            params.h("gender_id", 2);
        } else {
            params.h("gender_id", 3);
        }


        // The language filter is omitted when no language is stored.
        if (!TextUtils.isEmpty(languageId)) {
            params.i("language_id", languageId);
        }

        DebugLog.log("myParams", params.toString());

        BioApi.request("get_content", params, new w() {
            @Override
            public void G(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // This rolls the page counter back so the next scroll retries the page that
                // failed. Rows already in the list stay as they are.
                BioListFragment.this.page = page - 1;
                if (bios.contains(progressItem)) {
                    bios.remove(progressItem);
                    adapter.m(bios.size());
                }
            }

            @Override
            public void H(int statusCode, d.a.a.a.e_2[] headers, String rawJsonResponse) {
                DebugLog.log("myRes", String.valueOf(rawJsonResponse));
                try {
                    // The footer has to come out before the new rows are parsed into the list.
                    // Otherwise it would end up between the old rows and the new page.
                    if (bios.contains(progressItem)) {
                        bios.remove(progressItem);
                        adapter.m(bios.size());
                    }

                    JSONObject response = new JSONObject(rawJsonResponse.trim());
                    if (response.has("total_count")) {
                        totalCount = response.getInt("total_count");
                    }

                    if (response.has("data")) {
                        JSONArray dataArray = response.getJSONArray("data");
                        // The loadedCount counter adds raw array lengths, not parsed items. For
                        // example, two pages of 20 give 40 against a total_count of 45, so one
                        // more page is requested.
                        loadedCount += dataArray.length();

                        // Favorite ids are read from the local database on each response. This
                        // lets newly parsed rows show the current favorite state.
                        final ArrayList<String> fv = favorites.getFavoriteIds();
                        BioJsonParser.parseBios(bios, dataArray, fv);
                        AppUtils.prepareBioList(bios);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void u() {
                super.u();
                // This runs after both success and failure. It is the single place that ends the
                // loading state and the refresh spinner.
                loading = false;
                swipeRefresh.setRefreshing(false);
                adapter.j();
                // The error layout is shown only when nothing at all is loaded. A failed later
                // page leaves the existing rows on screen.
                if (bios.isEmpty()) {
                    errorLayout.setError();
                }

                showEditBioTooltip();
            }
        });
    }


    public void showEditBioTooltip() {
        if (position == 0 && session.isTooltipEnabled() && !session.isEditBioTooltipShown()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DebugLog.log("MyTooltip", "Edit showTooltipOnEditBio()");
                        if (recyclerView.getChildCount() == 0)
                            return;

                        // The check skips a first row whose view type is 3 and anchors the tooltip
                        // on the next row. If either holder is missing, nothing is shown.
                        RecyclerView.b0 holder = recyclerView.Y(0);
                        if (holder == null)
                            return;

                        if (holder.l() == 3) {
                            holder = recyclerView.Y(1);
                        }

                        if (holder == null)
                            return;

                        DebugLog.log("MyTooltip", "Edit view holder not null");

                        AdapterBios.RecyclerViewWrapper wrapper = (AdapterBios.RecyclerViewWrapper) holder.a;
                        DebugLog.log("MyTooltip", "Edit in condition");
                        FragmentActivity activity = k();
                        c.a.a.b_2 tooltip = c.a.a.b_2.l(wrapper.editButton, "Edit Bio", "Now you can edit bio and save it");

                        tooltip.o(R.color.colorPrimary);
                        tooltip.n(0.96f);
                        tooltip.q(R.color.white);
                        tooltip.y(22);
                        tooltip.w(R.color.white);
                        tooltip.f(16);
                        tooltip.d(R.color.white);
                        tooltip.t(R.color.white);
                        tooltip.u(Typeface.SANS_SERIF);
                        tooltip.h(R.color.black);
                        tooltip.k(true);
                        tooltip.b(true);
                        tooltip.v(false);
                        tooltip.A(true);
                        tooltip.s(30);

                        TapTargetView.w(activity, tooltip, new TapTargetView.m() {
                            @Override
                            public void c(TapTargetView view) {
                                super.c(view);
                                // Tapping the target triggers the real edit button, so the tooltip
                                // doubles as the action.
                                wrapper.editButton.performClick();
                            }

                            @Override
                            public void d(TapTargetView view, boolean userInitiated) {
                                super.d(view, userInitiated);
                                DebugLog.log("MyTooltip", "onTargetDismissed()");
                                // The tooltip is marked as shown only when it is dismissed. If it
                                // never appears, it will be tried again on the next load.
                                session.setEditBioTooltipShown();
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
    public void onSuccess() {
        // The scroll to the top is skipped when the view has not been created yet.
        if (recyclerView != null) {
            recyclerView.p1(0);
        }
    }

    @Override
    public void onFailure() {

        // This copies the favorite state and counts from AppUtils.cards onto matching rows by id.
        // The cards are then cleared so each change is applied once.
        try {
            if (!AppUtils.cards.isEmpty()) {
                for (int index = 0; index < bios.size(); index++) {
                    BioItem model = bios.get(index);
                    for (BioItem card : AppUtils.cards) {
                        if (model != null && model.getId() != null) {
                            if (model.getId().equals(card.getId())) {
                                DebugLog.log("change : ", model.getFavCount() + " To " + card.getFavCount());
                                model.setFavCount(card.getFavCount());
                                model.setFavorite(card.isFavorite());
                            }
                        }
                    }
                }
                AppUtils.cards.clear();
                adapter.j();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
