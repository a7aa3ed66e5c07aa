/*
 * Runs the home screen: a three-tab pager of bio lists, a navigation drawer with an optional promo
 * header, a search box, and toolbar actions for picking a bio category and a language. The
 * category, the selected language id, the cached language response and the tooltip flags all live
 * in the helper returned by MyApplication.getInstance().getHelper(). Changes reach the list pages
 * through two broadcasts sent after the helper is updated. onCreate must run first:
 * onCreateOptionsMenu and onBackPressed use the searchView that initSearchView assigns.
 * updateFilterIcon needs the filterMenuItem that onCreateOptionsMenu stores. One-time tap-target
 * tooltips walk the user to the language action, the saved bios drawer item and a tab.
 */
package com.zalmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.adapter.DrawerMenuAdapter;
import app.adapter.LanguageAdapter;
import app.fragment.BioListFragment;
import app.fragment.ToastFragment;
import app.model.Coded;
import app.model.Language;
import app.model.Record;
import app.store.AppUtils;
import app.store.BioApi;
import app.store.Callback;
import app.store.DebugLog;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.tabs.TabLayout;
import com.killer.bios.instagram.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members used here but not declared in this class, such as showToast, getColorCompat,
 * getSelectableBackgroundId, setupToolbar, setToolbarTitle, dismissTooltips, toolbar and
 * goToTopButton, come from BasicStatusBarActivity.
 */
public class MainActivity extends BasicStatusBarActivity {
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Cleared and rebuilt on each showLanguageDialog call. Index 0 is always the "All" entry with
     * an empty id, and the parsed languages follow it in response order.
     */
    public final ArrayList<Language> languages = new ArrayList<Language>();
    public androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    public android.widget.ListView drawerList;
    public DrawerMenuAdapter drawerAdapter;
    /**
     * Handed to DrawerMenuAdapter by reference. The drawer click handler picks its action by
     * matching each item's text, so a label changed in initDrawerItems must also change there.
     */
    public ArrayList<Coded> drawerItems = new ArrayList<Coded>();
    
    public TabLayout tabLayout;
    
    public ViewPager pager;

    public TabPagerAdapter tabAdapter;

    public MaterialSearchView searchView;
    /**
     * Stays null until showLanguageDialog first runs. showLanguageTooltip checks for null to
     * decide whether it must send the language broadcast itself.
     */
    public AlertDialog.Builder languageDialog;
    public View searchOverlay;
    /**
     * Null until onCreateOptionsMenu assigns it. updateFilterIcon dereferences it, so the filter
     * dialog can only be reached once the menu exists.
     */
    public MenuItem filterMenuItem;

    /**
     * Double-back-to-exit flag. It is true for 2000 ms after a first back press that found no
     * drawer or search open.
     */
    public boolean exitPending = false;
    /**
     * Built during field initialization, so it posts to the thread that creates the activity.
     * onBackPressed uses it for the delayed exit hint.
     */
    public Handler handler = new Handler();
    /**
     * Posted 300 ms after the first back press. onBackPressed removes it when a second press comes
     * sooner, so the hint never appears after the activity has finished.
     */
    public Runnable exitRunnable = new Runnable() {
      @Override
      public void run() {
        showToast("Press again to exit");
      }
    };


