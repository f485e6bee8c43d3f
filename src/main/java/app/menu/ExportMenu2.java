/*
 * Shows a bottom popup of ways to send a note: as a PDF, as a picture, as plain text, or as its
 * images, videos or audio. The note's raw data is parsed once into dataEntities. That parsed data
 * decides which media entries appear and also supplies the content that handleMenuAction shares. A
 * click either runs the action at once or, when the locked flag is false and the note has a
 * positive lock date, stores it in pendingAction, opens lock verification and runs it from
 * onActivityResult on RESULT_OK.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomPopupWindow;
import app.event.AppUtils;
import app.event.ShareUtils;
import app.popup.PopupItem;
import app.print.NotePrinter;
import app.util2.DensityUtils;
import app.util2.ToastUtils;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class ExportMenu2 extends BottomPopupWindow implements BaseActivity.ActivityResultListener {

    private Note note;
    private boolean locked;
    /**
     * Parsed once in the constructor and never reparsed, so every action works on the note data as
     * it was when the menu was built.
     */
    private final List<DataEntity> dataEntities;
    /**
     * Text resource id of the action waiting for lock verification; 0 means nothing is pending,
     * and 0 cannot clash with a generated resource id.
     */
    private int pendingAction;

    public ExportMenu2(BaseActivity activity, Note note, boolean locked) {
        super(activity, false);
        this.note = note;
        this.locked = locked;
        this.dataEntities = NoteRawJsonUtil.parse(note.getData());
        inflateContent();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createTitle(R.string.send_as));
        items.add(PopupItem.create(R.string.pdf).setIcon(R.drawable.vector_menu_export_as_pdf_2));
        items.add(PopupItem.create(R.string.picture).setIcon(R.drawable.vector_menu_export_as_picture_2));
        items.add(PopupItem.create(R.string.send_text).setIcon(R.drawable.vector_menu_export_as_text_2));
        // Image, video and audio entries are added only when the parsed content holds that media,
        // so the list has from four entries (title plus three) up to seven.
        if (EditorDataUtils.hasImage(dataEntities, true)) {
            items.add(PopupItem.create(R.string.send_image).setIcon(R.drawable.vector_menu_send_picture_2));
        }
        if (EditorDataUtils.hasVideo(dataEntities)) {
            items.add(PopupItem.create(R.string.send_video).setIcon(R.drawable.vector_menu_send_video_2));
        }
        if (EditorDataUtils.hasAudio(dataEntities)) {
            items.add(PopupItem.create(R.string.send_audio).setIcon(R.drawable.vector_menu_send_audio_2));
        }
        return items;
    }

    @Override
    protected int measureWidth(List<PopupItem> items) {
        // Keeps the popup at least 240dp wide even when the items measure narrower.
        return Math.max(super.measureWidth(items), DensityUtils.dp2px(activity, 240f));
    }

    @Override
    protected void onItemClick(PopupItem popupItem) {
        dismiss();
        // A locked note has to be verified first; the chosen action runs after the result comes back.
        if (!locked && note.getLockDate() > 0) {
            // Keeps the clicked entry's text resource id and registers this menu as the result
            // listener, so onActivityResult can replay it when request 80001 returns.
            this.pendingAction = popupItem.getTextRes();
            this.activity.setResultListener(this);
            LockVerifyActivity.start(activity, 80001);
        } else {
            // Clears any action left over from an earlier verification that did not succeed before
            // running the new one directly.
            pendingAction = 0;
            handleMenuAction(popupItem.getTextRes());
        }
    }

    /**
     * Dispatches on the menu entry's text resource id, so the id stored in pendingAction replays
     * exactly the same action; an id matching no case does nothing.
     */
    private void handleMenuAction(int menuAction) {
        switch (menuAction) {
            case R.string.send_text:
                String text = EditorDataUtils.getText(dataEntities);
                ShareUtils.shareText(activity, text);
                break;
            case R.string.picture:
                Intent panIntent = NoteEditActivity.noteIntent(activity, note);
                // Opens the editor for this note with the send_as_picture extra set to true
                // instead of rendering anything here.
                panIntent.putExtra("send_as_picture", true);
                NoteEditActivity.startEditorIntent(activity, panIntent, true);
                break;
            case R.string.pdf:
                // The PDF file name is Notes_ followed by the timestamp name from AppUtils and the
                // .pdf extension.
                String savePath = "Notes_" + AppUtils.currentTimestampName() + ".pdf";
                NotePrinter.printNote(activity, note, savePath);
                break;
            case R.string.send_image:
                List imgList = EditorDataUtils.getImageList(dataEntities);
                // The media lists are checked again here; when one is empty, a toast is shown and
                // the method returns instead of sharing nothing.
                if (imgList.isEmpty()) {
                    ToastUtils.show(activity, R.string.toast_no_image);
                    return;
                }
                ShareUtils.shareImages(activity, imgList);
                break;
            case R.string.send_video:
                List videoList = EditorDataUtils.getVideoList(dataEntities);
                if (videoList.isEmpty()) {
                    ToastUtils.show(activity, R.string.video_not_found_tips);
                    return;
                }
                ShareUtils.shareVideos(activity, videoList);
                break;
            case R.string.send_audio:
                List audioList = EditorDataUtils.getAudioList(dataEntities);
                if (audioList.isEmpty()) {
                    ToastUtils.show(activity, R.string.toast_no_audio);
                    return;
                }
                ShareUtils.shareAudios(activity, audioList);
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 80001 is always consumed with true, even when verification failed; other
        // codes return false so they are not treated as handled here.
        if (requestCode == 80001) {
            // Runs the pending action only on RESULT_OK, then clears it so a later result cannot
            // replay it.
            if (resultCode == Activity.RESULT_OK && pendingAction != 0) {
                handleMenuAction(pendingAction);
                pendingAction = 0;
            }
            return true;
        }
        return false;
    }
}
