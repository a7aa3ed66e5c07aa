/*
 * Lists the bios saved in BioDatabase, letting the user open one in PreviewBio, remove one, or
 * clear them all from the menu. The adapter is built in onCreate around the savedBios list, and
 * onResume refills that list through loadSavedBios each time the screen returns. Removal comes
 * through the adapter's like callback and is purely local: the database row and list entry go,
 * with no network check, broadcast or remote call.
 */
package com.zalmevio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BioItem;
import app.store.BioDatabase;

import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;
import com.zalmevio.utility.MyLinearLayoutManager;

import java.util.ArrayList;

public class MySavedBios extends BasicStatusBarActivity {

    public View emptyView;
    public RecyclerView recyclerView;

    public AdapterBios adapter;
    public BioDatabase database;
    public ArrayList<BioItem> savedBios = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public final void loadSavedBios() {
        savedBios.clear();
        adapter.notifyDataSetChanged();
        final ArrayList<BioItem> loaded = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // The rows are read into a list of their own. They join savedBios, which the
                // adapter was built with, on the main thread.
                loaded.addAll(database.getSaved());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                savedBios.addAll(loaded);
                adapter.notifyDataSetChanged();
                // Shows the empty message when nothing was saved.
                if (savedBios.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_bios);

        setScreenTitle("My Saved Bios");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupToolbar();

        database = new BioDatabase(this);

        recyclerView = findViewById(R.id.recyclerViewFav);
        emptyView = findViewById(R.id.txtMessageEmpty);

        adapter = new AdapterBios(this, savedBios);
        recyclerView.setAdapter(adapter);
        // Sets the adapter's setMyBiosMode flag, where the favorites screen uses setHideTags
        // instead.
        adapter.setMyBiosMode(true);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new AdapterBios.ItemActionListener() {

            @Override
            public void onItemClick(BioItem item, int position) {
                Intent intent = new Intent(MySavedBios.this, PreviewBio.class);
                intent.putExtra("bio_mode", item);
                MySavedBios.this.startActivity(intent);
                MySavedBios.this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }

            @Override
            public void onLikeClick(ImageView imgLike, TextView txtLikes, final BioItem item, final int adapterPosition) {
                //Delete bio from database
                database.deleteSaved(item.getSmsId());
                // The database row goes first, by the clicked item's sms id; the list entry is
                // then taken out by adapterPosition, so that position must still index savedBios.
                BioItem removed = savedBios.remove(adapterPosition);

                adapter.notifyItemRemoved(adapterPosition);
                adapter.notifyItemRangeChanged(adapterPosition, adapter.getItemCount());

                BioItem nextItem = null;

                try {
                    // With the last row removed this index is past the end; the exception is
                    // caught and nextItem stays null, so nothing more is removed. Example: two
                    // rows, position 1 removed, get(1) on the one left throws.
                    nextItem = savedBios.get(adapterPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A following entry whose viewType is not 1 is removed from the same slot too.
                if (nextItem != null && nextItem.viewType != 1) {
                    savedBios.remove(adapterPosition);
                    adapter.notifyItemRemoved(adapterPosition);
                    adapter.notifyItemRangeChanged(adapterPosition, adapter.getItemCount());
                }

                showMessage("Removed from saved");

                if (savedBios.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        });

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
                // Index 14 or above calls showLoadMore, lower hideLoadMore; NO_POSITION changes
                // nothing.
                if (current != RecyclerView.NO_POSITION && current >= 14) {
                    showLoadMore();
                } else if (current != RecyclerView.NO_POSITION) {
                    hideLoadMore();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_saved, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_clear_all_saved) {
            database.clearSaved();
            savedBios.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreen("My Saved Bios");
        loadSavedBios();
    }

}
