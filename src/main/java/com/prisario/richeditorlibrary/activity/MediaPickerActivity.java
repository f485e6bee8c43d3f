/*
 * Lets the user pick images or videos from device storage, either one item or up to nine, and
 * returns their data paths to the caller as an activity result. On Android 13 and later the static
 * launchers skip this screen and hand off to the system content picker, falling back to the photo
 * picker. When this screen does open, initViews reads the type and multi-select extras and builds
 * the grid. loadData returns the media list and its folders as a two-element array, which
 * onDataLoaded unpacks into allMedia and folderList. Folder picks filter allMedia into the
 * adapter, and taps either update selectedList and its numbering or return one item at once. The
 * cancelled flag, set on every back path, makes onDataLoaded drop a late result and is reported
 * through isCancelled, since the activity is passed as the callback to MediaLoader.loadMedia.
 */
package com.prisario.richeditorlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;
import com.prisario.richeditorlibrary.view.MessageProgressBar;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.event.FileSizeFormatter;
import app.event.MediaLoader;

import app.ixtator.EmptyStateView;
import app.ixtator.MediaFolderPicker;

import app.recycler.GridSpacingDecoration;

import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;

import app.image.ImageLoader;

import app.applock.AppLockManager;

/**
 * 选择媒体文件
 */
public class MediaPickerActivity extends BaseActivity implements View.OnClickListener, MediaLoader.MediaLoadCallback {

    private TextView titleView;
    private ImageView titleArrow;
    private TextView selectTextView;
    private View selectTextLayout;
    private MediaAdapter adapter;
    private RecyclerView recyclerView;
    private GridSpacingDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    private MessageProgressBar loadingView;
    private MediaFolderPicker folderPopup;
    private EmptyStateView emptyViewHelper; // 空页面
    /**
     * 2 is treated as video by the size limit and by the system picker intents, and any other
     * value as images.
     */
    private int mediaType = 1; // 默认
    private boolean multiSelected; // 是否可以多选
    private List<Media> allMedia = new ArrayList<>(); // 媒体文件
    private List<MediaFolder> folderList = new ArrayList<>(); // 媒体文件夹
    /**
     * Order matters: an item's badge number is its 1-based index in this list.
     */
    private List<Media> selectedList = new ArrayList<>(); // 被选中的文件
    /**
     * Items whose grid cells must be redrawn after the last multi-select tap; it is cleared at the
     * start of every such tap.
     */
    private List<Media> lastSelectedList = new ArrayList<>(); // 上一次被选中的文件

    private MediaFolder currentFolder; // 选中的文件夹
    private boolean cancelled; // 是否取消加载
    
