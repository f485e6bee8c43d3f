/*
 * Shows an animated list of media folders over the picker screen and reports the tapped folder
 * back to MediaPickerActivity. The constructor inflates the overlay into the given container,
 * hidden, with a RecyclerView backed by FolderAdapter. show replaces the folder list, refreshes
 * the adapter and animates the overlay in. Each row's holder binds the folder name, count and
 * cover; a tap calls onFolderSelected and then hides the overlay. The folders field is shared by
 * show, the adapter's item count and its binding, so rows reflect whatever list show last
 * received.
 */
package app.ixtator;

import app.util2.AnimationEndAdapter;
import app.util.CollectionUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;

import java.util.List;

import app.image.ImageLoader;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import note.notepad.todo.notebook.R;

public class MediaFolderPicker {
    private MediaPickerActivity activity;
    private View rootView;
    private FolderAdapter adapter;

    private List<MediaFolder> folders;

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private TextView nameView;
        private TextView countView;

        /**
         * Holds the folder last bound to this row; rows are reused, so onClick reads this field
         * rather than an adapter position.
         */
        private MediaFolder folder;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaFolder folder) {
            this.folder = folder;
            nameView.setText(folder.getName());
            countView.setText(String.valueOf(folder.getCount()));
            // A folder with no first media passes a null url, and the same failure drawable is
            // given as both placeholder and error image.
            Media cover = folder.getFirstMedia();
            String url = cover != null ? cover.getData() : null;
            ImageLoader.loadWithPlaceholder(coverView, url, R.drawable.load_image_fail, R.drawable.load_image_fail);
        }

        @Override
        public void onClick(View v) {
            // The selection is reported before the hide animation starts.
            activity.onFolderSelected(folder);
            hide();
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> implements TagApplier {
        private LayoutInflater inflater;

        public FolderAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            // Applies the current skin to the row with this adapter as the tag handler, so the
            // row's divider tag is styled by apply below.
            SkinManager.getInstance().applyWithHandler(holder.itemView, this);
            holder.bind(folders.get(position));
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.activity_media_picker_folder_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(folders);
        }

        /**
         * Handles only the divider tag, returning true for it and false for every other tag.
         */
        @Override
        public boolean apply(Style style, Object tag, View view) {
            // 0x0A alpha is 10/255, about 4%. The divider is a faint black or white depending on
            // style.isLightSkin.
            if ("divider".equals(tag)) {
                view.setBackgroundColor(style.isLightSkin() ? 0x0A000000 : 0x0AFFFFFF);
                return true;
            }
            return false;
        }
    }

    public MediaFolderPicker(MediaPickerActivity activity, FrameLayout container) {
        this.activity = activity;
        // Inflated without attaching, then added to the container by hand and set to GONE until
        // show is called.
        rootView = activity.getLayoutInflater().inflate(R.layout.activity_media_picker_folder, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);
        container.addView(rootView);
        rootView.setVisibility(View.GONE);
        // The listener consumes touches that reach the overlay itself, so they do not pass through
        // to the views beneath it.
        rootView.setOnTouchListener((v, event) -> true);
    }

    /**
     * Showing makes the view visible before the animation so the animation can be seen. Hiding
     * keeps the view visible while it animates and sets GONE only in the end callback, so
     * isShowing stays true until the hide finishes.
     */
    private void animateVisibility(final View view, boolean show) {
        final Animation animation;
        view.clearAnimation();
        if (show) {
            view.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(activity, R.anim.video_group_top_show);
            view.startAnimation(animation);
            animation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                }
            });
        } else {
            animation = AnimationUtils.loadAnimation(activity, R.anim.video_group_top_hide);
            view.startAnimation(animation);
            animation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    view.clearAnimation();
                }
            });
        }
    }


    public void hide() {
        animateVisibility(rootView, false);
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The list is swapped and the adapter refreshed before the overlay animates in, so the rows
     * are current as soon as it appears.
     */
    public void show(List<MediaFolder> folders) {
        this.folders = folders;
        adapter.notifyDataSetChanged();
        animateVisibility(rootView, true);
    }
}
