/*
 * Shows languages as a single-choice radio list whose checked row is selectedPosition. A tap on
 * either the radio button or its row goes through onItemClicked to selectItem, which reads the
 * position from the tapped view's tag, stores it and redraws the list so that only that row is
 * checked and coloured. getSelectedItem then returns that language.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import app.model.Language;

import com.killer.bios.instagram.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Language> languages;
    /**
     * Index of the checked language, or -1 when none is chosen, in which case getSelectedItem
     * returns null.
     */
    public int selectedPosition;

    public LanguageAdapter(Context context, ArrayList<Language> languages, int selectedPosition) {
        this.context = context;
        this.languages = languages;
        this.selectedPosition = selectedPosition;
    }

    public static void onItemClicked(LanguageAdapter adapter, View view) {
        adapter.selectItem(view);
    }

    public Language getSelectedItem() {
        return selectedPosition != -1 ? languages.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_languages, parent, false);
        }

        RadioButton radioLanguage = view.findViewById(R.id.radioLanguage);
        radioLanguage.setText(languages.get(position).name);
        // Checked state and colour are both set on every bind, because a reused row may still
        // carry the previous row's state.
        radioLanguage.setChecked(position == selectedPosition ? true : false);
        radioLanguage.setTextColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.colorPrimary : R.color.radio_unselected));
        // The button and the row both carry the position, since either one may be the view passed
        // to selectItem.
        radioLanguage.setTag(position);

        view.setTag(position);

        radioLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(LanguageAdapter.this, view);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(LanguageAdapter.this, view);
            }
        });

        return view;
    }

    public final void selectItem(View view) {
        int index = (int) view.getTag();
        selectedPosition = index;
        // The redraw is needed so the old row loses its check; for example, choosing row 2 after
        // row 0 rebinds both rows.
        notifyDataSetChanged();
    }
}
