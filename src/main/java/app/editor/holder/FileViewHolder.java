/*
 * Shows an attached file as a row with a type icon, an extension label, a title and a formatted
 * size, all taken from the bound entity. Tapping the row opens the file in another app through a
 * view intent. Tapping the more button opens a media action popup for the entity. Other clicks,
 * such as the add-item view from BaseViewHolder, go to the base class.
 */
package app.editor.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.File;

import note.notepad.todo.notebook.R;

import app.event.FileSizeFormatter;
import app.event.ShareUtils;
import app.util2.FileUtils;
import app.util2.ToastUtils;
import file.type.FileType;
import file.type.FileTypeResolver;
import app.popup.MediaActionPopup;

public class FileViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView typeIcon;
    private TextView typeName;
    private TextView fileTitle;
    private TextView fileSize;

    public FileViewHolder(View itemView, RichTextEditor editor) {
        super(itemView, editor);
        View layout = itemView.findViewById(R.id.layout);
        typeIcon = layout.findViewById(R.id.type_icon);
        typeName = layout.findViewById(R.id.type_name);
        fileTitle = layout.findViewById(R.id.file_title);
        fileSize = layout.findViewById(R.id.file_size);
        layout.findViewById(R.id.more).setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        String name = FileUtils.getExtension(entity.getMediaPath(), false);
        FileType fileType = FileTypeResolver.getInstance().forExtension(name);
        typeIcon.setImageResource(fileType.getIconRes());
        // The extension label is left blank when the resolver does not recognise the extension, so
        // only the icon remains.
        typeName.setText(fileType == FileType.UNKNOWN ? "" : name);
        fileTitle.setText(entity.getMediaTitle());
        fileSize.setText(FileSizeFormatter.formatSize(entity.getMediaSize()));
    }

    public static void openFile(Activity activity, String path) {
        try {
            String type = ShareUtils.getMimeType(path);
            // The file is handed over as a share URI together with a read grant rather than as a
            // raw path, so the receiving app can read it.
            Uri uri = ShareUtils.getShareUri(activity, new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.open_file_failed_tips);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            new MediaActionPopup(activity, editor, entity).show(view);
        } else if (view.getId() == R.id.layout) {
            FileViewHolder.openFile(activity, entity.getMediaPath());
        } else {
            super.onClick(view);
        }
    }
}
