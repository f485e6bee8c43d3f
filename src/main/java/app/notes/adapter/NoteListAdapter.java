/*
 * Feeds a RecyclerView of notes, mixing section-title rows with note rows that carry a
 * swipe-to-reveal side menu for delete and lock. Data arrives through setNotes or
 * setNotesWithKeyword, which replace the list, clear the shared preview cache and redraw; bindNote
 * then builds title and content previews once per note id and reuses them from that cache. Actions
 * on locked notes go through a verification screen: the note is parked in pendingNote, and the
 * host must forward the result to handleActivityResult, which finishes the open, delete, unlock or
 * lock. When one row starts sliding, the open swipe menus on the other visible rows are closed.
 */
package app.notes.adapter;

import app.util2.ClickUtil;
import app.util.CollectionUtils;
import app.common.LayoutDirUtils;
import app.util2.StringUtils;
import app.util2.DensityUtils;
import app.common.TraceUtil;
import app.util2.Logger2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.ItemSideMenuLayout;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;

import app.dialog.NoteActionDialogs;

import app.util.TextMetrics;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.skin.SkinManager;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.TitleTypeNote;

import note.notepad.todo.notebook.R;

import app.core.SettingsReset;
import app.core.NotePreviewBuilder;
import app.core.NoteActionUtils;
import app.core.NotePreferences;

import app.image.ImageLoader;

/**
 * Subclasses can override isLockEnabled and newViewHolder to change how locked notes behave and
 * which holder note rows use; the protected fields are shared with them and with the inner
 * holders.
 */
