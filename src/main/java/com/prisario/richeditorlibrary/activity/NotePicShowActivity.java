/*
 * Shows a list of note images, passed in by intent, in a swipeable full-screen pager with an
 * "n/total" title and actions to delete, save to the gallery, share, crop or doodle-edit the
 * current image. initViews reads the list and start index, wires the buttons and pager, and
 * refreshPageInfo keeps the title and the choice of crop or doodle button in step with the current
 * page. Crop and doodle results come back through onActivityResult, which swaps or removes the
 * matching entry via replaceImage or removeImage. Both change the shared imageList, refresh the
 * adapter and post an ImageReplacedEvent or ImageRemovedEvent on EventBus. Tapping an image
 * toggles the system bars.
 */
package com.prisario.richeditorlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.view.PinchImageView;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import events.DoodleEditEvent;
import events.ImageRemovedEvent;
import events.ImageReplacedEvent;

import popup.DialogActions;
import popup.DialogHelper;

import app.image.ImageLoader;

import pager.BasePagerAdapter;

import app.draft.DraftStore;

import app.event.AppUtils;
import app.util.EventBus;
import app.event.DialogUtils;
import app.util.MediaSaver;
import app.event.StreamUtils;
import app.event.ShareUtils;
import app.event.StoragePaths;
import app.event.SystemUiUtils;

import app.util2.ClickUtil;
import app.util2.FileUtils;
import app.util2.NotchUtil;
import app.util2.StatusBarUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

