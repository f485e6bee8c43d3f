/*
 * Shows notes in a RecyclerView as normal, details or large-grid rows plus section title rows, and
 * lets each note row swipe open a delete menu and a lock menu. onBindViewHolder hands note rows to
 * NoteViewHolder.bindNote, which builds preview text through NotePreviewBuilder and keeps it per
 * note id in the shared contentCache; updateNotes and setViewType empty that cache before
 * refreshing. Actions that need verification store the note in pendingNote and start
 * LockVerifyActivity with a request code, and handleActivityResult must then receive the result to
 * finish the open, trash, lock or unlock.
 */
package app.notelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.ItemSideMenuLayout;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;
import com.lb.library.CollectionUtil;

import dialog.NoteDialogs;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.TitleTypeNote;

import note.notepad.todo.notebook.R;

import app.image.ImageLoader;

import app.theme.ThemeManager;

import app.event.AppUtils;
import app.event.TextMetrics;

import app.util2.ClickUtil;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.Logger2;
import app.util2.StringUtils;

import app.core.AccountState;
import app.core.NotePreviewBuilder;
import app.core.NotePreferences;
import app.core.NoteUtils;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request codes passed to LockVerifyActivity.start; handleActivityResult matches them to pick
     * which deferred action to run on pendingNote.
     */
    private static final int CODE_VERIFY_OPEN_NOTE = 20001;
    private static final int CODE_VERIFY_DELETE_NOTE = 20002;
    private static final int CODE_VERIFY_UNLOCK_NOTE = 20003;
    private static final int CODE_VERIFY_LOCK_NOTE = 20004;

    /**
     * 1 selects the details layout with three preview lines and 2 the large grid layout with four;
     * any other value uses the normal layout with a line count of 0, and 3 is also the type
     * getItemViewType gives title rows.
     */
    protected int viewType; //列表项显示类型
    protected List<Note> notes = new ArrayList<>();
    protected LayoutInflater layoutInflater;
    protected RecyclerView recyclerView;
    public BaseActivity activity;
    protected String searchText;
    protected int themeColor;
    protected boolean dragEnabled = true;
    /**
     * Single slot for the note awaiting verification: a second request before a result arrives
     * replaces it, and handleActivityResult clears it on every call.
     */
    private Note pendingNote;
    /**
     * Holds title, content, first picture, audio flag and file flag under keys built from each
     * note id; sizeOf is not overridden, so LruCache counts entries and 80 of them cover about 16
     * notes at five keys each.
     */
    private LruCache<String, Object> contentCache = new LruCache<>(80);
    private int contentWidth;
    private boolean staggered = false;
    /**
     * Preference key read in bindNote: a stored value of 1 shows the modified date, any other
     * value the created date.
     */
    private  String sortKey = "key_sort_by_all";
    /**
     * Only read by onBindViewHolder for title rows; nothing is refreshed here, so it applies from
     * the next bind.
     */
    public void setStaggered(boolean staggered) {
        this.staggered = staggered;
    }

    public NoteListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        // The theme colour is read once per adapter, so later theme changes do not reach reminder
        // colours in this instance.
        themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Derived from 16 sp converted to pixels, then passed to NotePreviewBuilder.
        contentWidth = TextMetrics.textHeightForSize(DensityUtils.sp2px(this.activity, 16));
    }

    /**
     * Same setup as the two-argument constructor but takes the date-choice preference key from the
     * caller; a null key falls back to the default key.
     */
    public NoteListAdapter(BaseActivity activity, RecyclerView recyclerView, String key) {
        this.sortKey = key == null ?  "key_sort_by_all" : key;
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        contentWidth = TextMetrics.textHeightForSize(DensityUtils.sp2px(this.activity, 16));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(notes);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows always report 3 whatever the adapter's viewType, so onCreateViewHolder gives
        // them a TitleViewHolder; with viewType 2, a list of [title, note] yields types 3 and 2.
        if (notes.get(position) instanceof TitleTypeNote) {
            return 3;
        }
        return viewType;
    }

    /**
     * Hook for building note row holders; the inflated layout must have an ItemSideMenuLayout
     * root, because the holder casts itemView to it.
     */
    protected NoteViewHolder createItemHolder(View itemView) {
        return new NoteViewHolder(itemView);
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemSideMenuLayout.OnMenuStateListener {

        protected ItemSideMenuLayout swipeLayout;
        protected NoteItemBackgroundView mainBackground, mainSubBackground, subBackground;
        protected View noteLayout, lockLayout;
        protected TextView titleView;
        protected TextView contentView;
        protected TextView modifiedTimeView;
        protected ImageView favoriteIcon, remindIcon, audioIcon, lockIcon, fileIcon, multiPictureFlag;
        protected TextView lockTitleView, lockDateView, remindTimeView;
        protected View attachListIcon;
        protected ImageView pinIcon;
        protected View foreground;
        protected View deleteMenu, lockMenu;
        protected int textColor;

        public NoteViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (ItemSideMenuLayout) itemView;
            mainBackground = itemView.findViewById(R.id.item_main_bg);
            mainSubBackground = itemView.findViewById(R.id.item_main_sub_bg);
            subBackground = itemView.findViewById(R.id.item_sub_bg);
            noteLayout = itemView.findViewById(R.id.note_item_layout);
            titleView = itemView.findViewById(R.id.item_note_title);
            contentView = itemView.findViewById(R.id.show_content);
            modifiedTimeView = itemView.findViewById(R.id.item_note_modified_time);
            favoriteIcon = itemView.findViewById(R.id.item_note_favorite);
            remindIcon = itemView.findViewById(R.id.item_note_remind_icon);
            audioIcon = itemView.findViewById(R.id.item_note_audio);
            lockIcon = itemView.findViewById(R.id.item_note_lock);
            fileIcon = itemView.findViewById(R.id.item_note_file);
            remindTimeView = itemView.findViewById(R.id.item_note_remind_time);
            attachListIcon = itemView.findViewById(R.id.attach_icon_list);
            firstPictureView = itemView.findViewById(R.id.item_first_picture);
            multiPictureFlag = itemView.findViewById(R.id.item_multi_picture_flag);
            lockLayout = itemView.findViewById(R.id.note_item_lock_layout);
            lockTitleView = itemView.findViewById(R.id.note_item_lock_title);
            lockDateView = itemView.findViewById(R.id.note_item_lock_date);
            pinIcon = itemView.findViewById(R.id.item_note_pin_icon);
            foreground = itemView.findViewById(R.id.foreground);
            deleteMenu = itemView.findViewById(R.id.swiped_menu_delete);
            lockMenu = itemView.findViewById(R.id.swiped_menu_lock);
            // Only these three views take clicks; onClick tells them apart by identity, and a tap
            // on foreground opens the note.
            deleteMenu.setOnClickListener(this);
            lockMenu.setOnClickListener(this);
            foreground.setOnClickListener(this);
        }

        @Override
        public void onSlideStart(View contentView) {
            // Closing every other attached row when this one starts sliding leaves only this row's
            // menu open.
            closeOtherSwipeMenus(getAdapterPosition());
        }

        protected Note note;
        protected int position;
        protected ImageView firstPictureView;

        public void bindNote(Note note, final int position) {
            this.note = note;
            this.position = position;
            // A recycled holder may still show the menu of its previous note, so it is closed
            // here, and the drag flag and listener are reapplied on each bind.
            swipeLayout.closeMenu(true);
            swipeLayout.setDragEnabled(dragEnabled);
            swipeLayout.setOnMenuStateListener(this);
            textColor = NoteUtils.bindNoteBackground(activity, note, mainBackground, mainSubBackground, subBackground);
            // Keys embed the note id, so notes never share entries, but an edited note keeps its
            // old entries until the cache is emptied.
            String noteTitleTag = "title_" + note.getId();
            String noteContentTag = "content_" + note.getId();
            String noteFirstPicTag = "first_picture_" + note.getId();
            String noteHasAudioTag = "has_audio" + note.getId();
            String noteHasFileTag = "has_file" + note.getId();
            try {
                Paint paint = titleView.getPaint();
                if (paint != null) {
                    // FILL_AND_STROKE with a half-pixel stroke thickens the title glyphs slightly;
                    // the same paint keeps this setting for later binds.
                    paint.setStrokeWidth(0.50f);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                titleView.setTextColor(textColor);
                contentView.setTextColor(textColor);
                contentView.setAlpha(0.6f);
                Object titleCache = contentCache.get(noteTitleTag);
                Object cachedContent = contentCache.get(noteContentTag);
                CharSequence title, content;
                // A cache hit needs both the title and the content to be Editable. Any other
                // combination rebuilds everything through NotePreviewBuilder and overwrites all
                // five keys.
                if (titleCache instanceof Editable && cachedContent instanceof Editable) {
                    title = (Editable) titleCache;
                    content = (Editable) cachedContent;
                } else {
                    // Uses the holder's own view type: details rows get 3 preview lines, large
                    // grid rows 4, other types 0.
                    int lines = 0;
                    final int viewType = getItemViewType();
                    if (viewType == 1) { //详细
                        lines = 3;
                    } else if (viewType == 2) { //网格
                        lines = 4;
                    }
                    final NotePreviewBuilder formatter = new NotePreviewBuilder(activity, contentWidth, textColor, note);
                    Pair<String, Boolean> pair = formatter.getSummaryWithFlag();
                    title = formatter.getSearchSnippet(searchText);
                    content = formatter.buildPreview(lines, searchText);
                    // A null pair stores no first-picture entry, so the picture view is hidden
                    // further down.
                    if (pair != null) {
                        contentCache.put(noteFirstPicTag, pair);
                    }
                    // Checks the adapter's current viewType rather than the holder's; two blank
                    // lines follow the preview only in details mode when a picture exists.
                    if (NoteListAdapter.this.viewType == 1 && pair != null) {
                        //有图片时在内容后追加空行
                        content = content + "\n\n";
                    }
                    contentCache.put(noteTitleTag, title);
                    contentCache.put(noteContentTag, content);
                    contentCache.put(noteHasAudioTag, formatter.hasAudio());
                    contentCache.put(noteHasFileTag, formatter.hasFile());
                }
                titleView.setText(title);
                contentView.setText(content);
                //搜索高亮显示
                if (!StringUtils.isEmpty(searchText)) {
                    // Highlighting wraps the text just set, whether it came from the cache or was
                    // rebuilt; content is highlighted only when the adapter's viewType is 1 or 2.
                    titleView.setText(AppUtils.highlightSearch(titleView.getText(), searchText, 0x99ffbb00));
                    if (viewType == 1 || viewType == 2) {
                        contentView.setText(AppUtils.highlightSearch(contentView.getText(), searchText, 0x99ffbb00));
                    }
                }
            } catch (Exception e) {
                // A failure skips the remaining text setup and caching, but binding goes on; the
                // picture and flag lookups below hide their views when no entry exists.
                Logger2.printException("analyzeLineContent", e);
            }
            // Read on every bind, so the picture shows only while its Pair is still cached;
            // pair.second decides the multi-picture badge and pair.first is what
            // ImageLoader.loadUrlImage loads.
            Object cacheFirstPicture = contentCache.get(noteFirstPicTag);
            if (cacheFirstPicture instanceof Pair) {
                Pair<String, Boolean> pair = (Pair<String, Boolean>) cacheFirstPicture;
                firstPictureView.setVisibility(View.VISIBLE);
                multiPictureFlag.setVisibility(pair.second ? View.VISIBLE : View.GONE);
                ImageLoader.loadUrlImage(firstPictureView, pair.first);
            } else {
                firstPictureView.setVisibility(View.GONE);
                multiPictureFlag.setVisibility(View.GONE);
            }
            // One of two fixed colours, chosen by whether textColor is exactly Color.WHITE; any
            // other text colour gets the second value.
            modifiedTimeView.setTextColor(textColor == Color.WHITE ? 0x8affffff : 0x8a000000);

            String time;
            if (NotePreferences.getInstance().getIntPref(sortKey) == 1) {
                time = AppUtils.formatDateOrTime(note.getModifiedDate());
            } else {
                time = AppUtils.formatDateOrTime(note.getCreatedDate());
            }
            modifiedTimeView.setText(time);
            favoriteIcon.setVisibility(this.note.getFavoriteDate() > 0 ? View.VISIBLE : View.GONE);
            //提醒时间小于当前时间表示已过期
            if (this.note.getAlertDate() > 0) {
                remindIcon.setVisibility(View.VISIBLE);
                remindTimeView.setVisibility(View.VISIBLE);
                remindTimeView.setText(AppUtils.formatReminderTime(NoteListAdapter.this.activity, note.getAlertDate()));
                // Future reminders take the theme colour at full opacity; past ones use alpha 0.16
                // and the row's text colour.
                if (this.note.getAlertDate() > System.currentTimeMillis()) {
                    remindIcon.setAlpha(1.0f);
                    remindIcon.setColorFilter(themeColor);
                    remindTimeView.setTextColor(themeColor);
                } else {
                    remindIcon.setAlpha(0.16f);
                    remindIcon.setColorFilter(textColor);
                    remindTimeView.setTextColor(textColor == Color.WHITE ? 0x3affffff : 0x3a000000);
                }
            } else {
                remindIcon.setVisibility(View.GONE);
                remindTimeView.setVisibility(View.GONE);
            }
            Object cacheHasAudio = contentCache.get(noteHasAudioTag);
            // A missing or non-Boolean entry, as after an exception above, counts as false and
            // hides the icon.
            boolean hasAudio = cacheHasAudio instanceof Boolean ? (boolean) cacheHasAudio : false;
            audioIcon.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
            Object cacheHasFile = contentCache.get(noteHasFileTag);
            boolean hasFile = cacheHasFile instanceof Boolean ? (boolean) cacheHasFile : false;
            fileIcon.setVisibility(hasFile ? View.VISIBLE : View.GONE);
            lockTitleView.setTextColor(textColor == Color.WHITE ? 0xccffffff : 0xcc000000);
            // With a valid session and the preference on, the lock overlay shows the displayed
            // title cut to 10 characters, so a 14-character title becomes its first 10 plus "..."
            // and an empty one the untitled string; otherwise a fixed label replaces it.
            if (AccountState.isSessionValid() && NotePreferences.getInstance().isLockNoteTitleShown()) {
                CharSequence lockTitle = titleView.getText();
                if (lockTitle.length() > 10) {
                    lockTitle = lockTitle.subSequence(0, 10) + "...";
                } else if (lockTitle.length() == 0) {
                    lockTitle = activity.getText(R.string.untitled_note);
                }
                lockTitleView.setText(AppUtils.highlightSearch(lockTitle, searchText, 0x99ffbb00));
            } else {
                lockTitleView.setText(activity.getText(R.string.my_diary));
            }
            lockDateView.setTextColor(textColor == Color.WHITE ? 0x80ffffff : 0x80000000);
            lockDateView.setText(time);

            // grid follows the holder's view type; RTL list rows get mirrored menu backgrounds,
            // which the branches below may replace.
            boolean grid = getItemViewType() == 2;
            boolean rightSwipe = ContextUtil.isRtlLayout(activity);
            if (rightSwipe && !grid) {
                deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                lockMenu.setBackgroundResource(R.drawable.note_item_menu_lock_bg_left);
            }
            // In lock mode the note body always shows, with a badge for locked notes and only the
            // delete menu; outside it a label-locked note also loses the lock menu, and any note
            // with a lock date is covered by lockLayout.
            if (isLockMode()) {
                // INVISIBLE keeps the overlay's layout space in list rows, while GONE removes it
                // in grid rows.
                lockLayout.setVisibility(grid ? View.GONE : View.INVISIBLE);
                noteLayout.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
                // 如果是锁定列表，只能显示删除
                lockMenu.setVisibility(View.GONE);
                deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
            } else {
                lockIcon.setVisibility(View.GONE);
                if (note.isLabelLocked()) {
                    lockMenu.setVisibility(View.GONE);
                    deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
                } else {
                    lockMenu.setVisibility(View.VISIBLE);
                    if (!grid) {
                        if (rightSwipe) {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                        } else {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_left);
                        }
                    } else {
                        deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_bottom);
                    }

                }
                if (this.note.getLockDate() == 0) {
                    noteLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(grid ? View.GONE : View.INVISIBLE);
                    lockMenu.setSelected(false);
                } else {
                    // INVISIBLE rather than GONE, so the body still takes its layout space while
                    // lockLayout shows.
                    noteLayout.setVisibility(View.INVISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }
            }
            if (grid) {
                // Grid lock overlays get 8dp of top and bottom padding, converted to pixels for
                // this screen.
                int p = DensityUtils.dp2px(activity, 8);
                lockLayout.setPadding(0, p, 0, p);
            }

            // Depends only on the reminder icon's visibility, so this must run after the reminder
            // block above.
            final boolean showAttachIcon = remindIcon.getVisibility() == View.VISIBLE;
            attachListIcon.setVisibility(showAttachIcon ? View.VISIBLE : View.GONE);
            // INVISIBLE keeps the pin slot's space for unpinned notes.
            pinIcon.setVisibility(this.note.getPinDate() > 0 ? View.VISIBLE : View.INVISIBLE);
            foreground.setSelected(false);
        }

        @Override
        public void onClick(View v) {
            // Compared by identity with the views wired in the constructor; any other click comes
            // from foreground.
            if (v == deleteMenu) {
                onDeleteMenuClick(note);
            } else if (v == lockMenu) {
                onLockMenuClick(note);
            } else {
                openNote(note);
            }
        }

        protected void onDeleteMenuClick(Note note) {
            // Deleting a locked note outside lock mode waits for verification and the trash dialog
            // then comes from handleActivityResult; the menu closes after 500 ms on that path and
            // at once when the dialog opens directly.
            if (note.getLockDate() > 0 && !isLockMode()) {
                pendingNote = note;
                LockVerifyActivity.start(activity, CODE_VERIFY_DELETE_NOTE);
                closeSwipeMenu(true);

            } else {
                NoteDialogs.confirmTrashNote(activity, note);
                closeSwipeMenu(false);
            }
        }

        protected void onLockMenuClick(Note note) {
            // In lock mode the lock menu toggles right away: a note with a lock date is unlocked,
            // any other is locked, and the badge and menu state follow.
            if (isLockMode()) {
                if (note.getLockDate() > 0) {
                    NoteUtils.setLockedWithDate(activity, note, false);
                    lockIcon.setVisibility(View.GONE);
                    lockMenu.setSelected(false);
                } else {
                    NoteUtils.setLockedWithDate(activity, note, true);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }
                closeSwipeMenu(false);
            } else {
                // Outside lock mode unlocking always needs verification; locking needs it only
                // without a valid session, otherwise the note is locked at once and the row
                // switches to its lock overlay.
                if (note.getLockDate() > 0) {
                    pendingNote = note;
                    LockVerifyActivity.start(activity, CODE_VERIFY_UNLOCK_NOTE);
                    closeSwipeMenu(true);
                } else if (!AccountState.isSessionValid()) {
                    pendingNote = note;
                    LockVerifyActivity.start(activity, CODE_VERIFY_LOCK_NOTE);
                    closeSwipeMenu(true);
                } else {
                    NoteUtils.setLockedWithDate(activity, note, true);
                    noteLayout.setVisibility(View.INVISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                    closeSwipeMenu(false);
                }
            }
        }

        protected void openNote(Note note) {
            // A locked note outside lock mode opens only after verification succeeds in
            // handleActivityResult, which passes searchText on the same way.
            if (note.getLockDate() > 0 && !isLockMode()) {
                pendingNote = note;
                LockVerifyActivity.start(activity, CODE_VERIFY_OPEN_NOTE);
            } else {
                // Opening is gated by ClickUtil.isClickAllowed(350). The locked path does not
                // check it.
                if (ClickUtil.isClickAllowed(350)) {
                    NoteEditActivity.startSearchNote(activity, note, searchText);
                }
            }
            // Runs on every path, always with the 500 ms delay.
            closeSwipeMenu(true);
        }

        /**
         * true posts the close on the row view to run 500 ms later; false closes at once.
         */
        public void closeSwipeMenu(boolean delay) {
            if (delay) {
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.closeMenu(false);
                    }
                }, 500);
            } else {
                swipeLayout.closeMenu(false);
            }
        }
    }

    /**
     * Returns false here; being public and non-final, an override can switch bindNote and the menu
     * handlers to their lock-mode branches.
     */
    public boolean isLockMode() {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // pendingNote is read and cleared before the code is checked, so any call drops it.
        // Opening a locked note stores it and starts CODE_VERIFY_OPEN_NOTE; RESULT_OK then opens
        // the editor, any other result does nothing, and true comes back either way. Only the four
        // verify codes return true.
        Note note = pendingNote;
        pendingNote = null;
        if (requestCode == CODE_VERIFY_OPEN_NOTE) {
            if (resultCode == Activity.RESULT_OK && note != null) {
                NoteEditActivity.startSearchNote(activity, note, searchText);
            }
            return true;
        } else if (requestCode == CODE_VERIFY_DELETE_NOTE) {
            if (resultCode == Activity.RESULT_OK && note != null) {
                NoteDialogs.confirmTrashNote(activity, note);
            }
            return true;
        } else if (requestCode == CODE_VERIFY_LOCK_NOTE) {
            if (resultCode == Activity.RESULT_OK && note != null) {
                NoteUtils.setNoteLocked(activity, note, true);
            }
            return true;
        } else if (requestCode == CODE_VERIFY_UNLOCK_NOTE) {
            if (resultCode == Activity.RESULT_OK && note != null) {
                NoteUtils.setNoteLocked(activity, note, false);
            }
            return true;
        }
        return false;
    }

    public void closeOtherSwipeMenus(int position) {
        // Visits only attached child views; rows off screen get closed by bindNote when rebound.
        // The row at position is skipped, and a failure on one child is logged without ending the
        // loop.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            try {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof NoteViewHolder && holder.getAdapterPosition() != position) {
                    ((NoteViewHolder) holder).closeSwipeMenu(false);
                }
            } catch (Exception e) {
                Logger2.error("myout", e.toString());
            }
        }
    }

    public void setDragEnabled(boolean enabled) {
        // Kept for later binds, since bindNote reapplies it, and pushed to the attached rows now.
        dragEnabled = enabled;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            try {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof NoteViewHolder) {
                    ((NoteViewHolder) holder).swipeLayout.setDragEnabled(enabled);
                }
            } catch (Exception e) {
                Logger2.error("myout", e.toString());
            }
        }
    }

    public void setNotes(List<Note> notes) {
        // Clears any search text, so no highlighting is applied.
        updateNotes(notes, null);
    }

    public void updateNotes(List<Note> notes, String search) {
        // Stores the given list as is and empties the cache, because cached previews depend on
        // searchText and on note contents.
        this.notes = notes;
        this.searchText = search;
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTitle(notes.get(position), position);
            // In a staggered grid a title row spans every column with no start margin; staggered
            // params are created when the view has none.
            if (staggered) {
                StaggeredGridLayoutManager.LayoutParams params;
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    params.setMarginStart(0);
                } else {
                    params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(params);
                }
                params.setFullSpan(true);
            } else {
                // Outside a staggered grid the title row gets an 8dp start margin when its params
                // support margins.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    final int startMargin = DensityUtils.dp2px(activity, 8);
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(startMargin);
                    holder.itemView.setLayoutParams(params);
                }
            }
        } else if (holder instanceof NoteViewHolder) {
            ((NoteViewHolder) holder).bindNote(notes.get(position), position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1 and 2 inflate the details and large grid layouts, 3 the title layout with its own
        // holder, and any other value the normal layout.
        if (viewType == 1) {
            View itemView = layoutInflater.inflate(R.layout.layout_note_list_details_item, parent, false);
            return createItemHolder(itemView);
        } else if (viewType == 2) {
            View itemView = layoutInflater.inflate(R.layout.layout_note_grid_large_item, parent, false);
            return createItemHolder(itemView);
        } else if (viewType == 3) {
            final View itemView = layoutInflater.inflate(R.layout.layout_note_list_title_item, parent, false);
            return new TitleViewHolder(itemView);
        } else {
            View itemView = layoutInflater.inflate(R.layout.layout_note_list_normal_item, parent, false);
            return createItemHolder(itemView);
        }
    }

    public void setViewType(int viewType) {
        // Emptied because preview line counts and the extra blank lines depend on the view type.
        this.viewType = viewType;
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.note_list_title);
        }

        public void bindTitle(Note note, int position) {
            if (note instanceof TitleTypeNote) {
                // A null title leaves whatever text the recycled view last showed; notes that are
                // not title notes are ignored.
                if (note.getTitle() != null) {
                    titleView.setText(note.getTitle());
                }
            }
        }
    }


}
