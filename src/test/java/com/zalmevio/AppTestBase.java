package com.zalmevio;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BioListFragment;

import app.model.BioItem;
import app.store.AnalyticsTracker;
import app.store.AppUtils;
import app.store.BioDatabase;

import bios.server.BiosApiServer;
import bios.server.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test gets a fresh API stand-in and a fresh app; the app's process-wide statics are reset
 * after it, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public BiosApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BiosApiServer.fromEnvironment().start();
    }

    @After
    public void resetProcess() {
        server.stop();
        AnalyticsTracker.instance = null;
        if (BioDatabase.db != null) BioDatabase.db.close();
        BioDatabase.db = null;
        AppUtils.likeChanges.clear();
        AppUtils.previewOpen = false;
        SearchResultActivity.resumed = false;
    }

    /** Opens the home screen for a gender, with the config the splash would have stored. */
    public MainActivity openHome(String gender, boolean waitForLists) {
        MyApplication.getInstance().getHelper().setUpdateRes(server.config);
        MyApplication.getInstance().getHelper().setSelectedCategory(gender);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (waitForLists) waitForTabs(main);
        return main;
    }

    /** Waits until no tab is loading and each shows bios. */
    public static void waitForTabs(MainActivity main) {
        for (int i = 0; i < 3; i++) {
            BioListFragment tab = tab(main, i);
            Host.waitFor(() -> !tab.loading && !tab.bios.isEmpty());
        }
    }

    public static BioListFragment tab(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BioListFragment && ((BioListFragment) fragment).position == position) return (BioListFragment) fragment;
        }
        throw new AssertionError("no tab " + position);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The bios a list shows, without loading rows, promo and ad cards. */
    public static List<BioItem> bios(List<BioItem> items) {
        List<BioItem> bios = new ArrayList<>();
        for (BioItem item : items) if (item.viewType == 1) bios.add(item);
        return bios;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Host.waitFor(() -> true);
    }

    /** Lays the list out so its rows exist, as on a screen. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
