/* Stand-in for the MaterialSearchView library (see README): a small search bar, an EditText
 * between a back and a close button, with the members the app calls. */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MaterialSearchView extends FrameLayout {

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public final EditText searchText;
    public final ImageButton backButton, closeButton;
    public boolean searchOpen;
    public SearchViewListener searchViewListener;
    public OnQueryTextListener queryTextListener;
    public View.OnClickListener backClick;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        backButton = new ImageButton(context);
        searchText = new EditText(context);
        closeButton = new ImageButton(context);
        searchText.setSingleLine(true);
        searchText.setHint("Search");
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(backButton);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(closeButton);
        addView(bar);
        setVisibility(GONE);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClick != null) backClick.onClick(v);
                else closeSearch();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void submit() {
        if (queryTextListener != null) queryTextListener.onQueryTextSubmit(searchText.getText().toString().trim());
    }

    /** The menu item opens the search bar. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch(true, true);
            return true;
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch(boolean animate, boolean requestFocus) {
        searchOpen = true;
        setVisibility(VISIBLE);
        if (requestFocus) searchText.requestFocus();
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!searchOpen) return;
        searchOpen = false;
        searchText.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) searchText.setSelection(query.length());
        if (submit) submit();
    }

    public void dismissSuggestions() {
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        closeButton.setImageDrawable(drawable);
    }

    public void setHintTextColor(int color) {
        searchText.setHintTextColor(color);
    }

    public void setOnVoiceClick(View.OnClickListener listener) {
    }

    public void setOnBackClick(View.OnClickListener listener) {
        backClick = listener;
    }

    public void setOnFocusChangeListenerCustom(View.OnFocusChangeListener listener) {
        searchText.setOnFocusChangeListener(listener);
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }
}
