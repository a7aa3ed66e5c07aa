/*
 * Installs the toolbar as the action bar, finds the go-to-top button and toggles its visibility,
 * and closes tap-target tooltips. Most of the public methods are aliases that forward to one of
 * these few actions.
 */
package com.zalmevio;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.store.AppUtils;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.killer.bios.instagram.R;

/**
 * Screens with the toolbar as action bar and, on list screens, a go-to-top button that shows once
 * the list is scrolled away from its top.
 */
public class BasicStatusBarActivity extends BaseActivity {

    public Toolbar toolbar;
    public View goToTopButton, scrollTopButton;

    /**
     * Both lookups use findViewById, so this finds nothing until the screen's content view is set.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCommonViews();
    }

    public void setToolbarTitle(String title) {
        setupToolbar();
        getSupportActionBar().setTitle(title);
    }

    public void setupToolbar(String title) {
        setToolbarTitle(title);
    }

    public void setScreenTitle(String title) {
        setToolbarTitle(title);
    }

    public void initCommonViews() {
        // Both fields point to the same view. They are null when the layout has no such id, which
        // the show and hide methods allow.
        goToTopButton = scrollTopButton = findViewById(R.id.btnGoToTop);
    }

    public void setupScrollTopButton() {
        initCommonViews();
    }

    public void showScrollTopButton() {
        if (goToTopButton != null) goToTopButton.setVisibility(View.VISIBLE);
    }

    public void hideScrollTopButton() {
        if (goToTopButton != null) goToTopButton.setVisibility(View.GONE);
    }

    public void onScrolledAwayFromTop() {
        showScrollTopButton();
    }

    public void onScrolledNearTop() {
        hideScrollTopButton();
    }

    /**
     * These toggle the same go-to-top button, not a separate loading view.
     */
    public void showLoadMore() {
        showScrollTopButton();
    }

    public void hideLoadMore() {
        hideScrollTopButton();
    }

    public int getSelectableBackgroundId() {
        return AppUtils.getSelectableBackgroundId(this);
    }

    /** Closes every tooltip that is on screen. */
    public void dismissTooltips() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The loop walks the children from last to first, so the lower indexes stay valid if a
        // dismissed tooltip is removed from the decor.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView) ((TapTargetView) decor.getChildAt(i)).dismiss(false);
        }
    }
}
