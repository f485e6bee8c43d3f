/*
 * Keeps a note as an ordered list of DataEntity rows and shows it in a RecyclerView. Row 0 is the
 * title, and the others are text, check items, image or video groups, audio, dividers or files.
 * Each editing call changes the list around an insertion point, which is either the focused
 * RichEditText or a CursorInfo of row index and character offset saved in ObjectStore under a
 * string key. The call then goes through refreshFrom or refreshRange, which merge text rows, keep
 * a text row after a trailing check item and notify the adapter. Touches are mapped from screen
 * points to the nearest text row, word or caret. Word counts are taken from a flattened list on an
 * IO thread and posted back to the main thread.
 */
package com.prisario.richeditorlibrary.editor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.NotePreferences;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchListener;
import app.drag.SafeDragCallback;
import app.editor.holder.AudioViewHolder;
import app.editor.holder.BaseViewHolder;
import app.editor.holder.CheckableTextHolder;
import app.editor.holder.DividerViewHolder;
import app.editor.holder.FileViewHolder;
import app.editor.holder.ImageGroupViewHolder;
import app.editor.holder.PlainTextHolder;
import app.editor.holder.TextViewHolder;
import app.editor.holder.VideoGroupHolder;
import app.thread2.MainHandler;
import app.thread2.ThreadPools;
import app.util2.FileUtils;
import app.util2.KeyboardUtil;
import app.util2.Logger2;
import app.util2.ObjectStore;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import com.prisario.richeditorlibrary.activity.NotePicShowActivity;
import com.prisario.richeditorlibrary.activity.VideoPlayActivity;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;
import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import com.lb.library.CollectionUtil;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

/**
 * Every adapter position is an index into entities, so each change to that list must be followed
 * by a matching adapter notify or by refreshFrom, refreshRange or onAfterRestore, or bound rows
 * will show the wrong entity. Undo snapshots are the JSON form of the same list.
 */
public class RichTextEditor extends BaseEditorController {
    /**
     * The single model, shared by reference with SearchHelper. After applySnapshot, index 0 holds
     * the title, and later titles are demoted to TEXT.
     */
    private final List<DataEntity> entities = new ArrayList<>();
    /**
     * Updated in place on the main thread by FillWordInfoTask's posted callback, and handed as
     * this same object to onWordInfoChanged and getWordInfo callers.
     */
    final WordInfo wordInfo = new WordInfo();
    /**
     * Pushed to every holder as setSelectable on bind, and saved and restored under the bundle key
     * "editMode".
     */
    private boolean readMode;
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Only stored and returned by this class. Nothing here reads it.
     */
    private String pendingText = null;
    /**
     * Pushed to every holder as setReadOnly on bind. It is reset to false whenever an outside
     * click outside select mode or a delayed touch is handled.
     */
    private boolean inputLocked = false;
    /**
     * When true, an outside click only refocuses the current editor, and a delayed touch that
     * misses text does not fall back to focusAtPoint.
     */
    private boolean selectMode = false;

    private final RecyclerView recyclerView;
    private final EntityAdapter adapter;
    private final SafeDragCallback dragCallback;
    private final ItemTouchHelper itemTouchHelper;
    private final SearchHelper searchHelper;

    public RichTextEditor(BaseActivity activity, RichTextEditorLayout editorLayout) {
        super(activity, editorLayout);
        recyclerView = editorLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntityAdapter();
        recyclerView.setAdapter(adapter);
        // The predicate reports whether a position holds a TEXT_CHECK entity. Dragging is then
        // switched off on the callback, and TextEntityViewHolder.onTouch calls startDrag itself
        // when the handle is pressed.
        dragCallback = new SafeDragCallback(position ->
                RichEditorUtils.isTypeAt(entities, position, EntityType.TEXT_CHECK));
        dragCallback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // SearchHelper receives the live entities list rather than a copy made here, so it sees
        // every later edit.
        searchHelper = new SearchHelper(this, editorLayout, recyclerView, entities);
    }

    /**
     * Returns early for a null entity or an unchanged size, so no snapshot is recorded when
     * nothing changes. Otherwise the snapshot is taken before the size is written, and the whole
     * list is rebound.
     */
    public void setMediaResize(DataEntity entity, int newResize) {
        if (entity == null || entity.getMediaShowResize() == newResize) return;
        saveSnapshot();
        entity.setMediaShowResize(newResize);
        onAfterRestore();
        notifyCallback();
    }