public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Skin default color, read once at construction; only future reminders are drawn in it.
     */
    protected int accentColor;
    protected BaseActivity activity;
    /**
     * Applied to each row's menu on every bind and pushed to attached rows by setDragEnabledAll,
     * so rows bound later pick up the latest value.
     */
    protected boolean dragEnabled = true;
    /**
     * Search keyword from setNotesWithKeyword, null after setNotes; used for snippets,
     * highlighting and passed on when a note is opened.
     */
    protected String keyword;
    protected LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, and adapter positions index straight into it.
     */
    protected List<Note> notes = new ArrayList<>();
    protected RecyclerView recyclerView;
    /**
     * Type given to note rows: 1 selects the details layout, 2 the large grid layout, and other
     * values the normal layout (see onCreateViewHolder).
     */
    protected int viewMode;
    /**
     * Pixel text height for a 16dp size, handed to every NotePreviewBuilder.
     */
    private int padding;
    /**
     * Shared by all binds; it is reset to the current time before each date comparison.
     */
    private final Calendar calendar;
    /**
     * Holds up to 80 entries keyed by a prefix plus a note id: title and content previews, the
     * first-picture pair and the audio and file flags. It is cleared whenever the list, keyword or
     * view mode changes, because those entries depend on them.
     */
    private LruCache<String, Object> contentCache = new LruCache<>(80);
    /**
     * Decides how title rows get their layout params in onBindViewHolder.
     */
    private boolean staggered = false;
    /**
     * Note waiting for a verification result; set just before LockVerifyActivity starts and
     * cleared by the next handleActivityResult call, whatever its request code.
     */
    private Note pendingNote;

    /**
     * The RecyclerView passed here must be the one showing this adapter, since resetSwipedItems
     * and setDragEnabledAll walk its attached children.
     */
    public NoteListAdapter(BaseActivity baseActivity, RecyclerView recyclerView) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.accentColor = SkinManager.getInstance().getStyle().getDefaultColor();
        padding = TextMetrics.getTextHeightForSize(DensityUtils.dpToPx(activity, 16.0F));
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(notes);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows always take type 3 regardless of viewMode, while all note rows share one
        // type, so changing the layout needs the full refresh that setViewMode performs.
        if (notes.get(position) instanceof TitleTypeNote) return 3;
        return viewMode;
    }

    protected NoteViewHolder newViewHolder(View view) {
        return new NoteViewHolder(view);
    }

    /**
     * Fixed false here; when true, locked notes open, delete and toggle their lock without
     * verification, and bindNote shows only the small lock icon instead of the overlay.
     */
    public boolean isLockEnabled() {
        return false;
    }

    /**
     * Handle result from any lock verification flow.
     *
     * @return true if the result was handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // The pending note is taken and cleared before the request code is checked, so even an
        // unrelated result drops it.
        Note note = pendingNote;
        pendingNote = null;

        // Each code matches one started by openNote, deleteNote or toggleLock; the action runs
        // only on RESULT_OK with a pending note, but the result counts as handled either way.
        if (requestCode == 20001) {
            if (resultCode == android.app.Activity.RESULT_OK && note != null) {
                NoteEditActivity.startSearchNote(activity, note, keyword);
            }
            return true;
        }

        if (requestCode == 20002) {
            if (resultCode == android.app.Activity.RESULT_OK && note != null) {
                NoteActionDialogs.showTrashNoteDialog(activity, note);
            }
            return true;
        }

        if (requestCode == 20003) {
            if (resultCode == android.app.Activity.RESULT_OK && note != null) {
                NoteActionUtils.setNoteLocked(activity, note, false);
            }
            return true;
        }

        if (requestCode == 20004) {
            if (resultCode == android.app.Activity.RESULT_OK && note != null) {
                NoteActionUtils.setNoteLocked(activity, note, true);
            }
            return true;
        }

        // Codes other than 20001 to 20004 are left for the caller.
        return false;
    }

    /**
     * keepPosition is compared with adapter positions, so the row that started sliding (see
     * onSlideStart) stays open.
     */
    public void resetSwipedItems(int keepPosition) {
        // Find all visible ViewHolders and close their swiped menus
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // A failure on one child is logged and skipped so the remaining children are still
            // processed.
            try {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof NoteViewHolder && holder.getAdapterPosition() != keepPosition) {
                    ((NoteViewHolder) holder).closeMenu(false);
                }
            } catch (Exception e) {
                Logger2.warn("myout", e.toString());
            }
        }
    }

    /**
     * No refresh happens here; the setting takes effect for each title row on its next bind.
     */
    public void setStaggered(boolean staggered) {
        this.staggered = staggered;
    }

    /**
     * Only attached children are updated at once; rows bound later read the field in bindNote.
     */
    public void setDragEnabledAll(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            try {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof NoteViewHolder)
                    ((NoteViewHolder) holder).menuLayout.setDragEnabled(dragEnabled);
            } catch (Exception e) {
                Logger2.warn("myout", e.toString());
            }
        }
    }

    /**
     * Drops any search keyword, since it passes null.
     */
    public void setNotes(List<Note> notes) {
        setNotesWithKeyword(notes, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteListAdapter.TitleViewHolder) {
            ((TitleViewHolder) holder).bindTitle(notes.get(position), position);
            // 根据布局类型设置 marginStart：
            // 瀑布流 → 用 StaggeredGridLayoutManager.LayoutParams
            // 非瀑布流 → 用 ViewGroup.MarginLayoutParams
            if (staggered) {
                StaggeredGridLayoutManager.LayoutParams slp;
                // Full span stretches the title across every column; existing staggered params are
                // reused with the start margin zeroed, otherwise new match-parent by wrap-content
                // params are installed.
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    slp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    slp.setMarginStart(0);
                } else {
                    slp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(slp);
                }
                slp.setFullSpan(true);
            } else {
                android.view.ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // The 8dp start margin is applied only when the current params support margins;
                // otherwise the row keeps its params unchanged.
                if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                    android.view.ViewGroup.MarginLayoutParams mlp =
                        (android.view.ViewGroup.MarginLayoutParams) lp;
                    mlp.setMarginStart(DensityUtils.dpToPxInt(activity, 8.0F));
                    holder.itemView.setLayoutParams(mlp);
                }
            }
        } else if (holder instanceof NoteListAdapter.NoteViewHolder) {
            ((NoteViewHolder) holder).bindNote(notes.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Note rows go through newViewHolder so subclasses can supply their own holder, while
        // title rows always get a TitleViewHolder.
        if (viewType == 1)
            return newViewHolder(inflater.inflate(R.layout.layout_note_list_details_item, viewGroup, false));
        else if (viewType == 2)
            return newViewHolder(inflater.inflate(R.layout.layout_note_grid_large_item, viewGroup, false));
        else if (viewType == 3)
            return new TitleViewHolder(inflater.inflate(R.layout.layout_note_list_title_item, viewGroup, false));
        else
            return newViewHolder(inflater.inflate(R.layout.layout_note_list_normal_item, viewGroup, false));
    }

    /**
     * Cache entries are keyed by note id only, and previews embed the keyword, so the cache is
     * emptied before the full redraw.
     */
    public void setNotesWithKeyword(List<Note> notes, String keyword) {
        this.notes = notes;
        this.keyword = keyword;
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    /**
     * Preview line counts follow the row type, so cached previews are dropped along with the
     * redraw.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public TitleViewHolder(View inflate) {
            super(inflate);
            titleView = inflate.findViewById(R.id.note_list_title);
        }

        public void bindTitle(Note title, int position) {
            if (title instanceof TitleTypeNote && title.getTitle() != null) {
                titleView.setText(title.getTitle());
            }
        }
    }

    /**
     * The root view must be an ItemSideMenuLayout, because the constructor casts it; the delete
     * button, lock button and foreground all route their clicks to onClick.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemSideMenuLayout.OnMenuStateListener {

        protected NoteItemBackgroundView mainBg;
        protected NoteItemBackgroundView mainSubBg;
        protected ItemSideMenuLayout menuLayout;
        protected Note note;
        protected int position;
        protected TextView titleView;
        protected NoteItemBackgroundView subBg;
        protected View itemLayout;
        protected TextView contentView;
        protected TextView modifiedTimeView;
        protected ImageView favoriteIcon;
        protected ImageView remindIcon;
        protected ImageView audioIcon;
        protected ImageView lockIcon;
        protected ImageView fileIcon;
        protected TextView remindTimeView;
        protected View attachIcon;
        protected ImageView firstPicture;
        protected ImageView multiPictureFlag;
        protected View lockLayout;
        protected TextView lockTitleView;
        protected TextView lockDateView;
        protected ImageView pinIcon;
        /**
         * Set from the note background on each bind; many colors below are chosen by comparing it
         * with Color.WHITE.
         */
        protected int textColor;
        protected View foreground;
        protected View deleteMenu;
        protected View lockMenu;

        public NoteViewHolder(View itemView) {
            super(itemView);
            menuLayout = (ItemSideMenuLayout) itemView;
            mainBg = itemView.findViewById(R.id.item_main_bg);
            mainSubBg = itemView.findViewById(R.id.item_main_sub_bg);
            subBg = itemView.findViewById(R.id.item_sub_bg);
            itemLayout = itemView.findViewById(R.id.note_item_layout);
            titleView = itemView.findViewById(R.id.item_note_title);
            contentView = itemView.findViewById(R.id.show_content);
            modifiedTimeView = itemView.findViewById(R.id.item_note_modified_time);
            favoriteIcon = itemView.findViewById(R.id.item_note_favorite);
            remindIcon = itemView.findViewById(R.id.item_note_remind_icon);
            audioIcon = itemView.findViewById(R.id.item_note_audio);
            lockIcon = itemView.findViewById(R.id.item_note_lock);
            fileIcon = itemView.findViewById(R.id.item_note_file);
            remindTimeView = itemView.findViewById(R.id.item_note_remind_time);
            attachIcon = itemView.findViewById(R.id.attach_icon_list);
            firstPicture = itemView.findViewById(R.id.item_first_picture);
            multiPictureFlag = itemView.findViewById(R.id.item_multi_picture_flag);
            lockLayout = itemView.findViewById(R.id.note_item_lock_layout);
            lockTitleView = itemView.findViewById(R.id.note_item_lock_title);
            lockDateView = itemView.findViewById(R.id.note_item_lock_date);
            pinIcon = itemView.findViewById(R.id.item_note_pin_icon);
            foreground = itemView.findViewById(R.id.foreground);
            deleteMenu = itemView.findViewById(R.id.swiped_menu_delete);
            lockMenu = itemView.findViewById(R.id.swiped_menu_lock);

            deleteMenu.setOnClickListener(this);
            lockMenu.setOnClickListener(this);
            foreground.setOnClickListener(this);
        }

        @Override
        public void onSlideStart(View menuView) {
            // Keeps only this row's swipe menu open by closing the menus on every other attached
            // row.
            resetSwipedItems(getAdapterPosition());
        }

        /**
         * Holders are recycled, so the menu is closed at once and drag state, listener, colors and
         * visibilities are set again here rather than kept from the previous note.
         */
        public void bindNote(final Note note, int position) {
            this.note = note;
            this.position = position;

            menuLayout.closeMenu(true);
            menuLayout.setDragEnabled(dragEnabled);
            menuLayout.setOnMenuStateListener(this);
            textColor = NoteActionUtils.bindNoteBackground(activity, note, mainBg, mainSubBg, subBg);
            // Keys join a prefix to the note id; for id 42 they are title_42, content_42,
            // first_picture_42, has_audio42 and has_file42.
            String titleKey = "title_" + note.getId();
            String contentKey = "content_" + note.getId();
            String pictureKey = "first_picture_" + note.getId();
            String audioKey = "has_audio" + note.getId();
            String fileKey = "has_file" + note.getId();
            try {
                Paint paint;
                // Stroking as well as filling draws the title glyphs thicker.
                if ((paint = titleView.getPaint()) != null) {
                    paint.setStrokeWidth(0.5f);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                titleView.setTextColor(textColor);
                contentView.setTextColor(textColor);
                contentView.setAlpha(0.6f);
                Object titleResult = contentCache.get(titleKey);
                Object contentResult = contentCache.get(contentKey);
                CharSequence title;
                CharSequence content;
                // Cached text is used only when both entries are Editable; otherwise both previews
                // are rebuilt and the entries stored again, so if the builder returns some other
                // CharSequence the rebuild happens on every bind.
                if (titleResult instanceof Editable && contentResult instanceof Editable) {
                    title = (Editable) titleResult;
                    content = (Editable) contentResult;
                } else {
                    int itemViewType = getItemViewType();
                    int lines;
                    if (itemViewType == 1)
                        lines = 3;
                    else if (itemViewType == 2)
                        lines = 4;
                    else
                        lines = 0;

                    NotePreviewBuilder notePreviewBuilder = new NotePreviewBuilder(activity, padding, textColor, note);
                    Pair<String, Boolean> summaryWithFlag = notePreviewBuilder.getSummaryWithFlag();
                    title = notePreviewBuilder.getSearchSnippet(keyword);
                    content = notePreviewBuilder.buildPreview(lines, keyword);
                    // Without a summary no picture entry is written, and the picture section below
                    // then hides both image views.
                    if (summaryWithFlag != null) {
                        contentCache.put(pictureKey, summaryWithFlag);
                    }
                    contentCache.put(titleKey, title);
                    contentCache.put(contentKey, content);
                    contentCache.put(audioKey, notePreviewBuilder.hasAudio());
                    contentCache.put(fileKey, notePreviewBuilder.hasFile());
                }
                titleView.setText(title);
                contentView.setText(content);

                // With a keyword present the title is always highlighted, while the content is
                // highlighted only in view modes 1 and 2.
                if (!StringUtils.isEmpty(keyword)) {
                    titleView.setText(AppUtils.highlightSearchText(titleView.getText(), keyword, -1711293696));
                    if (viewMode == 1 || viewMode == 2)
                        contentView.setText(AppUtils.highlightSearchText(contentView.getText(), keyword, -1711293696));
                }
            } catch (Exception e) {
                // A failure while building or showing previews is logged, and the rest of the bind
                // still runs, so icons and dates are updated even when the text is not.
                Logger2.error("analyzeLineContent", e);
            }
            {
                // The picture entry is read from the cache, so an entry stored on an earlier bind
                // still shows when previews come from the cache; the second value of the pair
                // decides whether the multi-picture flag is visible.
                Object imageObj = contentCache.get(pictureKey);
                if (imageObj instanceof Pair) {
                    Pair<String, Boolean> pair = (Pair<String, Boolean>) imageObj;
                    firstPicture.setVisibility(View.VISIBLE);
                    multiPictureFlag.setVisibility(pair.second ? View.VISIBLE : View.GONE);
                    ImageLoader.loadUrlImage(firstPicture, pair.first);
                } else {
                    firstPicture.setVisibility(View.GONE);
                    multiPictureFlag.setVisibility(View.GONE);
                }
            }
            // Chooses between two fixed colors by whether the background-derived text color is
            // exactly Color.WHITE; the same test sets the remind, lock title and lock date colors
            // below.
            modifiedTimeView.setTextColor(textColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);
            // Same day shows time only, same year adds the date, and older notes add the year. The
            // reference Calendar is set to the current time on each bind.
            calendar.setTimeInMillis(System.currentTimeMillis());
            String format = AppUtils.isSameDay(calendar, note.getModifiedDate()) ?
                    AppUtils.getTimePattern() :
                    AppUtils.isSameYear(calendar, note.getModifiedDate()) ?
                            AppUtils.datePattern(null) + AppUtils.getTimePattern() :
                            AppUtils.datePattern("yyyy") + AppUtils.getTimePattern();
            String formattedTime = TraceUtil.format(note.getModifiedDate(), format);
            modifiedTimeView.setText(formattedTime);
            // Favorite, alert and pin states are timestamps treated as set when positive.
            favoriteIcon.setVisibility(this.note.getFavoriteDate() > 0 ? View.VISIBLE : View.GONE);
            if (this.note.getAlertDate() > 0) {
                remindIcon.setVisibility(View.VISIBLE);
                remindTimeView.setVisibility(View.VISIBLE);
                remindTimeView.setText(AppUtils.formatDateTime(note.getAlertDate()));
                // A reminder still in the future is drawn in the accent color at full opacity; a
                // past one is dimmed to 0.16 alpha and tinted with the text color.
                if (this.note.getAlertDate() > System.currentTimeMillis()) {
                    remindIcon.setAlpha(1.0F);
                    remindIcon.setColorFilter(accentColor);
                    remindTimeView.setTextColor(accentColor);
                } else {
                    remindIcon.setAlpha(0.16F);
                    remindIcon.setColorFilter(textColor);
                    remindTimeView.setTextColor(textColor == Color.WHITE ? 0x3AFFFFFF : 0x3A000000);
                }
            } else {
                remindIcon.setVisibility(View.GONE);
                remindTimeView.setVisibility(View.GONE);
            }
            Object audioObj = contentCache.get(audioKey);
            // A missing or evicted entry counts as false and hides the icon.
            boolean hasAudio = audioObj instanceof Boolean ? (boolean) audioObj : false;
            audioIcon.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
            Object fileObj = contentCache.get(fileKey);
            boolean hasFile = fileObj instanceof Boolean ? (boolean) fileObj : false;
            fileIcon.setVisibility(hasFile ? View.VISIBLE : View.GONE);
            lockTitleView.setTextColor(textColor == Color.WHITE ? 0xCCFFFFFF : 0xCC000000);
            // With a password set and titles allowed on locked rows, the overlay shows the row
            // title cut to 10 characters plus an ellipsis, or the untitled string when empty; a
            // 14-character title shows its first 10 characters followed by "...". Otherwise a
            // fixed string resource is shown.
            if (SettingsReset.hasPassword() && NotePreferences.getInstance().isLockNoteTitleShown()) {
                CharSequence title = titleView.getText();
                if (title.length() > 10)
                    title = title.subSequence(0, 10) + "...";
                else if (title.length() == 0)
                    title = activity.getText(R.string.untitled_note);
                lockTitleView.setText(AppUtils.highlightSearchText(title, keyword, -1711293696));
            } else
                lockTitleView.setText(activity.getText(R.string.my_diary));
            lockDateView.setTextColor(textColor == Color.WHITE ? 0x80FFFFFF : 0x80000000);
            lockDateView.setText(formattedTime);

            // Grid rows (type 2) hide the lock overlay with GONE instead of INVISIBLE, and the
            // delete background swaps below apply only to rows outside the grid.
            int itemViewType = getItemViewType();
            boolean isGridView = itemViewType == 2;
            int mainWidth = 0;
            boolean rtl = LayoutDirUtils.isRtl(activity);
            // In RTL both menu backgrounds are mirrored first; the branches below may replace the
            // delete background again.
            if (rtl && !isGridView) {
                deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                lockMenu.setBackgroundResource(R.drawable.note_item_menu_lock_bg_left);
            }
            // With lock handling on, the lock menu is hidden and a locked note shows only the
            // small icon, keeping its content visible.
            if (isLockEnabled()) {
                lockLayout.setVisibility(isGridView ? View.GONE : View.INVISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
                lockMenu.setVisibility(View.GONE);
                if (!isGridView) {
                    deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
                }
            } else {
                lockIcon.setVisibility(View.GONE);
                // Notes locked through their label can't be toggled here, so the lock menu is
                // hidden and delete takes the full background resource.
                if (note.isLabelLocked()) {
                    lockMenu.setVisibility(View.GONE);
                    if (!isGridView) {
                        deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
                    }
                } else {
                    lockMenu.setVisibility(View.VISIBLE);
                    if (!isGridView) {
                        if (rtl) {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                        } else {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_left);
                        }
                    }
                }
                // A lockDate of 0 means unlocked; any other value hides the content behind the
                // lock overlay and marks the lock menu selected.
                if (this.note.getLockDate() == 0) {
                    itemLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(isGridView ? View.GONE : View.INVISIBLE);
                    lockMenu.setSelected(false);
                } else {
                    itemLayout.setVisibility(View.INVISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }

            }
            // Details and grid rows show the attachment area only when at least one of the five
            // status icons is visible, while normal rows always show it; mainWidth serves only as
            // that flag.
            if (itemViewType == 1 || itemViewType == 2) {
                if (itemViewType == 2) {
                    // This local shadows the adapter's padding field.
                    int padding = DensityUtils.dpToPxInt(activity, 8.0F);
                    lockLayout.setPadding(0, padding, 0, padding);
                }
                if (favoriteIcon.getVisibility() == View.VISIBLE || lockIcon.getVisibility() == View.VISIBLE || audioIcon.getVisibility() == View.VISIBLE
                        || fileIcon.getVisibility() == View.VISIBLE || remindIcon.getVisibility() == View.VISIBLE) {
                    mainWidth = 1;
                }
                attachIcon.setVisibility(mainWidth != 0 ? View.VISIBLE : View.GONE);
            } else {
                attachIcon.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the pin's space reserved on unpinned rows.
            pinIcon.setVisibility(this.note.getPinDate() > 0 ? View.VISIBLE : View.INVISIBLE);
            foreground.setSelected(false);
        }

        /**
         * A locked note needs verification first unless lock handling is on; the menu then closes
         * after a delay, and at once on the direct path.
         */
        protected void deleteNote(Note note) {
            if (note.getLockDate() > 0 && !isLockEnabled()) {
                pendingNote = note;
                LockVerifyActivity.start(activity, 20002);
                closeMenu(true);
                return;
            }
            NoteActionDialogs.showTrashNoteDialog(activity, note);
            closeMenu(false);
        }

        @Override
        public void onClick(View view) {
            if (view == deleteMenu)
                deleteNote(note);
            else if (view == lockMenu)
                toggleLock(note);
            else
                openNote(note);
        }

        /**
         * Without lock handling, unlocking always needs verification and locking needs it only
         * when no password exists; the direct paths update the row themselves instead of waiting
         * for a rebind.
         */
        protected void toggleLock(Note note) {
            // Lock enabled: toggle lock directly
            if (isLockEnabled()) {
                if (note.getLockDate() > 0) {
                    NoteActionUtils.lockNoteWithRefresh(activity, note, false);
                    lockIcon.setVisibility(View.GONE);
                    lockMenu.setSelected(false);
                } else {
                    NoteActionUtils.lockNoteWithRefresh(activity, note, true);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }
                closeMenu(false);
                return;
            }
            // Note is locked → verify before unlocking
            if (note.getLockDate() > 0) {
                pendingNote = note;
                LockVerifyActivity.start(activity, 20003);
                closeMenu(true);
                return;
            }
            // Primary name not set → verify before locking
            if (!SettingsReset.hasPassword()) {
                pendingNote = note;
                LockVerifyActivity.start(activity, 20004);
                closeMenu(true);
                return;
            }
            // Primary name exists → lock directly
            NoteActionUtils.lockNoteWithRefresh(activity, note, true);
            // Switches the row to the lock overlay at once to match the new state.
            itemLayout.setVisibility(View.INVISIBLE);
            lockLayout.setVisibility(View.VISIBLE);
            lockMenu.setSelected(true);
            closeMenu(false);
        }

        /**
         * A locked note opens only through verification unless lock handling is on; otherwise the
         * editor starts only when ClickUtil.isClickAllowed(350L) returns true, and the menu closes
         * with a delay in every case.
         */
        protected void openNote(Note note) {
            if (note.getLockDate() > 0 && !isLockEnabled()) {
                pendingNote = note;
                LockVerifyActivity.start(activity, 20001);
            } else if (ClickUtil.isClickAllowed(350L))
                NoteEditActivity.startSearchNote(activity, note, keyword);
            closeMenu(true);
        }

        /**
         * The delayed form waits 500 ms before closing, and is used by openNote and by the
         * branches that start verification; it closes this holder's menu whatever note the holder
         * shows by then.
         */
        public void closeMenu(boolean delayed) {
            if (delayed)
                menuLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoteViewHolder.this.menuLayout.closeMenu(false);
                    }
                }, 500);
            else
                menuLayout.closeMenu(false);
        }
    }
}
