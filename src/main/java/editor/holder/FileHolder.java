/*
 * Renders a file attachment row with a type icon, extension label, title and formatted size.
 * Tapping the row opens the file in another app through openFile, the more button opens a media
 * action popup, and other clicks go to BaseHolder.
 */
package editor.holder;

import app.util2.FileUtils;
import app.util2.DrawableUtils;
import app.image.PathUtils;
import app.util2.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.popup.MediaActionPopup;
import app.util.FileSizeFormatter;
import app.util.MediaShareUtils;

import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import file.type.FileType;
import file.type.FileTypeResolver;

import java.io.File;

import note.notepad.todo.notebook.R;

public class FileHolder extends BaseHolder implements View.OnClickListener {

    private ImageView typeIcon;
    private TextView typeName;
    private TextView fileTitle;
    private TextView fileSize;

    public FileHolder(View itemView, RichEditor editorCallback) {
        super(itemView, editorCallback);
        View layout = itemView.findViewById(R.id.layout);
        this.typeIcon = layout.findViewById(R.id.type_icon);
        this.typeName = layout.findViewById(R.id.type_name);
        this.fileTitle = layout.findViewById(R.id.file_title);
        this.fileSize = layout.findViewById(R.id.file_size);
        layout.findViewById(R.id.more).setOnClickListener(this);
        layout.setOnClickListener(this);
        layout.setBackground(DrawableUtils.createRoundSelector(0xFFF5F5F5, 0x1A000000, PathUtils.dp2px(this.activity, 8.0f)));
    }

    /**
     * Builds an ACTION_VIEW intent with the path's MIME type and a URI from MediaShareUtils,
     * granting read access so the receiving app can open it. Any exception, such as no app
     * handling the type, ends in a toast and a printed stack trace instead of a crash.
     */
    public static void openFile(Activity activity, String path) {
        try {
            String mime = MediaShareUtils.getMimeType(path);
            File file = new File(path);
            Uri uri = MediaShareUtils.getFileUri(activity, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastRes(activity, R.string.open_file_failed_tips);
            e.printStackTrace();
        }
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // fileName holds the extension returned for the media path; it selects the FileType and
        // serves as the type label.
        String fileName = FileUtils.getExtension(entity.getMediaPath(), false);
        FileType fileType = FileTypeResolver.getInstance().forExtension(fileName);
        this.typeIcon.setImageResource(fileType.getIconRes());
        // An UNKNOWN type leaves the label empty, so only its icon shows.
        this.typeName.setText(fileType == FileType.UNKNOWN ? "" : fileName);
        this.fileTitle.setText(entity.getMediaTitle());
        this.fileSize.setText(FileSizeFormatter.formatBytes(entity.getMediaSize()));
    }

    @Override
    public void onClick(View view) {
        // View ids are checked rather than view identity; add_item and any other view fall through
        // to BaseHolder.
        if (view.getId() == R.id.more) {
            new MediaActionPopup(this.activity, this.editorCallback, this.dataEntity).show(view);
        } else if (view.getId() == R.id.layout) {
            openFile(this.activity, this.dataEntity.getMediaPath());
        } else {
            super.onClick(view);
        }
    }
}
