/*
 * Backs a drawer list view in which each row shows the icon and text of one Coded item, and a tap
 * on a row is passed, with its position and item, to the listener set through setListener. Rows
 * are reused when the list view hands one back, so every bind rewrites the icon, the text, the tag
 * and the click handler.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Coded;

import com.killer.bios.instagram.R;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Coded> items;
    public OnMenuItemClickListener listener;

    public DrawerMenuAdapter(Context context, ArrayList<Coded> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a fresh row is inflated here, and the cast means the context given to the
        // constructor must be an Activity, or this throws.
        if (view == null) {
            // Inflate view now
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_drawer_menu, parent, false);
        }

        ImageView imageViewIcon = view.findViewById(R.id.imageViewIcon);
        TextView textViewName = view.findViewById(R.id.textViewName);

        Coded coded = items.get(position);
        imageViewIcon.setImageResource(coded.icon);
        textViewName.setText(coded.text);

        // The position is stored on the row so the click handler reads the row's current position
        // rather than the one the row was first built for.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                // With no listener set, taps are simply ignored.
                if (getListener(DrawerMenuAdapter.this) != null) {
                    getListener(DrawerMenuAdapter.this).onItemClick(index, items.get(index));
                }

            }
        });

        return view;
    }

    public static OnMenuItemClickListener getListener(DrawerMenuAdapter adapter) {
        return adapter.listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position, Coded coded);
    }
}
