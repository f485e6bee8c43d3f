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

import com.google.firebase.abt.R;

import app.skin.SkinManager;
import app.skin.Style;

import dialog3.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;

/**
 * Bottom menu of insert actions. The tapped row's id and view go to
 * NoteEditActivity.onInsertMenuItem, which decides what to insert.
 */
public class AttachmentMenuDialog extends ThemedFragment implements View.OnClickListener {

    private boolean showAddLink;

    public static AttachmentMenuDialog newInstance(boolean showAddLink) {
        AttachmentMenuDialog dialog = new AttachmentMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showAddLink", showAddLink);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Every row must contain child views with ids icon and title. A row missing either fails here.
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
        // Without arguments the flag keeps its default of false.
        if (arguments != null) {
            showAddLink = arguments.getBoolean("showAddLink", false);
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // The pressed style switches icon tint and text colour together. Returning true keeps the
        // base from restyling BottomMenu views.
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
        readArguments();
        // Inflated with no parent, so the root's layout_ attributes are not applied. The lint
        // warning for this is suppressed above.
        View contentView = layoutInflater.inflate(note.notepad.todo.notebook.R.layout.dialog_edit_menu_attachment, null);
        View addRecord = contentView.findViewById(note.notepad.todo.notebook.R.id.add_record);
        View addAttachment = contentView.findViewById(note.notepad.todo.notebook.R.id.add_attachment);
        View addDoodle = contentView.findViewById(note.notepad.todo.notebook.R.id.add_doodle);
        View addFile = contentView.findViewById(note.notepad.todo.notebook.R.id.add_file);
        View addLinks = contentView.findViewById(note.notepad.todo.notebook.R.id.add_links);

        bindMenuItem(addRecord, note.notepad.todo.notebook.R.drawable.edit_record, note.notepad.todo.notebook.R.string.insert_audio);
        bindMenuItem(addAttachment, note.notepad.todo.notebook.R.drawable.edit_attachment, note.notepad.todo.notebook.R.string.add_attachment);
        bindMenuItem(addDoodle, note.notepad.todo.notebook.R.drawable.edit_doodle, note.notepad.todo.notebook.R.string.insert_doodle);
        bindMenuItem(addFile, note.notepad.todo.notebook.R.drawable.edit_add_file, note.notepad.todo.notebook.R.string.insert_files);
        bindMenuItem(addLinks, note.notepad.todo.notebook.R.drawable.edit_insert_link, note.notepad.todo.notebook.R.string.insert_link);

        if (showAddLink) {
            addLinks.setVisibility(View.GONE);
        } else {
            addLinks.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then dispatches. When the host is not a NoteEditActivity, a tap only
        // closes the menu.
        dismiss();
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInsertMenuItem(view.getId(), view);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background follows the skin's pressed flag as read when the drawable is created.
        boolean isPressed = SkinManager.getInstance().getStyle().isPressed();
        return ResourcesCompat.getDrawable(activity.getResources(), isPressed ? note.notepad.todo.notebook.R.drawable.shape_dialog_record_bg : note.notepad.todo.notebook.R.drawable.shape_dialog_record_bg_b, null);
    }
}