    /**
     * 打开媒体选择页,然后获取结果
     *
     * @param activity 发起页
     * @param type     媒体文件类型
     * @param multi    是否多选
     * @param code     请求码
     */
    public static void startForResult(Activity activity, int type, boolean multi, int code) {
        // On API 33+ a launch failure only shows a toast, while older versions open this activity
        // without a catch. Callers on newer versions therefore receive the system picker's
        // standard result, not the KEY_MEDIA_DATA extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                activity.startActivityForResult(createSystemPickerIntent(activity, type, multi), code);
            } catch (Exception e) {
                ToastUtils.show(activity, R.string.failed);
            }
        } else {
            activity.startActivityForResult(createPickerIntent(activity, type, multi), code);
        }
    }

    /**
     * 打开媒体选择页,然后获取结果
     *
     * @param context  上下文
     * @param fragment 发起页
     * @param type     媒体文件类型
     * @param multi    是否多选
     * @param code     请求码
     */
    public static void startFromFragment(Context context, Fragment fragment, int type, boolean multi, int code) {
        // Same split as startForResult, but launched from the fragment; the context is used only
        // to resolve the intent and to show the toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                fragment.startActivityForResult(createSystemPickerIntent(context, type, multi), code);
            } catch (Exception e) {
                ToastUtils.show(context, R.string.failed);
            }
        } else {
            fragment.startActivityForResult(createPickerIntent(context, type, multi), code);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(newConfig);
    }

    /**
     * Returns early when called before initViews has set up the list. The decoration is removed
     * before it is added again, so repeated configuration changes do not stack spacing. An
     * existing layout manager is only given a new span count: 6 columns in landscape, 4 in
     * portrait.
     */
    public void updateGridLayout(Configuration newConfig) {
        if (recyclerView == null) {
            return;
        }
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int spanCount = ScreenUtils.isLandscape(newConfig) ? 6 : 4;
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(this, spanCount);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager.setSpanCount(spanCount);
        }

        if (itemDecoration == null) {
            // The decoration is built once with the first layout manager and 2dp for every gap.
            int spacing = DensityUtils.dp(this, 2.0F);
            itemDecoration = new GridSpacingDecoration(layoutManager, spacing, spacing, spacing);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Keys and defaults must match createPickerIntent; when an extra is missing the screen
            // picks a single image.
            mediaType = intent.getIntExtra("KEY_MEDIA_TYPE", 1);
            multiSelected = intent.getBooleanExtra("KEY_MEDIA_MULTI_SELECTED", false);
        }
        // Starting on the all-media folder gives the title its first text and gives
        // onFolderSelected a current folder to compare against.
        currentFolder = MediaFolder.createAllFolder(this);
        StatusBarUtil.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        findViewById(R.id.menu_back).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);
        titleView = findViewById(com.haibin.calendarview.R.id.title);
        titleArrow = findViewById(R.id.title_arrow);
        titleView.setText(currentFolder.getName());

        selectTextLayout = findViewById(R.id.select_text_layout);
        selectTextView = findViewById(R.id.select_text);
        findViewById(R.id.confirm).setOnClickListener(this);
        // The selected-count bar is only visible in multi-select mode.
        selectTextLayout.setVisibility(multiSelected ? View.VISIBLE : View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        updateGridLayout(getResources().getConfiguration());
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);
        loadingView = findViewById(R.id.loading);
        folderPopup = new MediaFolderPicker(this, findViewById(R.id.media_folder_layout));
        emptyViewHelper = new EmptyStateView(recyclerView, findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImageRes(R.drawable.picture_list_empty);
        emptyViewHelper.setEmptyMessage(getString(R.string.no_photos_and_videos));

        updateSelectedCount();
        // The loading view stays visible until onDataLoaded hides it, and while it is visible the
        // folder popup and confirm clicks are ignored.
        loadingView.setVisibility(View.VISIBLE);
        cancelled = false;
        startLoad();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // 媒体数据文件夹背景
        if ("mediaFolderBg".equals(tag)) {
            // Returning true marks the tagged view as handled; any other tag falls through to the
            // base implementation.
            view.setBackgroundColor(theme.isLightTheme() ? 0xf5ffffff : 0xf5202225);
            return true;
        }

        // 选中文本背景
        if ("selectTextLayoutBg".equals(tag)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0xfff9f9f9 : 0xff37393b);
            return true;
        }

        // 进度
        if ("loading".equals(tag)) {
            if (view instanceof MessageProgressBar) {
                ((MessageProgressBar) view).setProgressColor(theme.getThemeColor());
            }
            return true;
        }

        return super.applyTheme(theme, tag, view);
    }

    private static Intent createPickerIntent(Context context, int type, boolean multi) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("KEY_MEDIA_TYPE", type);
        intent.putExtra("KEY_MEDIA_MULTI_SELECTED", multi);
        return intent;
    }

    private static Intent createSystemPickerIntent(Context context, int type, boolean multi) {
        // Called before any intent is built, so it applies whichever of the two external pickers
        // is returned.
        AppLockManager.getInstance().setInForeground(false);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only type 2 asks for videos; every other type asks for images.
        if (type == 2) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // When nothing can handle GET_CONTENT, the photo picker intent is returned instead,
        // without checking whether it resolves.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return createPhotoPickerIntent(type, multi);
    }

    private static Intent createPhotoPickerIntent(int type, boolean multi) {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        if (type == 2) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        if (multi) {
            // The photo picker is capped at 9, the same limit the in-app grid enforces.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 9);
        }
        return intent;
    }

    private void returnSelectedMedia() {
        // Does nothing when the selection is empty, so confirm leaves the screen open. Paths are
        // returned as a string list in selection order, whereas returnMedia puts a single string
        // under the same key.
        if (!selectedList.isEmpty()) {
            ArrayList<String> data = new ArrayList<>();
            for (Media media : selectedList) {
                data.add(media.getData());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("KEY_MEDIA_DATA", data);
            setResult(RESULT_OK, intent);
            AndroidUtil.end(this);
        }
    }

    private void returnMedia(Media media) {
        Intent intent = new Intent();
        intent.putExtra("KEY_MEDIA_DATA", media.getData());
        setResult(RESULT_OK, intent);
        AndroidUtil.end(this);
    }

    private void updateSelectedCount() {
        selectTextView.setText(ContextUtil.getStringSafe(this, R.string.file_selected, selectedList.size()));
    }

    private void updateSelectedPositions() {
        // Renumbers by selection order: if A, B and C are selected and B is removed, A stays 1 and
        // C becomes 2.
        if (!selectedList.isEmpty()) {
            for (int i = 0; i < selectedList.size(); i++) {
                int position = i + 1;
                Media media = selectedList.get(i);
                media.setPosition(position);
            }
        }

        // Cells are refreshed from lastSelectedList rather than selectedList so that a
        // just-removed item is redrawn and loses its badge. Items not in the current folder's list
        // give -1 and are skipped.
        if (!lastSelectedList.isEmpty()) {
            for (Media media : lastSelectedList) {
                int position = adapter.indexOf(media);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    private boolean isVideoOverSize(Media media) {
        // 判断是否选择的是视频,并且大小超过规定的大小
        if ((mediaType == 2 && media.getSize() > 50 * 1024 * 1024)) {
            ToastUtils.show(this, R.string.file_size_limit_tips);
            return true;
        }
        return false;
    }

    @Override
    protected Object loadData(Object object) {
        // 加载所有图片、视频列表
        List<Media> mediaList = MediaLoader.loadMedia(this, mediaType, this);
        // Element 0 is the media list and element 1 its folders; onDataLoaded casts in exactly
        // this order.
        return new Object[]{mediaList, MediaLoader.loadFolders(this, mediaList)};
    }

    @Override
    protected void onDataLoaded(Object content, Object result) {
        // Drops the result if the user already left, so no views are touched after back.
        if (cancelled) return;
        Object[] objects = (Object[]) result;
        List<Media> mediaList = (List<Media>) objects[0];
        List<MediaFolder> mediaFolders = (List<MediaFolder>) objects[1];
        allMedia.clear();
        folderList.clear();
        if (mediaList != null) {
            allMedia.addAll(mediaList);
        }
        if (mediaFolders != null) {
            folderList.addAll(mediaFolders);
        }
        // The adapter is given allMedia itself, not a copy, so it shows this sorted list directly.
        MediaLoader.sort(allMedia); // 重新排序
        adapter.setData(allMedia);
        emptyViewHelper.setEmpty(CollectionUtil.size(allMedia) == 0);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onBackPressed() {
        // When the folder popup is open, back only closes it and restores the down arrow.
        if (folderPopup.isShowing()) {
            titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
            folderPopup.hide();
        } else {
            // The flag is set before finishing so that a load still in progress is abandoned.
            cancelled = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            cancelled = true;
            super.onBackPressed();
        } else if (id == R.id.title_layout) {
            // Title taps are ignored while loading, so the popup is never shown with an unfilled
            // folderList.
            if (loadingView.getVisibility() != View.VISIBLE) {
                if (!folderPopup.isShowing()) {
                    folderPopup.show(folderList);
                    titleArrow.setImageResource(R.drawable.vector_arrow_up_media);
                } else {
                    folderPopup.hide();
                    titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
                }
            }
        } else if (id == R.id.confirm) {
            // Confirm acts only in multi-select mode and only after loading has finished.
            if (loadingView.getVisibility() != View.VISIBLE && multiSelected) {
                returnSelectedMedia();
            }
        }
    }

    /**
     * 选择文件夹
     *
     * @param folder 媒体文件夹
     */
    public void onFolderSelected(MediaFolder folder) {
        // Re-picking the current folder skips filtering, but the arrow is still reset below.
        if (!StringUtils.equals(currentFolder, folder)) {
            currentFolder = folder;
            titleView.setText(folder.getName());
            List<Media> mediaList = new ArrayList<>();
            // The all-media folder gets a copy of every item; any other folder keeps only the
            // items whose folder id matches.
            if (folder.isAllFolder()) {
                mediaList.addAll(allMedia);
            } else {
                for (Media media : allMedia) {
                    if (media.getFolderId() == folder.getId()) {
                        mediaList.add(media);
                    }
                }
            }
            MediaLoader.sort(mediaList); // 重新排序
            adapter.setData(mediaList);
            emptyViewHelper.setEmpty(CollectionUtil.size(mediaList) == 0);
            // Posted so the scroll runs after the list has been laid out with the new data.
            recyclerView.post(() -> recyclerView.scrollToPosition(0));
        }
        titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
    }

    /**
     * Holds the list passed to setData by reference, and indexOf gives -1 when it has no items.
     */
    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        private List<Media> items;
        private LayoutInflater inflater = getLayoutInflater();

        public int indexOf(Media media) {
            if (CollectionUtil.size(items) > 0) {
                return items.indexOf(media);
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaViewHolder(inflater.inflate(R.layout.activity_media_picker_item, parent, false));
        }

        public void setData(List<Media> data) {
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(items);
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Media currentMedia;
        private ImageView imageView;
        private View overlayView;
        private TextView numberView;
        private View videoLayout;
        private TextView sizeView;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            overlayView = itemView.findViewById(R.id.overlay);
            numberView = itemView.findViewById(R.id.number);
            videoLayout = itemView.findViewById(R.id.video_layout);
            sizeView = itemView.findViewById(R.id.size);
            itemView.setOnClickListener(this);
        }

        public void bind(Media media) {
            currentMedia = media;
            // Badges appear only in multi-select mode; the number comes from the position that
            // updateSelectedPositions assigned.
            boolean isSelected = multiSelected && selectedList.contains(media); // 是否选择
            overlayView.setVisibility(isSelected ? View.VISIBLE : View.GONE); // 阴影
            numberView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            if (isSelected) {
                numberView.setText(String.valueOf(media.getPosition())); // 选择的位置
            } else {
                numberView.setText("");
            }

            // Only type 2 items show the video bar with their formatted size.
            if (media.getMediaType() == 2) {
                videoLayout.setVisibility(View.VISIBLE);
                sizeView.setText(FileSizeFormatter.formatSize(media.getSize()));
            } else {
                videoLayout.setVisibility(View.GONE);
            }

            // The same failure drawable is used both while the image loads and when loading fails.
            ImageLoader.loadWithPlaceholder(imageView, media.getData(), R.drawable.load_image_fail, R.drawable.load_image_fail);
        }

        @Override
        public void onClick(View v) {
            if (multiSelected) {  // 支持多选
                lastSelectedList.clear();
                // Snapshot before removing, so the removed item's cell is refreshed too.
                if (selectedList.contains(currentMedia)) { // 已选中,设为不选中
                    lastSelectedList.addAll(selectedList);
                    selectedList.remove(currentMedia);
                } else {
                    // The limit is checked before the size check. A rejected tap returns before
                    // the counters update, leaving lastSelectedList empty, so nothing is redrawn.
                    if (selectedList.size() >= 9) { // 大于最大值,提示不能超过最大值
                        ToastUtils.show(MediaPickerActivity.this, ContextUtil.getStringSafe(MediaPickerActivity.this, R.string.picker_media_file_count_over_limit_tips, 9));
                        return; // 超过最大值，则不在添加
                    }

                    if (isVideoOverSize(currentMedia)) {
                        return; // 选择的是视频，并且超过规定的大小
                    }
                    selectedList.add(currentMedia);
                    // After an add, every selected cell is refreshed; only the new one changes,
                    // since existing numbers keep their order.
                    lastSelectedList.addAll(selectedList);
                }
                updateSelectedCount();
                updateSelectedPositions();
            } else {// 只支持单选,选择则返回结果
                // Single-select mode returns the tapped item immediately unless it is an oversized
                // video.
                if (isVideoOverSize(currentMedia)) {
                    return; // 选择的是视频，并且超过规定的大小
                }
                returnMedia(currentMedia);
            }
        }
    }
}
