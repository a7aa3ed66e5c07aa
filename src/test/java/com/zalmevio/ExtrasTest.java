/*
 * Robolectric tests cover app features outside the bio lists: the share reminder's timing and cap,
 * the one-time tooltips, restyled push notifications, link routing on the more-apps page, ad slots
 * that stay empty with capped interstitial attempts, and the rounded-rectangle path builder.
 * Screens open through helpers inherited from AppTestBase (openHome, tab), and results are read
 * back from the AppPrefs helper, from Robolectric shadows or from public fields. Tooltip checks
 * count TapTargetView overlays with tooltips. After each dismissal, a second of idle time on Host
 * is given before the count drops and the stored flag is checked.
 */
package com.zalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import app.fragment.BioListFragment;
import app.store.AppPrefs;
import app.store.AppUtils;

import bios.server.Host;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.killer.bios.instagram.R;
import com.zalmevio.adapter.AdapterBios;

import graphics.shapes.RoundedPathBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ExtrasTest extends AppTestBase {

    /**
     * Counts only direct children of the window's decor view that are TapTargetView instances, so
     * each shown tooltip adds one and a removed one stops counting.
     */
    public static int tooltips(android.app.Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) count++;
        return count;
    }

    @Test
    public void theShareReminderShowsAfterThreeDaysAtMostTwiceAndOnlyWithWhatsApp() {
        MainActivity main = openHome("3", false);
        AppPrefs prefs = MyApplication.getInstance().getHelper();
        // With no share target installed, the reminder does nothing, not even storing a start
        // date, which stays 0.
        AppUtils.showShareReminder(main);
        assertEquals(0, prefs.getShareDialogDateCount());

        // Both the package and its ApplicationInfo carry the name and the app is enabled, so
        // package manager queries through the shadow report it as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.enabled = true;
        shadowOf(main.getPackageManager()).installPackage(whatsApp);
        ShadowDialog.reset();
        // The first call with the target present only records a start date (a nonzero count) and
        // shows no dialog, so a fresh install is never prompted at once.
        AppUtils.showShareReminder(main);
        assertTrue(prefs.getShareDialogDateCount() > 0);
        assertEquals(null, ShadowDialog.getLatestDialog());

        for (int shown = 1; shown <= 2; shown++) {
            // Backdates the stored date by three days plus 1 ms (3*24*60*60*1000 = 259,200,000
            // ms), so the elapsed time is strictly past the three-day threshold.
            prefs.setShareDialogDateCount(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L - 1);
            AppUtils.showShareReminder(main);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtBntShare));
            // The shown counter tracks the loop pass, so it reads 1 after the first dialog and 2
            // after the second.
            assertEquals(shown, prefs.getShareAppDialogCount());
            ShadowDialog.reset();
            AppUtils.showShareReminder(main);
        }
        // A stored date of 1 ms is far past three days, so only the cap of two shows can explain
        // why no dialog appears here.
        prefs.setShareDialogDateCount(1);
        AppUtils.showShareReminder(main);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, prefs.getShareAppDialogCount());
    }

    @Test
    public void theLanguageTooltipShowsOnceAndNotAfterItIsDismissed() {
        // Marks the other two tooltips dismissed first, so the single counted overlay can only be
        // the language tooltip.
        MyApplication.getInstance().getHelper().dismissTooltipMySaved();
        MyApplication.getInstance().getHelper().dismissTooltipEditBio();
        MainActivity main = openHome("3", false);
        main.showLanguageTooltip();
        assertEquals(1, tooltips(main));
        main.dismissTooltips();
        // Dismissal removes the overlay through pending work, so the host is idled for a second
        // before counting.
        Host.idleFor(Duration.ofSeconds(1));
        assertEquals(0, tooltips(main));
        assertTrue(MyApplication.getInstance().getHelper().isTooltipLanguage());
        // Once the language flag is stored, asking again adds no overlay.
        main.showLanguageTooltip();
        assertEquals(0, tooltips(main));
    }

    @Test
    public void theEditAndGoToTopTooltipsShowOnce() {
        // With the saved and language tooltips pre-dismissed, the overlay that appears on its own
        // when home opens is the edit-bio one.
        MyApplication.getInstance().getHelper().dismissTooltipMySaved();
        MyApplication.getInstance().getHelper().dismissTooltipLanguage();
        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        Host.waitFor(() -> tooltips(main) == 1);
        // The edit-bio flag is still false while its tooltip is up; it is stored only when the
        // tooltip is dismissed.
        assertFalse(MyApplication.getInstance().getHelper().isTooltipEditBio());
        main.dismissTooltips();
        Host.idleFor(Duration.ofSeconds(1));
        assertTrue(MyApplication.getInstance().getHelper().isTooltipEditBio());
        home.showEditBioTooltip();
        Host.idleFor(Duration.ofSeconds(1));
        assertEquals(0, tooltips(main));

        main.showGoToTopTooltip();
        assertEquals(1, tooltips(main));
        // Unlike the edit-bio flag, the go-to-top flag is already set while its tooltip is
        // showing.
        assertTrue(MyApplication.getInstance().getHelper().isTooltipTab());
        main.dismissTooltips();
        Host.idleFor(Duration.ofSeconds(1));
        main.showGoToTopTooltip();
        assertEquals(0, tooltips(main));
    }

    @Test
    public void theSaveTooltipShowsOnceWhenEditingStops() {
        Intent intent = new Intent(MyApplication.getInstance(), BioViewAndEditActivity.class).putExtra("model", BioScreensTest.bio("4", "text"));
        BioViewAndEditActivity screen = Robolectric.buildActivity(BioViewAndEditActivity.class, intent).setup().get();
        assertFalse(MyApplication.getInstance().getHelper().isTooltipSaveBio());
        // The save flag is stored as soon as the tip is shown.
        screen.showDoneEditingTip();
        assertTrue(MyApplication.getInstance().getHelper().isTooltipSaveBio());
        // The count after the first show is recorded rather than assumed, and the second call must
        // not add to it.
        int shown = tooltips(screen);
        screen.showDoneEditingTip();
        assertEquals(shown, tooltips(screen));
    }

    @Test
    public void aPushPayloadIsPostedRestyled() {
        Intent payload = new Intent().putExtra("title", "New bios").putExtra("body", "Fresh bios are in");
        // Sends the title and body extras as the payload; startCommand(0, 1) passes no flags and
        // start id 1.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, payload).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the shadow manager recorded and checks it carries the app's
        // primary color, the boy-girl small icon and some large icon.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New bios", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyApplication.getInstance().getColor(R.color.colorPrimary), notification.color);
        assertEquals(R.drawable.ic_boy_girl_both, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void moreAppsOpensItsPage() {
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        assertEquals("https://apps.example/more_apps/", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("More Apps", screen.getSupportActionBar().getTitle().toString());
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // A developer-page store link is claimed (true) and loaded inside the same WebView instead
        // of leaving the app.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://play.google.com/store/apps/dev"));
        assertEquals("https://play.google.com/store/apps/dev", shadowOf(screen.webView).getLastLoadedUrl());
        // A details link is handed off instead: the started intent's data uses the market scheme
        // with the same id query.
        client.shouldOverrideUrlLoading(screen.webView, "https://play.google.com/store/apps/details?id=app.one");
        assertEquals("market://details?id=app.one", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsNeverFillAndInterstitialsAreTriedThreeTimesAtMost() {
        Intent intent = new Intent(MyApplication.getInstance(), BioViewAndEditActivity.class).putExtra("model", BioScreensTest.bio("4", "text"));
        BioViewAndEditActivity screen = Robolectric.buildActivity(BioViewAndEditActivity.class, intent).setup().get();
        Host.idleFor(Duration.ofSeconds(1));
        // After a second of idle time, the banner container on the bio screen still has no child.
        assertEquals(0, screen.adContainer.getChildCount());

        MainActivity main = openHome("3", true);
        BioListFragment home = tab(main, 0);
        // Row 5 of the home list is the ad-slot item; its ad view stays invisible and no native ad
        // is cached.
        AdapterBios.RecyclerViewWrapper slot = BioScreensTest.row(home.recyclerView, home.bios.get(5));
        assertEquals(View.INVISIBLE, slot.adView.getVisibility());
        assertTrue(MyApplication.getInstance().nativeAds.isEmpty());

        MyApplication app = MyApplication.getInstance();
        // Eight ad events leave three interstitial attempts and an event count of 5, and no
        // interstitial ever loads.
        for (int i = 0; i < 8; i++) app.countAdEvent();
        assertEquals(3, app.interstitialShowCount);
        assertEquals(5, app.adEventCount);
        assertFalse(app.interstitialAd.isLoaded());
    }

    @Test
    public void roundedPathsAreClosedWithRadiiClampedToHalfTheShorterSide() {
        // Builds a 100x40 rectangle at the origin with corner values 50, -5, 10 and 30; half the
        // shorter side is 20.
        Path path = RoundedPathBuilder.instance.buildPath(0, 0, 100, 40, 50, -5, 10, 30);
        // approximate returns triples of (fraction, x, y), so x and y sit at offsets 1 and 2 of
        // each triple.
        float[] points = path.approximate(0.1f);
        int last = points.length - 3;
        // The last point matching the first in both coordinates, within 0.01, shows the path is
        // closed.
        assertEquals(points[1], points[last + 1], 0.01f);
        assertEquals(points[2], points[last + 2], 0.01f);
        float topMin = Float.MAX_VALUE, topMax = -1, leftMin = Float.MAX_VALUE, leftMax = -1;
        for (int i = 0; i < points.length; i += 3) {
            float x = points[i + 1], y = points[i + 2];
            // Points on y = 0 form the straight top edge, and points on x = 0 form the straight
            // left edge.
            if (Math.abs(y) < 0.01f) {
                topMin = Math.min(topMin, x);
                topMax = Math.max(topMax, x);
            }
            if (Math.abs(x) < 0.01f) {
                leftMin = Math.min(leftMin, y);
                leftMax = Math.max(leftMax, y);
            }
        }
        // The top edge runs from x = 20 to 100: the top-left corner rounds by 20 rather than 50,
        // and the top-right corner stays sharp.
        assertEquals(20, topMin, 0.01f);
        assertEquals(100, topMax, 0.01f);
        // The left edge touches x = 0 only at y = 20, so both left corners round by 20 and leave
        // no straight segment on a side 40 tall.
        assertEquals(20, leftMin, 0.01f);
        assertEquals(20, leftMax, 0.01f);
    }
}