    /**
     * Inner, not static, so getTabView can use the activity's getApplicationContext. Page count,
     * titles and icons all come from the two parallel arrays below.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Fixed at titles.length (3) by the constructor. tabIcons must have at least as many
         * entries, or getTabView goes out of bounds.
         */
        public int count;
        public String titles[] = new String[]{"Home","Trending","Popular"};
        public int[] tabIcons = {
                R.drawable.ic_tab_home,
                R.drawable.ic_tab_treding,
                R.drawable.ic_tab_popular
        };

        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            count = titles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;
            // Each page is a BioListFragment whose "extra_order" differs by tab: Home (0) gets 3,
            // Trending (1) gets 1, Popular (2) gets 2. "extra_position" carries the page index
            // itself.
            if(position == 0)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_order", 3);
                bundle.putInt("extra_position", position);
               fragment = BioListFragment.newInstance(bundle);
            }
            else if(position == 1)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_order", 1);
                bundle.putInt("extra_position", position);
                fragment = BioListFragment.newInstance(bundle);
            }
            else if(position == 2)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_order", 2);
                bundle.putInt("extra_position", position);

                fragment = BioListFragment.newInstance(bundle);
            }
            else
            {
                // Only reached for positions past the three listed cases.
                fragment = new ToastFragment();
            }
            return fragment;
        }



        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Indexes titles directly, so a position outside 0..count-1 throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        public View getTabView(int position) {
            // Inflated with no parent. The tab attaches it later through setCustomView, and
            // updateTabColors finds the same textView and imgView children in it.
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.textView);
            tv.setText(titles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.imgView);
            img.setImageResource(tabIcons[position]);
            return v;
        }
    }

    /**
     * Offers three choices that store category "1", "2" or "3". Each choice dismisses the dialog
     * first. If the network is down, it shows a snackbar and leaves the stored category unchanged.
     * Otherwise it stores the value, broadcasts, and refreshes the toolbar icon to match.
     */
    public final void showBioFilterDialog(final Context context)
    {
        final Dialog dialog = new Dialog(context,
            R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_bios_for);
        // A tap on the root layout, outside the inner buttons, closes the dialog without changing
        // anything.
        dialog.findViewById(R.id.layoutrootDailog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        View layoutForBoy = dialog.findViewById(R.id.layoutBtnBioBoyDialog);
        View layoutForGirl = dialog.findViewById(R.id.layoutBtnBioGirlDialog);
        View layoutForBoth = dialog.findViewById(R.id.layoutBtnBioBothDialog);
        dialog.findViewById(R.id.layoutDialogBg).setBackground(AppUtils.createGradientBackground(getApplicationContext()));
        layoutForBoy.setBackgroundResource(getSelectableBackgroundId());
        layoutForGirl.setBackgroundResource(getSelectableBackgroundId());
        layoutForBoth.setBackgroundResource(getSelectableBackgroundId());


        layoutForBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if(!AppUtils.isNetworkAvailable(getApplicationContext()))
                {
                    AppUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }

                // The category is stored before the broadcast, so any receiver that reads the
                // helper on that broadcast sees the new value.
                MyApplication.getInstance().getHelper().setSelectedCategory("1");
                sendBioTypeChangedBroadcast();
                updateFilterIcon();
            }
        });


        layoutForGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if(!AppUtils.isNetworkAvailable(getApplicationContext()))
                {
                    AppUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }

                MyApplication.getInstance().getHelper().setSelectedCategory("2");
                sendBioTypeChangedBroadcast();
                updateFilterIcon();
            }
        });

        layoutForBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if(!AppUtils.isNetworkAvailable(getApplicationContext()))
                {
                    AppUtils.showNoInternetSnackbar(MainActivity.this);
                    return;
                }

                MyApplication.getInstance().getHelper().setSelectedCategory("3");
                sendBioTypeChangedBroadcast();
                updateFilterIcon();
            }
        });



        dialog.show();

    }


    /**
     * Posts "language_list" with no parameters. Only a parseable body whose "status" is true is
     * cached, and it is cached whole as the raw string; showLanguageDialog parses its "data" array
     * later. A false status, bad JSON or a failed request is only logged, which leaves the
     * previous cache in place.
     */
    public final void fetchLanguages()
    {
        BioApi.sendPost("language_list",
                null,
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            boolean status = jsonObject.getBoolean("status");
                            if(status)
                            {
                                MyApplication.getInstance().getHelper().setLangRes(responseBody);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        error.printStackTrace();
                    }
                } );

    }

    /**
     * Back closes things in order of priority: an open drawer first, then an open search, and only
     * then the two-press exit.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else if (searchView.isSearchOpen())
        {
            searchView.closeSearch();
        }
        else
        {
            if (exitPending) {

                // A second press inside the 300 ms window removes the pending hint, so no toast is
                // queued behind the finishing activity.
                handler.removeCallbacks(exitRunnable);

                super.onBackPressed();

            } else {

                // First press: hint after a short delay, then allow exiting for two seconds
                exitPending = true;

                // Example: press at 0 ms, hint at 300 ms, second press at 1500 ms exits. A second
                // press at 2500 ms finds exitPending reset and starts a new cycle.
                handler.postDelayed(exitRunnable, 300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }

        }
    }

    /**
     * Setup order matters here. The drawer items and the promo header are prepared before the
     * adapter is set, because older ListView versions require headers to be added before
     * setAdapter. The tab custom views are installed before any call that colors them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setToolbarTitle("Killer Bios");

        drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (android.widget.ListView) findViewById(R.id.left_drawer);
        pager = (ViewPager)findViewById(R.id.pagerHome);
        tabLayout = (TabLayout)findViewById(R.id.pages_tabs);

        AppUtils.showShareReminder(this);
        // The cached update response may be empty or malformed. Any exception is caught, so a bad
        // cache never stops the screen from being built.
        try {
            AppUtils.showUpdateDialog(this, MyApplication.getInstance().getHelper().getUpdateRes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupToolbar();

        fetchLanguages();

        initDrawerItems();

        addPromoHeader();

        drawerAdapter = new DrawerMenuAdapter(MainActivity.this,drawerItems);

        drawerList.setAdapter(drawerAdapter);

        setupDrawerToggle();

        drawerLayout.addDrawerListener(drawerToggle);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(tabAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the custom views
        // must be set after this call or they would be replaced.
        tabLayout.setupWithViewPager(pager);

        // The go-to-top button scrolls the current page's fragment to its top through its Callback.
        goToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                scrollTabToTop(pager.getCurrentItem());
            }
        });

        // Gives each tab the icon-and-label view from getTabView. updateTabColors relies on these
        // views being present.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(tabAdapter.getTabView(i));
        }

        // Opens on Trending (index 1) and colors that tab as selected right away, since
        // onPageSelected may not fire for this first setting.
        pager.setCurrentItem(1);
        updateTabColors(pager.getCurrentItem());
        // With only three pages, a limit of 3 keeps every page's fragment alive, so
        // instantiateItem in the listeners below gets the existing fragments.
        pager.setOffscreenPageLimit(3);

        // Must run in onCreate. onCreateOptionsMenu and onBackPressed dereference searchView.
        initSearchView();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Scrolls the fragment at this tab's position to its top.
                scrollTabToTop(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // On each page change, open tooltips are dismissed and the tab colors are moved.
                // The page's fragment is then cast to Callback and asked to reapply like changes.
                dismissTooltips();

                updateTabColors(position);
                Callback fragment = (Callback)tabAdapter.instantiateItem(pager, position);
                if(fragment != null)
                {
                    fragment.applyLikeChanges();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // The drawer is closed first on every click. The clicked item is then dispatched by its
        // text. The first three labels go through AppUtils.launchActivity; the other labels start
        // their screens or actions directly.
        drawerAdapter.setListener(new DrawerMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position, Coded item) {

                drawerLayout.closeDrawer(Gravity.START);

                String text = item.text;

                Intent i = null;
                Activity activity = null;
                if(text.equals("My Favorites"))
                {
                    i = new Intent(MainActivity.this, MyFave.class);
                    activity = MainActivity.this;
                }
                else if(text.equals("My Saved Bios"))
                {
                    i = new Intent(MainActivity.this,MySavedBios.class);
                    activity = MainActivity.this;
                }
                else if(text.equals("Submit Bio"))
                {
                    i = new Intent(MainActivity.this, SubmitBio.class);
                    activity = MainActivity.this;
                }
                else if(text.equals("Share app"))
                {
                    AppUtils.shareApp(MainActivity.this,false);
                }
                else if(text.equals("Rate app"))
                {
                    AppUtils.rateApp(MainActivity.this);
                }
                else if(text.equals("More Apps"))
                {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, MoreAppsActivity.class));
                }
                else if(text.equals("Follow Us"))
                {
                    // First tries the profile link with the app package set on the intent. If no
                    // activity handles it, ActivityNotFoundException is thrown and the same
                    // profile opens as a plain web link instead.
                    Uri uri = Uri.parse("http://instagram.com/_u/" + "sample_profile");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                    likeIng.setPackage("com.instagram.android");

                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + "sample_profile")));
                    }

                }
                else if(text.equals("Privacy Policy"))
                {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
                }
                // Only the three labels that set both i and activity reach
                // AppUtils.launchActivity.
                if(i != null && activity != null)
                {
                    AppUtils.launchActivity(activity,i);
                }
            }
        });

    }


    /**
     * Binds the search menu item to searchView and tints both toolbar icons white. It stores the
     * filter item and shows its current category icon, then queues the language tooltip.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.app_bar_search);
        searchView.setMenuItem(item);
        Drawable drawable = menu.findItem(R.id.menu_filter_bios).getIcon();
        // mutate() gives this icon its own drawable state, so the white filter does not spill onto
        // other users of the same drawable resource.
        drawable.mutate();
        drawable.setColorFilter(getColorCompat(R.color.white), PorterDuff.Mode.SRC_ATOP);

        drawable = item.getIcon();
        drawable.mutate();
        drawable.setColorFilter(getColorCompat(R.color.white), PorterDuff.Mode.SRC_ATOP);


        filterMenuItem = menu.findItem(R.id.menu_filter_bios);
        updateFilterIcon();

        // The 200 ms delay gives the toolbar time to create the view for menu_language. If it is
        // still missing, showLanguageTooltip just returns without showing anything.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          showLanguageTooltip();
                                      }
                                  }
                , 200);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets the AppUtils ad counters and the selected language id, so a new launch of this screen
     * starts from those reset values.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtils.adCounter = 0;
        AppUtils.maxAdCount = 0;
        MyApplication.getInstance().getHelper().setSelectedLangId("");
    }

    /**
     * The drawer toggle handles the home/hamburger touch first. The filter and language items each
     * count an ad view before opening their dialog, then fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if(item.getItemId() == R.id.menu_filter_bios)
        {
            AppUtils.countAdView(this);
            showBioFilterDialog(this);
        }
        else if(item.getItemId() == R.id.menu_language)
        {
            AppUtils.countAdView(this);
            showLanguageDialog();

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Syncs the hamburger icon with the drawer state once the view state has been restored.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }


    /**
     * Any receiver must register for this exact action string to hear about category changes.
     */
    public final void sendBioTypeChangedBroadcast()
    {
        MainActivity.this.sendBroadcast(new Intent("com.instabio.bio.type.changed.pref"));
    }
    /**
     * Any receiver must register for this exact action string to hear about language changes.
     */
    public final void sendLanguageChangedBroadcast()
    {
        MainActivity.this.sendBroadcast(new Intent("com.instabio.bio.language_changed"));
    }
    /**
     * While the saved bios tooltip is still pending, the drawer opens on every resume. That fires
     * onDrawerOpened, which calls showSavedBiosTooltip.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MyApplication.getInstance().trackScreen("Home Screen");

        if(MyApplication.getInstance().getHelper().isTooltipEnabled() && !MyApplication.getInstance().getHelper().isTooltipMySaved())
        {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Gives the selected tab the tab_selected color for both label and icon, and every other tab
     * tab_un_selected. It needs the custom views set in onCreate, or getCustomView returns null.
     */
    public final void updateTabColors(int selectedTabIndex)
    {

        for(int i = 0;i < tabAdapter.getCount();i++) {
            View v = tabLayout.getTabAt(i).getCustomView();
            TextView tv = (TextView) v.findViewById(R.id.textView);
            ImageView img = (ImageView) v.findViewById(R.id.imgView);

            if (i == selectedTabIndex)
            {
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected));
                img.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected));
            }
            else
            {
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_un_selected));
                img.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_un_selected));
            }
        }
    }

    /**
     * Shared by the go-to-top button, tab reselection and the go-to-top tooltip, so all three
     * scroll the same way.
     */
    public final void scrollTabToTop(int position)
    {
        // Returns the fragment the adapter already holds for this position. Only fragments that
        // implement Callback are scrolled; any other kind is ignored.
        Fragment fragment = (Fragment)tabAdapter.instantiateItem(pager, position);
        if(fragment != null)
        {
            if(fragment instanceof Callback)
            {
                ((Callback)fragment).scrollToTop();
            }
        }
    }


    /**
     * Sets up the search box. While it is open, a transparent overlay covers the screen, and a tap
     * on that overlay closes the search. A submitted query opens SearchResultActivity and clears
     * the box.
     */
    public final void initSearchView()
    {
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchOverlay = findViewById(R.id.transparentSearchOverlay);

        searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));

        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchView.setBackgroundColor(getColorCompat(android.R.color.transparent));



        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

                searchOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                searchOverlay.setVisibility(View.GONE);
            }
        });


        searchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchView.isSearchOpen())
                   searchView.closeSearch();
            }
        });


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Only an exactly empty query is refused. A query of spaces still opens the
                // results screen.
                if(query.equals(""))
                {
                    showToast("Please enter search text");
                    return false;
                }

                // The query travels under the "search_string" extra. The search is closed and its
                // text cleared, so the box is empty when the user comes back.
                Intent i = new Intent(MainActivity.this,SearchResultActivity.class);
                i.putExtra("search_string",query);
                startActivity(i);

                searchView.closeSearch();
                searchView.setQuery("",false);

                return false;
            }
        });
    }
    /**
     * Called when the drawer closes. Nothing happens when no view has focus, and the focus is
     * cleared after the keyboard is hidden.
     */
    public final void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Builds a single-list language picker from the cached response. Opening it by any path marks
     * the language tooltip as done. If nothing is cached yet, a fetch is started and the user is
     * told to wait; the dialog is not shown, so they must open it again.
     */
    public final void showLanguageDialog()
    {
        MyApplication.getInstance().getHelper().dismissTooltipLanguage();


        String jsonStr = MyApplication.getInstance().getHelper().getLangRes();
        if(TextUtils.isEmpty(jsonStr))
        {
            fetchLanguages();
            showToast("Wait while fetching languages preferences");
            return;
        }
        // Index 0 is the "All" entry, so a matching language sits one position further
        int preSelectedPosition = 0;
        // A parse error stops the loop, but the entries added so far are kept, so the dialog still
        // opens with a partial list.
        try {
            languages.clear();

            JSONObject json =  new JSONObject( jsonStr);
            JSONArray dataArray = json.getJSONArray("data");

            Language all = new Language();
            all.id = "";
            all.name = "All";
            languages.add(all);

            for(int i = 0;i < dataArray.length();i++)
            {
                JSONObject jsonItem = dataArray.getJSONObject(i);
                String id = jsonItem.getString("id");
                String lang = jsonItem.getString("lang_name");
                Language language = new Language();
                language.id = id;
                language.name = lang;

                String currLanCode = MyApplication.getInstance().getHelper().getSelectedLangId();
                if(id.equals(currLanCode))
                {
                    preSelectedPosition = i + 1;
                }
                languages.add(language);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        final LanguageAdapter languageAdapter = new LanguageAdapter(MainActivity.this, languages,preSelectedPosition);
        languageDialog = new AlertDialog.Builder(MainActivity.this);
        languageDialog.setTitle("Select Language");

        // "done" stores the id of the adapter's selected item, when there is one. The item click
        // listener below does nothing, so the selection is tracked by LanguageAdapter.
        languageDialog.setNegativeButton("done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(languageAdapter.getSelectedItem() != null)
                {
                    MyApplication.getInstance().getHelper().setSelectedLangId(languageAdapter.getSelectedItem().id);
                }

            }
        });

        languageDialog.setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Fires on every dismissal, whether by "done" or by cancel, so the language broadcast goes
        // out even when the selection did not change.
        languageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sendLanguageChangedBroadcast();
            }
        });

        languageDialog.show();
    }


    /**
     * Opening the drawer may show the saved bios tooltip. Closing it hides any soft keyboard left
     * open behind it.
     */
    public void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View view)
            {
                super.onDrawerOpened(view);
                showSavedBiosTooltip();

            }

            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                hideKeyboard();

            }
        };

        drawerToggle.syncState();
    }

    /**
     * Clears the list first so repeated calls never duplicate entries. "My Saved Bios" sits at
     * index 1, which is the position showSavedBiosTooltip targets.
     */
    public final void initDrawerItems()
    {
        drawerItems.clear();
        drawerItems.add(new Coded(R.drawable.ic_drawer_liked,"My Favorites"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_my_saved,"My Saved Bios"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_submit, "Submit Bio"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_share_ap,"Share app"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_rate,"Rate app"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_insta,"Follow Us"));
        drawerItems.add(new Coded(R.drawable.ic_drawer_privacy,"Privacy Policy"));

    }

    /**
     * Adds the drawer promo header only when AppUtils.getDrawerPromo returns a record. The icon
     * loads only when iconUrl is non-empty. A null title or description makes trim throw; the
     * exception is caught, and since addHeaderView comes later, no header is added then.
     */
    public final void addPromoHeader()
    {

        try
        {
            final Record record = AppUtils.getDrawerPromo();
            if(record == null)
            {
                return;
            }

            View headerView = getLayoutInflater().inflate(R.layout.promo_header, drawerList, false);

            ImageView imgIcon = (ImageView) headerView.findViewById(R.id.imgPromoAppIcon);
            TextView textAppName = (TextView) headerView.findViewById(R.id.textPromoAppName);
            TextView textPromoDesc = (TextView) headerView.findViewById(R.id.txtPromoDesc);

            textAppName.setText("");
            textPromoDesc.setText("");
            if (!TextUtils.isEmpty(record.iconUrl))
            {
                RequestCreator request = Picasso.with(
                        getApplicationContext()).load(record.iconUrl);

                request.fit();
                request.centerCrop();

                request.into(imgIcon);
            }

            textAppName.setText(record.title.trim());
            textPromoDesc.setText(record.description.trim());


            // Added as not selectable, so the list does not treat it as a menu row. Its own click
            // listener closes the drawer and opens storeLink.
            drawerList.addHeaderView(headerView, null, false);

            headerView.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(drawerLayout.isDrawerOpen(Gravity.START))
                    {
                        drawerLayout.closeDrawer(Gravity.START);
                    }


                    AppUtils.openUrl(MainActivity.this, record.storeLink);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Maps an adapter position to its on-screen child, or returns null when the position is
     * outside the visible range. Example: first visible 0, 8 children, 1 header: position 1 passes
     * the check and returns child 2.
     */
    public View getDrawerItemView(int position, ListView listView) {
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        final int last = firstVisiblePosition + listView.getChildCount() - 1;
        if (position >= firstVisiblePosition && position <= last) {
            position = position + listView.getHeaderViewsCount();
            return listView.getChildAt(position - firstVisiblePosition);
        } else {
            return null;
        }
    }

    /**
     * Points at the "My Saved Bios" icon while its tooltip is enabled and not yet dismissed. The
     * 300 ms delay lets the opened drawer lay out its rows. The condition is checked again inside
     * the runnable, since it may change during the wait.
     */
    public final void showSavedBiosTooltip()
    {
        if(!(MyApplication.getInstance().getHelper().isTooltipEnabled() && !MyApplication.getInstance().getHelper().isTooltipMySaved()))
        {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewDrawerItem = getDrawerItemView(1, drawerList);

                if (viewDrawerItem == null)
                {
                    DebugLog.log("MyTooltip", "'viewDrawerItem' drawer item view is null for my saved bios");
                } else {
                    View view1 = viewDrawerItem.findViewById(R.id.imageViewIcon);
                    if (view1 == null)
                    {
                        DebugLog.log("MyTooltip", "drawer item view is null for my saved bios");
                    }
                    else
                    {
                        if(MyApplication.getInstance().getHelper().isTooltipEnabled() && !MyApplication.getInstance().getHelper().isTooltipMySaved())
                        {
                            DebugLog.log("MyTooltip", "on drawer adapter");

                            final Activity context = MainActivity.this;

                            TapTarget tapTarget = TapTarget.forView(view1,
                                    "Saved Bios",
                                    "Find all your edited bios here")
                                    .outerCircleColor(R.color.colorPrimary)
                                    .outerCircleAlpha(0.96f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(22)
                                    .titleTextColor(R.color.white)
                                    .descriptionTextSize(16)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(true)
                                    .tintTarget(false)
                                    .transparentTarget(true)
                                    .targetRadius(30);


                            // Tapping the target closes the drawer and opens MySavedBios.
                            // Dismissal records that the tooltip was seen, which also stops
                            // onResume from opening the drawer again.
                            TapTargetView.showFor(context, tapTarget, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView view) {
                                    super.onTargetClick(view);

                                    {
                                        drawerLayout.closeDrawer(Gravity.START);
                                        startActivity(new Intent(MainActivity.this, MySavedBios.class));
                                    }
                                }

                                @Override
                                public void onTargetDismissed(TapTargetView view, boolean fromUser) {
                                    super.onTargetDismissed(view, fromUser);

                                    MyApplication.getInstance().getHelper().dismissTooltipMySaved();
                                    DebugLog.log("MyTooltip", "onTargetDismissed() Adapter");

                                }
                            });
                        }
                    }
                }
            }
        },300);
    }

    /**
     * Shows the language tooltip only until its flag is set. Tapping the target opens the language
     * dialog.
     */
    public final void showLanguageTooltip()
    {
        if(!MyApplication.getInstance().getHelper().isTooltipLanguage())
        {
            View viewLanguage = findViewById(R.id.menu_language);
            if (viewLanguage == null) {
                return;
            }


            final Activity context = MainActivity.this;

            TapTarget tapTarget = TapTarget.forView(viewLanguage,
                    "Languages",
                    "Filter by multiple languages")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)
                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(30);


            TapTargetView.showFor(context, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    showLanguageDialog();
                }

                @Override
                public void onTargetDismissed(TapTargetView view, boolean fromUser) {
                    super.onTargetDismissed(view, fromUser);
                    DebugLog.log("MyTooltip", "onTargetDismissed()");

                    MyApplication.getInstance().getHelper().dismissTooltipLanguage();
                    // If no language dialog has been built in this activity, this sends the
                    // language broadcast that the dialog's dismiss listener would otherwise send.
                    if(languageDialog == null)
                    {
                        sendLanguageChangedBroadcast();
                    }
                }
            });
        }
    }

    /**
     * Marks the tab tooltip as seen before looking up the target, so it is attempted at most once
     * even when the tab view is missing. The target is the current page's child in the tab strip,
     * which is the TabLayout's first child.
     */
    public void showGoToTopTooltip()
    {

        if(!MyApplication.getInstance().getHelper().isTooltipTab())
        {
            MyApplication.getInstance().getHelper().dismissTooltipTab();

            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View viewTarget = vg.getChildAt(pager.getCurrentItem());

            if (viewTarget == null)
            {
                return;
            }


            final Activity context = MainActivity.this;

            TapTarget tapTarget = TapTarget.forView(viewTarget,
                    "Go to top",
                    "Tap to go to the top")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)
                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(30);


            // Tapping the tooltip target scrolls the current tab to its top, just like the
            // go-to-top button.
            TapTargetView.showFor(context, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    // Scrolls the page the same way the go-to-top button does.
                    scrollTabToTop(pager.getCurrentItem());

                }
            });
        }

    }
    /**
     * Category "1", "2" or "3" picks the boy, girl or both icon. Any other value keeps the current
     * icon, but it is still tinted white.
     */
    public final void updateFilterIcon()
    {

        if (MyApplication.getInstance().getHelper().getSelectedCategory().equals("1")) {
            filterMenuItem.setIcon(R.drawable.ic_boy);
        } else if (MyApplication.getInstance().getHelper().getSelectedCategory().equals("2")) {
            filterMenuItem.setIcon(R.drawable.ic_girl);
        } else if (MyApplication.getInstance().getHelper().getSelectedCategory().equals("3")) {
            filterMenuItem.setIcon(R.drawable.ic_boy_girl_both);
        }

        DrawableCompat.setTint(filterMenuItem.getIcon(), ContextCompat.getColor(getApplicationContext(), R.color.white));

    }


}
