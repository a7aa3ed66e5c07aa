package com.zalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bios.server.BiosApiServer;
import bios.server.Host;

import com.killer.bios.instagram.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SubmitAndDrawerTest extends AppTestBase {

    public SubmitBio submit(String bio, int card, String contact) {
        SubmitBio screen = Robolectric.buildActivity(SubmitBio.class).setup().get();
        screen.bioInput.setText(bio);
        if (card != 0) screen.findViewById(card).performClick();
        screen.emailMobileInput.setText(contact);
        screen.findViewById(R.id.layoutBtnSubmit).performClick();
        return screen;
    }

    public static int cardColor(View card) {
        return ((GradientDrawable) ((LayerDrawable) card.getBackground()).findDrawableByLayerId(R.id.layerBG)).getColor().getDefaultColor();
    }

    @Test
    public void submitChecksTheFormInOrder() {
        assertEquals("Required", submit("", R.id.cardBoySubmit, "").bioInput.getError().toString());
        assertEquals("Write at least 10 character", submit("Too short", R.id.cardBoySubmit, "").bioInput.getError().toString());
        SubmitBio noType = submit("Long enough to be a real bio here", 0, "nope");
        assertEquals(null, noType.bioInput.getError());
        assertEquals("Please select type of Bio", toast());
        assertNull(noType.emailMobileInput.getError());
        assertEquals("Please enter valid email or mobile", submit("Long enough to be a real bio here", R.id.cardBothSubmit, "nope").emailMobileInput.getError().toString());
    }

    @Test
    public void aValidBioIsPostedThankedAndTheFormCleared() {
        int before = server.bios.size();
        SubmitBio screen = submit("Dreams don't work unless you do.", R.id.cartGirlSubmit, "me@example.com");
        assertEquals(screen.getColorCompat(R.color.colorPrimary), cardColor(screen.girlCard));
        assertEquals(screen.getColorCompat(R.color.white), cardColor(screen.boyCard));
        Host.waitFor(() -> screen.bioInput.getText().length() == 0);
        BiosApiServer.Bio posted = server.bios.get(before);
        assertEquals("Dreams don't work unless you do.", posted.text);
        assertEquals(2, posted.genderId);
        assertEquals("Thank you", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("", screen.selectedType);
        assertEquals(screen.getColorCompat(R.color.white), cardColor(screen.girlCard));
    }

    @Test
    public void aFailedPostSaysSo() {
        server.token = "another";
        SubmitBio screen = submit("Dreams don't work unless you do.", R.id.cardBoySubmit, "");
        Host.waitFor(() -> "Failed to submit bio please try again".equals(toast()));
        assertEquals("Dreams don't work unless you do.", screen.bioInput.getText().toString());
    }

    public Intent pickDrawerItem(MainActivity main, int position) {
        main.drawerAdapter.getView(position, null, main.drawerList).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsSendTheirIntents() {
        MainActivity main = openHome("3", false);
        Intent share = pickDrawerItem(main, 3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(MyApplication.shareUrl));
        assertEquals("market://details?id=com.killer.bios.instagram", pickDrawerItem(main, 4).getDataString());
        Intent follow = pickDrawerItem(main, 5);
        assertEquals("com.instagram.android", follow.getPackage());
        assertEquals(MyFave.class.getName(), pickDrawerItem(main, 0).getComponent().getClassName());
        assertEquals(SubmitBio.class.getName(), pickDrawerItem(main, 2).getComponent().getClassName());

        Intent privacy = pickDrawerItem(main, 6);
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get();
        assertEquals(System.getenv("BIOS_PRIVACY_URL"), shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:5550100"));
    }

    @Test
    public void theDrawerPromoHeaderShowsAndOpensItsLink() {
        MainActivity main = openHome("3", false);
        assertEquals(1, main.drawerList.getHeaderViewsCount());
        main.drawerList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.drawerList.layout(0, 0, 800, 1920);
        View header = main.drawerList.getChildAt(0);
        assertEquals("Status Saver", ((TextView) header.findViewById(R.id.textPromoAppName)).getText().toString());
        assertEquals("Save and share statuses", ((TextView) header.findViewById(R.id.txtPromoDesc)).getText().toString());
        header.performClick();
        assertEquals("market://details?id=com.example.status", shadowOf(main).getNextStartedActivity().getDataString());
    }

    public String updateConfig(String type) {
        return server.config.replace("\"type\": \"none\"", "\"type\": \"" + type + "\"");
    }

    @Test
    public void theUpdateDialogFollowsItsType() throws Exception {
        MainActivity main = openHome("3", false);
        ShadowDialog.reset();
        app.store.AppUtils.showUpdateDialog(main, updateConfig("force"));
        AlertDialog force = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(force).isCancelable());
        assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        app.store.AppUtils.showUpdateDialog(main, updateConfig("normal"));
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(normal).isCancelable());
        assertEquals("Cancel", normal.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        Dialog latest = ShadowDialog.getLatestDialog();
        app.store.AppUtils.showUpdateDialog(main, server.config);
        assertEquals(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHomeScreenShowsTheConfiguredUpdateDialog() {
        server.config = updateConfig("normal");
        MainActivity main = openHome("3", false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertEquals("market://details?id=com.killer.bios.instagram", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDrawerOpensItselfForTheSavedBiosTooltipOnlyUntilDismissed() {
        MyApplication.getInstance().getHelper().dismissTooltipLanguage();
        MyApplication.getInstance().getHelper().dismissTooltipEditBio();
        MainActivity main = openHome("3", false);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        Host.idleFor(java.time.Duration.ofSeconds(1));
        main.drawerToggle.onDrawerOpened(main.drawerList);
        Host.idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, ExtrasTest.tooltips(main));
        main.dismissTooltips();
        Host.idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(MyApplication.getInstance().getHelper().isTooltipMySaved());
        MainActivity again = openHome("3", false);
        assertFalse(again.drawerLayout.isDrawerOpen(Gravity.START));
    }
}
