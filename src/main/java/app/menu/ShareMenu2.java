/*
 * Offers share actions for a single note as a list menu: send as PDF, as a picture or as text,
 * plus its images, videos or audio when the note's content contains them. The note's raw data is
 * parsed once into dataEntities. That list decides which optional items appear and supplies the
 * text and media paths to share. When a locked note is not yet verified, a click stores the chosen
 * action, starts the lock verification screen and registers this menu as the result listener, and
 * onActivityResult runs the stored action on success. Otherwise the action runs at once.
 */
package app.menu;

import note.pdf.render.PdfExporter;

import app.util2.ToastUtils;
import app.util2.DensityUtils;

import android.app.Activity;
import android.content.Intent;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.MediaEntityUtil;

import app.util.AppUtils;
import app.util.MediaShareUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import dialog3.OffsetListFragment;
import popup.MenuItem;

public class ShareMenu2 extends OffsetListFragment implements BaseActivity.ActivityResultListener {
    private final List<DataEntity> dataEntities;
    private Note note;
    private boolean verified;
    /**
     * Id of the action waiting on verification, or 0 when none is waiting. The ids are string
     * resource values, which are nonzero.
     */
    private int pendingAction;

    public ShareMenu2(BaseActivity activity, Note note, boolean verified) {
        super(activity,false);
        this.note = note;
        this.verified = verified;
        // Parsed before initView is called, so the item list can be built from it.
        this.dataEntities = NoteRawJsonUtil.parse(note.getData());
        initView();
    }

    /**
     * Item ids are the string resources passed to textItem, and handleAction switches on the same
     * values. The image item is listed only when hasImage is true for the parsed entities.
     */
    @Override
    protected List<MenuItem> createItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(MenuItem.subHeader(R.string.send_as));
        items.add(MenuItem.textItem(R.string.pdf).setIcon(R.drawable.vector_menu_export_as_pdf_2));
        items.add(MenuItem.textItem(R.string.picture).setIcon(R.drawable.vector_menu_export_as_picture_2));
        items.add(MenuItem.textItem(R.string.send_text).setIcon(R.drawable.vector_menu_export_as_text_2));
        if (MediaEntityUtil.hasImage(dataEntities, true)) {
            items.add(MenuItem.textItem(R.string.send_image).setIcon(R.drawable.vector_menu_send_picture_2));
        }
        if (MediaEntityUtil.hasVideo(dataEntities)) {
            items.add(MenuItem.textItem(R.string.send_video).setIcon(R.drawable.vector_menu_send_video_2));
        }
        if (MediaEntityUtil.hasAudio(dataEntities)) {
            items.add(MenuItem.textItem(R.string.send_audio).setIcon(R.drawable.vector_menu_send_audio_2));
        }
        return items;
    }

    /**
     * Widens the menu to at least 240dp. If the superclass measures a wider width, that width is
     * kept.
     */
    @Override
    protected int getPreferredWidth(List<MenuItem> items) {
        return Math.max(super.getPreferredWidth(items), DensityUtils.dpToPx(activity, 240));
    }

    @Override
    protected void onItemClick(MenuItem item) {
        // The menu closes before any action or verification screen starts.
        dismiss();
        // Locked notes need verification first; the action runs once the result comes back
        if (!verified && note.getLockDate() > 0) {
            pendingAction = item.getId();
            activity.setResultListener(this);
            // 80001 is the request code that onActivityResult matches to recognise this
            // verification result.
            LockVerifyActivity.start(activity, 80001);
        } else {
            // Clearing here stops an action left over from an earlier unverified click from
            // running later.
            pendingAction = 0;
            handleAction(item.getId());
        }
    }

    /**
     * Ids not listed fall through the switch and do nothing.
     */
    private void handleAction(int action) {
        switch (action) {
            case R.string.pdf: {
                // The name is built from a time stamp, for example Notes_<stamp>.pdf, so it
                // changes with each export time.
                String fileName = "Notes_" + AppUtils.currentTimeStamp() + ".pdf";
                PdfExporter.export(activity, note, fileName);
                break;
            }
            case R.string.picture: {
                Intent intent = NoteEditActivity.editNoteIntentWithCover(activity, note);
                // Only sets a flag on the editor intent. Producing the picture is left to the
                // editor activity.
                intent.putExtra("send_as_picture", true);
                NoteEditActivity.startNoteActivity(activity, intent, true);
                break;
            }
            case R.string.send_text:
                MediaShareUtils.shareText(activity, MediaEntityUtil.joinText(dataEntities));
                break;
            case R.string.send_image: {
                List list = MediaEntityUtil.getImagePaths(dataEntities);
                // If no paths come back, a toast is shown instead of an empty share. The video and
                // audio cases below follow the same rule.
                if (list.isEmpty()) {
                    ToastUtils.show(activity, R.string.toast_no_image);
                } else {
                    MediaShareUtils.shareImages(activity, list);
                }
                break;
            }
            case R.string.send_video: {
                List list = MediaEntityUtil.getVideoPaths(dataEntities);
                if (list.isEmpty()) {
                    ToastUtils.show(activity, R.string.video_not_found_tips);
                } else {
                    MediaShareUtils.shareVideos(activity, list);
                }
                break;
            }
            case R.string.send_audio: {
                List list = MediaEntityUtil.getAudioPaths(dataEntities);
                if (list.isEmpty()) {
                    ToastUtils.show(activity, R.string.toast_no_audio);
                } else {
                    MediaShareUtils.shareAudioFiles(activity, list);
                }
                break;
            }
        }
    }

    /**
     * Returns true for request code 80001 whatever the result, and false for any other code. The
     * stored action runs only on RESULT_OK and is then cleared so it cannot run twice.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 80001) {
            if (resultCode == Activity.RESULT_OK && pendingAction != 0) {
                handleAction(pendingAction);
                pendingAction = 0;
            }
            return true;
        }
        return false;
    }
}
