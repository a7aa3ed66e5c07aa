/*
 * Feeds a RecyclerView of tags and shows each one as a lower-case hashtag. Each holder sets its
 * click handler once, when it is created. A tap starts the TagSearch screen with the tapped tag
 * under the "model" extra and then calls AppUtils.countAdView. Binding only rewrites the text, so
 * the handler looks the tag up by the holder's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.AppUtils;

import com.killer.bios.instagram.R;
import com.zalmevio.TagSearch;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    public Context context;
    public ArrayList<app.model.Tag> tags;

    public TagAdapter(Context context, ArrayList<app.model.Tag> tags) {
        this.context = context;
        this.tags = tags;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;

        public TagViewHolder(final View itemView) {
            super(itemView);
            this.tagText = itemView.findViewById(R.id.txtTags);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is seen while the item is being removed or rebound; opening a
                    // screen then could index the wrong tag.
                    if (TagViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Intent intent = new Intent(context, TagSearch.class);
                        // The tag is looked up at click time, so a holder reused for another row
                        // opens that row's tag.
                        intent.putExtra("model", tags.get(getAdapterPosition()));
                        context.startActivity(intent);
                        AppUtils.countAdView(context);

                    }
                }
            });
        }

        /**
         * Binding delegates to the holder, which reads the name from the adapter's tags at that
         * position.
         */
        public static void bindHolder(TagViewHolder holder, int position) {
            holder.setTagText(position);
        }

        public final void setTagText(int position) {
            // The whole string is lower-cased, so a tag named Travel shows as #travel.
            tagText.setText(String.format("#%s", String.valueOf(tags.get(position).name)).toLowerCase());
        }

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        TagViewHolder.bindHolder(holder, position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_tags_horizontal, parent, false));
    }
}
