/*
 * Shows one page of emoji presets in a six-column grid. bindEmojiPage uses the page position to
 * pick a category from EmojiDialog.emojiPages, loads that category's presets from EmojiPresets and
 * gives them to the inner adapter, which redraws the whole list. Tapping a cell does not return a
 * value: it posts an EmojiHolder wrapping that cell's preset to the shared EventBus, and listeners
 * on the bus receive the choice.
 */
package emoji.ui;

import app.util.CollectionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import app.dialog.EmojiDialog;

import pager.PageAdapter;

import app.util.EventBus;

import java.util.List;

import doodle.EmojiPresets;

import note.notepad.todo.notebook.R;

import app.model2.EmojiHolder;

public class EmojiPageHolder extends PageAdapter.PageHolder {
    private final EmojiAdapter adapter;
    private Context context;

    private static class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EmojiPreset preset;
        private ImageView image;

        public EmojiViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(com.haibin.calendarview.R.id.image);
            view.setOnClickListener(this);
        }

        public void bind(EmojiPreset emojiPreset) {
            this.preset = emojiPreset;
            this.image.setImageResource(emojiPreset.getEmojiResId());
        }

        @Override
        public void onClick(View view) {
            // Sends the preset from the most recent bind, so a recycled view reports the emoji it
            // shows now, not one it showed before.
            EventBus.getInstance().postEvent(new EmojiHolder(this.preset));
        }
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        private List<EmojiPreset> emojis;
        private final LayoutInflater inflater;

        EmojiAdapter() {
            this.inflater = LayoutInflater.from(EmojiPageHolder.this.context);
        }

        @Override
        public int getItemCount() {
            // emojis is null until setEmojis runs, so the count is read through
            // CollectionUtils.sizeOf and not from the field directly.
            return CollectionUtils.sizeOf(this.emojis);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder emojiViewHolder, int position) {
            emojiViewHolder.bind(this.emojis.get(position));
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EmojiViewHolder(this.inflater.inflate(R.layout.layout_input_style_emoji_page_item, viewGroup, false));
        }

        public void setEmojis(List<EmojiPreset> list) {
            // The list is stored by reference, not copied, so later changes by the caller show up
            // on the next rebind.
            this.emojis = list;
            notifyDataSetChanged();
        }
    }

    public EmojiPageHolder(Context context, View view) {
        super(view);
        // This must be set before the adapter is built, because the EmojiAdapter constructor reads
        // this context to get its inflater.
        this.context = context;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 6));
        this.adapter = new EmojiAdapter();
        recyclerView.setAdapter(this.adapter);
    }

    public void bindEmojiPage() {
        // getPagePosition must be a valid index into EmojiDialog.emojiPages, so call this only
        // after the page position has been assigned.
        this.adapter.setEmojis(EmojiPresets.getPresetsByCategory(EmojiDialog.emojiPages[getPagePosition()]));
    }
}
