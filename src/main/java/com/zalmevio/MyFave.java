/*
 * Lists the bios stored as favorites in BioDatabase and lets the user open or remove them.
 * onCreate builds the adapter around the favorites list, and onResume then refills that same list
 * through loadFavorites, so the rows reload each time the screen comes back, for instance after
 * PreviewBio closes. Removal comes through the adapter's like callback: it needs a network
 * connection, deletes the local row, updates list and adapter, broadcasts the removed sms id and
 * sends the remote unlike. Tapping the toolbar scrolls back to the top.
 */
package com.zalmevio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BioItem;
import app.store.AppUtils;
import app.store.BioApi;
import app.store.BioDatabase;

import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;
import com.zalmevio.utility.MyLinearLayoutManager;

import java.util.ArrayList;

public class MyFave extends BasicStatusBarActivity {

    public View emptyView;
    public RecyclerView recyclerView;

    public AdapterBios adapter;
    public BioDatabase database;
    public ArrayList<BioItem> favorites = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public final void loadFavorites() {
        favorites.clear();
        adapter.notifyDataSetChanged();
        final ArrayList<BioItem> loaded = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // The rows are read into a list of their own. They join favorites, which the
                // adapter was built with, on the main thread.
                loaded.addAll(database.getFavorites());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                favorites.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The empty message is shown when the query returned no rows.
                if (favorites.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    /**
     * Sends the remote unlike request. The local row is deleted by the caller.
     */
    public final void sendUnlike(final String smsId) {
        BioApi.unlikeBio(smsId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fave);

        setScreenTitle("My Favorites");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupToolbar();

        database = new BioDatabase(this);

        recyclerView = findViewById(R.id.recyclerViewFav);
        emptyView = findViewById(R.id.txtMessageEmpty);

        adapter = new AdapterBios(this, favorites);
        recyclerView.setAdapter(adapter);
        adapter.setHideTags(true);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new AdapterBios.ItemActionListener() {

            @Override
            public void onItemClick(BioItem item, int position) {
                Intent intent = new Intent(MyFave.this, PreviewBio.class);
                intent.putExtra("bio_mode", item);
                MyFave.this.startActivity(intent);
                MyFave.this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLikeClick(ImageView imgLike, TextView txtLikes, final BioItem item, final int adapterPosition) {
                //Delete bio from database
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showNoInternetSnackbar(MyFave.this);
                    return;
                }
                // Offline, the method has already returned with nothing changed. The local row is
                // deleted first, and the sms id of the entry removed from the list is the one
                // broadcast and unliked below.
                database.deleteFavorite(item.getSmsId());
                String smsId = favorites.remove(adapterPosition).getSmsId();

                adapter.notifyItemRemoved(adapterPosition);
                // Rebinds the rows from the removed position on, so the positions they report in
                // later callbacks match the shortened list.
                adapter.notifyItemRangeChanged(adapterPosition, adapter.getItemCount());

                BioItem nextItem = null;

                try {
                    // Throws IndexOutOfBoundsException when the removed item was the last one; for
                    // example, with three items and position 2 removed, get(2) on the two left
                    // throws and nextItem stays null.
                    nextItem = favorites.get(adapterPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The entry that slid into the removed slot is dropped too when its viewType is
                // anything but 1, with the same adapter notifications.
                if (nextItem != null && nextItem.viewType != 1) {
                    favorites.remove(adapterPosition);
                    adapter.notifyItemRemoved(adapterPosition);
                    adapter.notifyItemRangeChanged(adapterPosition, adapter.getItemCount());
                }


                // Other components can learn of the removal through this action, with the sms id
                // under the extra key sms_id.
                Intent iBroadcast = new Intent("com.instabio.fav.item.removed.from.db");
                iBroadcast.putExtra("sms_id", smsId);
                sendBroadcast(iBroadcast);

                MyFave.this.sendUnlike(smsId);

                showMessage("Removed from favorites");

                if (favorites.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

        });

        // A tap anywhere on the toolbar scrolls the list back to its first row.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int current = layoutManager.findFirstCompletelyVisibleItemPosition();
                // From index 14 (the fifteenth row) as first fully visible row, showLoadMore is
                // called, below that hideLoadMore; NO_POSITION, as in an empty list, leaves things
                // as they are.
                if (current != RecyclerView.NO_POSITION && current >= 14) {
                    showLoadMore();
                } else if (current != RecyclerView.NO_POSITION) {
                    hideLoadMore();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreen("My Favorite");
        loadFavorites();
    }

}
