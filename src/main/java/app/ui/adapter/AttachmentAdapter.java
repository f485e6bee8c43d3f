/*
 * Shows a list of image attachment URIs in a RecyclerView and appends a placeholder entry that
 * draws as an "add" tile while fewer than five attachments are present. setItems copies the
 * caller's list into a list the adapter owns, appends the placeholder when there is room, and
 * passes that list to the base adapter. Each holder then draws either a Glide-loaded thumbnail
 * with a remove control, or the add tile. Clicks on the remove and add views go through the base
 * holder's onClick to the item click listener along with the bound Uri, so a listener can
 * recognise the add tile by comparing it with ADD_PLACEHOLDER.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import app.image.ImageLoader;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class AttachmentAdapter extends BaseListAdapter<Uri, AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Compared by identity in bindItem, so passing Uri.EMPTY itself as an attachment also draws as
     * the add tile.
     */
    public static final Uri ADD_PLACEHOLDER = Uri.EMPTY;
    /**
     * Reused on every setItems call; the base adapter keeps a reference to this same list, not a
     * copy.
     */
    private final List<Uri> attachments = new java.util.ArrayList<>();

    public AttachmentAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }

    @Override
    public void setItems(List<Uri> items) {
        attachments.clear();
        if (items != null) {
            attachments.addAll(items);
        }
        // Limits the tile to lists with room: four URIs give five rows with the add tile last,
        // while five or more URIs are all shown with no add tile.
        if (attachments.size() < 5) {
            attachments.add(ADD_PLACEHOLDER);
        }
        super.setItems(attachments);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false);
        return new AttachmentViewHolder(this, view);
    }

    public static class AttachmentViewHolder extends BaseListAdapter.BaseViewHolder<Uri> {

        private final ImageView imageView;
        private final View removeButton;
        private final ImageView addButton;

        public AttachmentViewHolder(BaseListAdapter<Uri, ? extends BaseViewHolder<Uri>> adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            removeButton = itemView.findViewById(R.id.item_remove);
            addButton = itemView.findViewById(R.id.item_add);
            // Removes the listener that the base constructor put on the whole row, so only the
            // remove and add views report clicks.
            itemView.setOnClickListener(null);
            removeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void bindItem(Uri uri) {
            Context context = imageView.getContext();

            int radiusPx = DensityUtils.dpToPx(itemView.getContext(), 6f);

            Theme theme = ThemeManager.getInstance().getTheme();
            // Low-alpha black on light themes and low-alpha white on dark themes keep the add tile
            // faint against either background.
            int activeBgColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
            int activeStrokeColor = theme.isLightTheme() ? 0x26000000 : 0x33FFFFFF;
            Drawable addBackground = DrawableUtils.createRoundRect(
                    activeBgColor, activeStrokeColor, radiusPx
            );

            addButton.setBackground(addBackground);

            int iconTint = theme.isLightTheme()
                    ? 0x40000000
                    : 0xFFFFFFFF;

            ImageViewCompat.setImageTintList(addButton, ColorStateList.valueOf(iconTint));

            if (uri == ADD_PLACEHOLDER) {
                imageView.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                // Glide.with rejects a destroyed activity, so the load is skipped when ImageLoader
                // reports the context as destroyed, but the visibility changes below still run.
                if (!ImageLoader.isActivityDestroyed(context)) {
                    Glide.with(context).load(uri).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }

        /**
         * All drawing happens in bindItem, so a "state" payload rebind changes nothing here.
         */
        @Override
        public void updateState() {

        }
    }
}