    /**
     * With apply false, only the flag and the layout change. Bound holders keep their old
     * selectable state until they are next bound.
     */
    public void applyReadMode(boolean readMode, boolean apply) {
        this.readMode = readMode;
        editorLayout.setReadMode(readMode);
        if (apply) {
            onAfterRestore();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * View type numbers are local to this adapter. Type 0 covers plain text and check items, which
     * both use TextEntityViewHolder, and any unknown number also falls back to it.
     */
    private class EntityAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ItemMoveListener {
        private final LayoutInflater inflater = activity.getLayoutInflater();

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1: // Title
                    return new PlainTextHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_title_item, parent, false), RichTextEditor.this);
                case 2: // Image group
                    return new ImageGroupViewHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_group_item, parent, false), RichTextEditor.this);
                case 3: // Audio
                    return new AudioViewHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_audio_item, parent, false), RichTextEditor.this);
                case 4: // Divider
                    return new DividerViewHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_divider_item, parent, false), RichTextEditor.this);
                case 5: // Video group
                    return new VideoGroupHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_group_item, parent, false), RichTextEditor.this);
                case 6: // File
                    return new FileViewHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_file_item, parent, false), RichTextEditor.this);
                case 0:
                default:
                    return new TextEntityViewHolder(inflater.inflate(
                            R.layout.layout_rich_text_editor_text_item, parent, false), RichTextEditor.this);
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder h) {
            h.refresh();
        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder h) {
            h.unbind();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Colour, typeface, read mode and input lock are applied on every bind. Changing these
            // fields therefore only reaches visible rows after a notify, which is why setTextColor
            // and setTypeface call onAfterRestore.
            holder.setTextColor(textColor);
            holder.setTypeface(typeface);
            holder.setSelectable(readMode);
            holder.setReadOnly(inputLocked);
            holder.bind(entities.get(position), position);
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(entities);
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in a fixed order, so an entity that passes several of them gets the
            // first type matched. For example, an image group is type 2 before title or file are
            // tested.
            DataEntity entity = entities.get(position);
            if (entity.isImage()) return 2;
            if (entity.isAudio()) return 3;
            if (entity.isDivider()) return 4;
            if (entity.isVideo()) return 5;
            if (entity.isTitle()) return 1;
            if (entity.isFile()) return 6;
            return 0;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Stale positions outside the list are ignored. Only the model is reordered here, by
            // removing at fromPosition and re-adding at toPosition.
            if (CollectionUtil.isOutOfBounds(entities, fromPosition)
                    || CollectionUtil.isOutOfBounds(entities, toPosition)) return;
            DataEntity item = entities.remove(fromPosition);
            entities.add(toPosition, item);
        }
    }

    /**
     * Holder for type 0 rows. It adds handle-driven dragging for check items and dims the row
     * while it is dragged.
     */
    private class TextEntityViewHolder extends CheckableTextHolder implements ItemTouchListener {
        public TextEntityViewHolder(View itemView, RichTextEditor editor) {
            super(itemView, editor);
        }

        @Override
        public void bind(DataEntity entity, int position) {
            super.bind(entity, position);
            // Bind resets the alpha because a recycled view may still carry the dimmed value from
            // an earlier drag.
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            // The move filter is dropped when the drag ends, so the next drag builds its own range
            // from fresh positions.
            dragCallback.setMoveFilter(null);
            itemView.setAlpha(1f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN on the drag handle is handled. It returns true, consuming the
            // event, even when a running item animation stops the drag from starting.
            if (v == dragHandle && event.getAction() == MotionEvent.ACTION_DOWN) {
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                if (animator != null && !animator.isRunning()) {
                    // The range is computed once at drag start from this holder's adapter
                    // position. A target is accepted only if it holds TEXT_CHECK and lies within
                    // start..end inclusive, and a null range rejects every target. For example,
                    // with check items at 3..6, dragging row 4 can only land on rows 3 to 6.
                    int[] range = RichEditorUtils.getCheckListRange(entities, getAdapterPosition());
                    dragCallback.setMoveFilter(targetPos -> {
                        if (range == null) return false;
                        int start = range[0];
                        int end = range[1];
                        return RichEditorUtils.isTypeAt(entities, targetPos, EntityType.TEXT_CHECK)
                                && targetPos >= start && targetPos <= end;
                    });
                    itemTouchHelper.startDrag(TextEntityViewHolder.this);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Xử lý khi người dùng chạm vào một điểm trong ô văn bản.
     */
    public void handleTouchAt(RichEditText richEditText, float eventTouchX, float eventTouchY) {
        // Tính tọa độ điểm chạm so với editorLayout
        int[] contentViewPosition = new int[2];
        richEditText.getLocationOnScreen(contentViewPosition);
        int[] rootViewPos = new int[2];
        editorLayout.getLocationOnScreen(rootViewPos);

        // Adds the edit text's screen offset and subtracts the layout's offset. For example, an
        // edit text at screen (40, 300) inside a layout at (0, 100), touched at (10, 20), gives
        // (50, 220). handleTouchPoint later receives these layout coordinates.
        float viewX = contentViewPosition[0] + eventTouchX - rootViewPos[0];
        float viewY = contentViewPosition[1] + eventTouchY - rootViewPos[1];

        // Xử lý điểm chạm sau 120ms
        recyclerView.postDelayed(() -> handleTouchPoint(viewX, viewY), 120);
    }

    /**
     * In select mode the click only restores focus to an editor. Otherwise the input lock is
     * lifted, then the word or caret under the point is tried, and if no text row lies under it,
     * the nearest visible text row is focused.
     */
    @Override
    public void onOutSideClick(RichTextEditorLayout ownerLayout, float x, float y) {
        super.onOutSideClick(ownerLayout, x, y);
        if (selectMode) {
            focusCurrentEditor();
            return;
        }

        setInputLocked(false);
        if (!tryFocusTextAt(x, y)) {
            focusAtPoint(x, y);
        }
    }

    // ============ Entity management ============

    public void setTextColor(int color) {
        // A full rebind is needed because holders read textColor only in onBindViewHolder.
        this.textColor = color;
        onAfterRestore();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        onAfterRestore();
    }

    public void setPendingText(String text) {
        this.pendingText = text;
    }

    public String getPendingText() {
        return pendingText;
    }

    public String getFontPath() {
        // Returns the note's font name only when the activity is a NoteEditActivity; any other
        // host gets null.
        return activity instanceof NoteEditActivity ? ((NoteEditActivity) activity).getNote().getFontName() : null;
    }

    public WordInfo getWordInfo() {
        return wordInfo;
    }

    public List<DataEntity> getEntities() {
        // Returns the live list. Callers that change it bypass the adapter notifications this
        // class pairs with each edit.
        return entities;
    }

    // ============ Core editing operations ============

    public void insertText(CharSequence text) {
        // Does nothing unless RichEditorUtils.isTextView accepts the focused editor as a text row
        // of this list. The same guard is used by insertEmoji and insertLink.
        if (!RichEditorUtils.isTextView(entities, recyclerView, focusedEditText)) return;
        focusedEditText.insertText(text);
    }

    public void insertEmoji(EmojiPreset preset) {
        if (!RichEditorUtils.isTextView(entities, recyclerView, focusedEditText)) return;
        focusedEditText.insertEmoji(preset);
    }

    public void insertLink(String linkLabel, String linkUrl) {
        if (!RichEditorUtils.isTextView(entities, recyclerView, focusedEditText)) return;
        focusedEditText.insertLink(linkLabel, linkUrl);
    }

    /**
     * Unlike the cursor-based inserts, the position comes from the focused editor and its live
     * selection, not from a stored CursorInfo. It returns before taking a snapshot when that
     * editor is not in the list.
     */
    public void insertDivider() {
        DataEntity dividerEntity = new DataEntity(EntityType.DIVIDER);
        int position = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (position == -1) {
            return;
        }
        DataEntity currentEntity = entities.get(position);
        saveSnapshot();
        RichEditorUtils.clearFocusFlags(entities);

        // Both adds use index 1, so the second one lands above the first: the list becomes title,
        // the new focused text, then the divider.
        if (position == 0) {
            // Divider at title: create text entity below
            DataEntity textEntity = new DataEntity(EntityType.TEXT);
            textEntity.setHasFocus(true);
            textEntity.setCursor(0);
            entities.add(1, dividerEntity);
            entities.add(1, textEntity);
            refreshFrom(1);
        } else {
            int cursorPos = focusedEditText.getSelectionStart();
            int totalLength = focusedEditText.getText().length();
            // The divider goes above the current row, which keeps focus. If the row now above the
            // divider (position - 1) is not text, an empty text row is put between them, giving
            // the order previous, new text, divider, current.
            if (cursorPos <= 0) {
                currentEntity.setHasFocus(true);
                entities.add(position, dividerEntity);
                if (!RichEditorUtils.isTextAt(entities, position - 1)) {
                    entities.add(position, new DataEntity(EntityType.TEXT));
                }
                refreshFrom(position);
            } else if (cursorPos >= totalLength) {
                entities.add(position + 1, dividerEntity);
                if (!RichEditorUtils.isTextAt(entities, position + 2)) {
                    DataEntity textEntity = new DataEntity(EntityType.TEXT);
                    textEntity.setHasFocus(true);
                    textEntity.setCursor(0);
                    Editable editable = focusedEditText.getEditableText();
                    textEntity.setSpan(SpanUtils.spanUpTo(editable, cursorPos));
                    entities.add(position + 2, textEntity);
                } else {
                    DataEntity textEntity = entities.get(position + 2);
                    textEntity.setHasFocus(true);
                    textEntity.setCursor(0);
                }
                refreshFrom(position);
            } else {
                Editable editable = focusedEditText.getText();
                DataEntity newTextEntity = new DataEntity(currentEntity.getType());
                RichEditorUtils.splitEntity(editable, cursorPos, currentEntity, newTextEntity, false);
                entities.add(position + 1, dividerEntity);
                entities.add(position + 2, newTextEntity);
                refreshFrom(position);
            }
        }
        scrollToToolbar();
    }

    /**
     * The snapshot is taken only after the entity is found. If a text row was removed, focus moves
     * to the first text row at or after its old index with the cursor at its end, and otherwise to
     * the nearest text row above it. refreshFrom(index) then runs the merge pass and refreshes
     * from the gap down.
     */
    public void removeEntity(DataEntity entity) {
        int index = entities.indexOf(entity);
        if (index == -1) return;
        saveSnapshot();
        entities.remove(index);
        adapter.notifyItemRemoved(index);
        if (entity.isText()) {
            boolean foundEditable = false;
            for (int i = index; i < entities.size(); i++) {
                DataEntity candidate = entities.get(i);
                if (candidate.isText()) {
                    candidate.setHasFocus(true);
                    candidate.setCursor(StringUtils.length(candidate.getText()));
                    foundEditable = true;
                    break;
                }
            }
            if (!foundEditable) {
                for (int i = index - 1; i >= 0; i--) {
                    DataEntity candidate = entities.get(i);
                    if (candidate.isText()) {
                        candidate.setHasFocus(true);
                        candidate.setCursor(StringUtils.length(candidate.getText()));
                        break;
                    }
                }
            }
        }
        refreshFrom(index);
    }

    /**
     * Inserts at the "CursorInfo" position saved earlier, as a one-image batch that may join a
     * neighbouring image group. A missing file only shows a toast.
     */
    public void insertImage(ImageEntity image) {
        if (image != null && FileUtils.exists(image.path)) {
            insertMediaEntities(CollectionUtil.singletonList(image.build()), EntityType.IMAGE);
        } else {
            ToastUtils.show(activity, R.string.toast_no_image);
        }
    }

    /**
     * 通过光标定位插入图片
     *
     * @param imageEntity 图片实体{@link ImageEntity}
     * @param position    position
     * @param where       where
     * @return boolean
     */
    public boolean insertImageWithCursor(ImageEntity imageEntity, int position, int where) {
        //因为可能存在插入图片失败的情况，比如使用了不正确的数据，所以要保证插入成功
        //在插入失败的情况下，将重新查找合适的位置进行插入图片
        if (imageEntity != null && FileUtils.exists(imageEntity.path)) {
            // Each attempt writes its own CursorInfo before inserting, so the position passed in
            // replaces any cursor saved earlier. Success is judged by the number of references to
            // the path going up. For example, if the image is already in the note once and the
            // first insert leaves the count at 1, the second attempt targets the end of the last
            // text row.
            if (insertImageAt(imageEntity, position, where)) {
                return true;
            }

            //找到最后一个文本实体，并使用该文本实体结束的位置作为插入点
            int[] pos = findLastTextPosition();
            int lastEntityPos = pos[0];
            int lastTextEndPos = pos[1];
            //防止在同一位置重复尝试
            if (lastEntityPos == position && lastTextEndPos == where) {
                return false;
            }
            return insertImageAt(imageEntity, lastEntityPos, lastTextEndPos);
        }
        return false;
    }

    /**
     * @return 返回最后一个文本实体的位置，返回的是数组的形式，[0]是最后一个文本实体的位置，[1] 是最后一个文本实体末尾的位置
     */
    private int[] findLastTextPosition() {
        // Scans from the end for the first text row and returns its index and text length. For
        // example, title, text "abc", image group gives {1, 3}. With no text row it returns {0,
        // 0}.
        if (entities == null || entities.isEmpty()) {
            return new int[]{0, 0};
        }
        int tempEntityPos = -1;
        int tempEntityEndPos = -1;
        // 从后向前遍历，找到最后一个文本实体
        for (int i = entities.size() - 1; i >= 0; i--) {
            DataEntity entity = entities.get(i);
            if (entity.isText()) {
                tempEntityPos = i;
                String text = entity.getText();
                tempEntityEndPos = text != null ? text.length() : 0;
                break;
            }
        }
        // 如果找不到文本实体，默认使用第一个实体的最前面
        if (tempEntityPos == -1) {
            tempEntityPos = 0;
            tempEntityEndPos = 0;
        }
        return new int[]{tempEntityPos, tempEntityEndPos};
    }

    /**
     * 内部方法，执行插入图片操作并验证成功性
     */
    private boolean insertImageAt(ImageEntity imageEntity, int position, int where) {
        // 执行插入前先记录该图片的引用次数，以便验证
        int beforeReferences = countImageReferences(imageEntity.path);

        // insertImage reads this key through getValidCursorInfo, which rejects an out-of-range or
        // non-text target. In that case the count does not rise and the caller retries.
        ObjectStore.save("CursorInfo", new CursorInfo(position, where));

        //执行插入图片操作
        insertImage(imageEntity);

        // 重新检测列表中是否已添加目标图片
        int afterReferences = countImageReferences(imageEntity.path);
        // 验证是否成功添加
        return afterReferences > beforeReferences;
    }

    /**
     * Each path is wrapped as given and the whole list goes in as one batch at the saved
     * "CursorInfo" position, so all of them join or form a single group.
     */
    public void insertImagePaths(List<String> imagePaths) {
        List<DataEntity> mediaEntities = new ArrayList<>();
        for (String path : imagePaths) {
            mediaEntities.add(new ImageEntity(path).build());
        }
        insertMediaEntities(mediaEntities, EntityType.IMAGE);
    }

    /**
     * Goes through insertEntityAtCursor, so a file always becomes its own row and never joins a
     * group.
     */
    public void insertFile(FileEntity file) {
        insertEntityAtCursor(file.build(), "CursorInfo");
    }

    /**
     * Toggles check-item form for the focused row. From the title, row 1 is converted when it is
     * text and bound as a CheckableTextHolder, with its caret moved to 0 first. Otherwise a new
     * focused check item is inserted at index 1.
     */
    public void insertCheckItem() {
        int position = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (position == -1) {
            return;
        }
        if (position == 0) {
            // Insert checkbox at title position: look for text entity at position 1
            boolean foundText = RichEditorUtils.isTextAt(entities, 1);
            if (foundText) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(1);
                if (vh instanceof CheckableTextHolder) {
                    RichEditText itemEditText = ((CheckableTextHolder) vh).getEditorView();
                    itemEditText.setSelection(0);
                    applyTextAction(1, itemEditText);
                    return;
                }
            }
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            DataEntity checkEntity = new DataEntity(EntityType.TEXT_CHECK);
            checkEntity.setHasFocus(true);
            checkEntity.setCursor(0);
            entities.add(1, checkEntity);
            refreshFrom(0);
        } else {
            applyTextAction(position, focusedEditText);
        }
    }

    /**
     * position may equal the list size, which appends.
     */
    public void insertCheckItemAt(int position) {
        if (position < 0 || position > entities.size()) {
            return;
        }
        saveSnapshot();
        RichEditorUtils.clearFocusFlags(entities);

        // When checked items are sorted, the loop walks up through the unbroken run of check items
        // just above position and remembers the highest-up checked one, so the new item goes above
        // all checked items in that run. For example, with unchecked at 2 and checked at 3 and 4,
        // position 5 becomes 3.
        if (NotePreferences.getInstance().isSortCheckedItem()) {
            //插入到上方已勾选条目之前
            int checkedIndex = -1;
            for (int i = position - 1; i >= 0; i--) {
                DataEntity entity = entities.get(i);
                if (!entity.isCheckList()) {
                    break;
                }
                if (entity.isChecked()) {
                    checkedIndex = i;
                }
            }
            if (checkedIndex != -1) {
                position = checkedIndex;
            }
        }

        DataEntity entityOfCheckItem = new DataEntity(EntityType.TEXT_CHECK);
        entityOfCheckItem.setHasFocus(true);
        entityOfCheckItem.setCursor(0);
        // Only notifyItemInserted is sent; no merge pass or refreshFrom runs here.
        entities.add(position, entityOfCheckItem);
        adapter.notifyItemInserted(position);
        notifyCallback();
        scrollToToolbar();
        toggleKeyboard(true);
    }

    /**
     * Returns false only when the focus is not a text row. An empty text still returns true, but
     * no snapshot or style update happens.
     */
    public boolean setParagraphAlign(TextAlign alignment) {
        if (!RichEditorUtils.isTextView(entities, recyclerView, focusedEditText)) return false;
        if (focusedEditText.length() > 0) {
            saveSnapshot();
            focusedEditText.setParagraphAlign(alignment);
            updateTextStyle();
        }
        return true;
    }

    /**
     * updateTextStyle runs only when increaseIndent or decreaseIndent report a change. The editor
     * itself is passed to those calls.
     */
    public boolean toggleTextStyle(boolean indent) {
        if (!RichEditorUtils.isTextView(entities, recyclerView, focusedEditText)) return false;
        if (indent) {
            if (focusedEditText.increaseIndent(this)) updateTextStyle();
        } else {
            if (focusedEditText.decreaseIndent(this)) updateTextStyle();
        }
        return true;
    }

    /**
     * From the title, the target becomes row 1 if it is bound as a TextViewHolder. Rows that are
     * neither normal text nor check items are ignored.
     */
    public void applySpan(TextListType listType) {
        int indexOfView = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (indexOfView == -1) {
            return;
        }
        RichEditText editText = focusedEditText;
        if (indexOfView == 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
            editText = holder instanceof TextViewHolder ? ((TextViewHolder) holder).getEditorView() : null;
            if (editText == null) {
                return;
            }
            indexOfView = 1;
            if (CollectionUtil.isOutOfBounds(entities, indexOfView)) {
                return;
            }
        }
        DataEntity entity = entities.get(indexOfView);
        if (entity.isNormal() || entity.isCheckList()) {
            saveSnapshot();
            // A check item is first turned into plain text. The list marker is then added at
            // offset 0 by deserializing, editing and re-serializing the stored text and span, and
            // refreshFrom rebinds the row.
            if (entity.isCheckList()) {
                RichEditorUtils.setTextType(entity);
                entity.setHasFocus(true);
                SpannableStringBuilder spannable = SpanUtils.deserialize(activity, entity.getText(), entity.getSpan());
                TextListHelper.insertListItem(spannable, listType, 0);
                entity.setText(spannable.toString());
                entity.setSpan(SpanUtils.serialize(spannable));
                refreshFrom(indexOfView);
            } else {
                // For normal text the live editor applies the list type, and its text and spans
                // are copied back into the entity so the model matches what is shown.
                editText.setTextList(listType);
                Editable editable = editText.getEditableText();
                entity.setText(editable.toString());
                entity.setSpan(SpanUtils.serialize(editable));
                notifyCallback();
            }
            updateTextStyle();
        }
    }

    public boolean replaceImageByPath(String path, String newPath) {
        return replaceImage(new ImageEntity(path), new ImageEntity(newPath));
    }

    // ============ Media operations ============

    private void insertMediaEntities(List<DataEntity> mediaEntities, EntityType entityType) {
        if (CollectionUtil.size(mediaEntities) == 0) return;
        if (entityType != EntityType.IMAGE && entityType != EntityType.VIDEO) return;
        CursorInfo cursorInfo = getValidCursorInfo("CursorInfo");
        if (cursorInfo == null) return;
        int position = cursorInfo.getPosition();
        DataEntity targetEntity = entities.get(position);
        saveSnapshot();
        if (position == 0) {
            if (!appendToGroup(mediaEntities, 1, true, entityType)) {
                RichEditorUtils.insertGroup(entities, mediaEntities, 1, entityType);
                refreshFrom(1);
            }
        } else {
            // The saved offset is compared with the entity's stored text. An offset at or past its
            // length, for example after the text shrank, counts as the end.
            int cursorPos = cursorInfo.getWhere();
            int totalLength = targetEntity.getText().length();
            if (cursorPos <= 0) {
                if (!appendToGroup(mediaEntities, position - 1, false, entityType)) {
                    RichEditorUtils.insertGroup(entities, mediaEntities, position, entityType);
                    refreshFrom(position);
                }
            } else if (cursorPos >= totalLength) {
                if (!appendToGroup(mediaEntities, position + 1, true, entityType)) {
                    RichEditorUtils.clearFocusFlags(entities);
                    RichEditorUtils.insertGroup(entities, mediaEntities, position + 1, entityType);
                    // If a text row follows the new group anywhere below it, focus is set only
                    // when it sits directly after the group at position + 2. With no text after
                    // the group, a new focused text row is added, its span taken from the end of
                    // the target's text.
                    if (RichEditorUtils.hasTextAfter(entities, position + 1)) {
                        if (RichEditorUtils.isTextAt(entities, position + 2)) {
                            DataEntity textEntity = entities.get(position + 2);
                            textEntity.setHasFocus(true);
                            textEntity.setCursor(0);
                        }
                    } else {
                        Editable editable = SpanUtils.deserialize(activity, targetEntity.getText(), targetEntity.getSpan());
                        DataEntity textEntity = new DataEntity(EntityType.TEXT);
                        textEntity.setHasFocus(true);
                        textEntity.setCursor(0);
                        textEntity.setSpan(SpanUtils.spanUpTo(editable, editable.length()));
                        entities.add(position + 2, textEntity);
                    }
                    refreshFrom(position);
                }
            } else {
                // With the cursor inside the text, the target is split and the group goes between
                // the two halves. For example, "hello world" at offset 5 gives "hello", the group,
                // then " world".
                RichEditorUtils.clearFocusFlags(entities);
                Editable editable = SpanUtils.deserialize(activity, targetEntity.getText(), targetEntity.getSpan());
                DataEntity newTextEntity = new DataEntity(targetEntity.getType());
                RichEditorUtils.splitEntity(editable, cursorPos, targetEntity, newTextEntity, false);
                RichEditorUtils.insertGroup(entities, mediaEntities, position + 1, entityType);
                entities.add(position + 2, newTextEntity);
                refreshFrom(position);
            }
        }
        scrollToToolbar();
    }

    private boolean appendToGroup(List<DataEntity> mediaEntities, int groupIndex,
                                  boolean insertAtFront, EntityType entityType) {
        // Returns false when the row at groupIndex is not a group of entityType, including when
        // groupIndex is out of the list. The caller then creates a new group.
        if (!RichEditorUtils.isTypeAt(entities, groupIndex, entityType)) return false;
        DataEntity groupEntity = entities.get(groupIndex);
        if (insertAtFront) {
            groupEntity.addChildAll(0, mediaEntities);
        } else {
            groupEntity.addChildAll(mediaEntities);
        }
        adapter.notifyItemChanged(groupIndex);
        notifyCallback();
        return true;
    }

    public void removeVideoByPath(String videoPath) {
        removeMediaByPath(videoPath, EntityType.VIDEO);
    }

    public void removeImageByPath(String imagePath) {
        removeMediaByPath(imagePath, EntityType.IMAGE);
    }

    /**
     * An entity with an empty or null media path never matches, even when mediaPath is empty.
     */
    private void removeMediaByPath(String mediaPath, EntityType entityType) {
        removeMatchingChild(
                entity -> {
                    String path = entity.getMediaPath();
                    return !TextUtils.isEmpty(path) && path.equals(mediaPath);
                },
                entityType);
    }

    /**
     * Only the first matching child, in the first group of the given type, is removed. When that
     * leaves the group empty, the whole row is removed and refreshFrom runs the merge pass over
     * the rows that now meet. Otherwise only the group row is rebound. No snapshot is taken when
     * nothing matches.
     */
    private void removeMatchingChild(CollectionUtil.Predicate<DataEntity> matcher, EntityType entityType) {
        int groupIndex = -1;
        int childIndex = -1;
        for (int i = 0; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.isGroup() && entity.getType() == entityType.getValue()) {
                List<DataEntity> children = entity.getChildList();
                for (int j = 0; j < children.size(); j++) {
                    if (matcher.test(children.get(j))) {
                        groupIndex = i;
                        childIndex = j;
                        break;
                    }
                }
            }
            if (groupIndex != -1) break;
        }
        if (groupIndex != -1) {
            saveSnapshot();
            DataEntity groupEntity = entities.get(groupIndex);
            groupEntity.removeChild(childIndex);
            if (groupEntity.isEmptyGroup()) {
                entities.remove(groupIndex);
                adapter.notifyItemRemoved(groupIndex);
                refreshFrom(groupIndex);
            } else {
                adapter.notifyItemChanged(groupIndex);
                notifyCallback();
            }
        }
    }

    /**
     * Children of image rows are searched first. A row with no children is compared by its own
     * media path. Only the first match is replaced, and it is rewritten in place by copyTo, so its
     * list position and object stay the same.
     */
    public boolean replaceImage(ImageEntity oldImage, ImageEntity newImage) {
        if (StringUtils.isEmpty(oldImage.path) || StringUtils.isEmpty(newImage.path)) return false;
        for (int i = 0; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.isImage()) {
                List<DataEntity> children = entity.getChildList();
                if (children != null) {
                    for (DataEntity child : children) {
                        if (StringUtils.isSame(child.getMediaPath(), oldImage.path)) {
                            return replaceImageEntity(i, child, newImage);
                        }
                    }
                }
                if ((children == null || children.isEmpty())
                        && StringUtils.isSame(entity.getMediaPath(), oldImage.path)) {
                    return replaceImageEntity(i, entity, newImage);
                }
            }
        }
        return false;
    }

    private boolean replaceImageEntity(int position, DataEntity target, ImageEntity newImage) {
        saveSnapshot();
        newImage.copyTo(target);
        adapter.notifyItemChanged(position);
        notifyCallback();
        return true;
    }

    /**
     * Counts both image rows whose own path matches and matching children inside image groups.
     * insertImageAt compares this count before and after an insert.
     */
    private int countImageReferences(String imagePath) {
        if (StringUtils.isEmpty(imagePath) || entities == null) return 0;
        int count = 0;
        for (int i = 0; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (!entity.isImage()) continue;
            if (StringUtils.isSame(entity.getMediaPath(), imagePath)) {
                count++;
            }
            List<DataEntity> children = entity.getChildList();
            if (children != null) {
                for (DataEntity child : children) {
                    if (StringUtils.isSame(child.getMediaPath(), imagePath)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Uses the "CursorInfoRecord" key. getValidCursorInfo accepts that key even when the target
     * row is not text, so a recording can land after any row.
     */
    public void addAudio(String audioPath, int duration) {
        DataEntity audioEntity = new DataEntity(EntityType.AUDIO);
        audioEntity.setMediaPath(audioPath);
        audioEntity.setMediaDuration(duration);
        insertEntityAtCursor(audioEntity, "CursorInfoRecord");
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // Every audio row is rebound, whatever the playing value or whichever recording changed.
        for (int i = 0; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.getType() == EntityType.AUDIO.getValue()) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns null when nothing is stored, when the position is outside the list, or, for keys
     * other than "CursorInfoRecord", when the target row is not text. Callers rely on this before
     * calling entities.get(position).
     */
    private CursorInfo getValidCursorInfo(String cursorKey) {
        CursorInfo cursorInfo = (CursorInfo) ObjectStore.read(cursorKey, true);
        Logger2.log("myout", "getAndCheckCursorInfoValid-cursor = " + cursorInfo);

        if (cursorInfo == null) {
            Log.w("myout", "No cursor information found!");
            return null;
        }
        if (CollectionUtil.isOutOfBounds(entities, cursorInfo.getPosition())) {
            Log.w("myout", "The insertion position does not exist!");
            return null;
        }
        DataEntity targetEntity = entities.get(cursorInfo.getPosition());
        if ("CursorInfoRecord".equals(cursorKey) || targetEntity.isText()) {
            return cursorInfo;
        }
        Log.w("myout", "The insertion position is not of text type!");
        return null;
    }

    public void insertVideos(List<VideoEntity> videos) {
        if (CollectionUtil.size(videos) == 0) {
            return;
        }
        List<DataEntity> mediaEntities = new ArrayList<>();
        for (VideoEntity video : videos) {
            DataEntity entity = video.build();
            mediaEntities.add(entity);
        }
        insertMediaEntities(mediaEntities, EntityType.VIDEO);
    }

    /**
     * Inserts one row without group merging, following the same start, end and middle cases as
     * insertMediaEntities. At position 0 the row goes to index 1, and since focus flags were just
     * cleared, no row is marked focused.
     */
    public void insertEntityAtCursor(DataEntity newEntity, String cursorKey) {
        CursorInfo cursorInfo = getValidCursorInfo(cursorKey);
        if (cursorInfo == null) return;

        int position = cursorInfo.getPosition();
        DataEntity currentEntity = entities.get(position);

        saveSnapshot();
        RichEditorUtils.clearFocusFlags(entities);

        if (position == 0) {
            entities.add(1, newEntity);
            refreshFrom(1);
        } else {
            int cursorPos = cursorInfo.getWhere();
            int totalLength = currentEntity.getText().length();
            if (cursorPos <= 0) {
                currentEntity.setHasFocus(true);
                entities.add(position, newEntity);
                refreshFrom(position);
            } else if (cursorPos >= totalLength) {
                entities.add(position + 1, newEntity);
                if (!RichEditorUtils.isTextAt(entities, position + 2)) {
                    Editable editable = SpanUtils.deserialize(activity, currentEntity.getText(), currentEntity.getSpan());
                    DataEntity textEntity = new DataEntity(EntityType.TEXT);
                    textEntity.setHasFocus(true);
                    textEntity.setCursor(0);
                    textEntity.setSpan(SpanUtils.spanUpTo(editable, editable.length()));
                    entities.add(position + 2, textEntity);
                } else {
                    DataEntity textEntity = entities.get(position + 2);
                    textEntity.setHasFocus(true);
                    textEntity.setCursor(0);
                }
                // The end case makes sure a text row follows the new entity, so there is always a
                // place to keep typing below it.
                refreshFrom(position);
            } else {
                Editable editable = SpanUtils.deserialize(activity, currentEntity.getText(), currentEntity.getSpan());
                DataEntity newTextEntity = new DataEntity(currentEntity.getType());
                RichEditorUtils.splitEntity(editable, cursorPos, currentEntity, newTextEntity, false);
                entities.add(position + 1, newEntity);
                entities.add(position + 2, newTextEntity);
                refreshFrom(position);
            }
        }
        scrollToToolbar();
    }

    public void search(String query) {
        searchHelper.search(query);
    }

    public void searchNext() {
        searchHelper.nextMatch();
    }

    public void searchPrevious() {
        searchHelper.previousMatch();
    }

    /**
     * Takes a snapshot even though only focus changes. The search stops before index 0, so the
     * title is never chosen. When no normal or check row exists, a new focused text row is
     * appended.
     */
    public void focusLastLine() {
        saveSnapshot();
        RichEditorUtils.clearFocusFlags(entities);
        // Find the last normal or check list entity after the title
        int targetPosition = -1;
        for (int i = entities.size() - 1; i >= 1; i--) {
            DataEntity entity = entities.get(i);
            if (entity.isNormal() || entity.isCheckList()) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition == -1) {
            // None found, create a new text entity
            DataEntity newEntity = new DataEntity(EntityType.TEXT);
            newEntity.setHasFocus(true);
            newEntity.setCursor(0);
            entities.add(newEntity);
            refreshFrom(entities.size() - 1);
        } else {
            DataEntity entity = entities.get(targetPosition);
            entity.setHasFocus(true);
            entity.setCursor(StringUtils.length(entity.getText()));
            refreshFrom(targetPosition);
        }
        scrollToToolbar();
        toggleKeyboard(true);
    }

    // ============ Check item management ============

    public void moveCheckItem(DataEntity dataEntity) {
        // Runs only when checked items are sorted, and it takes no snapshot. An unchecked item
        // moves up to the highest checked item in the unbroken run of check items above it. A
        // checked item moves to the last row of the run below it. For example, checking row 2 of
        // check items 2..5 moves it to 5.
        if (!NotePreferences.getInstance().isSortCheckedItem()) return;
        int indexOfDataEntity = entities.indexOf(dataEntity);
        if (indexOfDataEntity == -1) {
            return;
        }
        int matchedIndex = -1;
        if (!dataEntity.isChecked()) {
            for (int i = indexOfDataEntity - 1; i >= 0; i--) {
                DataEntity entity = entities.get(i);
                if (!entity.isCheckList()) {
                    break;
                }
                if (entity.isChecked()) {
                    matchedIndex = i;
                }
            }
        } else {
            for (int i = indexOfDataEntity + 1; i < entities.size(); i++) {
                DataEntity entity = entities.get(i);
                if (!entity.isCheckList()) {
                    break;
                }
                matchedIndex = i;
            }
        }
        if (matchedIndex == -1) {
            matchedIndex = -1;
        }
        // Nothing moves when no target was found or the item is already there. Otherwise the list
        // is reordered and notifyItemMoved keeps bound rows in step.
        if (matchedIndex != -1 && matchedIndex != indexOfDataEntity) {
            entities.remove(indexOfDataEntity);
            entities.add(matchedIndex, dataEntity);
            adapter.notifyItemMoved(indexOfDataEntity, matchedIndex);
        }
    }

    // ============ Check list split/delete ============

    public void splitCheckItem(int position) {
        // Acts only when the focused editor is the row at position and that row is a check item.
        int indexOfView = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (indexOfView == -1) {
            return;
        }
        if (indexOfView != position) {
            return;
        }
        DataEntity entity = entities.get(indexOfView);
        if (!entity.isCheckList()) {
            return;
        }
        int cursorPos = focusedEditText.getSelectionStart();
        int totalLength = focusedEditText.getText().length();
        // With the caret at offset 0, an empty item of the same type goes above, and the current
        // row keeps focus at offset 0.
        if (cursorPos == 0) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            entity.setHasFocus(true);
            entity.setCursor(0);
            DataEntity newEntity = new DataEntity(entity.getType());
            entities.add(indexOfView, newEntity);
            refreshFrom(indexOfView);
        } else if (cursorPos > 0) {
            saveSnapshot();
            Editable editable = focusedEditText.getText();
            // In the middle, splitEntity, called with true unlike the divider and media paths,
            // moves the text after the caret into a new item placed directly below.
            if (cursorPos != totalLength) {
                RichEditorUtils.clearFocusFlags(entities);
                DataEntity newEntity = new DataEntity(entity.getType());
                RichEditorUtils.splitEntity(editable, cursorPos, entity, newEntity, true);
                entities.add(indexOfView + 1, newEntity);
                refreshFrom(indexOfView);
            } else {
                // At the end, a new focused empty item is added below with its span from the end
                // of the text. Before the current row's span is re-serialized, empty spans are
                // cleared and style span flags normalized, so styles do not carry over twice.
                RichEditorUtils.clearFocusFlags(entities);
                DataEntity newEntity = new DataEntity(entity.getType());
                newEntity.setSpan(SpanUtils.spanUpTo(editable, editable.length()));
                newEntity.setHasFocus(true);
                newEntity.setCursor(0);
                SpanHelper.clearEmptySpans(focusedEditText, true);
                SpanHelper.normalizeStyleSpanFlags(focusedEditText);
                entity.setSpan(SpanUtils.serialize(focusedEditText.getText()));
                entities.add(indexOfView + 1, newEntity);
                refreshFrom(indexOfView);
            }
        }
        scrollToToolbar();
    }

    /**
     * Only normal and check rows are handled. A check item whose previous row is not text, or that
     * has no previous row, is turned into plain text in place instead of joining anything, and
     * only that one row is refreshed.
     */
    public void deleteOnBackspace(EditText editText) {
        int indexOfView = RichEditorUtils.indexOfView(entities, recyclerView, editText);
        if (indexOfView == -1) return;
        DataEntity entity = entities.get(indexOfView);
        if (!entity.isNormal() && !entity.isCheckList()) return;

        if (entity.isCheckList()) {
            int prevIndex = indexOfView - 1;
            boolean prevIsText = false;
            if (!CollectionUtil.isOutOfBounds(entities, prevIndex)) {
                DataEntity prevEntity = entities.get(prevIndex);
                prevIsText = prevEntity.isNormal() || prevEntity.isCheckList();
            }
            if (!prevIsText) {
                saveSnapshot();
                RichEditorUtils.clearFocusFlags(entities);
                RichEditorUtils.setTextType(entity);
                entity.setHasFocus(true);
                refreshRange(indexOfView, 1);
                return;
            }
        }
        // The index must be above 1, so row 1 never merges with or deletes into the title. A group
        // above loses its last child, or the whole row when it has one child or fewer. A divider,
        // audio or file row above is deleted outright.
        if (indexOfView > 1) {
            int prevIndex = indexOfView - 1;
            DataEntity prevEntity = entities.get(prevIndex);
            if (prevEntity.isGroup()) {
                saveSnapshot();
                List<DataEntity> children = prevEntity.getChildList();
                if (CollectionUtil.size(children) > 1) {
                    children.remove(children.size() - 1);
                    adapter.notifyItemChanged(prevIndex);
                } else {
                    entities.remove(prevIndex);
                    adapter.notifyItemRemoved(prevIndex);
                    refreshFrom(prevIndex);
                }
            } else if (prevEntity.isNormal() || prevEntity.isCheckList()) {
                // The current row's text and spans are appended to the previous row, which gets
                // focus with the caret at the join. For example, "ab" followed by "cd" gives
                // "abcd" with the caret at 2.
                saveSnapshot();
                Editable prevEditable = SpanUtils.deserialize(activity, prevEntity.getText(), prevEntity.getSpan());
                Editable currentEditable = SpanUtils.deserialize(activity, entity.getText(), entity.getSpan());
                int cursorPos = prevEditable.length();
                prevEditable.append(currentEditable);
                prevEntity.setText(prevEditable.toString());
                prevEntity.setSpan(SpanUtils.serialize(prevEditable));
                prevEntity.setCursor(cursorPos);
                prevEntity.setHasFocus(true);
                entities.remove(indexOfView);
                adapter.notifyItemRemoved(indexOfView);
                refreshFrom(prevIndex);
            } else {
                saveSnapshot();
                entities.remove(prevIndex);
                adapter.notifyItemRemoved(prevIndex);
                refreshFrom(prevIndex);
            }
        }
    }

    // ============ Media preview ============

    public void openVideoPreview(DataEntity entity) {
        // The start index comes from indexOf, which uses VideoEntity equality over the collected
        // list, and it is passed to the player as found.
        VideoEntity videoEntity = new VideoEntity(entity);
        ArrayList<VideoEntity> videos = RichEditorUtils.collectVideos(entities);
        int videoPos = videos.indexOf(videoEntity);
        VideoPlayActivity.startWithEntities(activity, videos, videoPos);
    }

    public void openImagePreview(DataEntity entity) {
        // The preview opens only when the note has at least one image. The start index is found
        // through ImageEntity equality.
        ImageEntity imageEntity = new ImageEntity(entity);
        ArrayList<ImageEntity> imageEntities = RichEditorUtils.collectImages(entities);
        if (!imageEntities.isEmpty()) {
            int imagePosition = imageEntities.indexOf(imageEntity);
            NotePicShowActivity.start(activity, imageEntities, imagePosition);
        }
    }

    // ============ Text Action ============

    private void applyTextAction(int currentPosition, RichEditText itemEditText) {
        DataEntity currentEntity = entities.get(currentPosition);
        if (!currentEntity.isText()) return;
        if (currentEntity.getType() == EntityType.TEXT_CHECK.getValue()) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            RichEditorUtils.setTextType(currentEntity);
            currentEntity.setHasFocus(true);
            refreshFrom(currentPosition);
            updateTextStyle();
            return;
        }
        int[] lineInfo = RichEditorUtils.getLineInfo(itemEditText);
        if (RichEditorUtils.isParagraphPosition(lineInfo, 0)) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            RichEditorUtils.toCheckItem(activity, currentEntity);
            currentEntity.setHasFocus(true);
            refreshFrom(currentPosition);
            updateTextStyle();
        } else if (RichEditorUtils.isParagraphPosition(lineInfo, 1)) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            DataEntity otherEntity = new DataEntity(currentEntity.getType());
            RichEditorUtils.splitAtTop(itemEditText, lineInfo, currentEntity, otherEntity);
            RichEditorUtils.toCheckItem(activity, currentEntity);
            entities.add(currentPosition + 1, otherEntity);
            refreshFrom(currentPosition);
            updateTextStyle();
        } else if (RichEditorUtils.isParagraphPosition(lineInfo, 2)) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            DataEntity otherEntity = new DataEntity(currentEntity.getType());
            RichEditorUtils.splitAtBottom(itemEditText, lineInfo, otherEntity, currentEntity);
            RichEditorUtils.toCheckItem(activity, currentEntity);
            entities.add(currentPosition, otherEntity);
            refreshFrom(currentPosition);
            updateTextStyle();
        } else if (RichEditorUtils.isParagraphPosition(lineInfo, 3)) {
            saveSnapshot();
            RichEditorUtils.clearFocusFlags(entities);
            DataEntity otherEntity = new DataEntity(currentEntity.getType());
            DataEntity newEntity = new DataEntity(currentEntity.getType());
            RichEditorUtils.splitAtMiddle(itemEditText, lineInfo, otherEntity, currentEntity, newEntity);
            RichEditorUtils.toCheckItem(activity, currentEntity);
            entities.add(currentPosition, otherEntity);
            entities.add(currentPosition + 2, newEntity);
            refreshFrom(currentPosition);
            updateTextStyle();
        }
    }

    // ============ State management ============

    public String serialize() {
        // Produces the same JSON as takeSnapshot, so loadContent can read it back.
        return EntityGroupUtil.toJson(entities);
    }

    public List<DataEntity> getMediaEntities() {
        // Used by FillWordInfoTask, on the main thread, as the input for counting words.
        return EntityGroupUtil.flattenGroups(entities);
    }

    public String getTitle() {
        // Returns an empty string when the list is empty, row 0 is not a title, or the title text
        // is null.
        if (!entities.isEmpty()) {
            DataEntity entity = entities.get(0);
            if (entity.isTitle() && entity.getText() != null) {
                return entity.getText();
            }
        }
        return "";
    }

    public void setInputLocked(boolean readOnly) {
        this.inputLocked = readOnly;
    }

    public void setReadMode(boolean readMode) {
        applyReadMode(readMode, true);
    }

    public boolean isReadMode() {
        return readMode;
    }

    public void restoreState(Bundle savedState) {
        // A null bundle or a missing key restores false.
        readMode = savedState != null && savedState.getBoolean("editMode", false);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("editMode", readMode);
    }

    /**
     * History is cleared before the content is applied, so undo cannot return to the previous
     * note. When read mode is already on, focus flags are cleared whatever exitReadMode says.
     */
    public void loadContent(String content, boolean exitReadMode) {
        clearHistory();
        applySnapshot(content);
        if (readMode) {
            editorLayout.setReadMode(true);
            exitReadMode = true;
        }
        if (exitReadMode) {
            RichEditorUtils.clearFocusFlags(entities);
        }
        onAfterRestore();
    }

    // ============ History implementation ============

    @Override
    protected String takeSnapshot() {
        // Serializes the whole entity list; applySnapshot parses the same form back.
        return EntityGroupUtil.toJson(entities);
    }

    @Override
    protected void applySnapshot(String content) {
        // Rebuilds the list so that row 0 is a title, no later row is a title, and the last row is
        // plain text. A trailing check item, which counts as text for isTextAt, still gets a text
        // row after it. For example, parsed text "a" then an image group becomes title, "a", image
        // group, empty text.
        entities.clear();
        if (!TextUtils.isEmpty(content)) entities.addAll(EntityGroupUtil.parseEntities(content));
        if (entities.isEmpty()) {
            entities.addAll(EntityFactory.createEmptyTextList());
        } else if (!entities.get(0).isTitle()) {
            entities.add(0, new DataEntity(EntityType.TEXT_TITLE));
        }
        if (!RichEditorUtils.isTextAt(entities, entities.size() - 1)) {
            entities.add(new DataEntity(EntityType.TEXT));
        } else if (RichEditorUtils.isTypeAt(entities, entities.size() - 1, EntityType.TEXT_CHECK)) {
            entities.add(new DataEntity(EntityType.TEXT));
        }
        for (int i = 1; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.isTitle()) {
                entity.setType(EntityType.TEXT.getValue());
            }
        }
        // Counting is scheduled with the short delay, so the counts match the content just
        // applied.
        parseWordInfo(true);
    }

    @Override
    protected void onAfterRestore() {
        // Editing is turned off while every row rebinds and turned back on 230 ms later on the
        // layout's handler. Calls made in that window see setEditable(false).
        setEditable(false);
        adapter.notifyDataSetChanged();
        editorLayout.postDelayed(() -> {
            setEditable(true);
        }, 230);
    }

    @Override
    protected void onUpdateStyle() {
        // An index of -1, meaning no focused row, reports noneStyle, and the title reports
        // titleStyle. Any other row asks the focused editor for the style at its caret for that
        // entity.
        int indexOfView = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (indexOfView == -1) {
            listener.onFontStyleChanged(FontStyle.noneStyle);
        } else if (indexOfView == 0) {
            listener.onFontStyleChanged(FontStyle.titleStyle);
        } else {
            DataEntity entity = entities.get(indexOfView);
            FontStyle fontStyle = focusedEditText.getCurrentFontStyle(entity);
            listener.onFontStyleChanged(fontStyle);
        }
    }

    // ============ Editor helper methods ============

    private int findNearestTextIndex(float touchY, float listTop, float listBottom) {
        int firstTextPos = -1;
        int lastTextPos = -1;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isText()) {
                if (firstTextPos < 0) firstTextPos = i;
                lastTextPos = i;
            }
        }
        if (lastTextPos < 0) {
            return -1;
        }
        if (touchY >= listBottom) {
            return lastTextPos;
        } else if (touchY <= listTop) {
            return firstTextPos;
        }
        // Fallback: return nearest edge
        float toTop = Math.abs(touchY - listTop);
        float toBottom = Math.abs(touchY - listBottom);
        return toBottom <= toTop ? lastTextPos : firstTextPos;
    }

    /**
     * If the row is not bound as a text holder yet, the list scrolls to it and tries once more on
     * the next post. If it is still not a text holder then, nothing is focused.
     */
    private void focusItemAt(int position, boolean atEnd) {
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
        if (vh instanceof TextViewHolder) {
            RichEditText richEditText = ((TextViewHolder) vh).getEditorView();
            focusTextEditor(richEditText, (TextViewHolder) vh, atEnd);
        } else {
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> {
                RecyclerView.ViewHolder findViewHolderForAdapterPosition =
                        recyclerView.findViewHolderForAdapterPosition(position);
                if (findViewHolderForAdapterPosition instanceof TextViewHolder) {
                    RichEditText richEditText = ((TextViewHolder) findViewHolderForAdapterPosition).getEditorView();
                    focusTextEditor(richEditText, (TextViewHolder) findViewHolderForAdapterPosition, atEnd);
                }
            });
        }
    }

    /**
     * With no focused editor, bound rows are scanned in order. The first CheckableTextHolder wins
     * and ends the scan, and the title's PlainTextHolder is used only when no such row is bound.
     * An editor that already has focus is left unchanged.
     */
    private void focusCurrentEditor() {
        if (focusedEditText == null) {
            RichEditText richEditText = null;
            RichEditText target = null;
            for (int i = 0; i < entities.size(); i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof TextViewHolder) {
                    if (vh instanceof PlainTextHolder) target =
                            ((PlainTextHolder) vh).getEditorView();
                    if (vh instanceof CheckableTextHolder) {
                        richEditText = ((CheckableTextHolder) vh).getEditorView();
                        break;
                    }
                }
            }
            if (richEditText != null) {
                richEditText.moveCursorToEnd();
                toggleKeyboard(true);
            } else if (target != null) {
                target.moveCursorToEnd();
                toggleKeyboard(true);
            }
        } else if (!focusedEditText.hasFocus()) {
            focusedEditText.moveCursorToEnd();
            toggleKeyboard(true);
        }
    }

    /**
     * The coordinates are relative to editorLayout. They are shifted once into list space for
     * findChildViewUnder and once into the edit text's space for getOffsetForPosition. For
     * example, with the list 100 px below the layout's top, y 350 becomes 250 in the list.
     */
    private boolean tryFocusTextAt(float rawX, float rawY) {
        int[] recyclerLoc = new int[2];
        recyclerView.getLocationOnScreen(recyclerLoc);
        int[] rootLoc = new int[2];
        editorLayout.getLocationOnScreen(rootLoc);
        float xInList = rawX - (recyclerLoc[0] - rootLoc[0]);
        float yInList = rawY - (recyclerLoc[1] - rootLoc[1]);
        View childUnder = recyclerView.findChildViewUnder(xInList, yInList);
        if (childUnder == null) return false;
        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childUnder);
        if (!(childViewHolder instanceof TextViewHolder)) return false;
        RichEditText richEditText = ((TextViewHolder) childViewHolder).getEditorView();

        int[] editLoc = new int[2];
        richEditText.getLocationOnScreen(editLoc);
        float xInEdit = rawX - (editLoc[0] - rootLoc[0]);
        float yInEdit = rawY - (editLoc[1] - rootLoc[1]);
        int offset = richEditText.getOffsetForPosition(xInEdit, yInEdit);

        // The editor is made focusable and the holder attached as its focus listener before
        // requestFocus. focusedEditText changes only when focus is actually gained.
        richEditText.setFocusable(true);
        richEditText.setFocusableInTouchMode(true);
        richEditText.setOnFocusChangeListener((TextViewHolder) childViewHolder);

        int[] wordRange = getWordRange(richEditText, offset);
        int start = wordRange[0], end = wordRange[1];

        boolean gotFocus = richEditText.requestFocus();
        if (gotFocus || richEditText.hasFocus()) {
            this.focusedEditText = richEditText;
        }

        // A word under the offset is selected. The selection action mode starts 50 ms later and
        // the keyboard 280 ms after that. Otherwise the caret goes to the offset clamped to
        // 0..length.
        if (start < end) {
            richEditText.setSelection(start, end);
            richEditText.postDelayed(() -> {
                richEditText.startSelectionActionMode();
                richEditText.postDelayed(() -> {
                    KeyboardUtil.showKeyboard(richEditText, activity);
                }, 280);
            }, 50);
        } else {
            int totalLen = richEditText.getText().length();
            int clamped = Math.max(0, Math.min(offset, totalLen));
            richEditText.setSelection(clamped);
            KeyboardUtil.showKeyboard(richEditText, activity);
        }
        // Returns true once a text row is found, even if it does not take focus, so callers skip
        // their nearest-row fallback.
        return true;
    }

    /**
     * {0, 0} means no word, which the caller detects through start < end. An offset outside
     * 0..length-1, such as a tap past the last character, gives {0, 0}.
     */
    private int[] getWordRange(RichEditText richEditText, int offset) {
        CharSequence text = richEditText.getText();
        int len = text.length();
        if (offset < 0 || offset >= len) return new int[]{0, 0};
        BreakIterator bi = BreakIterator.getWordInstance();
        bi.setText(text.toString());
        // preceding(offset + 1) counts a boundary exactly at offset as the start. In "hi there",
        // offset 3 gives start 3 and end 8, "there". Offset 2, the space, gives 2..3, which has no
        // word character and so returns {0, 0}.
        int start = bi.preceding(offset + 1);
        if (start == BreakIterator.DONE) {
            start = bi.first();
        }
        int end = bi.following(offset);
        if (end == BreakIterator.DONE) {
            end = bi.last();
        }
        if (start < 0 || end < 0 || start >= end) return new int[]{0, 0};
        boolean hasWordChar = false;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(text, i);
            if (isWordCharAt(text, i)) {
                hasWordChar = true;
                break;
            }
            i += Character.charCount(cp);
        }
        if (!hasWordChar) return new int[]{0, 0};
        return new int[]{start, end};
    }

    /**
     * Letters and digits are tested on the char. The code point is read as well, so supplementary
     * characters in the three fixed ranges below also count as word characters.
     */
    private boolean isWordCharAt(CharSequence seq, int pos) {
        if (pos < 0 || pos >= seq.length()) return false;
        char c = seq.charAt(pos);
        if (Character.isLetterOrDigit(c)) return true;
        int cp = Character.codePointAt(seq, pos);
        return (cp >= 0x2600 && cp <= 0x26FF)
                || (cp >= 0x1F300 && cp <= 0x1F9FF)
                || (cp >= 0xE000 && cp <= 0xF8FF);
    }

    /**
     * Runs after the delay set in handleTouchAt, with layout coordinates. A word or caret under
     * the point wins. Select mode stops the nearest-row fallback.
     */
    private void handleTouchPoint(float rawX, float rawY) {
        setInputLocked(false);
        if (tryFocusTextAt(rawX, rawY)) return;
        if (selectMode) return;
        focusAtPoint(rawX, rawY);
    }

    /**
     * Only rows currently laid out are scanned, and only vertical distance counts. A point inside
     * a row gives distance 0 and the caret goes under the touch. Above or below a row, the caret
     * goes to its start or end. With strict less-than, the first of equally near rows wins. For
     * example, a row spanning 100..200 touched at 250 is 50 away, with the caret at its end.
     */
    private void focusAtPoint(float rawX, float rawY) {
        int[] rootLoc = new int[2];
        editorLayout.getLocationOnScreen(rootLoc);

        float bestDistance = Float.MAX_VALUE;
        RichEditText targetEditText = null;
        TextViewHolder targetHolder = null;
        boolean atEnd = true;

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            if (!(vh instanceof TextViewHolder)) continue;

            RichEditText richEditText = ((TextViewHolder) vh).getEditorView();
            int[] loc = new int[2];
            richEditText.getLocationOnScreen(loc);
            // Top of the edit text in editorLayout coordinates, matching the coordinates of rawY.
            float localY = loc[1] - rootLoc[1];
            float bottom = localY + richEditText.getHeight();

            float distance;
            boolean isEnd;
            if (rawY < localY) {
                distance = localY - rawY;
                isEnd = false;
            } else if (rawY > bottom) {
                distance = rawY - bottom;
                isEnd = true;
            } else {
                float mid = (localY + bottom) / 2;
                distance = 0;
                isEnd = rawY > mid;
            }

            if (distance < bestDistance) {
                bestDistance = distance;
                targetEditText = richEditText;
                targetHolder = (TextViewHolder) vh;
                atEnd = isEnd;
            }
        }

        if (targetEditText != null) {
            if (bestDistance == 0) {
                int[] editLoc = new int[2];
                targetEditText.getLocationOnScreen(editLoc);
                float localX = rawX - (editLoc[0] - rootLoc[0]);
                float localY = rawY - (editLoc[1] - rootLoc[1]);
                focusTextAtOffset(targetEditText, targetHolder, localX, localY);
            } else {
                focusTextEditor(targetEditText, targetHolder, atEnd);
            }
        } else {
            // With no visible text row, the fallback uses the list bounds. The caret goes to the
            // end when the touch is at or below the list bottom or below its middle.
            int[] recyclerLoc = new int[2];
            recyclerView.getLocationOnScreen(recyclerLoc);
            float listTop = recyclerLoc[1] - rootLoc[1];
            float listBottom = listTop + recyclerView.getHeight();
            int targetPos = findNearestTextIndex(rawY, listTop, listBottom);
            if (targetPos >= 0) {
                focusItemAt(targetPos, rawY >= listBottom
                        || rawY > (listTop + listBottom) / 2);
            }
        }
    }

    /**
     * The offset is clamped to 0..length, so a point beyond the text puts the caret at an end
     * instead of passing an invalid index to setSelection.
     */
    private void focusTextAtOffset(RichEditText richEditText, TextViewHolder holder,
                                   float localX, float localY) {
        richEditText.setFocusable(true);
        richEditText.setFocusableInTouchMode(true);
        richEditText.setOnFocusChangeListener(holder);
        boolean gotFocus = richEditText.requestFocus();
        if (gotFocus || richEditText.hasFocus()) {
            this.focusedEditText = richEditText;
        }
        int offset = richEditText.getOffsetForPosition(localX, localY);
        int totalLen = richEditText.getText().length();
        int clamped = Math.max(0, Math.min(offset, totalLen));
        richEditText.setSelection(clamped);
        KeyboardUtil.showKeyboard(richEditText, activity);
    }

    /**
     * Same focus setup as focusTextAtOffset, but the caret goes to the start or the end instead of
     * under a touch point.
     */
    private void focusTextEditor(RichEditText richEditText, TextViewHolder holder, boolean atEnd) {
        richEditText.setFocusable(true);
        richEditText.setFocusableInTouchMode(true);
        richEditText.setOnFocusChangeListener(holder);
        boolean gotFocus = richEditText.requestFocus();
        if (gotFocus || richEditText.hasFocus()) {
            this.focusedEditText = richEditText;
        }
        if (atEnd) {
            richEditText.moveCursorToEnd();
        } else {
            richEditText.setSelection(0);
        }
        KeyboardUtil.showKeyboard(richEditText, activity);
    }

    public void parseWordInfo(boolean immediate) {
        // Posts the parse under the tag "doParseWordInfo", with a 1 ms delay when immediate and
        // 500 ms otherwise.
        MainHandler.post("doParseWordInfo", new ParseWordInfoTask(this),
                immediate ? 1 : 500);
    }

    /**
     * A recording started with the note goes in right below the title; addAudio reads this key.
     */
    public void resetCursorInfo() {
        ObjectStore.save("CursorInfoRecord", new CursorInfo(0, 0));
    }

    /**
     * Stores the insertion point under "CursorInfo", the key read by insertMediaEntities and
     * insertImage.
     */
    public boolean saveCursorInfoDefault() {
        return saveCursorInfo("CursorInfo");
    }

    public boolean saveCursorInfo(String cursorKey) {
        // With no focused text row, the last text row below the title is used with its full length
        // as offset, for example title, "abc", image group gives (1, 3). With no such row, a toast
        // shows, false is returned and nothing is stored. With an empty list, (0, 0) is stored but
        // false is returned.
        int indexOfView = RichEditorUtils.indexOfView(entities, recyclerView, focusedEditText);
        if (indexOfView == -1) {
            if (entities != null && !entities.isEmpty()) {
                for (int i = entities.size() - 1; i >= 1; i--) {
                    DataEntity entity = entities.get(i);
                    if (entity.isText()) {
                        int textLength = entity.getText().length();
                        CursorInfo cursorInfo = new CursorInfo(i, textLength);
                        ObjectStore.save(cursorKey, cursorInfo);
                        return true;
                    }
                }
                ToastUtils.show(activity, R.string.no_insertion_position_tips);
                return false;
            }
            CursorInfo cursorInfo = new CursorInfo(0, 0);
            ObjectStore.save(cursorKey, cursorInfo);
            return false;
        }
        int selectionStart = focusedEditText.getSelectionStart();
        CursorInfo cursorInfo = new CursorInfo(indexOfView, selectionStart);
        ObjectStore.save(cursorKey, cursorInfo);
        return true;
    }

    /**
     * Runs on the main thread through MainHandler. It builds FillWordInfoTask there, which takes
     * the entity list in its constructor, then hands the task to the IO executor.
     */
    private static class ParseWordInfoTask implements Runnable {
        final RichTextEditor editor;

        ParseWordInfoTask(RichTextEditor editor) {
            this.editor = editor;
        }

        @Override
        public void run() {
            ThreadPools.getIoExecutor().execute(new FillWordInfoTask(this));
        }
    }

    private static class FillWordInfoTask implements Runnable {
        final ParseWordInfoTask task;
        final List<DataEntity> entities;

        FillWordInfoTask(ParseWordInfoTask task) {
            this.task = task;
            // Built on the main thread, so the count never walks the list while it is edited.
            this.entities = task.editor.getMediaEntities();
        }

        @Override
        public void run() {
            // The counter fills a new WordInfo off the main thread; it is copied into the shared
            // wordInfo on the main thread, and the listener, if any, is told there.
            WordInfo counted = WordCounter.fillCounts(null, entities);
            MainHandler.post("onWordInfoChanged", () -> {
                RichTextEditor editor = task.editor;
                // The three counts are copied field by field into the existing wordInfo object, so
                // anyone holding that object sees the new values.
                editor.wordInfo.setWordCount(counted.getWordCount());
                editor.wordInfo.setCharCount(counted.getCharCount());
                editor.wordInfo.setCharCountWithSpace(counted.getCharCountWithSpace());
                EditorListener editorListener = editor.listener;
                if (editorListener != null) {
                    editorListener.onWordInfoChanged(editor.wordInfo);
                }
            }, 0);
        }
    }

    // ============ Position-aware refresh ============

    void refreshFrom(int position) {
        // A count of -1 makes refreshRange refresh from position to the end of the list.
        refreshRange(position, -1);
    }

    /**
     * range is the first index refreshed and position is the number of rows, with values below 1
     * meaning through to the end. When the merge pass reports a change, or a text row is appended
     * after a trailing check item, positions may have shifted and the whole list is rebound.
     * Otherwise only the range is notified; for example, refreshFrom(3) on 10 rows gives
     * notifyItemRangeChanged(3, 7). Any exception while notifying also falls back to a full
     * rebind.
     */
    void refreshRange(int range, int position) {
        boolean result = RichEditorUtils.mergeNormalEntities(activity, entities);
        boolean empty = RichEditorUtils.isTypeAt(entities, entities.size() - 1, EntityType.TEXT_CHECK);
        if (empty) {
            entities.add(new DataEntity(EntityType.TEXT));
        }
        try {
            if (result || empty) {
                onAfterRestore();
            } else {
                setEditable(false);
                if (position >= 1) {
                    adapter.notifyItemRangeChanged(range, position);
                } else {
                    adapter.notifyItemRangeChanged(range, entities.size() - range);
                }
                editorLayout.postDelayed(() -> RichTextEditor.this.setEditable(true), 230);
            }
        } catch (Exception e) {
            onAfterRestore();
        }
        // The callback is notified on every path, after the list and adapter are back in step.
        notifyCallback();
    }

}
