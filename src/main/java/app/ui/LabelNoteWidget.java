/*
 * Renders a preview of a widget that lists the notes under one label, working on views found
 * inside an existing layout_widget_template view. The constructor wires a RecyclerView to a
 * CanScrollLinearLayoutManager with setCanScroll(false) and to the inner NoteAdapter. showNotes
 * feeds in the list and the title. applySkin sets backgrounds, icons and colors, and passes the
 * skin's secondary color on to the adapter. The adapter and holder are inner classes so they can
 * reach the activity for inflation and preview text. showNotes and applySkin may be called in
 * either order, since each adapter setter re-binds every row.
 */
package app.ui;

import app.util.CollectionUtils;
import app.util.ColorUtils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.core.NoteTextBuilder;
import app.core.ThemeStyle;

import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * 标签记事本部件模板
 */
public class LabelNoteWidget{
    /**
     * Supplies the layout inflater for rows and the context for NoteTextBuilder previews.
     */
    private final BaseActivity activity;
    private final ImageView mainBg, titleBg, addNoteButton, settingButton;
    private final TextView titleView, emptyView;
    private final RecyclerView recyclerView;
    private final NoteAdapter adapter;

    public LabelNoteWidget(BaseActivity activity, View parent) {
        this.activity = activity;
        View widget = parent.findViewById(R.id.layout_widget_template);
        mainBg = widget.findViewById(R.id.widget_main_bg);
        titleBg = widget.findViewById(R.id.widget_title_bg);
        addNoteButton = widget.findViewById(R.id.widget_add_note);
        settingButton = widget.findViewById(R.id.widget_setting);
        titleView = widget.findViewById(R.id.widget_title);
        // Cleared so that no layout placeholder shows before showNotes sets the label title.
        titleView.setText("");
        emptyView = widget.findViewById(R.id.widget_list_empty);
        recyclerView = widget.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager manager = new CanScrollLinearLayoutManager(activity);
        manager.setCanScroll(false);
        recyclerView.setLayoutManager(manager);
        adapter = new NoteAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 主背景色、主题颜色 的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // Only the two background images fade; the title, the icons and the note rows keep full
        // opacity.
        mainBg.setAlpha(alpha);
        titleBg.setAlpha(alpha);
    }

    /**
     * 展示标签下的记事本
     */
    public void showNotes(Label label, List<Note> noteList) {
        // The list must reach the adapter first, because the empty check below reads the adapter's
        // count rather than noteList. Each call sets the visibility of both views so an earlier
        // state never lingers; for example, going from three notes to none hides the list and
        // shows the empty text.
        adapter.setNotes(noteList);
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        titleView.setText(label.getTitle());
    }

    /**
     * 应用皮肤
     */
    public void applySkin(ThemeStyle skin) {
        // True when the primary color is light, which selects the _w drawables for the add and
        // setting buttons.
        boolean isDarkTheme = ColorUtils.isLightColor(skin.getPrimaryColor());
        mainBg.setBackgroundResource(skin.getMainRes());
        // A title resource of 0 means the skin has none, so the background is cleared to drop any
        // image a previous skin set.
        if (skin.getTitleBgRes() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBgRes());
        } else {
            titleBg.setBackground(null);
        }
        titleView.setTextColor(skin.getPrimaryColor());
        addNoteButton.setImageResource(isDarkTheme ? R.drawable.widget_add_note_w : R.drawable.widget_add_note);
        settingButton.setImageResource(isDarkTheme ? R.drawable.widget_setting_w : R.drawable.widget_setting);
        emptyView.setTextColor(skin.getSecondaryColor());
        // The row colors follow the lightness of the secondary color, not the primary one, so the
        // header icons and the rows can take different variants.
        adapter.setSkinColor(skin.getSecondaryColor());
    }

    /**
     * 记事本列表
     */
    private class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Held by reference as passed to setNotes; later changes to that list show only after
         * another notify.
         */
        private List<Note> notes;
        /**
         * Set by setSkinColor to true when the secondary color is light, which makes every row use
         * white text and icons.
         */
        private boolean darkTheme;

        public NoteAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            holder.bind(notes.get(position), darkTheme);
        }

        @NonNull
        @Override
        public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NoteViewHolder(inflater.inflate(R.layout.widget_list_item, parent, false));
        }

        public void setNotes(List<Note> notes) {
            this.notes = notes;
            notifyDataSetChanged();
        }

        public void setSkinColor(int color) {
            darkTheme = ColorUtils.isLightColor(color);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(notes);
        }
    }

    /**
     * 记事本布局
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView, contentView;
        private final ImageView lockIcon, reminderIcon, pinIcon;
        private final View divider;

        public NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.widget_note_date);
            pinIcon = itemView.findViewById(R.id.widget_note_pin);
            reminderIcon = itemView.findViewById(R.id.widget_note_reminder);
            contentView = itemView.findViewById(R.id.widget_note_content);
            lockIcon = itemView.findViewById(R.id.widget_lock);
            divider = itemView.findViewById(R.id.widget_divider);
        }

        public void bind(Note note, boolean darkTheme) {
            dateView.setText(AppUtils.formatFullYear(note.getModifiedDate()));
            // A pin date above 0 marks the note as pinned; 0 or less hides the icon.
            pinIcon.setVisibility(note.getPinDate() > 0 ? View.VISIBLE : View.GONE);
            // The reminder icon shows only while the alert time is still in the future; a past or
            // zero alert hides it, so the result depends on when bind runs.
            reminderIcon.setVisibility(note.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            // 显示标题或内容
            if (!TextUtils.isEmpty(note.getTitle())) {
                contentView.setText(note.getTitle());
            } else {
                NoteTextBuilder builder = new NoteTextBuilder(activity, note);
                contentView.setText(builder.getPreview());
            }
            // 是否上锁
            if (note.getLockDate() > 0) {
                // For a locked note the text is still set above but hidden. Both branches set both
                // views because a recycled holder keeps the previous row's visibility.
                contentView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
            }
            // 设置颜色
            dateView.setTextColor(darkTheme ? Color.WHITE : 0xFF707070);
            pinIcon.setColorFilter(darkTheme ? Color.WHITE : 0xFF6E6E6F);
            reminderIcon.setColorFilter(darkTheme ? Color.WHITE : 0xFF6E6E6F);
            contentView.setTextColor(darkTheme ? Color.WHITE : 0xFF313131);
            lockIcon.setColorFilter(darkTheme ? Color.WHITE : 0xFF8A8A8A);
            divider.setBackgroundColor(darkTheme ? 0x4AFFFFFF : 0xFFDFDFDF);
        }
    }
}
