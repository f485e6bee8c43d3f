/*
 * An Android activity for a doodle editor: strokes are drawn on a DoodleCanvas that sits over a
 * background image and an optional base image, with a StickerView of movable bitmap stickers on
 * top. Editor state lives in a DoodleSession, which is built from the launching Intent, read back
 * from ObjectStore after recreation, or filled from a recording draft; loadState then wires the
 * canvas, background and layers to the views. Every edit goes through the HistoryManager
 * singleton, whose listener callback refreshes the buttons and bumps a change counter, while
 * undoOrRedo replays records by their type. Saving runs saveDoodle on an IO thread and returns the
 * result to the caller or to NoteEditActivity. Draft exports happen on pause, stop and memory trim
 * whenever the change counter has moved.
 */
package com.prisario.richeditorlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import com.prisario.richeditorlibrary.view.AspectRatioFrameLayout;
import com.prisario.richeditorlibrary.view.BrushSupplierLayout;
import com.prisario.richeditorlibrary.view.CustomStrickFrameLayout;
import com.prisario.richeditorlibrary.view.sticker.DoodleEditableStickers;
import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.Sticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;
import com.lb.library.AndroidUtil;

import dialog.NoteDialogs;

import java.io.OutputStream;
import java.util.ArrayList;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import sticker.FileAction;
import sticker.HistoryManager;
import sticker.StickerAction;
import sticker.StickerAddRecord;
import sticker.StickerBoundsRecord;
import sticker.StickerDeleteRecord;
import sticker.StickerFlipRecord;
import sticker.StickerMoveRecord;
import sticker.StickerOperation;
import sticker.StickerResizeRecord;
import sticker.StickerSnapshot;
import sticker.StickerTransform;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.event.DialogUtils;
import app.util.MediaSaver;
import app.event.ShareUtils;
import app.event.StickerFileStorage;
import app.util.BitmapLoader;
import app.event.StoragePaths;
import app.event.ViewImageExporter;

import app.sticker.DoodleBgDialog;
import app.sticker.PatternStickerDialog;
import app.sticker.StickerDialog;
import app.sticker.StickerGuideDialog;

import app.doodle.BrushType;
import app.doodle.DoodleCanvas;
import app.doodle.Label2;
import app.doodle.ShapeType;

import app.util2.ClickUtil;
import app.util.ColorUtils;
import app.util2.DateFormatter;
import app.util2.FileUtils;
import app.util2.Logger2;
import app.util2.ObjectStore;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import app.core.NotePreferences;

import app.draft.DraftStore;
import app.draft.RecordingDraft;

import app.bus.EventDispatcher;
import app.thread.MainThreadDispatcher;
import app.thread2.ThreadPools;

import app.media.ImageUriCopier;
import app.media.PictureCopier;
import app.media.UriUtils;

import app.dialog.TopPopupWindow;

import doodle.DoodleBgCatalog;

import app.insets.NavigationBarStyler;

import popup.DialogActions;
import popup.DialogHelper;

import app.doodle.support.DoodleBgs;

import app.download.DownloadListener;

import app.doodle.draft.DoodleDraftExporter;

import menu.DoodleMoreMenu;

import doodle.BrushPanel;
import doodle.DoodleSession;

/**
 * Besides being the screen, the activity is the listener for canvas strokes, brush-panel changes,
 * the more-menu popup, sticker events, history changes and dispatched events, so most of its
 * public methods are callbacks from those components.
 */