//照片展示的页面
public class NotePicShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Backs the pager and every action. It is never null after initViews, because a missing extra
     * becomes an empty list. Edits replace or remove entries in place, so pager positions index
     * straight into it.
     */
    private List<ImageEntity> imageList;
    private TextView titleView;
    private ViewPager viewPager;
    private LinearLayout titleLayout;
    private View translucentBarLayout;
    /**
     * Whether the system bars and the translucent bar layout are shown. It starts true and is
     * flipped by toggleFullScreen on each image tap.
     */
    private boolean barsVisible = true;
    private PicPagerAdapter picAdapter;
    /**
     * Both start hidden. For an in-range page, refreshPageInfo shows exactly one of them: doodle
     * for doodle images, crop for the rest. With an empty list both stay hidden.
     */
    private View cropButton, doodleButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_pic_show;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        int selectIndex = 0;
        NotchUtil.enableNotch(this);
        StatusBarUtil.setTranslucent(this, false, true);
        SystemUiUtils.setLayoutHideNavigation(this, true);
        if (intent != null) {
            // These keys must match the ones start() writes.
            imageList = intent.getParcelableArrayListExtra("KEY_PATH_LIST");
            selectIndex = intent.getIntExtra("KEY_SELECT_INDEX", 0);
        }
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        StatusBarUtil.applyStatusBarPadding(findViewById(R.id.action_bar_margin_top));
        translucentBarLayout = findViewById(R.id.translucent_bar_layout);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) titleLayout.findViewById(com.haibin.calendarview.R.id.title);
        cropButton = findViewById(R.id.image_crop);
        doodleButton = findViewById(R.id.doodle_edit);
        cropButton.setVisibility(View.GONE);
        doodleButton.setVisibility(View.GONE);
        cropButton.setOnClickListener(this);
        doodleButton.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.note_pic_viewpager);
        viewPager.addOnPageChangeListener(this);
        picAdapter = new PicPagerAdapter();
        viewPager.setAdapter(picAdapter);
        // ViewPager clamps an out-of-range index, so the page is read back instead of reusing
        // selectIndex. For example, index 5 with 3 images shows the last page and the title "3/3".
        viewPager.setCurrentItem(selectIndex);
        refreshPageInfo(viewPager.getCurrentItem());
    }

    @Override
    protected boolean canHandleLabel() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 71001 is the request code handleImageAction passes to CropActivity. The result names the
        // original path and the cropped output path. The source entity is rebuilt from CROP_PATH
        // and looked up in imageList by equals, and both extras must be non-empty.
        if (requestCode == 71001) {
            if (resultCode == RESULT_OK && data != null) {
                String srcPath = data.getStringExtra("CROP_PATH");
                String destPath = data.getStringExtra("CROP_OUT_PATH");
                if (!StringUtils.isEmpty(srcPath) && !StringUtils.isEmpty(destPath)) {
                    replaceImage(new ImageEntity(srcPath), new ImageEntity(destPath), false);
                }
            }
        } else if (requestCode == 71002) {
            // 71002 is the request code used when DoodleActivity is launched. The result carries
            // the old and new entities plus a delete flag, and replaceImage removes the old image
            // instead of swapping it when the flag is set.
            if (resultCode == RESULT_OK && data != null) {
                ImageEntity image = data.getParcelableExtra("doodle_src");
                ImageEntity newImage = data.getParcelableExtra("doodle_data");
                boolean delete = data.getBooleanExtra("delete", false);
                replaceImage(image, newImage, delete);
                // discardRecording runs once the new doodle file exists on disk, whether or not
                // replaceImage found a matching entry.
                if (newImage != null) {
                    if (FileUtils.exists(newImage.path)) {
                        DraftStore.discardRecording();
                    }
                }
            }
        }
    }

    /**
     * Finds the first entry equal to source by linear scan. Nothing happens if either entity is
     * null, the list is empty, or no entry matches. With delete set it goes through removeImage,
     * which may close the screen. Otherwise the new entity takes the same index, so the current
     * page and the "n/total" title stay valid.
     */
    private void replaceImage(ImageEntity source, ImageEntity imageEntity, boolean delete) {
        if (source == null || imageEntity == null || CollectionUtil.sizeOf(imageList) <= 0) {
            return;
        }
        int index = -1;
        for (int i = 0, size = imageList.size(); i < size; i++) {
            if (source.equals(imageList.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (delete) {
                removeImage(index, source);
            } else {
                imageList.remove(index);
                imageList.add(index, imageEntity);
                // The adapter's isContentChanged compares path and timestamp against the entity
                // each holder last bound, which is how the swapped page gets rebound.
                picAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ImageReplacedEvent(source, imageEntity));
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        refreshPageInfo(position);
    }

    /**
     * The title shows the 1-based position over the total, so position 0 of 4 gives "1/4", and an
     * empty list gives "0/0". When position is out of range, the crop and doodle buttons keep
     * their last visibility.
     */
    @SuppressLint("SetTextI18n")
    private void refreshPageInfo(int position) {
        if (!imageList.isEmpty()) {
            titleView.setText((position + 1) + "/" + imageList.size());
        } else {
            titleView.setText("0/0");
        }
        if (!CollectionUtil.isOutOfBounds(imageList, position)) {
            ImageEntity current = imageList.get(position);
            if (current.isDoodle()) {
                cropButton.setVisibility(View.GONE);
                doodleButton.setVisibility(View.VISIBLE);
            } else {
                cropButton.setVisibility(View.VISIBLE);
                doodleButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back ends the screen. Every image action first reads the pager's current page and does
        // nothing when it is outside imageList.
        switch (v.getId()) {
            case R.id.back:
                AndroidUtil.end(this);
                break;
            case R.id.delete:
            case R.id.save:
            case R.id.image_crop:
            case R.id.share:
            case R.id.doodle_edit: {
                int position = viewPager.getCurrentItem();
                if (position >= 0 && position < imageList.size()) {
                    ImageEntity entity = imageList.get(position);
                    handleImageAction(v, entity, position);
                }
                break;
            }
        }
    }

    /**
     * index is the page read at click time. confirmDelete keeps it for when the user confirms.
     */
    private void handleImageAction(View v, ImageEntity entity, int index) {
        switch (v.getId()) {
            case R.id.delete:
                confirmDelete(entity, index);
                break;
            case R.id.image_crop:
                CropActivity.openForResult(this, entity.path, 71001);
                break;
            case R.id.save:
                // Saving needs ClickUtil.isClickAllowed to return true. Even then, saveImage only
                // runs when runAfterVerification invokes the Runnable it is handed.
                if (ClickUtil.isClickAllowed()) {
                    runAfterVerification(new Runnable() {
                        @Override
                        public void run() {
                            saveImage(entity);
                        }
                    });
                }
                break;
            case R.id.share:
                ShareUtils.shareImage(this, entity.path);
                break;
            case R.id.doodle_edit:
                // The event is posted before DoodleActivity starts. Its result arrives in
                // onActivityResult under request code 71002.
                EventBus.getDefault().post(new DoodleEditEvent(entity));
                DoodleActivity.launch(this, entity, 71002);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the activity being destroyed before initViews assigned the pager.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Builds a timestamped file name under the DCIM notes path and has MediaSaver write it
     * asynchronously as JPEG. writeTo copies the image file's bytes into the stream MediaSaver
     * supplies. onError and onSaved only show a toast.
     */
    private void saveImage(ImageEntity imageEntity) {
        String fileName = "Notes_save_" + AppUtils.currentTimestampName();
        String path = StoragePaths.getDcimNotesPath(fileName + ".jpg");
        MediaSaver.SaveRequest request = new MediaSaver.SaveRequest();
        request.setTitle(fileName);
        request.setPath(path);
        request.setMimeType("image/jpeg");
        MediaSaver.getInstance().saveAsync(this, request, new MediaSaver.SaveCallback() {
            @Override
            public void onError(MediaSaver.SaveRequest request, Exception e1) {
                ToastUtils.show(NotePicShowActivity.this, R.string.failed);
            }

            @Override
            public void writeTo(OutputStream finalOut) {
                StreamUtils.copyFileToStream(imageEntity.path, finalOut);
            }

            @Override
            public void onSaved(MediaSaver.SaveRequest request, Uri uri) {
                ToastUtils.show(NotePicShowActivity.this, R.string.save_image);
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are backed directly by imageList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class PicPagerAdapter extends BasePagerAdapter {
        private LayoutInflater inflater;

        public PicPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void bindViewHolder(BasePagerAdapter.ViewHolder holder) {
            PicViewHolder picHodler = (PicViewHolder) holder;
            picHodler.bind(imageList.get(holder.getPosition()));
        }

        @Override
        public BasePagerAdapter.ViewHolder createViewHolder(ViewGroup parent, int type) {
            return new PicViewHolder(inflater.inflate(R.layout.activity_note_pic_show_item, parent, false));
        }

        @Override
        public int getCount() {
            return CollectionUtil.sizeOf(imageList);
        }

        /**
         * True when the entry now at the holder's position differs in timestamp or path from the
         * one it shows. After a crop, for example, the entry at that index has a new path.
         */
        @Override
        public boolean isContentChanged(BasePagerAdapter.ViewHolder holder) {
            ImageEntity current = imageList.get(holder.getPosition());
            ImageEntity old = ((PicViewHolder) holder).entity;
            return current.timestamp != old.timestamp || !StringUtils.equals(current.path, old.path);
        }
    }

    /**
     * entity records the last bound image for isContentChanged. Each image view toggles full
     * screen when tapped.
     */
    private class PicViewHolder extends BasePagerAdapter.ViewHolder {
        private PinchImageView imageView;
        public ImageEntity entity;

        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = (PinchImageView) itemView.findViewById(R.id.note_pic_show);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullScreen();
                }
            });

        }

        public void bind(ImageEntity entity) {
            this.entity = entity;
            // reset is called on the reused view before the new entity is loaded into it.
            imageView.reset();
            ImageLoader.loadImageEntity(NotePicShowActivity.this, imageView, entity);
        }
    }

    /**
     * Clears the immersive-sticky, fullscreen and hide-navigation flags and keeps every other
     * system UI flag set.
     */
    public void showSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    /**
     * Sets the same three flags. IMMERSIVE_STICKY lets a swipe from the edge reveal the bars
     * briefly without leaving this mode.
     */
    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    /**
     * The status bar light mode is set to the opposite of barsVisible. The translucent bar layout
     * is shown or hidden together with the system bars.
     */
    private void toggleFullScreen() {
        this.barsVisible = !barsVisible;
        if (barsVisible) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
        StatusBarUtil.setLightMode(this, !barsVisible);
        translucentBarLayout.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the list and index under the keys that initViews reads.
     */
    public static void start(Activity activity, ArrayList<ImageEntity> imageEntities, int index) {
        Intent intent = new Intent(activity, NotePicShowActivity.class);
        intent.putParcelableArrayListExtra("KEY_PATH_LIST", imageEntities);
        intent.putExtra("KEY_SELECT_INDEX", index);
        activity.startActivity(intent);
    }

    /**
     * The image is removed only from the positive button, after the dialog is dismissed. The
     * position captured at click time is used.
     */
    private void confirmDelete(final ImageEntity entity, final int position) {
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.dialog_delete_picture_msg);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(NotePicShowActivity.this, builder);
                removeImage(position, entity);
            }
        };
        DialogHelper.show(this, builder);
    }

    /**
     * The removal event carries the path and is posted before the entry leaves the list. Removing
     * the last image ends the activity. Otherwise the adapter is notified and the title is
     * recomputed from the pager's current item, because the total has shrunk.
     */
    private void removeImage(int index, ImageEntity entity) {
        EventBus.getDefault().post(new ImageRemovedEvent(entity.path));
        imageList.remove(index);
        if (!imageList.isEmpty()) {
            picAdapter.notifyDataSetChanged();
            refreshPageInfo(viewPager.getCurrentItem());
        } else {
            AndroidUtil.end(this);
        }
    }
}
