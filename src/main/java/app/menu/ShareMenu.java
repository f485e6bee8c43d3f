/*
 * Share popup for the note editor: a share section with PDF, picture and text entries, then image,
 * video and audio entries added only when the note has that media. Picking one dismisses the popup
 * and forwards the menu id and anchorView to NoteEditActivity.onOptionMenuItem.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.dialog.TopPopupWindow;

public class ShareMenu extends TopPopupWindow<NoteEditActivity> {
    private final boolean hasVideos;
    private final boolean hasAudio;
    private final boolean hasImages;

    public ShareMenu(NoteEditActivity activity, boolean hasImages,
                     boolean hasVideos, boolean hasAudio) {
        super(activity, false);
        // The flags are set before inflateContent(); createItems reads them to choose the optional
        // entries.
        this.hasImages = hasImages;
        this.hasVideos = hasVideos;
        this.hasAudio = hasAudio;
        inflateContent();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // The section heading comes first, followed by three entries that are always present.
        items.add(PopupItem.createSection(R.string.share));
        items.add(PopupItem.create(R.id.menu_send_as_pdf).setTitle(getTextById(R.string.pdf))
                .setIcon(R.drawable.vector_menu_export_as_pdf_2));
        items.add(PopupItem.create(R.id.menu_send_as_picture).setTitle(getTextById(R.string.picture))
                .setIcon(R.drawable.vector_menu_export_as_picture_2));
        items.add(PopupItem.create(R.id.menu_send_as_text).setTitle(getTextById(R.string.send_text))
                .setIcon(R.drawable.vector_menu_export_as_text_2));
        // Each optional entry depends only on its own flag, so zero to three of them follow the
        // fixed three, in the order image, video, audio.
        if (hasImages) {
            items.add(PopupItem.create(R.id.menu_send_as_image).setTitle(getTextById(R.string.send_image))
                    .setIcon(R.drawable.vector_menu_send_picture_2));
        }
        if (hasVideos) {
            items.add(PopupItem.create(R.id.menu_send_as_video).setTitle(getTextById(R.string.send_video))
                    .setIcon(R.drawable.vector_menu_send_video_2));
        }
        if (hasAudio) {
            items.add(PopupItem.create(R.id.menu_send_as_audio).setTitle(getTextById(R.string.send_audio))
                    .setIcon(R.drawable.vector_menu_send_audio_2));
        }
        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        // The popup is dismissed before the activity handles the chosen send format.
        dismiss();
        activity.onOptionMenuItem(menuItem.getId(), anchorView);
    }
}