public class DoodleActivity extends BaseActivity implements View.OnClickListener, DoodleCanvas.StrokeListener, BrushSupplierLayout.OnPaintStyleChangedListener, TopPopupWindow.OnItemClickListener, StickerView.StickerViewListener, HistoryManager.HistoryListener, EventDispatcher.EventListener {
    /**
     * Mirrors whether the bottom toolbar is shown. onSaveInstanceState copies it into the session
     * and loadState reads it back.
     */
    private boolean toolbarVisible = true;
    /**
     * Zoom percentage label. onScale shows it and hideScaleRunnable hides it again.
     */
    TextView scaleText;
    /**
     * canvasHeight and canvasWidth are taken from the sticker view's size in enterDrawMode and
     * stay 0 until the first sticker edit. saveDoodle and onSaveInstanceState use them as the
     * reference size for stored stickers.
     */
    int canvasHeight;
    int canvasWidth;
    private ImageView saveButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView moreButton;
    private ImageView toolbarSwitch;
    private LinearLayout toolbarShowLayout;
    private BrushSupplierLayout brushSupplier;
    private BrushPanel brushPanel;
    private View titleNormalLayout;
    private View titleStickerLayout;
    private AspectRatioFrameLayout aspectLayout;
    private CustomStrickFrameLayout drawAreaLayout;
    private View brushSettingsLayout;
    private ImageView bgPreviewView;
    private ImageView bgImageView;
    private ImageView doodleImageView;
    private StickerView stickerView;
    /**
     * Working copy of the image (session.dataEntity) that saving writes new paths into.
     * originalEntity (session.srcEntity) is only compared against it to detect changes and is sent
     * back unchanged as "doodle_src".
     */
    private ImageEntity entity;
    private ImageEntity originalEntity;
    private DoodleSession session;
    private DoodleCanvas canvas;
    private Label label;
    /**
     * True from enterDrawMode until resetDrawState, that is, while a sticker is being edited.
     * Touch-up handling and onBackPressed read it.
     */
    private boolean editing = false;
    /**
     * Chooses between the landscape "_h" default background drawables and the portrait ones. It is
     * set from the background name's suffix, the screen orientation or the chosen background.
     */
    private boolean landscape = false;
    /**
     * Set by a long press on the canvas and cleared on touch-up. The delayed check in
     * enterDrawMode reads it to decide the sticker view's draw status.
     */
    private boolean touchDrawing = false;
    /**
     * Bumped on every history change and background change. saveDraftIfNeeded compares it with
     * lastSavedChangeCount to skip work when nothing moved.
     */
    private int changeCount;
    /**
     * Starts at -1 while changeCount starts at 0, so the first saveDraftIfNeeded call always
     * passes the counter check, even before any edit.
     */
    private int lastSavedChangeCount = -1;
    /**
     * True once a draft export succeeded. This lets saveDraftIfNeeded delete that draft if the
     * content later goes back to an unchanged state.
     */
    private boolean autoSaved;
    /**
     * True between onPause and onResume. onDoodleBgDownloaded reads it to export a draft right
     * away when the download finishes in the background.
     */
    private boolean paused;
    /**
     * Set when the save-and-exit flow starts. Later back presses and save clicks return
     * immediately while it is set, so saveAsync is not started twice.
     */
    private boolean saving;
    /**
     * Set by applyDefaultBackground. While true, a background that differs from the original is
     * not counted as a change in saveDoodle, hasUnsavedChanges or onHistoryChanged.
     */
    private boolean bgUserSelected = false;
    /**
     * Kept as a single instance so onScale can cancel the pending hide before posting a new one,
     * which restarts the 3-second timer on each zoom step. onDestroy removes it too.
     */
    private final Runnable hideScaleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scaleText != null) scaleText.setVisibility(View.GONE);
        }
    };

    /**
     * Puts the default background for the current orientation into the preview and, when
     * loadMirror is set, into the real background view as well. Requesting layout on the parent
     * makes the aspect layout re-measure around the new image size.
     */
    private void refreshBackground(boolean loadMirror) {
        if (landscape) {
            bgPreviewView.setImageResource(R.drawable.doodle_bg_00_h);
            if (loadMirror) {
                bgImageView.setImageResource(R.drawable.doodle_bg_00_h);
            }
        } else {
            bgPreviewView.setImageResource(R.drawable.doodle_bg_00);
            if (loadMirror) {
                bgImageView.setImageResource(R.drawable.doodle_bg_00);
            }
        }
        ViewParent parent = bgPreviewView.getParent();
        if (parent != null) parent.requestLayout();
    }
    /**
     * Current zoom factor, where 1 means 100%. loadState passes it to the canvas and onScale keeps
     * it in sync.
     */
    private float scale = 1;

    /**
     * Used when the chosen background's orientation differs from the current one. It first swaps
     * the preview to the matching default shape, then applies the chosen background as a counted
     * user change (fromDraft false).
     */
    private void applyLandscapeBackground(DoodleBg background) {
        if (landscape) {
            bgPreviewView.setImageResource(R.drawable.doodle_bg_00_h);

        } else {
            bgPreviewView.setImageResource(R.drawable.doodle_bg_00);
        }

        applyBackground(background.getResName(), false);
        ViewParent parent = bgPreviewView.getParent();
        if (parent != null) parent.requestLayout();
    }

    /**
     * Pops one record from HistoryManager and replays it by its runtime type. Undo applies the
     * inverse (an add record deletes its sticker, a delete record re-adds it) and passes the start
     * or original matrix; redo applies the record itself with the end or updated matrix. A null
     * record matches no instanceof branch, so nothing happens when the stack is empty.
     */
    private void undoOrRedo(boolean undo) {
        if (undo) {
            StickerAction cmd = HistoryManager.getInstance().undo();
            // Canvas stroke records restore the canvas from a key built from the record's name on
            // undo, and from its path on redo.
            if (cmd instanceof FileAction) {
                canvas.restoreFromKey(new Label2(((FileAction) cmd).getName()));
            } else if (cmd instanceof StickerAddRecord) {
                StickerAddRecord addCmd = (StickerAddRecord) cmd;
                stickerView.applyStickerOperation(addCmd.getSticker(), StickerOperation.DELETE_STICKER.getCode(), null, cmd);
            } else if (cmd instanceof StickerDeleteRecord) {
                StickerDeleteRecord deleteCmd = (StickerDeleteRecord) cmd;
                stickerView.applyStickerOperation(deleteCmd.getSticker(), StickerOperation.ADD_STICKER.getCode(), null, cmd);
            } else if (cmd instanceof StickerTransform) {
                StickerTransform flipCmd = (StickerTransform) cmd;
                stickerView.applyStickerOperation(flipCmd.getSticker(), StickerOperation.FLIP_STICKER.getCode(), flipCmd.getStartMatrix(), cmd);
            } else if (cmd instanceof StickerFlipRecord) {
                StickerFlipRecord zoomCommand = (StickerFlipRecord) cmd;
            stickerView.applyStickerOperation(zoomCommand.getSticker(), StickerOperation.ZOOM_STICKER.getCode(), zoomCommand.getOriginalMatrix(), cmd);
            } else if (cmd instanceof StickerMoveRecord) {
                StickerMoveRecord dragCommand = (StickerMoveRecord) cmd;
                stickerView.applyStickerOperation(dragCommand.getSticker(), StickerOperation.DRAG_STICKER.getCode(), dragCommand.getStartMatrix(), cmd);
            } else if (cmd instanceof StickerBoundsRecord) {
                undoStickerBounds((StickerBoundsRecord)cmd);
            } else if (cmd instanceof StickerResizeRecord) {
                undoStickerMatrix((StickerResizeRecord)cmd);
            } else if (cmd instanceof StickerSnapshot) {
                undoClearAll((StickerSnapshot)cmd);
            }
        } else {
            StickerAction cmd = HistoryManager.getInstance().redo();
            // Mirror image of the undo branch: each sticker record is applied forward with its end
            // state.
            if (cmd instanceof FileAction) {
                canvas.restoreFromKey(new Label2(((FileAction) cmd).getPath()));
            } else if (cmd instanceof StickerAddRecord) {
                StickerAddRecord addCmd = (StickerAddRecord) cmd;
                stickerView.applyStickerOperation(addCmd.getSticker(), StickerOperation.ADD_STICKER.getCode(), null, cmd);
            } else if (cmd instanceof StickerDeleteRecord) {
                StickerDeleteRecord deleteCmd = (StickerDeleteRecord) cmd;
                stickerView.applyStickerOperation(deleteCmd.getSticker(), StickerOperation.DELETE_STICKER.getCode(), null, cmd);
            } else if (cmd instanceof StickerTransform) {
                StickerTransform flipCmd = (StickerTransform) cmd;
                stickerView.applyStickerOperation(flipCmd.getSticker(), StickerOperation.FLIP_STICKER.getCode(), flipCmd.getEndMatrix(), cmd);
            } else if (cmd instanceof StickerFlipRecord) {
                StickerFlipRecord zoomCommand = (StickerFlipRecord) cmd;
                stickerView.applyStickerOperation(zoomCommand.getSticker(), StickerOperation.ZOOM_STICKER.getCode(), zoomCommand.getUpdatedMatrix(), cmd);
            } else if (cmd instanceof StickerMoveRecord) {
                StickerMoveRecord dragCommand = (StickerMoveRecord) cmd;
                stickerView.applyStickerOperation(dragCommand.getSticker(), StickerOperation.DRAG_STICKER.getCode(), dragCommand.getEndMatrix(), cmd);
            } else if (cmd instanceof StickerBoundsRecord) {
                redoStickerBounds((StickerBoundsRecord)cmd);
            } else if (cmd instanceof StickerResizeRecord) {
                redoStickerMatrix((StickerResizeRecord)cmd);
            } else if (cmd instanceof StickerSnapshot) {
                redoClearAll((StickerSnapshot)cmd);
            }
        }
    }

    // 修改选中的画笔及其属性到画笔管理面板上
    private void updateBrushPanel() {
        // 从控制器获取当前选中的画笔及其属性的配置
        BrushType brush = session.getBrushType();
        int color = session.getColor(brush);
        int strokeWidth = session.getStrokeWidth(brush);
        // 将当前画笔和属性更新到画笔管理面板中
        brushPanel.updateBrush(brush, color, strokeWidth);
    }

    /**
     * 展示选择图片的弹窗
     */
    private void showImagePicker() {
        // The camera uses request code 13003 and the gallery uses 13002; onActivityResult matches
        // those codes to copy the picked image and add it as a sticker. Only the gallery path is
        // wrapped in runAfterVerification.
        NoteDialogs.showAttachmentMenu(this, new NoteDialogs.ChoiceCallback() {
            @Override
            public void onChoice(int which, boolean isChecked) {
                if (which == R.string.take_photo) {
                    // 拍照
                    AppUtils.openCamera(DoodleActivity.this, 13003);
                } else if (which == R.string.choose_from_gallery) {
                    // 相册选择
                    runAfterVerification(new Runnable() {
                        @Override
                        public void run() {
                            MediaPickerActivity.startForResult(DoodleActivity.this, 1, false, 13002);
                        }
                    });

                }
            }
        }, false);
    }

    /***
     * 下载背景图片
     * @param bgName 背景图片名称
     */
    private void downloadBackground (String bgName) {
        // A placeholder DoodleBg with 0 as its second argument is built only to start the
        // download. Progress and failure are ignored, and only a finish with code 0 forwards the
        // url to onDoodleBgDownloaded, which drops it unless it still matches the current
        // background.
        DoodleBg doodleBg = new DoodleBg(bgName, 0);
        DoodleBgs.downloadBg(doodleBg, new DownloadListener() {
            @Override
            public void onDownloadProgress(String url, long current, long total) {

            }

            @Override
            public void onDownloadFailed(String url) {

            }

            @Override
            public void onDownloadFinished(String url, int code) {
                // 下载完成
                if (code == 0) {
                    onDoodleBgDownloaded(url);
                }
            }
        });
    }

    /**
     * 设置笔刷面板位置
     * @param gravity 面板位置
     */
    private void setPanelGravity(int gravity) {
        // Only works when the panel sits in a FrameLayout; other layout-param types are left
        // untouched. Calling setLayoutParams again is what makes the changed gravity take effect.
        if (brushSettingsLayout != null) {
            ViewGroup.LayoutParams layoutParams = brushSettingsLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                frameParams.gravity = gravity;
                brushSettingsLayout.setLayoutParams(frameParams);
            }
        }
    }

    /**
     * After new bounds are set, the sticker's own bitmap is reused as its tile bitmap and tiling
     * is forced on, so the sticker fills the new bounds by repeating the image. Invalidating
     * redraws the view.
     */
    private void updateStickerBounds(DrawableSticker sticker, Rect bounds) {
        sticker.setBounds(bounds);
        Bitmap bitmap = sticker.getBitmap2();
        if (bitmap != null) {
            sticker.setTileBitmap(bitmap);
        }
        sticker.setTiled(true);
        stickerView.invalidate();
    }

    /**
     * The save button shows the back icon only when canSave is true and the undo stack is empty
     * (for example canSave true and undo size 0); in every other case it shows the save icon.
     */
    private void updateSaveButton(boolean canSave) {
        moreButton.setSelected(canSave);
        moreButton.setEnabled(canSave);
        saveButton.setImageResource(canSave && HistoryManager.getInstance().getUndoSize() == 0 ? R.drawable.vector_back : R.drawable.vector_menu_save);
    }

    /**
     * Fills the session from the interrupted-recording draft. The draft's image, if any, becomes
     * the source entity, and its entity becomes the working copy. session.edited is true when any
     * of the three referenced files (composite, sticker file, pen layer) still exists on disk.
     */
    private void restoreFromDraft() {
        RecordingDraft draft = DraftStore.getRecordingDraft();
        if (draft != null && draft.entity != null) {
            if (draft.image != null) {
                session.srcEntity.copy(draft.image);
            }
            session.dataEntity.copy(draft.entity);
            session.edited = FileUtils.exists(session.dataEntity.path) || FileUtils.exists(session.dataEntity.doodleEditableStickersFilePath) || FileUtils.exists(session.dataEntity.penPath);
        }
    }

    /**
     * 标记已修改贴纸
     */
    private void markStickersChanged(StickerAction cmd) {
        // FileAction records are canvas strokes, so only the other record types mark the sticker
        // layer as changed. That flag makes saveDoodle rewrite the sticker file and counts as a
        // change in hasUnsavedChanges.
        if (cmd != null && this.entity != null && !(cmd instanceof FileAction)) {
            this.entity.doodleEditableStickersHadChanged = true;
        }
    }

    /**
     * 对贴纸执行变换
     */
    private void applyMatrixTransform(Sticker sticker, Matrix matrix, StickerResizeRecord cmd) {
        // Rebuilds a sticker matrix from a recorded resize. Scale, skew and perspective come from
        // the recorded matrix, while the translation is kept from the sticker's current matrix.
        if (sticker == null || matrix == null || cmd == null) {
            return;
        }

        Matrix canvasMatrix = new Matrix(sticker.getMatrix());
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float[] canvasMatrixValues = new float[9];
        canvasMatrix.getValues(canvasMatrixValues);
        PointF leftMidPoint = sticker.getLeftMidPoint();

        Matrix stickerMatrix = new Matrix();
        // 目标矩阵
        float[] targetMatrix = new float[9];
        targetMatrix[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_X];
        targetMatrix[Matrix.MSKEW_Y] = matrixValues[Matrix.MSKEW_Y];
        targetMatrix[Matrix.MSKEW_X] = matrixValues[Matrix.MSKEW_X];
        targetMatrix[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_Y];
        targetMatrix[Matrix.MTRANS_X] = canvasMatrixValues[Matrix.MTRANS_X];
        targetMatrix[Matrix.MTRANS_Y] = canvasMatrixValues[Matrix.MTRANS_Y];
        targetMatrix[Matrix.MPERSP_0] = matrixValues[Matrix.MPERSP_0];
        targetMatrix[Matrix.MPERSP_1] = matrixValues[Matrix.MPERSP_1];
        targetMatrix[Matrix.MPERSP_2] = matrixValues[Matrix.MPERSP_2];

        // Rescaling happens only when both the width and the height differ from the size recorded
        // in the command. Example: recorded width 1000, current width 500 gives widthRatio 0.5, so
        // a recorded MSCALE_X of 2.0 becomes 1.0.
        if (cmd.getViewWidth() != stickerView.getWidth() && cmd.getViewHeight() != stickerView.getHeight()) {
            float widthRatio = (float) stickerView.getWidth() / cmd.getViewWidth();
            float heightRatio = (float) stickerView.getHeight() / cmd.getViewHeight();

            targetMatrix[Matrix.MSCALE_X] *= widthRatio;
            targetMatrix[Matrix.MSKEW_Y] *= heightRatio;
            targetMatrix[Matrix.MSKEW_X] *= widthRatio;
            targetMatrix[Matrix.MSCALE_Y] *= heightRatio;
        }

        // stickerMatrix starts as identity, so post-concatenating temp just makes it equal to the
        // target values.
        Matrix temp = new Matrix();
        temp.setValues(targetMatrix);
        stickerMatrix.postConcat(temp);

        // The matrix is applied once to measure where the left-middle point moved, then translated
        // back so that point stays where it was. Example: before (100,200), after (80,210), so it
        // post-translates by (20,-10).
        sticker.setMatrix(stickerMatrix);
        PointF currentLeftMidPoint = sticker.getLeftMidPoint();
        float dx = leftMidPoint.x - currentLeftMidPoint.x;
        float dy = leftMidPoint.y - currentLeftMidPoint.y;
        stickerMatrix.postTranslate(dx, dy);
        sticker.setMatrix(stickerMatrix);
    }

    /**
     * 重置绘制以及笔触
     */
    private void resetDrawState() {
        // Leaves sticker-editing mode: deselects any sticker, disables touch on the sticker view
        // and turns back on the clipping that enterDrawMode turned off.
        this.editing = false;
        this.touchDrawing = false;
        if (this.stickerView.getCurrentSticker() != null) {
            this.stickerView.setCurrentSticker(null);
        }
        this.stickerView.setEnabled(false);
        this.stickerView.setDrawStatus(true);
        this.drawAreaLayout.setClipChildren(true);
        this.drawAreaLayout.setClipToPadding(true);
        this.aspectLayout.setClipChildren(true);
        this.aspectLayout.setClipToPadding(true);
    }

    private boolean saveDoodle() {
        // Runs on an IO thread through saveAsync. If neither the more button nor the save button
        // is selected, nothing is written and false comes back, which onBackPressed treats as "not
        // saved".
        if (!moreButton.isSelected() && !saveButton.isSelected()) {
            return false;
        }
        DateFormatter.start();
        // The three flags follow hasUnsavedChanges, except that the canvas part also counts a
        // selected save button. clearAll selects it so that a cleared canvas still gets saved.
        boolean bgChanged = !StringUtils.isEqual(originalEntity.doodleBg, entity.doodleBg) && !bgUserSelected;
        boolean doodleBgChanged = !StringUtils.isEqual(originalEntity.doodleImage, entity.doodleImage);
        // 判断doodleChanged为saveButton的isSelected的值
        boolean doodleChanged = canvas.hasHistory() || saveButton.isSelected();
        boolean contentChanged = bgChanged || doodleBgChanged || doodleChanged || entity.doodleEditableStickersHadChanged;
        if (contentChanged) {
            entity.timestamp = System.currentTimeMillis();
        }

        Logger2.debug("myout", "bgChanged = " + bgChanged + ", doodleBgChanged = " + doodleBgChanged + ", doodleChanged = " + doodleChanged + ", menuSaveView isSelected" + saveButton.isSelected());

        Logger2.debug("myout", "contentChanged = " + contentChanged);
        String dir = StoragePaths.getImagesDir();
        // All three output names share one millisecond prefix; with a prefix of 12345 they would
        // be "12345_draw.jpg", "12345pen_draw.png" and "12345stickers_draw.dat" in the images
        // directory.
        long unix = System.currentTimeMillis();
        String newDoodlePath = dir + unix + "_draw.jpg";
        String newPenPath = dir + unix + "pen_draw.png";
        String newStickersPath = dir + unix + "stickers_draw.dat";

        try {
            if (doodleChanged) {
                // 只保存笔触图层 pen_draw.png
                Bitmap refDraw = canvas.getBitmap();
                // Only the stroke layer is written, as a PNG at quality 100. The entity points to
                // it only if the file exists afterwards, so a failed write keeps the previous pen
                // path.
                ImageUtils.compressToFile(refDraw, Bitmap.CompressFormat.PNG, 100, newPenPath);
                if (FileUtils.exists(newPenPath)) {
                    entity.penPath = newPenPath;
                }
            }
            if(entity.doodleEditableStickersHadChanged) {
                // An empty sticker list clears the stored path instead of writing an empty file.
                if (this.stickerView.getStickers() == null || this.stickerView.getStickers().isEmpty()) {
                    entity.doodleEditableStickersFilePath = null;
                } else {
                    // 可编辑贴纸
                     DoodleEditableStickers doodleEditableStickers = new DoodleEditableStickers(this.stickerView.getStickers(), this.canvasHeight, this.canvasWidth);
                     boolean canSaveStickers = StickerFileStorage.writeStickers(doodleEditableStickers, newStickersPath);
                     if (canSaveStickers) {
                         entity.doodleEditableStickersFilePath = newStickersPath;
                     } else {
                         Logger2.debug("DoodleActivity", "doodleEditableStickersFilePath save failed, newStickersPath: " + newStickersPath);
                     }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contentChanged) {
            // The flattened composite JPEG is written only when something changed, and entity.path
            // moves to it only when that write succeeds.
            if (DoodleDraftExporter.saveComposite(this, newDoodlePath)) {
                entity.path = newDoodlePath;
            }
        }

        DateFormatter.end("myout");

        return contentChanged;
    }

    /**
     * Redoing a clear removes every sticker again if the snapshot holds stickers, and puts the
     * canvas back to the cleared state using the action's path. Both cases disable the more
     * button.
     */
    private void redoClearAll(StickerSnapshot cmd) {
        if (cmd.getStickers() != null) {
            // 重做清空贴纸
            stickerView.removeAllStickers();
            updateSaveButton(false);
        }
        if (cmd.getAction() != null) {
            canvas.restoreFromKey(new Label2(cmd.getAction().getPath()));
            updateSaveButton(false);
        }
    }

    /**
     * Undoing a clear puts the snapshot's stickers back with the view size they were recorded at,
     * and restores the canvas using the action's name. Both cases re-enable the more button.
     */
    private void undoClearAll(StickerSnapshot cmd) {
        if (cmd.getStickers() != null) {
            stickerView.replaceStickers(cmd.getStickers(), cmd.getWidth(), cmd.getHeight());
            updateSaveButton(true);
        }
        if (cmd.getAction() != null) {
            canvas.restoreFromKey(new Label2(cmd.getAction().getName()));
            updateSaveButton(true);
        }
    }
    /**
     * Only DrawableSticker has bounds, so other sticker types or a missing bounds value are
     * skipped.
     */
    private void redoStickerBounds(StickerBoundsRecord cmd) {
        Sticker sticker = cmd.getSticker();
        if (sticker instanceof DrawableSticker && cmd.getUpdatedBounds() != null) {
            updateStickerBounds((DrawableSticker)sticker, cmd.getUpdatedBounds());
        }
    }

    private void undoStickerBounds(StickerBoundsRecord cmd) {
        Sticker sticker = cmd.getSticker();
        if (sticker instanceof DrawableSticker && cmd.getOriginalBounds() != null) {
            updateStickerBounds((DrawableSticker)sticker, cmd.getOriginalBounds());
        }
    }

    /**
     * A resize record is replayed by first rebuilding the matrix and then reapplying the final
     * bounds, because a resized drawable sticker can change both.
     */
    private void redoStickerMatrix(StickerResizeRecord cmd) {
        Sticker sticker = cmd.getSticker();
        Matrix newMatrix = cmd.getFinalMatrix();
        applyMatrixTransform(sticker, newMatrix, cmd);
        if (sticker instanceof DrawableSticker && cmd.getFinalBounds() != null) {
            updateStickerBounds((DrawableSticker)sticker, cmd.getFinalBounds());
        }
        stickerView.invalidate();
    }

    /**
     * Undo counterpart of redoStickerMatrix, using the initial matrix and bounds.
     */
    private void undoStickerMatrix(StickerResizeRecord cmd) {
        Sticker sticker = cmd.getSticker();
        Matrix oldMatrix = cmd.getInitialMatrix();
        applyMatrixTransform(sticker, oldMatrix, cmd);
        if (sticker instanceof DrawableSticker && cmd.getInitialBounds() != null) {
            updateStickerBounds((DrawableSticker)sticker, cmd.getInitialBounds());
        }
        stickerView.invalidate();
    }

    /**
     * Pulls every piece of state out of the session into fields and views. initMoreSelection is
     * true on a fresh start and false after recreation. It is passed on as applyBackground's
     * fromDraft flag, so on a fresh start the background is not counted as a change and a missing
     * file gets downloaded, and it also controls which layers loadLayers reloads.
     */
    private void loadState(boolean initMoreSelection) {
        this.label = this.session.label;
        originalEntity = session.srcEntity;
        entity = session.dataEntity;
        String background = entity.doodleBg;
        // Landscape backgrounds are recognised only by the "_h" suffix on their name. A portrait
        // name does not reset landscape to false here.
        if (background != null && background.endsWith("_h")) {
            landscape = true;
        }
        refreshBackground(false);
        canvas = session.getCanvas();
        canvas.setEditListener(this);
        canvas.setScale(scale);
        stickerView.setPainter(canvas);
        // A session that already has saved content starts with the canvas locked.
        canvas.setLocked(session.edited);
        toolbarVisible = session.isToolbarVisible();
        toolbarShowLayout.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
        toolbarSwitch.setImageResource(toolbarVisible ? R.drawable.vector_draw_toolbar_down : R.drawable.vector_draw_toolbar_up);
        // Move events are forwarded to the sticker view, scaled to its coordinates. A long press
        // selects a sticker under the finger, if there is one, and pauses drawing. Touch-up keeps
        // an edited sticker selected but cancels any transform in progress.
        canvas.setTouchListener(new DoodleCanvas.TouchListener() {
            @Override
            public void onTouchMove(MotionEvent event) {
                stickerView.dispatchScaledTouch(event);
            }
            @Override
            public void onTouchUp() {
                touchDrawing = false;
                if (editing) {
                    stickerView.setDrawStatus(false);
                    stickerView.cancelTransform();
                } else {
                    stickerView.setDrawStatus(true);
                }
            }
            @Override
            public void onLongPress(float x, float y) {
                boolean stickerHit = stickerView.selectStickerAt(x, y);
                canvas.setPaused(stickerHit);
                touchDrawing = true;
            }
        });

        // 将各画笔类型的设置同步到选择面板
        brushSupplier.setTint(BrushType.PENCIL, session.getStrokeWidth(BrushType.PENCIL));
        brushSupplier.setTint(BrushType.LINE, session.getStrokeWidth(BrushType.LINE));
        brushSupplier.setTint(BrushType.MARK, session.getStrokeWidth(BrushType.MARK));
        brushSupplier.setTint(BrushType.LINE_DASH, session.getStrokeWidth(BrushType.LINE_DASH));
        brushSupplier.setTint(BrushType.LINE_LIGHT, session.getStrokeWidth(BrushType.LINE_LIGHT));
        brushSupplier.setPaintType(session.getBrushType());

        applyBackground(entity.doodleBg, initMoreSelection);
        loadLayers(initMoreSelection);
        brushPanel.setPathStyle(session.getPathStyle());
    }

    /**
     * 异步加载图层到StickerView
     *
     * @param uri URI字符串
     */
    private void loadBitmapAsync(String uri) {
        // Defers loading until the sticker view has a size, because the bitmap is scaled to that
        // size. If it is not laid out yet there is one retry after 150 ms, and the delayed call
        // does not check the size again.
        if (stickerView == null) {
            return;
        }

        // 检查视图是否已经布局完成
        if (stickerView.getWidth() > 0 && stickerView.getHeight() > 0) {
            loadBitmap(uri);
            return;
        }

        // 延迟重试，给视图布局时间
        stickerView.postDelayed(() -> loadBitmap(uri), 150);
    }

    /**
     * 加载Bitmap到StickerView
     *
     * @param localImagePath 本地图片路径
     */
    private void loadBitmap(String localImagePath) {
        // A missing file and a failed decode each show their own toast. The sticker is added
        // through runOnUiThread so that it reaches the view on the main thread whichever thread
        // made the call.
        if (FileUtils.exists(localImagePath)) {
            Bitmap cachedBitmap = ImageUtils.loadScaledBitmap(localImagePath, stickerView.getWidth(), stickerView.getHeight());
            if (cachedBitmap == null) {
                ToastUtils.showToast(this, R.string.loading_image_failed);
                return;
            }
            runOnUiThread(() -> addBitmapSticker(cachedBitmap));
        } else {
            ToastUtils.showToast(this, R.string.toast_no_image);
        }
    }

    /**
     * 判断画布是否包含可绘制的内容
     * 如果画布为空或包含无效的数据则返回false
     *
     * @return 当画布包含可绘制内容时返回true
     */
    private boolean hasDrawable() {
        if (canvas == null) {
            return false;
        }
        Bitmap drawingLayer = canvas.getBitmap();
        // A recycled or zero-sized bitmap counts as having nothing to draw.
        if (drawingLayer == null || drawingLayer.isRecycled() || drawingLayer.getWidth() <= 0 || drawingLayer.getHeight() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Loads up to three layers on the IO executor and posts each result back to its view, with no
     * ordering between them. The base image always loads if present. The pen layer loads only on a
     * fresh start. Stickers load on a fresh start, or after recreation on a non-tablet device.
     */
    private void loadLayers(boolean initMoreSelection) {
        // 加载涂鸦底图
        if (FileUtils.exists(entity.doodleImage)) {

            ThreadPools.getIoExecutor().execute(() -> {
                try {
                    Bitmap doodleLayerBitmap = BitmapFactory.decodeFile(entity.doodleImage);
                    doodleImageView.post(() -> {
                        doodleImageView.setImageBitmap(doodleLayerBitmap);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // 加载涂鸦笔触到画布
        if (initMoreSelection && FileUtils.exists(entity.penPath)) {
            // Sticker drawing is switched off while the pen layer decodes and switched back on
            // after it is drawn. A blank decoded bitmap is recycled rather than drawn.
            stickerView.setDrawStatus(false);
            ThreadPools.getIoExecutor().execute(() -> {
                try {
                    Bitmap penLayerBitmap = BitmapFactory.decodeFile(entity.penPath);
                    final boolean isValid = !ImageUtils.isBlank(penLayerBitmap);

                    stickerView.post(() -> {
                        if (isValid) {
                            // The canvas gets the preview's size and the aspect layout's height so
                            // it can fit the stored layer to the current display.
                            canvas.drawImage(penLayerBitmap, bgPreviewView.getWidth(), bgPreviewView.getHeight(), aspectLayout.getHeight());
                        } else {
                            ImageUtils.recycleSafely(penLayerBitmap);
                        }
                        stickerView.setDrawStatus(true);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        if ((initMoreSelection || !ScreenUtils.isTablet(this)) && FileUtils.exists(entity.doodleEditableStickersFilePath)) {
            ThreadPools.getIoExecutor().execute(() -> {
                DoodleEditableStickers doodleEditableStickers = StickerFileStorage.readStickers(entity.doodleEditableStickersFilePath);
                // An unreadable or empty sticker file leaves the view untouched.
                if (doodleEditableStickers == null || doodleEditableStickers.getStickers() == null || doodleEditableStickers.getStickers().isEmpty()) {
                    return;
                }

                stickerView.post(() -> {
                    stickerView.replaceStickers(doodleEditableStickers.getStickers(), doodleEditableStickers.getHistoryViewWidth(), doodleEditableStickers.getHistoryViewHeight());
                });
            });
        }

    }

    @Override
    public void onBackPressed() {
        if (saving) {
            return;
        }
        saving = true;
        if (editing) {
            addBitmapSticker(null);
        }
        // The path before saving is kept so refreshEntity is true only when this save produced a
        // new composite. Example: an old path A with a new path B that exists gives true; an
        // unchanged path gives false.
        String beforeEditImagePath = entity != null ? entity.path : null;
        saveAsync(saved -> {
            boolean refreshEntity = saved && entity != null && FileUtils.exists(entity.path) && !StringUtils.isEqual(beforeEditImagePath, entity.path);
            if (!saved) {
                // 没有保存，删除草稿
                DraftStore.clearDrafts();
            }
            if (label != null) {
                NoteEditActivity.startDoodleNote(DoodleActivity.this, label, refreshEntity ? entity : null);
            } else if (refreshEntity) {
                Intent intent = new Intent();
                intent.putExtra("doodle_src", originalEntity);
                intent.putExtra("doodle_data", entity);
                setResult(RESULT_OK, intent);
            }
            // The canvas is released and the doodle cache cleared before the activity ends,
            // because the callback is the last thing to run.
            canvas.release();
            ViewImageExporter.clearDoodleCacheAsync();
            AndroidUtil.end(DoodleActivity.this);
        });
    }

    /**
     * The counter is read only by saveDraftIfNeeded.
     */
    private void incrementChangeCount() {
        changeCount++;
    }

    /**
     * 应用背景图片
     *
     * @return 背景图片文件缺失时返回true
     */
    private boolean applyBackgroundFile(String bgPath) {
        // A background name is resolved in this order: a drawable resource with that name, then a
        // downloaded file loaded with Glide, then the default. When the downloaded file is
        // missing, the default is shown but the stored name is kept (fromDraft true) and true is
        // returned so the caller can download it. An empty name resets to the catalog default name
        // and returns false.
        if (!TextUtils.isEmpty(bgPath)) {
            int id = getResources().getIdentifier(bgPath, "drawable", getPackageName());
            if (id != 0) {
                bgImageView.setImageResource(id);
            } else {
                String savePath = DoodleBgs.getSavePath(bgPath);
                if (FileUtils.exists(savePath)) {
                    RequestBuilder request = Glide.with(this).asDrawable().load(savePath).dontAnimate();
                    request.into(bgImageView);
                } else {
                    // 加载背景失败，加载默认背景
                    applyDefaultBackground(true);
                    return true;
                }
            }
        } else {
            applyDefaultBackground(false);
        }
        return false;
    }

    /**
     * 启动涂鸦界面
     *
     * @param activity   显示该界面的Activity
     * @param imageEntity 保存的图像(可空，原本没有涂鸦)
     */
    public static void launch(Activity activity, ImageEntity imageEntity, int launchCode) {
        // A null entity means a new doodle. The flag put into ObjectStore makes initViews open the
        // background picker. The request code is chosen by the caller.
        Intent intent = new Intent(activity, DoodleActivity.class);
        if (imageEntity == null) {
            ObjectStore.put("DoodleShowSwitchBg", Boolean.TRUE);
        }
        intent.putExtra("doodle_src", imageEntity);
        activity.startActivityForResult(intent, launchCode);
    }

    /**
     * 进入涂鸦模式并开始编辑
     */
    private void enterDrawMode() {
        // The current sticker-view size is recorded as the reference size for saved stickers. The
        // draw status is decided 50 ms later so that a long press that started drawing
        // (touchDrawing) wins over a plain selection. Clipping is turned off on both layouts so
        // children can draw outside their bounds while editing.
        this.canvasHeight = stickerView.getHeight();
        this.canvasWidth = stickerView.getWidth();

        stickerView.setEnabled(true);
        editing = true;
        stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
        stickerView.postDelayed(() -> {
            if (!touchDrawing) {
                stickerView.setDrawStatus(false);
            }
            else {
                stickerView.setDrawStatus(true);
            }
        }, 50);
        drawAreaLayout.setClipChildren(false);
        drawAreaLayout.setClipToPadding(false);
        aspectLayout.setClipChildren(false);
        aspectLayout.setClipToPadding(false);
    }

    /**
     * 在需要时保存草稿
     */
    private void saveDraftIfNeeded() {
        // 没有更改时，直接跳过
        if (label == null && changeCount != lastSavedChangeCount && hasDrawable()) {
            // With nothing unsaved, a draft that was auto-saved earlier is deleted, and the
            // counter is recorded so the check is not repeated.
            if (!hasUnsavedChanges()) {
                // 没有要保存的内容，删除草稿
                if (autoSaved) {
                    DraftStore.clearDrafts();
                    autoSaved = false;
                }
                lastSavedChangeCount = changeCount;
                return;
            }
            if (DoodleDraftExporter.exportSync(this)) {
                autoSaved = true;
                lastSavedChangeCount = changeCount;
            }
        }
    }

    /**
     * 保存到相册
     */
    private void saveToGallery() {
        // MediaSaver calls writeTo to render the aspect layout, which holds the background, the
        // drawing and the stickers, as a JPEG at quality 90. Only toasts report the outcome.
        String imageName = "Notes_draw_" + AppUtils.currentTimeStamp();
        String exportPath = StoragePaths.getDcimNotesPath(imageName + ".jpg");

        MediaSaver.SaveRequest exportRequest = new MediaSaver.SaveRequest();
        exportRequest.setTitle(imageName);
        exportRequest.setPath(exportPath);
        exportRequest.setMimeType("image/jpeg");

        MediaSaver.SaveCallback exportCallback = new MediaSaver.SaveCallback() {
            @Override
            public void writeTo(OutputStream outputStream) {
                ViewImageExporter.compressView(aspectLayout, -1, Bitmap.CompressFormat.JPEG, 90, outputStream);
            }

            @Override
            public void onSaved(MediaSaver.SaveRequest request, Uri uri) {
                ToastUtils.showToast(DoodleActivity.this, R.string.save_image);
            }

            @Override
            public void onError(MediaSaver.SaveRequest request, Exception e) {
                ToastUtils.showToast(DoodleActivity.this, R.string.failed);
            }
        };

        MediaSaver.getInstance().saveAsync(this, exportRequest, exportCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doodle;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected void configureOrientation(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().setWindowAnimations(0);
    }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        configureOrientation(savedInstanceState);
        super.setupWindow(savedInstanceState);
        StatusBarUtil.setTranslucent(this, true, 0, true, 0);
    }

    @Override
    protected boolean canHandleLabel() {
        return false;
    }

    /**
     * saveDoodle does file IO, so it runs on the IO executor, and the callback always runs on the
     * UI thread.
     */
    private void saveAsync(Consumer<Boolean> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            final boolean saved = saveDoodle();
            runOnUiThread(() -> callback.accept(saved));
        });
    }

    /**
     * 是否有未保存的内容
     *
     * @return 当不存在未保存的内容时返回false
     */
    public boolean hasUnsavedChanges() {
        // Returns false until the canvas and both entities exist. Unlike saveDoodle, the canvas
        // part also counts the sticker-changed flag and ignores the save button's state.
        if (canvas == null || entity == null || originalEntity == null) {
            return false;
        }
        boolean bgChanged = !StringUtils.isEqual(originalEntity.doodleBg, entity.doodleBg) && !bgUserSelected;
        boolean doodleBgChanged = !StringUtils.isEqual(originalEntity.doodleImage, entity.doodleImage);
        boolean doodleChanged = canvas.hasHistory() || entity.doodleEditableStickersHadChanged;
        return bgChanged || doodleBgChanged || doodleChanged;
    }

    @Override
    public void onStickerDeselected() {
        brushPanel.setVisible(false);
        finishEditing();
    }

    @Override
    public void onStickerSelected() {
        enterDrawMode();
    }

    @Override
    public void onSupplierTouched() {
        resetDrawState();
    }

    @Override
    public void onActionAdded(StickerAction cmd) {
        markStickersChanged(cmd);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onScale(float newScale, float pointerX, float pointerY, boolean fromNav) {
        // The percentage is truncated; a newScale of 1.256 shows "125%".
        int percent = (int) (newScale * 100);
        scaleText.setText(percent + "%");
        scaleText.setVisibility(View.VISIBLE);
        scaleText.removeCallbacks(hideScaleRunnable);
        scaleText.postDelayed(hideScaleRunnable, 3000);

        // The preview and the aspect layout are scaled by the same factor around the same pivot,
        // so the background and the drawing stay aligned. When the zoom comes from navigation, the
        // pivot is the layout centre and that centre replaces the pointer passed on to the sticker
        // view.
        if (scale != newScale) {
            scale = newScale;
            bgPreviewView.setScaleX(newScale);
            bgPreviewView.setScaleY(newScale);
            aspectLayout.setScaleX(newScale);
            aspectLayout.setScaleY(newScale);
            if (fromNav) {
                // 以视图中心点为缩放中心
                bgPreviewView.setPivotX(bgPreviewView.getWidth() / 2f);
                bgPreviewView.setPivotY(bgPreviewView.getHeight() / 2f);
                aspectLayout.setPivotX(aspectLayout.getWidth() / 2f);
                aspectLayout.setPivotY(aspectLayout.getHeight() / 2f);
                pointerX = aspectLayout.getWidth() / 2f;
                pointerY = aspectLayout.getHeight() / 2f;
            } else {
                // 以传入的点为缩放中心
                bgPreviewView.setPivotX(pointerX);
                bgPreviewView.setPivotY(pointerY);
                aspectLayout.setPivotX(pointerX);
                aspectLayout.setPivotY(pointerY);
            }
            if (stickerView != null) {
                stickerView.setZoomState(scale, pointerX, pointerY);
            }
        }
    }


    @Override
    public void onHistoryChanged(int undoSize, int redoSize) {

        boolean bgChanged = !StringUtils.isEqual(originalEntity.doodleBg, entity.doodleBg) && !bgUserSelected;
        boolean doodleBgChanged = !StringUtils.isEqual(originalEntity.doodleImage, entity.doodleImage);
        saveButton.setImageResource(!bgChanged && !doodleBgChanged && undoSize == 0 ? R.drawable.vector_back
                : R.drawable.vector_menu_save);
        saveButton.setSelected(bgChanged || doodleBgChanged || undoSize != 0);
        undoButton.post(() -> undoButton.setEnabled(undoSize > 0));
        redoButton.post(() -> redoButton.setEnabled(redoSize > 0));
        moreButton.setEnabled(session.edited || undoSize != 0);
        moreButton.setSelected(session.edited || undoSize != 0);

        incrementChangeCount();
    }

    /**
     * 清空涂鸦画布，准备重新编辑涂鸦
     */
    public void clearAll() {
        StickerSnapshot clearCommand = new StickerSnapshot();

        // 保存清空前的画布状态快照用于撤销
        canvas.clearWithHistory(clearCommand);

        // 保存清空前的贴纸状态快照用于撤销
        if (stickerView.getStickers() != null && !stickerView.getStickers().isEmpty()) {
            clearCommand.setSnapshot(stickerView.getStickers(), stickerView.getHeight(), stickerView.getWidth());
            // 清空贴纸
            stickerView.removeAllStickers();
        }

        // 记录清空命令到历史堆栈
        if (clearCommand.getAction() != null || clearCommand.getStickers() != null) {
            HistoryManager.getInstance().push(clearCommand);
        }


        // 更新保存按钮状态
        moreButton.setSelected(false);
        moreButton.setEnabled(false);
        saveButton.setImageResource(R.drawable.vector_menu_save);
        saveButton.setSelected(true);
    }

    public ImageEntity getEntity() {
        return this.entity;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * 设置底图路径
     */
    public void setBgPath(String path) {
        if (session != null) {
            session.setBgPath(path);
        }
    }

    /**
     * 设置笔触路径
     */
    public void setPenPath(String path) {
        if (session != null) {
            session.setPenPath(path);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onItemClick(int id, View anchorView) {
        // The menu reports string resource ids as item ids, which is why the cases are string
        // resources.
        switch (id) {
            case R.string.share:
                // 分享涂鸦图像
                if (ClickUtil.canClick()) {
                    // The aspect layout is rendered to the share path on the IO thread, and the
                    // share sheet opens on the UI thread afterwards.
                    ThreadPools.getIoExecutor().execute(() -> {
                        try {
                            String sharePath = StoragePaths.getSharePicPath();
                            ViewImageExporter.saveViewToFile(aspectLayout, -1, Bitmap.CompressFormat.JPEG, 90, sharePath);
                            runOnUiThread(() -> ShareUtils.shareImage(DoodleActivity.this, sharePath));
                        } catch (Exception e) {
                            ToastUtils.showToast(DoodleActivity.this, R.string.failed);
                        }
                    });
                }
                return true;

            case R.string.eraser_all:
                clearAll();
                return true;

            case R.string.attachment:
                // 触发图片选择器
                showImagePicker();
                return true;

            case R.string.text_popup_doodle_menu_save:
                // 保存图片到相册
                if (ClickUtil.canClick()) {
                    runAfterVerification(new Runnable() {
                        @Override
                        public void run() {
                            saveToGallery();
                        }
                    });
                }
                return true;

            case R.string.delete:
                // 删除图片
                DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(this);
                builder.title = getString(R.string.delete);
                builder.message = getString(R.string.dialog_delete_picture_msg);
                builder.positiveText = getString(R.string.delete);
                builder.negativeText = getString(R.string.cancel);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogActions.dismiss(DoodleActivity.this, builder);
                        Intent intent = new Intent();
                        // 设置删除标志
                        intent.putExtra("delete", true);
                        intent.putExtra("doodle_src", originalEntity);
                        intent.putExtra("doodle_data", entity);
                        setResult(RESULT_OK, intent);
                        AndroidUtil.end(DoodleActivity.this);
                    }
                };
                DialogHelper.show(this, builder);
                return true;

            default:
                return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stickerView.getStickers() == null || stickerView.getStickers().isEmpty()) {
            // An empty list is stored instead of keeping whatever the canvas held before.
            canvas.setStickers(new ArrayList<>(), stickerView.getHeight(), stickerView.getWidth());
        } else {
            resetDrawState();
            if (canvas != null) {
                // 优先用上次编辑时记录的宽、高
                if (canvasWidth == 0 || canvasHeight == 0) {
                    canvas.setStickers(stickerView.getStickers(), stickerView.getHeight(), stickerView.getWidth());
                } else {
                    canvas.setStickers(stickerView.getStickers(), canvasHeight, canvasWidth);
                }
            }
        }
        session.setMoreSelected(moreButton.isSelected());
        session.setSaveSelected(saveButton.isSelected());
        session.setToolbarVisible(toolbarVisible);
        ObjectStore.put("DoodleModel", session);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // 注册主线程分发器事件监听
        MainThreadDispatcher.getInstance().register(this);
        boolean fromDraft = getIntent().getBooleanExtra("extra_doodle_interrupted_recovery", false);
        // 获取背景选择
        Object showState = ObjectStore.get("DoodleShowSwitchBg", true);
        Label incomingLabel = (Label) getIntent().getParcelableExtra("doodle_label");
        boolean hadShowSwitchBg = getIntent().getBooleanExtra("hadShowSwitchBg", false);
        // The background picker opens only when not recovering a draft and either the ObjectStore
        // flag from launch is set or a label arrived and the picker has not been shown for this
        // intent. The "hadShowSwitchBg" extra stops it from opening again on recreation.
        if (!fromDraft && ((showState != null && (Boolean) showState)
                || (incomingLabel != null && !hadShowSwitchBg))) {
            landscape = ScreenUtils.isLandscape(this);
            // Phones always get the portrait picker, even in landscape.
            if (landscape && !ScreenUtils.isTablet(this)) {
                Logger2.info("DoodleActivity", "not isTablet, bg switch show port");
                landscape = false;
            }
            getIntent().putExtra("hadShowSwitchBg", true);
            DoodleBgDialog dialog = DoodleBgDialog.newInstance(null, landscape, true);
            dialog.show(getSupportFragmentManager(), "doodle");
        }
        StatusBarUtil.applyStatusBarSpace(findViewById(R.id.status_bar_space));
        ((NavigationBarStyler) rootView).setNavigationBarColor(-394759);
        titleNormalLayout = rootView.findViewById(R.id.layout_title_normal);
        titleStickerLayout = rootView.findViewById(R.id.layout_title_sticker);
        titleStickerLayout.setVisibility(View.GONE);
        saveButton = rootView.findViewById(R.id.menu_save);
        undoButton = titleNormalLayout.findViewById(R.id.menu_undo);
        redoButton = titleNormalLayout.findViewById(R.id.menu_redo);
        moreButton = titleNormalLayout.findViewById(R.id.menu_more);

        HistoryManager.getInstance().setListener(this);
        saveButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        titleStickerLayout.findViewById(R.id.menu_confirm).setOnClickListener(this);

        // 设置按钮颜色规则
        ImageViewCompat.setImageTintList(undoButton, ColorUtils.createTintList(-570425344, -570425344, 1610612736));
        ImageViewCompat.setImageTintList(redoButton, ColorUtils.createTintList(-570425344, -570425344, 1610612736));
        ImageViewCompat.setImageTintList(moreButton, ColorUtils.createTintList(-570425344, -570425344, 1610612736));

        // 背景缩放百分比显示
        scaleText = rootView.findViewById(R.id.draw_bg_scale_percent);
        scaleText.setVisibility(View.GONE);

        toolbarSwitch = rootView.findViewById(R.id.draw_toolbar_switch);
        toolbarShowLayout = rootView.findViewById(R.id.draw_toolbar_show);
        // 绑定事件
        toolbarSwitch.setOnClickListener(this);
        rootView.findViewById(R.id.draw_toolbar_sticker).setOnClickListener(this);
        rootView.findViewById(R.id.draw_toolbar_pattern).setOnClickListener(this);
        rootView.findViewById(R.id.draw_toolbar_pic).setOnClickListener(this);
        // 初始化画布和贴纸层引用
        aspectLayout = rootView.findViewById(R.id.doodle_layout);
        drawAreaLayout = rootView.findViewById(R.id.doodle_draw_area);
        bgPreviewView = rootView.findViewById(R.id.doodle_bg_preview);
        bgImageView = rootView.findViewById(R.id.doodle_bg);
        doodleImageView = rootView.findViewById(R.id.doodle_image);
        stickerView = rootView.findViewById(R.id.sticker_view);
        stickerView.setOnStickerViewListener(this);
        drawAreaLayout.setChildStickerView(stickerView);
        stickerView.post(() -> stickerView.updateParentSize());

        // 初始化笔触选择面板
        brushSupplier = rootView.findViewById(R.id.PaintSupplierLayout);
        brushSupplier.setOnPaintStyleChangedListener(this); // 设置监听器

        // 初始化画笔管理面板
        brushPanel = new BrushPanel(this, rootView);
        brushSettingsLayout = rootView.findViewById(R.id.brush_settings_layout);
        if (brushSettingsLayout != null) {
            ViewGroup.LayoutParams layoutParams = brushSettingsLayout.getLayoutParams();
            // The brush panel takes 70% of the screen width; on a 1080-pixel-wide screen that is
            // 756 pixels.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
            setPanelGravity(8388691);
        }
        brushPanel.setListener(this);

        Object sessionState = ObjectStore.get("DoodleModel", true);
        // 从保存的状态恢复
        if (savedInstanceState != null && sessionState instanceof DoodleSession) {
            session = (DoodleSession) sessionState;
            loadState(false);
        }
        else {
            HistoryManager.getInstance().reset();
            HistoryManager.getInstance().setListener(this);
            if (!fromDraft) {
                ViewImageExporter.clearDoodleCacheAsync();
            }
            // 根据Intent初始化DoodleSession
            session = new DoodleSession(this);
            session.init(this, getIntent());
            if (fromDraft) {
                restoreFromDraft();
            }
            loadState(true);
            // 非草稿恢复时，同步画笔管理面板
            if (!fromDraft) {
                updateBrushPanel();
            }
        }

        // Stickers stored in the canvas by onSaveInstanceState are replayed after layout, using
        // the canvas's stored offsets as the reference size.
        if (canvas.getStickers() != null) {
            stickerView.post(() -> {
                stickerView.replaceStickers(canvas.getStickers(), canvas.stickerOffsetX, canvas.stickerOffsetY);
            });
        }

        if (savedInstanceState == null) {
            DoodleBgDialog.setDoodleBgType(DoodleBgCatalog.defaultType);
        }

        // Calling notifyListener runs onHistoryChanged once so the buttons match the history. The
        // session's saved selections then override those states, and the save selection is applied
        // last.
        HistoryManager.getInstance().notifyListener();

        if (session.getMoreSelected() != null) {
            moreButton.setSelected(session.getMoreSelected());
            moreButton.setEnabled(session.getMoreSelected());
            saveButton.setImageResource(session.getMoreSelected() ? R.drawable.vector_menu_save : R.drawable.vector_back);
            saveButton.setSelected(session.getMoreSelected());
        }
        if (session.getSaveSelected() != null) {
            saveButton.setImageResource(session.getSaveSelected() ? R.drawable.vector_menu_save : R.drawable.vector_back);
            saveButton.setSelected(session.getSaveSelected());
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        saveDraftIfNeeded();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStop() {
        saveDraftIfNeeded();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= Application.TRIM_MEMORY_UI_HIDDEN) {
            saveDraftIfNeeded();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scaleText != null) scaleText.removeCallbacks(hideScaleRunnable);
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        Label incomingLabel = intent.getParcelableExtra("doodle_label");
        if (incomingLabel == null) {
            return;
        }

        applyDefaultBackground(false);
        doodleImageView.setImageDrawable(null);
        if (stickerView.getVisibility() == View.VISIBLE) {
            addBitmapSticker(null);
        }
        stickerView.removeAllStickers();
        session.edited = false;
        session.label = incomingLabel;
        label = incomingLabel;
        originalEntity.clear();
        entity.clear();
        canvas.reset();
        HistoryManager.getInstance().reset();
        HistoryManager.getInstance().setListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every click ends sticker editing first, so toolbar actions never run while a sticker is
        // selected.
        resetDrawState();
        switch (v.getId()) {
            case R.id.menu_undo:
                brushPanel.setVisible(false);
                undoOrRedo(true);
                break;
            case R.id.menu_redo:
                brushPanel.setVisible(false);
                undoOrRedo(false);
                break;
            case R.id.doodle_draw_area:
                brushPanel.setVisible(false);
                break;
            case R.id.menu_more:
                brushPanel.setVisible(false);
                // The menu is told whether the doodle is saveable and whether the original image
                // already had a file, and it calls back into onItemClick.
                DoodleMoreMenu menu = new DoodleMoreMenu(this, moreButton.isSelected(), !TextUtils.isEmpty(originalEntity.path));
                TopPopupWindow window = menu.setCallback(this);
                window.show(v);
                break;
            case R.id.draw_toolbar_pattern:
                // 花纹面板
                if (ClickUtil.canClick()) {
                    brushPanel.setVisible(false);
                    PatternStickerDialog patternDialog = PatternStickerDialog.newInstance();
                    if (session != null && !TextUtils.isEmpty(session.getLastPattern())) {
                        patternDialog.setOpenGroupName(session.getLastPattern());
                    }
                    patternDialog.show(getSupportFragmentManager(), "doodle_sticker_pattern");
                }
                break;
            case R.id.draw_toolbar_pic:
                if (ClickUtil.canClick()) {
                    brushPanel.setVisible(false);
                    showImagePicker();
                }
                break;
            case R.id.draw_toolbar_sticker:
                // 贴纸面板
                if (ClickUtil.canClick()) {
                    brushPanel.setVisible(false);
                    StickerDialog stickerDialog = StickerDialog.newInstance();
                    if (session != null && !TextUtils.isEmpty(session.getLastSticker())) {
                        stickerDialog.setOpenGroupName(session.getLastSticker());
                    }
                    stickerDialog.show(getSupportFragmentManager(), "doodle_sticker_image");
                }
                break;
            case R.id.draw_toolbar_switch:
                // 切换底部工具栏
                boolean toolbarShowing = !this.toolbarVisible;
                this.toolbarVisible = toolbarShowing;
                toolbarShowLayout.setVisibility(toolbarShowing ? View.VISIBLE : View.GONE);
                toolbarSwitch.setImageResource(this.toolbarVisible ? R.drawable.vector_draw_toolbar_down : R.drawable.vector_draw_toolbar_up);
                break;

            case R.id.menu_save:
                if (ClickUtil.canClick()) {
                    // The save button runs the same save-and-exit path as the back key.
                    onBackPressed();
                }
                break;
            case R.id.menu_confirm:
               finishEditing();
               break;
        }
    }

    @Override
    public void onActiveBackgroundSettingWindow(View anchor) {
        brushPanel.setVisible(false);
        if (ClickUtil.canClick()) {
            if (entity.doodleBg != null && entity.doodleBg.endsWith("_h")) {
                landscape = true;
            }
            DoodleBgDialog dialog = DoodleBgDialog.newInstance(entity.doodleBg, landscape, false);
            dialog.show(getSupportFragmentManager(), "doodle");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13003) {
            // 拍照返回
            if (resultCode == RESULT_OK) {
                ImageUriCopier.copyImageAsync(this, AppUtils.getCameraOutputUri(this), true, imagePath -> loadBitmapAsync(imagePath));
                if (!NotePreferences.getInstance().isStickerGuideShown()) {
                    StickerGuideDialog.newInstance().show(getSupportFragmentManager(), "DialogStickerGuide");
                }
            }
        } else if (requestCode == 13002 && resultCode == RESULT_OK) {
            // 相册选择返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ImageUriCopier.copyImageAsync(this, UriUtils.getIntentUri(data), true, imagePath -> loadBitmapAsync(imagePath));
            } else {
                String mediaPath = data != null ? data.getStringExtra("KEY_MEDIA_DATA") : null;
                PictureCopier.copyPictureAsync(this, mediaPath, true, imagePath -> loadBitmapAsync(imagePath));
            }
            if (!NotePreferences.getInstance().isStickerGuideShown()) {
                StickerGuideDialog.newInstance().show(getSupportFragmentManager(), "DialogStickerGuide");
            }
        }
    }

    public void onDoodleBgDownloaded(String path) {
        // Downloads for a background the user has since changed away from are ignored. A match is
        // counted as a change, and if the activity is paused the draft is exported at once on the
        // UI thread, since no later lifecycle call may come.
        if (StringUtils.isEqual(path, DoodleBgs.bgKey(new DoodleBg(entity.doodleBg, 0)))) {
            applyBackgroundFile(entity.doodleBg);
            incrementChangeCount();
            if (paused) {
                runOnUiThread(() -> saveDraftIfNeeded());
            }
        }
    }

    public void onBackgroundSelected(DoodleBg bg) {
        // When the orientation changes, the preview shape is swapped before applying; otherwise
        // the background is applied directly. Either way it counts as a user change.
        if (bg == null) {
            return;
        }
        boolean newIsLand = bg.getIsLand();
        if (newIsLand != landscape) {
            landscape = newIsLand;
            applyLandscapeBackground(bg);
        } else {
            applyBackground(bg.getResName(), false);
        }
    }

    public void setDoodleSticker(String sticker, int card) {
        // Card 0 comes from the sticker dialog and card 1 from the pattern dialog, which also
        // passes true to the loader; any other card is ignored. The loader's isPattern result is
        // stored on the sticker as its visible-chain flag.
        if (sticker == null) {
            return;
        }
        boolean flipped;
        if (card == 0) {
            DialogUtils.dismissDialogByTag(DoodleActivity.this, "doodle_sticker_image");
            flipped = false;
        } else if (card == 1) {
            DialogUtils.dismissDialogByTag(DoodleActivity.this, "doodle_sticker_pattern");
            flipped = true;
        } else {
            return;
        }
        brushPanel.setVisible(false);
        Logger2.info("DoodleActivity", "setDoodleSticker stickerPath：" + sticker);
        if (!NotePreferences.getInstance().isStickerGuideShown()) {
            StickerGuideDialog.newInstance().show(getSupportFragmentManager(), "DialogStickerGuide");
        }
        BitmapLoader.loadBitmap(this, sticker, flipped, new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, boolean isPattern) {
                addSticker(bitmap, isPattern);
            }

            @Override
            public void onError(Exception e) {
                Log.e("DoodleActivity", "Failed to load sticker: " + sticker, e);
            }
        });
    }

    public void onPatternGroupSelected(String name) {
        session.setLastPattern(name);
    }

    public void onStickerGroupSelected(String name) {
        session.setLastSticker(name);
    }

    public void setLandscape(boolean landscape) {
        // Nothing changes if the orientation is the same; otherwise both background views are
        // reset to the matching default.
        if (this.landscape == landscape) {
            return;
        }
        this.landscape = landscape;
        refreshBackground(true);
    }
    @Override
    public void onTouch(MotionEvent event) {
        brushPanel.setVisible(false);
    }

    @Override
    public void onPaintTypeChanged(BrushType type, boolean forceShow, boolean fromInteraction) {
        // 保存选择
        if (fromInteraction) session.setBrushType(type);
        // 从控制器获取当前选中的画笔及其属性的配置
        int color = session.getColor(type);
        int strokeWidth = session.getStrokeWidth(type);
        canvas.setDrawMode(type);
        // 更新画布的笔触颜色和粗细
        canvas.setColor(color);
        canvas.setStrokeWidth(strokeWidth);
        if (fromInteraction)  {
            // 更新画笔属性面板
            if (brushPanel.isVisible() && !forceShow) {
                brushPanel.setVisible(false);
            } else {
                brushPanel.setVisible(true);
                brushPanel.updateBrush(type, color, strokeWidth);
                // 调整面板位置
                if (type == BrushType.LINE || type == BrushType.MARK || type == BrushType.PENCIL) {
                    setPanelGravity(8388691);
                } else {
                    setPanelGravity(8388693);
                }
                if (type == BrushType.LINE_DASH && canvas.getShapeType() == ShapeType.ARROW) {
                    canvas.setShapeType(ShapeType.CURVE);
                    brushPanel.setPathStyle(ShapeType.CURVE);
                }
            }
        }
    }

    /**
     * The color is saved per brush type, so switching brushes brings back each brush's own color.
     */
    public void setBrushColor(int color) {
        canvas.setColor(color);
        session.setColor(session.getBrushType(), color);
    }

    /**
     * The size goes to the canvas, to the supplier's icon for the current brush and to the
     * session, which keeps all three in step.
     */
    public void setBrushSize(int size) {
        canvas.setStrokeWidth(size);
        brushSupplier.setTint(session.getBrushType(), size);
        session.setStrokeWidth(session.getBrushType(), size);
    }

    public AspectRatioFrameLayout getAspectLayout() {
        return aspectLayout;
    }

    public DoodleCanvas getCanvas() {
        return canvas;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * 添加图片贴纸
     */
    private void addBitmapSticker(Bitmap bitmap) {
        addSticker(bitmap, false);
    }

    /**
     * A null bitmap only ends editing. Otherwise the sticker is sized to the view, added, recorded
     * with the view size at that moment so undo can remove it, and selected for editing.
     */
    private void addSticker(Bitmap bitmap, boolean isVisibleChain) {
        if (bitmap != null) {
            DrawableSticker sticker = new DrawableSticker(bitmap, stickerView.getWidth(), stickerView.getHeight());
            sticker.setVisibleChain(isVisibleChain);
            stickerView.addSticker(sticker, 1, true);
            // 记录命令
            HistoryManager.getInstance().push(new StickerAddRecord(sticker, stickerView.getWidth(), stickerView.getHeight()));
            enterDrawMode();
        } else {
            resetDrawState();
        }
    }

    /***
     * 重置为默认背景
     */
    private void applyDefaultBackground(boolean fromDraft) {
        // Marks the background as user-chosen so it is no longer counted as a change. With
        // fromDraft set, the stored name is kept, which happens when a downloaded file is missing.
        // Otherwise the name becomes the first entry of the default catalog for the current
        // orientation.
        bgUserSelected = true;
        if (landscape) {
            if (!fromDraft) {
                entity.doodleBg = DoodleBgCatalog.listFor(DoodleBgCatalog.defaultType, true).get(0).getResName();
            }
            bgImageView.setImageResource(R.drawable.doodle_bg_00_h);
        } else {
            if (!fromDraft) {
                entity.doodleBg = DoodleBgCatalog.listFor(DoodleBgCatalog.defaultType, false).get(0).getResName();
            }
            bgImageView.setImageResource(R.drawable.doodle_bg_00);
        }
    }


    /**
     * 设置画板背景
     *
     * @param backgroundPath 背景图片相对路径
     * @param fromDraft      为 true 时背景文件缺失会下载，且不计入修改次数
     */
    public void applyBackground(String backgroundPath, boolean fromDraft) {
        // 记录背景
        entity.doodleBg = backgroundPath;
        // 加载背景图片
        boolean downloadImage = applyBackgroundFile(backgroundPath);
        // A missing background file is downloaded only on the fromDraft path; a user-picked
        // background that turns out to be missing simply stays on the default image.
        if (downloadImage && fromDraft) {
            // 下载背景图片
            downloadBackground(backgroundPath);
        }
        if (!fromDraft) {
            incrementChangeCount();
        }

    }

    @Override
    public void onTintChanged(ShapeType lineType, boolean fromInteraction) {
        // 保存选择
        if (fromInteraction) session.setPathStyle(lineType);
        // 更新画布的线条样式
        canvas.setShapeType(lineType);
    }

    @Override
    public void onInvalidate() {
        drawAreaReady = true;
        bgPreviewView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        aspectLayout.setFollowImageSize(false);
        ViewParent parent = bgPreviewView.getParent();
        if (parent != null) {
            parent.requestLayout();
        }
    }

    boolean drawAreaReady = false;

    /**
     * 完成编辑，通知贴纸层停止编辑
     */
    public void finishEditing() {
        addBitmapSticker(null);
    }

}
