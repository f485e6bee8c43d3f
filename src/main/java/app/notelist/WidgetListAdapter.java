/*
 * Shows notes as simple widget-style rows with a date, pin and reminder icons, text, a lock icon
 * and a divider. setNotes, setDividerColor, setDarkTheme and setTextSize each store a value and
 * refresh every row. onBindViewHolder passes the stored options into WidgetViewHolder.bind, which
 * sets every view it holds on each call, so recycled rows carry nothing over.
 */
package app.notelist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.util2.ColorUtil;

import app.core.NotePreviewText;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.WidgetViewHolder> {

    private final BaseActivity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Null until setNotes is called.
     */
    private List<Note> notes;
    /**
     * Stays 0 until setTextSize is called; bind hands it to TextView.setTextSize, which reads the
     * value in sp.
     */
    private int textSize;
    private boolean compactMode;
    /**
     * 0 means no custom colour, and bind then picks a faint default based on compactMode.
     */
    private int dividerColor = 0;

    public WidgetListAdapter(BaseActivity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {
        // bottom marks the last row, such as position 4 of 5 notes, whose divider is hidden.
        final boolean bottom = position == getItemCount() - 1;
        holder.bind(notes.get(position), compactMode, textSize, bottom,dividerColor);
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WidgetViewHolder(layoutInflater.inflate(R.layout.widget_layout_list_item, parent, false));
    }


    public void setNotes(List<Note> list) {
        notes = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(notes);
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder {
        private final ImageView lockIcon;
        private final TextView dateView;
        private final ImageView pinIcon;
        private final ImageView reminderIcon;
        private final TextView contentView;
        private final View dividerView;

        public WidgetViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.widget_note_date);
            pinIcon = itemView.findViewById(R.id.widget_note_pin);
            reminderIcon = itemView.findViewById(R.id.widget_note_reminder);
            contentView = itemView.findViewById(R.id.widget_note_content);
            lockIcon = itemView.findViewById(R.id.widget_lock);
            dividerView = itemView.findViewById(R.id.widget_divider_item);
        }

        public void bind(Note item, boolean compactMode, int textSize, boolean bottom,int dividerColor) {
            dateView.setText(AppUtils.formatDate(item.getModifiedDate()));
            pinIcon.setVisibility(item.getPinDate() > 0 ? View.VISIBLE : View.GONE);
            // Shows only for alerts still in the future; past or zero alert dates hide it.
            reminderIcon.setVisibility(item.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            // A non-empty title is shown as is; otherwise NotePreviewText builds the note's full
            // text.
            if (!TextUtils.isEmpty(item.getTitle())) {
                contentView.setText(item.getTitle());
            } else {
                final NotePreviewText notePreviewText = new NotePreviewText(activity, item);
                final CharSequence builder = notePreviewText.buildFullText();
                contentView.setText(builder);
            }
            // A locked note keeps the content view's layout space but shows only the lock icon.
            if (item.getLockDate() > 0) {
                contentView.setVisibility(View.INVISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
            }
            // compactMode draws every text and icon in white; otherwise each view gets its own
            // fixed colour.
            dateView.setTextColor(compactMode ? Color.WHITE : 0xff707070);
            pinIcon.setColorFilter(compactMode ? Color.WHITE : 0xff6e6e6f);
            reminderIcon.setColorFilter(compactMode ? Color.WHITE : 0xff6e6e6f);
            contentView.setTextColor(compactMode ? Color.WHITE : 0xff313131);
            lockIcon.setColorFilter(compactMode ? Color.WHITE : 0xff8a8a8a);
            if (bottom) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                dividerView.setBackgroundColor(dividerColor != 0 ? dividerColor : (compactMode ? 0x0dffffff : 0x0d313131));
            }
            contentView.setTextSize(textSize);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        notifyDataSetChanged();
    }

    /**
     * compactMode is true when ColorUtil.isNearWhite(textColor) returns true, that is for a skin
     * with light text on a dark background, and then text and icons are drawn in white.
     */
    public void setDarkTheme(int textColor) {
        this.compactMode = ColorUtil.isNearWhite( textColor);
        notifyDataSetChanged();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }
}
