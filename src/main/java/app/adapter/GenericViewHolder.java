/*
 * Wraps any View as a RecyclerView holder without adding state or behaviour.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public GenericViewHolder(V itemView) {
        super(itemView);
    }
}
