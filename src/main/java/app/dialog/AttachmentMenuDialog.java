/*
 * Shows the note editor's insert menu as a themed fragment with five entries: audio, attachment,
 * doodle, file and link. newInstance stores whether the link entry is hidden in the arguments, and
 * onCreateContentView reads the flag back, fills each entry through bindMenuItem and then hides or
 * shows the link row. A tap on any entry closes the menu and passes the tapped view's id to the
 * host when it is a NoteEditActivity, which decides what to insert.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import note.notepad.todo.notebook.R;

import app.skin.SkinManager;
import app.skin.Style;

import dialog3.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;

public class AttachmentMenuDialog extends ThemedFragment implements View.OnClickListener {

    /**
     * Set only by readArguments and stays false when no arguments exist.
     */
    private boolean hideAddLink;

    /**
     * The flag travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static AttachmentMenuDialog newInstance(boolean hideAddLink) {
        AttachmentMenuDialog dialog = new AttachmentMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideAddLink", hideAddLink);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each entry layout needs children with the ids icon and title; this dialog listens to all
     * five entries, so onClick tells them apart by view id.
     */
    private void bindMenuItem(View view, int iconRes, int titleRes) {
        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        view.setOnClickListener(this);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives false, so the link entry is shown.
            hideAddLink = arguments.getBoolean("hideAddLink", false);
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // Views tagged BottomMenu get one tint for pressed-style skins and another otherwise, and
        // return true so the base styling skips them.
        if ("BottomMenu".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isPressed() ? -10850951 : -1);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isPressed() ? -15987700 : -1);
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Must run before the visibility check below, which reads hideAddLink.
        readArguments();
        View contentView = layoutInflater.inflate(R.layout.dialog_edit_menu_attachment, null);
        View addRecord = contentView.findViewById(R.id.add_record);
        View addAttachment = contentView.findViewById(R.id.add_attachment);
        View addDoodle = contentView.findViewById(R.id.add_doodle);
        View addFile = contentView.findViewById(R.id.add_file);
        View addLinks = contentView.findViewById(R.id.add_links);

        bindMenuItem(addRecord, R.drawable.edit_record, R.string.insert_audio);
        bindMenuItem(addAttachment, R.drawable.edit_attachment, R.string.add_attachment);
        bindMenuItem(addDoodle, R.drawable.edit_doodle, R.string.insert_doodle);
        bindMenuItem(addFile, R.drawable.edit_add_file, R.string.insert_files);
        bindMenuItem(addLinks, R.drawable.edit_insert_link, R.string.insert_link);

        if (hideAddLink) {
            addLinks.setVisibility(View.GONE);
        } else {
            addLinks.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // dismiss is called before forwarding, so the host's handler runs after the menu has been
        // told to close.
        dismiss();
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInsertMenuItem(view.getId(), view);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Chooses one of two backgrounds by the same pressed flag that chooses the tints in apply.
        boolean isPressed = SkinManager.getInstance().getStyle().isPressed();
        return ResourcesCompat.getDrawable(activity.getResources(), isPressed ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b, null);
    }
}
