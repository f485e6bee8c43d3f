/*
 * Shows a themed menu of attachment actions (audio, attachment, doodle, file, link) for the note
 * editor. The factory stores one boolean in the fragment arguments, and onCreateContentView reads
 * it back. It then inflates the menu and binds each row's icon, title and click listener through
 * bindMenuItem. A click dismisses the dialog and forwards the clicked row's view id to the host
 * activity when it is a NoteEditActivity. applyTheme recolors views tagged BottomMenu for dark or
 * light themes, and getBackgroundDrawable picks the matching background shape.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.haibin.calendarview.R;

import net.calrorex.notes.activity.NoteEditActivity;

import app.dialog.ThemedFragment;

import app.theme.Theme;
import app.theme.ThemeManager;

public class AttachmentMenuDialog extends ThemedFragment implements View.OnClickListener {
    private boolean showAddLink;

    /**
     * The flag travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment, so the choice survives recreation.
     */
    public static AttachmentMenuDialog newInstance(boolean z10) {
        AttachmentMenuDialog attachmentMenuDialog = new AttachmentMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showAddLink", z10);
        attachmentMenuDialog.setArguments(bundle);
        return attachmentMenuDialog;
    }

    /**
     * Each row layout must contain child views with ids icon and title. The dialog itself is the
     * click listener, so every bound row ends up in onClick.
     */
    private void bindMenuItem(View view, int i3, int i5) {
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.title);
        imageView.setImageResource(i3);
        textView.setText(i5);
        view.setOnClickListener(this);
    }

    /**
     * With no arguments the field keeps its default of false.
     */
    private void readArguments() {
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            this.showAddLink = arguments2.getBoolean("showAddLink", false);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        // Only the BottomMenu tag is handled here; every other tag is delegated to the base theme
        // handling.
        if (!"BottomMenu".equals(obj)) {
            return super.applyTheme(theme, obj, view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(theme.isDark() ? -10850951 : -1);
            return true;
        }
        // A tagged view that is neither an image nor a text view still returns true, so the base
        // class is not asked to style it.
        if (!(view instanceof TextView)) {
            return true;
        }
        ((TextView) view).setTextColor(theme.isDark() ? -15987700 : -1);
        return true;
    }

    @Override
    public void onClick(View view) {
        // handleEditMenu receives the row's view id (add_record, add_attachment and so on) plus
        // the view itself. Any other host activity gets only the dismissal.
        dismiss();
        if (this.activity instanceof NoteEditActivity) {
            ((NoteEditActivity) this.activity).handleEditMenu(view.getId(), view);
        }
    }

    @Override
    @SuppressLint({"InflateParams"})
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Arguments must be read before the link row's visibility is decided below.
        readArguments();
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed;
        // the root's layout attributes are therefore not resolved against any parent here.
        View viewInflate = layoutInflater.inflate(note.notepad.todo.notebook.R.layout.dialog_edit_menu_attachment, null);
        View viewFindViewById = viewInflate.findViewById(note.notepad.todo.notebook.R.id.add_record);
        View viewFindViewById2 = viewInflate.findViewById(note.notepad.todo.notebook.R.id.add_attachment);
        View viewFindViewById3 = viewInflate.findViewById(note.notepad.todo.notebook.R.id.add_doodle);
        View viewFindViewById4 = viewInflate.findViewById(note.notepad.todo.notebook.R.id.add_file);
        View viewFindViewById5 = viewInflate.findViewById(note.notepad.todo.notebook.R.id.add_links);
        bindMenuItem(viewFindViewById, note.notepad.todo.notebook.R.drawable.edit_record, note.notepad.todo.notebook.R.string.insert_audio);
        bindMenuItem(viewFindViewById2, note.notepad.todo.notebook.R.drawable.edit_attachment, note.notepad.todo.notebook.R.string.add_attachment);
        bindMenuItem(viewFindViewById3, note.notepad.todo.notebook.R.drawable.edit_doodle, note.notepad.todo.notebook.R.string.insert_doodle);
        bindMenuItem(viewFindViewById4, note.notepad.todo.notebook.R.drawable.edit_add_file, note.notepad.todo.notebook.R.string.insert_files);
        bindMenuItem(viewFindViewById5, note.notepad.todo.notebook.R.drawable.edit_insert_link, note.notepad.todo.notebook.R.string.insert_link);
        if (this.showAddLink) {
            viewFindViewById5.setVisibility(View.GONE);
        } else {
            viewFindViewById5.setVisibility(View.VISIBLE);
        }
        return viewInflate;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background follows the theme that ThemeManager reports when this is called, not a
        // theme passed in.
        boolean zIsDark = ThemeManager.getInstance().getCurrentTheme().isDark();
        Resources resources = this.activity.getResources();
        return ResourcesCompat.getDrawable(resources, zIsDark ? note.notepad.todo.notebook.R.drawable.shape_dialog_record_bg : note.notepad.todo.notebook.R.drawable.shape_dialog_record_bg_b, null);
    }
}
