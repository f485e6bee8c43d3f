/*
 * Hosts the rich note editor. It resolves the start intent (edit by id, create, or a shared text,
 * image, video or file) into a Note, binds it to the views, and routes the toolbar, menus, events
 * and activity results to the RichTextEditor. Database reads and imports run on ThreadPool tasks
 * that call back on the UI thread into onNoteLoaded or prepareNoteAndLoad, and both end in
 * bindNoteToViews. The fields originalNote and note hold the note as loaded and its edited copy;
 * both are handed to NoteAutoSaver, which saves before exits, new intents and menu actions that
 * need a stored note.
 */
package net.calrorex.notes.activity;

import app.util2.ClickUtil;
import app.util.CollectionUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.common.KeyboardHelper;
import app.util2.Logger2;
import app.common.MainThreadHandler;
import app.common.NavigationBarHelper;
import app.common.PendingIntentFlags;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.ui.ClipboardHelper;
import app.ui.LabelTagsBar;
import app.ui.NoteStatusView;
import app.ui.ReminderView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import note.editor.actions.CropResultAction;
import note.editor.actions.DoodleResultAction;
import note.editor.actions.FileImportAction;
import note.editor.actions.ImageEditResultAction;
import note.editor.actions.MediaPickAction;
import note.editor.actions.MediaSelectAction;
import note.editor.actions.UriImageAction;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.FontStoreActivity;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.EditorListener;
import com.prisario.richeditorlibrary.editor.TextAlign;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.KeyboardHeightPopup;
import com.prisario.richeditorlibrary.editor.MediaEntityUtil;
import com.prisario.richeditorlibrary.editor.NoteAutoSaver;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.TextListType;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;
import com.prisario.richeditorlibrary.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import app.dialog.AttachmentMenuDialog;
import app.dialog.CreateLabelDialog;
import app.dialog.EmojiDialog;
import app.dialog.InsertLinksDialog;
import app.dialog.NoteActionDialogs;
import app.dialog.NoteDetailDialog;
import app.dialog.RecordDialog;
import app.dialog.ReminderDialog;

import app.util.AppUtils;
import app.util.ClickThrottle;
import app.event.DialogUtils;
import app.event.IntentFlagHelper;
import com.lb.library.AppContextHolder;
import app.util.EventBus;
import app.util.FontDownloader;
import app.util.FontManager;
import app.util.NoteBackground;
import app.util.RingtonePlayer;
import app.util.SimpleTextWatcher;
import app.util.SyncScheduler;
import app.event.FontConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.image.AppConfig;
import doodle.ThemeCategories;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.view.EditBottomLinearLayout;
import net.calrorex.notes.view.EditTranslucentBarLinearLayout;
import net.calrorex.notes.view.inputstyle.InputStyleLayout;
import net.calrorex.notes.view.inputstyle.TextStyleOutSideLayout;

import app.notes.resource.UpdateHelper;

import event.DeleteVideoEvent;
import app.model2.EmojiHolder;
import app.model2.FontDownloadEvent;
import app.model2.ImagePair;
import app.model2.LongPair;
import app.model2.TextFlag;
import app.model2.TextValue;

import app.core.AdManager;
import app.core.LabelHelper;
import app.core.WidgetIntents;
import app.core.NoteActionUtils;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.core.SettingsReset;

import app.thread.ThreadPool;
import app.skin.SkinManager;
import app.skin.Style;
import app.theme.Theme;
import app.applock.AppLockManager;
import dialog.NoteBgDialog;
import app.image.ImageLoader;
import app.dao.LabelDao;
import dao.NoteDao;
import app.menu.ExportMenu;
import app.menu.LabelSelectPopup;
import app.menu.NoteMoreMenu;
import app.menu.ShareMenu;
import app.noteshare.NoteExportUtils;
import app.noteshare.NoteShareUtils;
import app.audio.AudioRecorder;
import app.draft.RecoveryManager;
import cleanup.ActivityCleaner;
import popup.DialogHelper;
import emoji.EmojiTextProcessor;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialog;

public class NoteEditActivity extends BaseActivity implements View.OnClickListener,
        EditorListener, KeyboardHeightPopup.OnKeyboardHeightListener,
        NoteActionDialogs.AttachmentChoiceCallback {
    /**
     * Root view with translucent bars; on newer SDKs applySystemBars also paints its navigation
     * bar color.
     */
    private EditTranslucentBarLinearLayout rootLayout;
    /**
     * Shown in initViews; updateTabletAdBanner hides it on narrow landscape tablets.
     */
    private View advBannerView;
    /**
     * Text and visibility are driven only by the NoteAutoSaver state listener set up in initViews.
     */
    private TextView saveStateView;
    private View titleLayout;
    /**
     * normalTitleLayout and searchTitleLayout are always set to opposite visibility by
     * setSearchMode.
     */
    private View normalTitleLayout;
    private View searchTitleLayout;
    private ImageView menuBackButton;
    private ImageView menuAttachmentButton;
    private ImageView menuMoreButton;
    private EditText searchEditText;
    private View searchResultLayout;
    private TextView searchCountText;
    private ImageView searchPreviousButton;
    private ImageView searchNextButton;
    private ImageView mainBgView;
    /**
     * Optional second background layer; applyCover sets its alpha to 0.6 for covers listed in
     * AppConfig.themes and to 1 for all other covers.
     */
    private ImageView mainBgSubView;
    private View viewLine;
    private View editorLayout;
    private View frameBgView;
    private ImageView materialTopBgView;
    /**
     * Middle decorative layer of a cover; it is hidden while the input style panel is shown.
     */
    private ImageView materialBgView;
    /**
     * The typeface, font type, list mode and font size buttons form one exclusive selection that
     * picks the input style panel's mode in toggleStyleSelection.
     */
    private ImageView editTypefaceButton;
    private ImageView editFontTypeButton;
    private ImageView openBackgroundButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView editListModeButton;
    private ImageView editFontSizeButton;
    private ImageView editEmojiButton;
    /**
     * Panel that stands in for the soft keyboard; onKeyboardHeightChanged sizes it to the measured
     * keyboard height.
     */
    private InputStyleLayout inputStyleLayout;
    private EditBottomLinearLayout bottomLayout;
    /**
     * Holds normalBannerChild and textStyleLayout; onEditableChanged shows exactly one of the two.
     */
    private View editorBannerLayout;
    private View normalBannerChild;
    private TextStyleOutSideLayout textStyleLayout;
    private MessageProgressBar loadingBar;
    /**
     * Recording countdown label, updated from outside through the static showCountdown.
     */
    private TextView countDownText;
    private NoteStatusView noteHeadHelper;
    private ReminderView reminderHelper;
    private LabelTagsBar layoutHelper;
    /**
     * Keys under which onSaveInstanceState parks the original and edited notes in
     * PendingIntentFlags so initViews can restore them after recreation.
     */
    private static final String TAG_NOTE_ORIGINAL = "NoteEditActivity_note_original";
    private static final String TAG_NOTE = "NoteEditActivity_note";

    /**
     * Both notes start as temporary notes so fields are never null before the asynchronous load;
     * bindNoteToViews replaces the pair. They are package-private because the task classes read
     * and write them.
     */
    Note originalNote = NoteActionUtils.createTemporaryNote();
    Note note = NoteActionUtils.createTemporaryNote();
    /**
     * Package-private so ShowRecordDialogTask can reach the editor.
     */
    RichTextEditor editor;

    /**
     * Middle-layer path of the last applied cover; when the next cover's path differs, the middle
     * image is loaded with FIT_END instead of the default scale.
     */
    private String lastCoverPath = null;
    /**
     * A locked note and its intent, parked while LockVerifyActivity runs under request 11006; the
     * result handler loads the note and clears both fields.
     */
    private Note pendingNote;
    private Intent pendingIntent;

    private NoteAutoSaver autoSaveHelper;
    private ClipboardHelper focusHelper;

    /**
     * Dismissed and dropped on configuration change and on a new intent, so a stale dropdown never
     * stays anchored to old views.
     */
    private LabelSelectPopup labelPopup;
    private KeyboardHeightPopup keyboardPopup;
    /**
     * Set when leaving for a picker, camera, doodle or crop screen; onRestart consumes it to
     * restore editor focus or reapply read mode.
     */
    private boolean resumeAfterPicker;
    /**
     * One-shot flag: the next focus gain scrolls the editor to the toolbar and clears it.
     */
    private boolean needsFocusScroll;
    /**
     * One-shot flag that makes the search watcher skip a single editor.search call after a
     * programmatic setText; bindNoteToViews uses it because it runs the search itself after a
     * delay.
     */
    private boolean suppressSearchTextChange = false;

    // --- Static Start Methods ---

    public static void startCreateNote(Activity activity, Label label, int createMode) {
        // Builds a create intent and starts it behind the feature interstitial.
        Intent intent = createNoteIntent(activity, label, createMode);
        startNoteActivity(activity, intent, true);
    }

    public static void startCreateNoteWithDate(Activity activity, Label label, int createMode, long showDate) {
        Intent intent = createNoteIntent(activity, label, createMode);
        // parseCreateOrSendIntent applies showDate only when it is greater than 0.
        intent.putExtra("showDate", showDate);
        startNoteActivity(activity, intent, true);
    }

    public static void startDoodleNote(Activity activity, Label label, ImageEntity doodleData) {
        // Create mode 1 plus openOnDraw makes parseCreateOrSendIntent seed the note's data with
        // doodleData as an image. This start skips the interstitial and calls startActivity
        // directly.
        Intent intent = createNoteIntent(activity, label, 1);
        intent.putExtra("openOnDraw", true);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("folder", label);
        intent.putExtra("doodle_data", doodleData);
        activity.startActivity(intent);
    }

    public static void startNoteActivity(Activity activity, Intent intent, boolean showAd) {
        PendingIntentFlags.get("NoteEditActivity_note", true);
        // With showAd, the activity starts only from the interstitial's completion callback;
        // without it, it starts immediately.
        if (showAd) {
            AdManager.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }

    public static Intent createNoteIntent(Context context, Label label, int createMode) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any action other than ACTION_EDIT goes to parseCreateOrSendIntent in handleIntent, so
        // this string selects the create path.
        intent.setAction("ACTION_CREATE");
        if (label != null) {
            intent.putExtra("folder", label);
        }
        intent.putExtra("createMode", createMode);
        return intent;
    }

    public static Intent editNoteIntent(Context context, long noteId) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // handleIntent sends this action to loadNoteFromIntent; a missing noteId is read there as
        // -1.
        intent.setAction("ACTION_EDIT");
        intent.putExtra("noteId", noteId);
        return intent;
    }

    public static Intent editNoteIntentWithCover(Context context, Note note) {
        Intent intent = editNoteIntent(context, note.getId());
        // The cover extras let loadNoteFromIntent paint the background before the note has been
        // read from the database.
        intent.putExtra("noteCoverId", note.getCoverId());
        intent.putExtra("noteCoverPath", note.getCoverPath());
        return intent;
    }

    public static void startSearchNote(Activity activity, Note note, String keyWord) {
        Intent intent = editNoteIntentWithCover(activity, note);
        // On the edit path, bindNoteToViews opens search mode with this keyword once the content
        // is loaded.
        intent.putExtra("searchKeyWord", keyWord);
        startNoteActivity(activity, intent, true);
    }

    // --- Lifecycle Methods ---

    public View getContentLayout() {
        return findViewById(R.id.editor_root);
    }

    public Note getNote() {
        return note;
    }

    public RichTextEditor getEditor() {
        return editor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void setupWindow(Bundle savedInstanceState) {
        super.setupWindow(savedInstanceState);
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The window does not resize for the keyboard, because KeyboardHeightPopup measures the
        // keyboard and inputStyleLayout is sized to match it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        StatusBarUtil.fitStatusBarSpace(
                rootView.findViewById(R.id.status_bar_space));
        StatusBarUtil.setupTranslucentBars(this, true, true);

        rootLayout = rootView.findViewById(R.id.root_layout);
        advBannerView = rootLayout.findViewById(R.id.main_adv_banner_layout);
        advBannerView.setVisibility(View.VISIBLE);

        View titleInfoLayout = rootView.findViewById(R.id.title_layout);
        normalTitleLayout = titleInfoLayout.findViewById(R.id.layout_title_normal);
        searchTitleLayout = titleInfoLayout.findViewById(R.id.layout_title_search);
        searchTitleLayout.setVisibility(View.GONE);
        searchEditText = searchTitleLayout.findViewById(R.id.search_edittext);
        searchResultLayout = searchTitleLayout.findViewById(R.id.search_result_layout);
        searchResultLayout.setVisibility(View.GONE);
        searchCountText = searchResultLayout.findViewById(R.id.search_count);
        searchPreviousButton = searchResultLayout.findViewById(R.id.search_previous);
        searchNextButton = searchResultLayout.findViewById(R.id.search_next);
        searchPreviousButton.setOnClickListener(this);
        searchNextButton.setOnClickListener(this);
        searchResultLayout.findViewById(R.id.search_clear).setOnClickListener(this);
        // Selection highlight is the theme color at alpha 77 of 255, roughly 30 percent.
        searchEditText.setHighlightColor(ColorUtils.setAlphaComponent(
                getResources().getColor(R.color.color_theme), 77));
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the changed range is processed; typing two characters at index 5 processes
                // 5 to 7.
                EmojiTextProcessor.getInstance().process(NoteEditActivity.this, s, start, start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s != null ? s.toString() : "";
                searchResultLayout.setVisibility(StringUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                // A programmatic setText consumes the suppress flag once, and the next edit
                // searches normally.
                if (!suppressSearchTextChange) {
                    editor.search(keyword);
                } else {
                    suppressSearchTextChange = false;
                }
            }
        });
        // The search IME action is consumed and does nothing else, since searching already happens
        // on every text change.
        searchEditText.setOnEditorActionListener(
                (v, actionId, event) -> actionId == EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Undo and redo are disabled while the search box has focus, so focus changes here
            // must refresh their state.
            if (editor != null) {
                editor.updateUndoState();
            }
        });
        menuBackButton = titleInfoLayout.findViewById(R.id.menu_back);
        menuAttachmentButton = normalTitleLayout.findViewById(R.id.menu_attachment);
        menuMoreButton = normalTitleLayout.findViewById(R.id.menu_more);
        menuBackButton.setOnClickListener(this);
        menuAttachmentButton.setOnClickListener(this);
        menuMoreButton.setOnClickListener(this);

        noteHeadHelper = new NoteStatusView(this, rootView.findViewById(R.id.note_edit_head));

        titleLayout = titleInfoLayout;
        mainBgView = rootView.findViewById(R.id.main_bg);
        mainBgSubView = rootView.findViewById(R.id.main_bg_sub);

        // This local shadows the field and holds the editor_root view. The lookups below that use
        // it (editor_layout, bottom_layout, save_state) search under editor_root, while
        // ReminderView gets the field explicitly through this.
        View rootLayout = rootView.findViewById(R.id.editor_root);
        viewLine = rootView.findViewById(R.id.view_line);
        editorLayout = rootLayout.findViewById(R.id.editor_layout);

        frameBgView = findViewById(R.id.frame_bg);
        materialTopBgView = findViewById(R.id.material_top_bg);
        materialBgView = findViewById(R.id.material_bg);

        RichTextEditorLayout editorRootLayout = editorLayout.findViewById(R.id.richTextEditorLayout);

        reminderHelper = new ReminderView(this, this.rootLayout);
        layoutHelper = new LabelTagsBar(this, editorRootLayout);

        bottomLayout = rootLayout.findViewById(R.id.bottom_layout);

        editorBannerLayout =
                bottomLayout.findViewById(R.id.editor_banner_layout);
        normalBannerChild =
                editorBannerLayout.findViewById(R.id.editor_banner_child_normal);
        textStyleLayout = editorBannerLayout.findViewById(R.id.editor_banner_child_text_style);
        textStyleLayout.setActivity(this);

        editTypefaceButton = normalBannerChild.findViewById(R.id.edit_typeface);
        editFontTypeButton = normalBannerChild.findViewById(R.id.edit_font_type);
        openBackgroundButton = normalBannerChild.findViewById(R.id.open_background);
        undoButton = normalBannerChild.findViewById(R.id.do_undo);
        redoButton = normalBannerChild.findViewById(R.id.do_redo);
        editListModeButton = normalBannerChild.findViewById(R.id.edit_list_mode);
        editFontSizeButton = normalBannerChild.findViewById(R.id.edit_font_size);
        editEmojiButton = normalBannerChild.findViewById(R.id.edit_emoji);

        // Starts with dark icons; applyNoteColor retints them once a cover sets the text color.
        tintToolbarIcons(true);

        editTypefaceButton.setOnClickListener(this);
        editFontTypeButton.setOnClickListener(this);
        openBackgroundButton.setOnClickListener(this);
        editListModeButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        editFontSizeButton.setOnClickListener(this);
        editEmojiButton.setOnClickListener(this);


        inputStyleLayout = bottomLayout.findViewById(R.id.input_style_layout);
        inputStyleLayout.setActivity(this);

        loadingBar = rootView.findViewById(R.id.loading);
        loadingBar.setProgressColor(getResources().getColor(R.color.color_theme));
        countDownText = rootView.findViewById(R.id.count_down_text);

        // The editor is created before the auto-saver, restoreState and any note load, all of
        // which use it.
        editor = new RichTextEditor(this, editorRootLayout);
        editor.setScrollTargetView(bottomLayout);
        editor.setEditorListener(this);

        keyboardPopup = new KeyboardHeightPopup(this);
        keyboardPopup.addListener(this);

        // The keyboard-height popup is shown 300 ms after initViews through the root view's queue
        // rather than synchronously.
        rootView.postDelayed(() -> keyboardPopup.showPopup(), 300);

        bottomLayout.setOnSizeChangedListener(new EditBottomLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(EditBottomLinearLayout layout) {
                // Scrolls the bottom bar into view only when it has a height and the keyboard is
                // up, so it stays above the keyboard.
                if (layout.getHeight() > 0 && keyboardPopup.isKeyboardVisible()) {
                    editor.scrollViewIntoView(layout);
                }
            }
        });
        focusHelper = new ClipboardHelper(this, editor, rootLayout);

        saveStateView = rootLayout.findViewById(R.id.save_state);

        autoSaveHelper = new NoteAutoSaver(this, editor, new NoteAutoSaver.SaveStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (saveStateView != null) {
                    // Saver state 0 shows the saving text, state 1 switches it to saved, and state
                    // 2 hides the label while keeping its space.
                    if (state == 0) {
                        saveStateView.setVisibility(View.VISIBLE);
                        saveStateView.setText(R.string.saving);
                    } else if (state == 1) {
                        saveStateView.setText(R.string.saved);
                    } else if (state == 2) {
                        saveStateView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        editor.setAutoSaver(autoSaveHelper);

        // Editor state is restored before any note is bound, so loaded content is not overwritten
        // afterwards.
        editor.restoreState(savedInstanceState);
        updateBottomBarVisibility();

        // Both entries are read with true whichever branch runs. Restoring needs a saved instance
        // state and two Note objects; otherwise the launch intent is processed as a fresh start.
        Object note = PendingIntentFlags.get(TAG_NOTE_ORIGINAL, true);
        Object linkedNote = PendingIntentFlags.get(TAG_NOTE, true);
        if (savedInstanceState != null && linkedNote instanceof Note && note instanceof Note) {
            Logger2.info("myout", "Load Mode: restore");
            focusHelper.setIgnoreFocusChange(false);
            bindNoteToViews((Note) note, (Note) linkedNote, null, false);
        } else {
            Logger2.info("myout", "Load Mode: initialize");
            // On a fresh start, focus changes are ignored by the clipboard helper; on a restore
            // they are not.
            focusHelper.setIgnoreFocusChange(true);
            handleIntent(getIntent());
        }
        updateTabletAdBanner(getResources().getConfiguration());
    }

    private void handleIntent(Intent intent) {
        // Resets the saver's pending folder id to Long.MIN_VALUE before widget extras are read;
        // onNoteLoaded may later set it to the id of a note that was not found.
        autoSaveHelper.setPendingFolderId(Long.MIN_VALUE);
        autoSaveHelper.readWidgetExtras(intent);
        // A null intent is treated as creating a note in the all-notes label with create mode 1.
        Intent nonNullIntent = intent != null ? intent : createNoteIntent(this,
                Label.ALL_NOTE, 1);
        String action = nonNullIntent.getAction();
        Logger2.info("myout", "action = " + action);
        if ("ACTION_EDIT".equals(action)) {
            loadNoteFromIntent(nonNullIntent);
        } else {
            parseCreateOrSendIntent(nonNullIntent);
        }
    }

    /**
     * Turns a create or send intent into a note. Branches that need to copy media hand off to a
     * background import task and return, because those tasks call prepareNoteAndLoad themselves.
     * Every other path, including unknown actions and sends without a stream, falls through to a
     * default note. For example, ACTION_SEND with type image/png and a stream Uri starts
     * ImportImagesTask with a one-element list; the same intent without EXTRA_STREAM opens an
     * empty default note.
     */
    private void parseCreateOrSendIntent(Intent intent) {
        String action = intent.getAction();
        Note note = null;
        if ("ACTION_CREATE".equals(action)) {
            Label label = (Label) intent.getParcelableExtra("folder");
            // A missing folder extra falls back to the all-notes label.
            if (label == null) label = Label.ALL_NOTE;
            note = NoteActionUtils.createNoteForLabel(label);
            note.setLabelLocked(label.getLockDate() > 0);
            long showDate = intent.getLongExtra("showDate", 0);
            if (showDate > 0) note.setShowDate(showDate);
            if (label.getType() == Label.TYPE_FAVORITE) {
                // Creating from the favorites label marks the new note as a favorite at once.
                note.setFavoriteDate(System.currentTimeMillis());
            }

            int createMode = intent.getIntExtra("createMode", 1);
            // Create mode 2 seeds a checklist; the doodle check below runs afterwards, so
            // openOnDraw replaces that data when both apply.
            if (createMode == 2) {
                note.setData(NoteRawJsonUtil.toJson(
                        DataEntityFactory.createCheckList()));
            }
            boolean openDoodle = intent.getBooleanExtra("openOnDraw", false);
            if (openDoodle) {
                note.setData(NoteRawJsonUtil.toJson(DataEntityFactory.createImageList(
                        (ImageEntity) intent.getParcelableExtra("doodle_data"))));
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            // A null MIME type becomes an empty string so the startsWith checks cannot throw.
            String type = intent.getType() == null ? "" : intent.getType();
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // A send without EXTRA_TEXT still creates a note, built from an empty string.
                if (text == null) text = "";
                List<DataEntity> data = DataEntityFactory.createTextListWith(text);
                note = NoteActionUtils.createDefaultNote();
                note.setData(NoteRawJsonUtil.toJson(data));
            } else if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    importImagesFromUris(intent, CollectionUtils.listOf(imageUri));
                    return;
                }
            } else if (type.startsWith("video/")) {
                Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (videoUri != null) {
                    importVideosFromUris(intent, CollectionUtils.listOf(videoUri));
                    return;
                }
            } else {
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    importFileFromUri(intent, fileUri);
                    return;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String type = intent.getType() == null ? "" : intent.getType();
            if (type.startsWith("image/")) {
                // The list extra may be null; the import task then leaves the default note data in
                // place.
                importImagesFromUris(intent, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                return;
            } else if (type.startsWith("video/")) {
                importVideosFromUris(intent, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                return;
            }
        }

        // Only the create action and plain-text sends set a note above; all other non-returning
        // paths get a default note here.
        if (note == null) note = NoteActionUtils.createDefaultNote();
        prepareNoteAndLoad(note, intent, true);
    }

    /**
     * Shows the loading bar and paints the cover from the intent extras, then reads the note on
     * the thread pool; LoadNoteTask reports back to onNoteLoaded.
     */
    private void loadNoteFromIntent(Intent intent) {
        showLoadingBar(true);
        long noteId = intent.getLongExtra("noteId", -1);
        int coverId = intent.getIntExtra("noteCoverId", -1);
        String coverPath = intent.getStringExtra("noteCoverPath");
        applyCoverById(coverId, coverPath);

        ThreadPool.getInstance().execute(new LoadNoteTask(this, noteId, intent));
    }

    /**
     * Called on the UI thread by LoadNoteTask. A missing note opens a new default note and records
     * the requested id as the saver's pending folder id. A trashed note shows a toast and opens a
     * new default note instead. A locked note opened with unlockIfNeed is parked in pendingNote
     * and pendingIntent while verification runs. Any other note, including a locked one opened
     * without that extra, is loaded as an existing note.
     */
    final void onNoteLoaded(Intent intent, Note note, long noteId) {
        RingtonePlayer.getInstance().scheduleStop();
        if (note == null) {
            Note defaultNote = NoteActionUtils.createDefaultNote();
            autoSaveHelper.setPendingFolderId(noteId);
            prepareNoteAndLoad(defaultNote, intent, true);
            return;
        }

        if (note.getTrashDate() > 0) {
            ToastUtils.showToast(this, R.string.cant_edit_note);
            prepareNoteAndLoad(NoteActionUtils.createDefaultNote(), intent, true);
            return;
        }

        if (note.getLockDate() > 0 && intent.getBooleanExtra("unlockIfNeed", false)) {
            showLoadingBar(false);
            pendingNote = note;
            pendingIntent = intent;
            // With app lock enabled, verification is not started here while AppLockVerifyActivity
            // is already verifying; the parked note then waits for a later result with request
            // 33333 or 11006.
            if (AppLockManager.getInstance().isLockEnabled()) {
                if (!AppLockVerifyActivity.isVerifying()) {
                    LockVerifyActivity.start(this, 11006);
                }
            } else {
                LockVerifyActivity.start(this, 11006);
            }
            return;
        }

        prepareNoteAndLoad(note, intent, false);
    }

    /**
     * Each import first creates a default note and paints its cover so the screen is styled while
     * the background task fills in the data.
     */
    private void importFileFromUri(Intent intent, Uri uri) {
        Note note = NoteActionUtils.createDefaultNote();
        applyCoverById(note.getCoverId(), note.getCoverPath());
        ThreadPool.getInstance().execute(new ImportFileTask(this, uri, note, intent));
    }

    private void importImagesFromUris(Intent intent, List<Uri> uris) {
        Note note = NoteActionUtils.createDefaultNote();
        applyCoverById(note.getCoverId(), note.getCoverPath());
        ThreadPool.getInstance().execute(new ImportImagesTask(this, uris, note, intent));
    }

    private void importVideosFromUris(Intent intent, List<Uri> uris) {
        Note note = NoteActionUtils.createDefaultNote();
        applyCoverById(note.getCoverId(), note.getCoverPath());
        ThreadPool.getInstance().execute(new ImportVideosTask(this, uris, note, intent));
    }

    /**
     * Gives the note the configured default typeface when it has none. The note becomes the
     * original and a copy of it becomes the edited note. The import and load tasks call this on
     * the UI thread.
     */
    final void prepareNoteAndLoad(Note note, Intent intent, boolean isCreate) {
        if (note.getTypeface() == null) {
            note.setTypeface(FontConfig.getInstance().getTypeface());
        }
        bindNoteToViews(note, note.copy(), intent, isCreate);
    }

    /**
     * Makes the pair current and binds every view to it. The fields are replaced first, so the
     * saver and all code below see the new notes. A null intent marks the restore path:
     * create-mode actions, the read-mode reset, the search keyword, font downloads and recovery
     * notices are all skipped there.
     */
    private void bindNoteToViews(Note originalNote, Note linkedNote, Intent intent, boolean isCreate) {
        Logger2.info("myout", "note = " + linkedNote + ", isCreate = " + isCreate);
        this.originalNote = originalNote;
        this.note = linkedNote;
        autoSaveHelper.setNotes(linkedNote, originalNote);

        noteHeadHelper.bindTime(linkedNote);
        noteHeadHelper.setSpacing(0);
        noteHeadHelper.bindLock(linkedNote);
        noteHeadHelper.bindPin(linkedNote);
        noteHeadHelper.loadLabel(linkedNote);
        reminderHelper.setReminder(linkedNote.getAlertDate());
        layoutHelper.loadLabels(linkedNote);

        NoteBgDialog.setNoteBgType(0);
        // Uses this.note, which by now is linkedNote.
        NoteBackground background = applyCoverById(note.getCoverId(), note.getCoverPath());

        if (!isCreate && intent != null && background != null) {
            // Only for existing notes opened by an intent with a preset cover: missing resources
            // are downloaded, and refreshCoverIfMatch repaints the cover if it is still the same
            // one.
            FontDownloader.downloadMissing(background, this::refreshCoverIfMatch);
        }

        // Both one-shot flags are cleared so nothing left from a previous note fires on this one.
        needsFocusScroll = false;
        resumeAfterPicker = false;

        if (intent != null) {
            boolean isHandled = false;
            if (isCreate) {
                int createMode = intent.getIntExtra("createMode", 1);
                // Create mode 3 starts with an attachment. From a shortcut it goes straight to the
                // camera; otherwise a dialog is shown where option -1 means cancel and just
                // restores focus.
                if (createMode == 3) {
                    if (intent.getBooleanExtra("fromShortcut", false)) {
                        onAttachmentOption(R.string.take_photo, true);
                    } else {
                        NoteActionDialogs.showAttachmentDialog(this, (option, banned) -> {
                            if (option == -1) {
                                editor.restoreFocus();
                            } else {
                                onAttachmentOption(option, banned);
                            }
                        }, true);
                    }
                    isHandled = true;
                }
                if (intent.getBooleanExtra("openRecordOnCreate", false)) {
                    editor.resetCursorInfo();
                    // The cursor info is reset before the record dialog opens.
                    runWithPermission(new ShowRecordDialogTask(this));
                    isHandled = true;
                }
            } else {
                showReminderIfRequested(intent, linkedNote);
                if (intent.getBooleanExtra("send_as_picture", false)) {
                    // The share is posted 1500 ms later rather than run at once, after the content
                    // has been loaded into the editor.
                    MainThreadHandler.getInstance().postDelayed(() ->
                            NoteShareUtils.shareNoteImage(this, editor, note), 1500);
                }
            }

            // A note with id 0 that triggered no create action gets a toolbar scroll on its first
            // focus gain.
            if (!isHandled && this.note.getId() == 0) {
                needsFocusScroll = true;
            }
        }

        Typeface typeface = this.note.getTypeface();
        // The default typeface is recorded as the font name system, so the font list highlights
        // the matching entry.
        if (typeface == Typeface.DEFAULT) {
            if (!"system".equals(this.note.getFontName())) {
                this.note.setFontName("system");
            }
        }
        inputStyleLayout.searchFonts(this.note.getFontName());
        editor.setTypeface(typeface);

        // hasId is true only on the intent path and only for a note with a positive id.
        boolean hasId = intent != null && linkedNote.getId() > 0;
        // With an intent, read mode is switched off before content loads; on the restore path the
        // editor keeps its restored mode.
        if(null!=intent){
            editor.applyReadMode(false, false);
            updateBottomBarVisibility();
        }
        editor.loadContent(this.note.getData(), hasId);

        if (!isCreate && intent != null) {
            String keyword = intent.getStringExtra("searchKeyWord");
            if (!StringUtils.isBlank(keyword)) {
                setSearchMode(true, false);
                // setText below fires the watcher at once; the suppress flag skips that search,
                // and a search 500 ms later runs instead.
                suppressSearchTextChange = true;
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                MainThreadHandler.getInstance().postDelayed(() -> editor.search(keyword), 500);
            }
        }
        showLoadingBar(false);
        if (intent != null) {
            RecoveryManager.notifyIfPending(this, linkedNote.getId(),
                    intent.getBooleanExtra("extra_interrupted_recovery", false));
        }
    }

    /**
     * Cancels the notification whose id is the note id cast to int (note 42 cancels notification
     * 42), closes any open reminder dialog and shows a fresh one for the current note.
     */
    private void showReminderIfRequested(Intent intent, Note linkedNote) {
        if (intent.getBooleanExtra("openOnAddReminder", false)) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel((int) linkedNote.getId());
            DialogUtils.dismissDialogByTag(this, "DialogReminder");
            ReminderDialog.newInstanceForNote(note)
                    .show(getSupportFragmentManager(), "DialogReminder");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both notes are parked in PendingIntentFlags under the keys that initViews reads back on
        // recreation.
        if (editor != null) editor.saveState(savedInstanceState);
        PendingIntentFlags.put(TAG_NOTE_ORIGINAL, originalNote);
        PendingIntentFlags.put(TAG_NOTE, note);
    }

    @Override
    protected void onStop() {
        if (editor != null) editor.dismissPanel();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving is debounced by 500 ms; it is skipped while the saver is suspended, which
        // saveAndExit and the delete operation set before their own save.
        if (autoSaveHelper != null && !autoSaveHelper.isSuspended()) {
            autoSaveHelper.scheduleAutoSave(500);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a picker, focus goes back to the editor if it still has a focused field; otherwise
        // the next focus gain scrolls to the toolbar and the current read mode is reapplied.
        if (resumeAfterPicker) {
            resumeAfterPicker = false;
            if (editor.hasFocusedEditText()) {
                editor.restoreFocus();
            } else {
                needsFocusScroll = true;
                editor.applyReadMode(editor.isReadMode(), true);
            }
        }
        // Clipboard detection runs only when an edit field has focus.
        if (editor.hasFocusedEditText()) {
            focusHelper.detectClipboardDelayed();
        }
    }

    @Override
    protected boolean isSelectionEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Resets the background dialog type and detaches from the keyboard popup before the editor
        // is released.
        NoteBgDialog.setNoteBgType(0);
        if (keyboardPopup != null) {
            keyboardPopup.removeListener(this);
            keyboardPopup.dismiss();
        }
        if (editor != null) editor.release();
        super.onDestroy();
    }

    /**
     * Switches to a new intent without recreating the activity. isSameNote is true only for
     * ACTION_EDIT with a positive noteId equal to the current note's id. Panels, the recorder,
     * popups and all tagged dialogs are closed first. The current note is then saved, and
     * handleIntent runs only in the save callback so the next note loads after the save. Editing
     * note 7, an intent for 7 calls save(false) and one for 9 calls save(true). A note with a
     * negative id skips the save.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info("myout", "Load Mode: onNewIntent");
        if (intent != null) {
            boolean isSameNote = false;
            if ("ACTION_EDIT".equals(intent.getAction()) &&
                    intent.getLongExtra("noteId", -1) > 0 &&
                    this.note.getId() == intent.getLongExtra("noteId", -1)) {
                isSameNote = true;
            }
            closeInputStyleIfShown();
            editor.dismissPanel();
            // Any running recording is finished here.
            AudioRecorder.getInstance().finish();
            ActivityCleaner.clear(this);

            DialogHelper.dismissAll();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("DialogRecord");
            if (fragment instanceof RecordDialog) {
                ((RecordDialog) fragment).closeDialog(true);
            }
            DialogUtils.dismissDialogByTag(this,"DialogNoteBg");
            DialogUtils.dismissDialogByTag(this,"DialogRecordPlay");
            DialogUtils.dismissDialogByTag(this,"DialogEmoji");
            DialogUtils.dismissDialogByTag(this,"DialogDetails");
            DialogUtils.dismissDialogByTag(this,"DialogInsertLinks");
            DialogUtils.dismissDialogByTag(this,"DialogReminder");
            DialogUtils.dismissDialogByTag(this,"DialogDateEdit");
            DialogUtils.dismissDialogByTag(this,"DialogEditMenuAttachment");
            if (!selectedItems.isEmpty()) {
                for (Object observer : new ArrayList<>(selectedItems)) {
                    ((android.app.Dialog) observer).dismiss();
                }
            }

            if (labelPopup != null) {
                if (labelPopup.isShowing()) {
                    labelPopup.dismiss();
                }
                labelPopup = null;
            }

            // The save flag is the opposite of isSameNote.
            if (note.getId() >= 0) {
                autoSaveHelper.save(!isSameNote, new NoteAutoSaver.SaveCompleteCallback() {
                    @Override
                    public void onSaveFinished(int result) {
                        handleIntent(intent);
                    }
                });
            } else {
                handleIntent(intent);
            }
        }
    }

    /**
     * Applies a preset cover to the note and the views. It stores the cover id in preferences and
     * on the note, clears any custom path, and colors text from the cover's second color. The main
     * image comes from a local file when one exists; otherwise the color resource is used: type 8
     * keeps the resource drawable with square corners, and other types wrap the color in a
     * ColorDrawable. With no file and no color, the main image is cleared.
     */
    private void applyCover(NoteBackground background) {
        NotePreferences.getInstance().setColorIndex(background.getId());
        note.setCoverId(background.getId());
        note.setCoverPath("");
        this.applyNoteColor(background.getSecondColor());
        titleLayout.setBackgroundColor(background.getFlags());

        String mainPath = UpdateHelper.resolveWallpaperUrl(background.getMainPath());
        if (FileUtils.isFileExists(mainPath)) {
            ImageLoader.loadScreenSizedImage(mainBgView, mainPath);
        } else if (background.getColor() != 0) {
            mainBgView.setImageResource(background.getColor());
            if(background.getType()==8){
                mainBgView.setImageResource(background.getColor());
                Drawable drawable = mainBgView.getDrawable();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(0);
                }

            }else{
                mainBgView.setImageDrawable(new ColorDrawable(getResources().getColor(background.getColor())));
            }
        } else {
            mainBgView.setImageDrawable(null);
        }

        String subPath = UpdateHelper.resolveWallpaperUrl(background.getSubPath());
        if (FileUtils.isFileExists(subPath)) {
            ImageLoader.loadUrlImage(mainBgSubView, subPath);
        } else {
            mainBgSubView.setImageDrawable(null);
        }

        // A cover with a content frame rounds its corners and puts the bottom bar flush under it.
        // Without one, the bottom bar is pulled up by a negative margin of 18.3 dp.
        if (background.getContentRes() != 0) {
            frameBgView.setBackgroundResource(background.getContentRes());
            Drawable drawable = frameBgView.getBackground();
            if (drawable != null) {
                NoteActionUtils.applyCornerRadius(
                        drawable, getResources().getDimension(R.dimen.wallpaper_frame_radius));
                if (bottomLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
                    params.topMargin = 0;
                    bottomLayout.setLayoutParams(params);
                }
            }
        } else {
            frameBgView.setBackground(null);
            if (bottomLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
                params.topMargin = -DensityUtils.dp2px(this, 18.3F);
                bottomLayout.setLayoutParams(params);
            }
        }

        if (!TextUtils.isEmpty(background.getTopPath())) {

            String topPath = UpdateHelper.resolveWallpaperUrl(background.getTopPath());
            ImageLoader.loadUrlImage(materialTopBgView, topPath);
        } else {
            materialTopBgView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(background.getMidPath())) {
            String midPath = UpdateHelper.resolveWallpaperUrl(background.getMidPath());
            // The first cover, or one with the same middle path as before, loads the default way;
            // a different middle path loads with FIT_END. The path is remembered for the next
            // call.
            if (lastCoverPath == null || lastCoverPath.equals(background.getMidPath())) {
                ImageLoader.loadUrlImage(materialBgView, midPath);
            } else {
                ImageLoader.loadImageWithScaleType(materialBgView, midPath, ImageView.ScaleType.FIT_END);
            }
            lastCoverPath = background.getMidPath();
        } else {
            materialBgView.setImageDrawable(null);
        }
        if(AppConfig.themes.contains(background)){
            mainBgSubView.setAlpha(0.6F);
        }else{
            mainBgSubView.setAlpha(1);
        }
    }

    /**
     * A preset background takes precedence. Otherwise a coverPath to an existing file becomes a
     * custom cover: id -1, black text, no decorative layers and no editor padding. If neither
     * applies, the default theme style is applied. Only with saveAfterApply is an auto-save
     * scheduled.
     */
    public void applyCoverPath(NoteBackground background, String coverPath, boolean saveAfterApply) {
        if (background != null) {
            applyCover(background);
        } else {
            if (FileUtils.isFileExists(coverPath)) {
                note.setCoverId(-1);
                note.setCoverPath(coverPath != null ? coverPath : "");
                applyNoteColor(Color.BLACK);
                titleLayout.setBackgroundColor(0);
                frameBgView.setBackground(null);
                materialTopBgView.setImageDrawable(null);
                materialBgView.setImageDrawable(null);
                mainBgSubView.setImageDrawable(null);

                ImageLoader.loadScreenSizedImage(mainBgView, coverPath);
                editorLayout.setPadding(0, 0, 0, 0);
            } else {
                applyCover(ThemeCategories.defaultStyle);
            }
        }

        if (saveAfterApply) {
            autoSaveHelper.scheduleAutoSaveDefault();
        }
    }

    /**
     * Returns null when coverId matches no preset, which includes custom image covers;
     * bindNoteToViews uses that to skip font downloads.
     */
    private NoteBackground applyCoverById(int coverId, String coverPath) {
        NoteBackground background = NoteBackground.findById(coverId);
        if (background != null) {
            applyCoverPath(background, null, false);
            return background;
        }
        applyCoverPath(null, coverPath, false);
        return background;
    }

    /**
     * Callback for finished downloads: the cover is repainted only when the note's current preset
     * has the type description given by resourceKey, so a download for a cover the user has
     * already left is ignored.
     */
    public void refreshCoverIfMatch(String resourceKey) {
        NoteBackground background = NoteBackground.findById(note.getCoverId());
        if (background != null && StringUtils.isEqual(UpdateHelper.describeBgType(background), resourceKey)) {
            applyCoverPath(background, null, false);
        }
    }

    /**
     * True while one of the four style buttons keeps the input style panel open in place of the
     * keyboard.
     */
    private boolean isAnyInputStyleSelected() {
        return editTypefaceButton.isSelected() ||
                editListModeButton.isSelected() ||
                editFontSizeButton.isSelected() ||
                editFontTypeButton.isSelected();
    }

    /**
     * Always saves and clears editor focus first; the return value says whether a shown panel was
     * hidden, which lets a back press close the panel before it exits.
     */
    private boolean closeInputStyleIfShown() {
        editor.saveFocusAndClear(false);
        if (inputStyleLayout.isShowing()) {
            inputStyleLayout.hide();
            return true;
        }
        return false;
    }

    private boolean isTitleSearchVisible() {
        return searchTitleLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // An open search bar takes the first back press; after that, a throttled click saves and
        // exits.
        if (isTitleSearchVisible()) {
            setSearchMode(false, true);
        } else if (ClickThrottle.allowClick()) {
            saveAndExit(false);
        }
    }

    /**
     * The toolbar back button exits even with the panel open, while the system back first closes
     * the panel and needs another press. The saver is suspended so onPause does not schedule a
     * second save, and the exit runs in the save callback.
     */
    private void saveAndExit(boolean isBackButton) {
        if (isBackButton || !closeInputStyleIfShown()) {
            autoSaveHelper.setSuspended(true);
            autoSaveHelper.save(true, i -> exitToHome());
        }
    }

    /**
     * Starts the main screen when it is not active, or when the previous activity is one of the
     * four widget configuration screens, so the user does not land back there; then ends this
     * activity.
     */
    private void exitToHome() {
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Activity widgetActivity = AppUtils.getPreviousActivity();
            if (widgetActivity instanceof WidgetSelectLabelActivity ||
                    widgetActivity instanceof WidgetSettingsLabelActivity ||
                    widgetActivity instanceof WidgetSelectNoteActivity ||
                    widgetActivity instanceof WidgetSettingsNoteActivity) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        AndroidUtil.end(this);
    }

    /**
     * Operation 0 stamps the trash date, refreshes widgets and shows the delete toast; 1 stamps
     * the archive date; 2 clears it. Only operation 0 suspends auto-saving, and only then does the
     * save callback leave the editor. Archiving saves with false and stays open.
     */
    public void onNoteOperation(int operation) {
        if (operation == 0) {
            note.setTrashDate(System.currentTimeMillis());
            WidgetUpdater.refreshNoteWidgetsAndClear(this, note, true);
            WidgetIntents.updateAllListWidgets(this);
            ToastUtils.showToast(this, R.string.delete_success);
        } else if (operation == 1) {
            note.setArchiveDate(System.currentTimeMillis());
            ToastUtils.showToast(this, R.string.archive_successfully);
        } else if (operation == 2) {
            note.setArchiveDate(0L);
            ToastUtils.showToast(this, R.string.unarchive_successfully);
        }
        autoSaveHelper.setSuspended(operation == 0);
        autoSaveHelper.save(autoSaveHelper.isSuspended(), new NoteAutoSaver.SaveCompleteCallback() {
            @Override
            public void onSaveFinished(int result) {
                if (autoSaveHelper.isSuspended()) {
                    exitToHome();
                }
            }
        });
    }

    private void applyNoteColor(int textColor) {
        editor.setTextColor(textColor);

        // White text gets white icons; any other text color gets 0xDE000000, black at about 87
        // percent opacity.
        int iconColor = (textColor == Color.WHITE) ? Color.WHITE : 0xDE000000;

        menuBackButton.setColorFilter(iconColor);
        menuBackButton.setBackgroundResource(
                textColor == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);

        ImageViewCompat.setImageTintList(menuAttachmentButton, ColorUtils2.createColorStateList(iconColor, textColor,
                textColor == Color.WHITE ? 0x40FFFFFF : 0x40000000));
        menuAttachmentButton.setBackgroundResource(
                textColor == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);

        menuMoreButton.setColorFilter(iconColor);
        menuMoreButton.setBackgroundResource(
                textColor == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);

        noteHeadHelper.setThemeColor(textColor);
        layoutHelper.setTextColor(textColor);
        reminderHelper.applyTheme(textColor);

        // Alpha 127 of 255, about half, for the save-state label.
        int mutedAlphaColor = ColorUtils.setAlphaComponent(textColor, 127);
        saveStateView.setTextColor(mutedAlphaColor);
        // Only pure black text gets dark toolbar icons; any other non-white color gets the light
        // set.
        tintToolbarIcons(textColor == Color.BLACK);
        applySystemBars(textColor, inputStyleLayout.isShowing(), inputStyleLayout.getBackgroundColor());
    }

    /**
     * The bottom bar hides in read mode or while search is open, and the banner is switched back
     * to its normal child so it is not left on the text style child. Attachments are disabled in
     * read mode.
     */
    private void updateBottomBarVisibility() {
        boolean hidden = editor.isReadMode() || isTitleSearchVisible();
        bottomLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (hidden && ViewUtils.isVisible(textStyleLayout)) {
            app.event.AppUtils.setViewVisibility(textStyleLayout, View.GONE);
            app.event.AppUtils.setViewVisibility(normalBannerChild, View.VISIBLE);
        }
        if (editor.isReadMode()) {
            menuAttachmentButton.setEnabled(false);
        } else {
            menuAttachmentButton.setEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (noteHeadHelper != null) noteHeadHelper.onConfigurationChanged(newConfig);
        // The label popup is anchored to views whose layout may change, so it is dismissed and
        // dropped.
        if (labelPopup != null) {
            if (labelPopup.isShowing()) labelPopup.dismiss();
            labelPopup = null;
        }
        updateTabletAdBanner(newConfig);
    }

    /**
     * Dispatches bus events by type. Image and video removals or replacements save immediately
     * with a delay of 0. A TextFlag loads its font asynchronously, applies it and schedules a
     * save; the font list is refreshed only when the flag is enabled. A finished font download
     * only refreshes the font list.
     */
    @Override
    public void onEvent(Object object) {
        if (object instanceof LongPair) {
            onAlertEvent((LongPair) object);
        } else if (object instanceof EmojiHolder) {
            editor.insertEmoji(((EmojiHolder) object).preset);
        } else if (object instanceof TextValue) {
            editor.removeImageByPath(((TextValue) object).text);
            autoSaveHelper.scheduleAutoSave(0);
        } else if (object instanceof ImagePair) {
            editor.replaceImage(((ImagePair) object).first, ((ImagePair) object).second);
            autoSaveHelper.scheduleAutoSave(0);
        } else if (object instanceof DeleteVideoEvent) {
            editor.removeVideoByPath(((DeleteVideoEvent) object).path);
            autoSaveHelper.scheduleAutoSave(0);
        } else if (object instanceof TextFlag) {
            TextFlag update = (TextFlag) object;
            String fontName = update.getText();
            boolean enabled = update.isEnabled();
            FontManager.getInstance().loadTypefaceAsync(this, fontName, new FontManager.TypefaceListener() {
                @Override
                public void onTypefaceLoaded(Typeface typeface) {
                    note.setFontName(fontName);
                    editor.setTypeface(typeface);
                    if (enabled) inputStyleLayout.searchFonts(note.getFontName());
                    autoSaveHelper.scheduleAutoSaveDefault();
                }
            });
        } else if (object instanceof FontDownloadEvent) {
            inputStyleLayout.searchFonts(note.getFontName());
        }
    }

    @Override
    public void onStatus(Style status) {
        // Only Theme styles are applied to the panel; other Style values are ignored.
        if (inputStyleLayout != null && status instanceof Theme) inputStyleLayout.applyTheme((Theme) status);

    }

    @Override
    public void onFontStyleChanged(FontStyle fontStyle) {
        // A font color of 0 means unset and is replaced with the editor's text color before the
        // panels read it.
        if (fontStyle.fontColor == 0) fontStyle.fontColor = editor.getTextColor();
        inputStyleLayout.setFontStyle(fontStyle);
        textStyleLayout.applyEditorStyle(fontStyle);
        editor.updateUndoState();
        // With no style context, every banner child except undo and redo is disabled.
        if (fontStyle == FontStyle.noneStyle) {
            ViewUtils.setChildrenEnabled(editorBannerLayout, false, view ->
                    view.getId() == R.id.do_undo || view.getId() == R.id.do_redo);
            return;
        }
        ViewUtils.setChildrenEnabled(editorBannerLayout, true, view ->
                view.getId() == R.id.do_undo || view.getId() == R.id.do_redo);

        // Titles re-enable the banner but keep typeface and font size disabled.
        if (fontStyle == FontStyle.titleStyle) {
            editTypefaceButton.setEnabled(false);
            editFontSizeButton.setEnabled(false);
        }
    }

    @Override
    public void onAttachmentOption(int textResId, boolean banned) {
        // banned is stored as resumeAfterPicker so onRestart restores focus after the camera or
        // picker returns.
        resumeAfterPicker = banned;
        if (textResId == R.string.take_photo) {
            onInsertMenuItem(R.id.add_camera, null);
        } else if (textResId == R.string.choose_from_gallery) {
            onInsertMenuItem(R.id.add_image, null);
        } else if (textResId == R.string.insert_video) {
            onInsertMenuItem(R.id.add_video, null);
        }
    }

    public void updateEditorText(String title, String content) {
        // Does nothing once the activity is destroyed.
        if (!isDestroyed()) editor.insertLink(title, content);
    }

    @Override
    public void onEditableChanged(boolean editable) {
        // While text is editable, the text style child replaces the normal toolbar; otherwise the
        // reverse.
        app.event.AppUtils.setViewVisibility(editorBannerLayout, View.VISIBLE);
        app.event.AppUtils.setViewVisibility(normalBannerChild, editable ? View.GONE : View.VISIBLE);
        app.event.AppUtils.setViewVisibility(textStyleLayout, editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWordInfoChanged(WordInfo wordInfo) {
        noteHeadHelper.setSpacing(wordInfo.getWordCount());
    }

    /**
     * On focus gain: the banner comes back if the panel still has a height but no style button
     * holds it, the one-shot toolbar scroll runs, and an open search bar is closed. Every focus
     * change is then passed to the clipboard helper.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (inputStyleLayout.getHeight() > 0 && !isAnyInputStyleSelected()) {
                app.event.AppUtils.setViewVisibility(editorBannerLayout, View.VISIBLE);
            }
            if (needsFocusScroll) {
                needsFocusScroll = false;
                editor.scrollToToolbar();
            }
            if (isTitleSearchVisible()) {
                setSearchMode(false, true);
            }
        }
        if (focusHelper != null) focusHelper.onViewFocused(view);
    }

    /**
     * Shows the match counter as current over total, for example 2/5; both arrows are disabled
     * when total is 0.
     */
    @Override
    public void onSelectionChanged(int total, int currentPos) {
        searchPreviousButton.setEnabled(total > 0);
        searchNextButton.setEnabled(total > 0);
        searchCountText.setText(currentPos + "/" + total);
    }

    @Override
    public void onStyleStateChanged(boolean canUndo, boolean canRedo, boolean isFloatingWindow) {
        // While the search box has focus, undo and redo stay disabled whatever the editor reports.
        if (searchEditText.hasFocus()) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(canUndo);
            redoButton.setEnabled(canRedo);
        }
    }

    /**
     * Menu and insert ids are tried first and stop handling when matched. The remaining ids toggle
     * the style buttons, where font_size and edit_font_size both drive the font size button, or
     * open the emoji, back, attachment and more actions.
     */
    @Override
    public void onClick(View v) {
        if (onOptionMenuItem(v.getId(), v) || onInsertMenuItem(v.getId(), v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.font_size:
            case R.id.edit_font_size:
                toggleStyleSelection(editFontSizeButton);
                break;

            case R.id.edit_font_type:
                toggleStyleSelection(editFontTypeButton);
                break;
            case R.id.edit_list_mode:
                toggleStyleSelection(editListModeButton);
                break;
            case R.id.edit_typeface:
                toggleStyleSelection(editTypefaceButton);
                break;
            case R.id.edit_emoji:
                closeInputStyleIfShown();
                EmojiDialog.newInstance().show(getSupportFragmentManager(), "DialogEmoji");
                break;
            case R.id.menu_back:
                if (isTitleSearchVisible()) {
                    setSearchMode(false, true);
                } else if (ClickThrottle.allowClick()) {
                    saveAndExit(true);
                }
                break;
            case R.id.menu_attachment:
                if (ClickUtil.isClickable()) {
                    closeInputStyleIfShown();
                    FontStyle code = inputStyleLayout.getFontStyle();
                    // The attachment dialog is told whether the cursor is in a title or has no
                    // style context.
                    boolean isTitle = code == FontStyle.noneStyle || code == FontStyle.titleStyle;
                    AttachmentMenuDialog.newInstance(isTitle).show(
                            getSupportFragmentManager(), "DialogEditMenuAttachment");
                }
                break;
            case R.id.menu_more:
                if (ClickUtil.isClickable()) {
                    closeInputStyleIfShown();
                    // The current title and serialized content are copied into note so the menu
                    // works on the latest state.
                    note.setTitle(editor.getTitle());
                    note.setData(editor.serialize());
                    new NoteMoreMenu(this, editor, note).show(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes results by request code. Most need RESULT_OK and non-null data; camera 11002 and
     * password setup 11005 need only RESULT_OK. Request 11006 loads the parked note on success,
     * finishes the activity on failure with the exit extra, and always clears the parked fields.
     * Request 33333 restarts verification when a note is still parked. Request 12001 posts the
     * chosen font as an enabled TextFlag, which onEvent applies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002) {
            if (resultCode == RESULT_OK) {
                new UriImageAction(this, editor).run();
            }
        } else if (requestCode == 11003) {
            if (resultCode == RESULT_OK && data != null) {
                new MediaSelectAction(this, editor, data).run();
            }
        } else if (requestCode == 11004) {
            if (resultCode == RESULT_OK && data != null) {
                new MediaPickAction(this, editor, data).run();
            }
        } else if (requestCode == 11001) {
            if (resultCode == RESULT_OK && data != null) {
                new FileImportAction(this, editor, data).run();
            }
        } else if (requestCode == 11007) {
            if (resultCode == RESULT_OK && data != null) {
                new CropResultAction(this, editor, data).run();
            }
        } else if (requestCode == 11008) {
            if (resultCode == RESULT_OK && data != null) {
                new DoodleResultAction(this, editor, data).run();
            }
        } else if (requestCode == 11009) {
            if (resultCode == RESULT_OK && data != null) {
                new ImageEditResultAction(this, editor, data).run();
            }
        } else if (requestCode == 11005) {
            if (resultCode == RESULT_OK) {
                note.setLockDate(System.currentTimeMillis());
                noteHeadHelper.bindLock(note);
                noteHeadHelper.scheduleLayout();
                ToastUtils.showToast(this, R.string.locked_successfully);
            }
        } else if (requestCode == 11006) {
            if (resultCode == RESULT_OK) {
                if (pendingNote != null && pendingIntent != null) {
                    prepareNoteAndLoad(pendingNote, pendingIntent, false);
                }
            } else if (data != null && data.getBooleanExtra("exit", false)) {
                AndroidUtil.end(this);
            }
            pendingNote = null;
            pendingIntent = null;
        } else if (requestCode == 33333) {
            if (resultCode == RESULT_OK && pendingNote != null && pendingIntent != null) {
                LockVerifyActivity.start(this, 11006);
            }
        } else if (requestCode == 12001) {
            if (resultCode == RESULT_OK && data != null) {
                String fontPath = data.getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
                if (!TextUtils.isEmpty(fontPath)) {
                    EventBus.getInstance().postEvent(new TextFlag(fontPath, true));
                }
            }
        }
    }

    /**
     * Handles insert ids and returns true for every id it knows, even when a throttled click or a
     * failed cursor save makes it do nothing, so onClick stops looking. Camera, file, image and
     * video launch only after the editor saves its cursor, so the result can be inserted there.
     * Alignment updates the panel only when the editor accepts it.
     */
    public boolean onInsertMenuItem(int id, View anchorView) {
        if (id == R.id.add_record) {
            if (ClickUtil.isClickable()) {
                editor.dismissPanel();
                closeInputStyleIfShown();
                runWithPermission(new Runnable() {
                    @Override
                    public void run() {
                        // The record dialog opens only if the cursor was saved under the
                        // CursorInfoRecord key.
                        if (editor.saveCursorInfo("CursorInfoRecord")) {
                            new RecordDialog().show(getSupportFragmentManager(), "DialogRecord");
                        }
                    }
                });
            }
            return true;
        } else if (id == R.id.add_attachment) {
            if (ClickUtil.isClickable()) {
                closeInputStyleIfShown();
                NoteActionDialogs.showAttachmentDialog(this, this, false);
            }
            return true;
        } else if (id == R.id.add_doodle) {
            if (ClickUtil.isClickable()) {
                closeInputStyleIfShown();
                openDoodleEditor(null);
            }
            return true;
        } else if (id == R.id.add_camera) {
            if (editor.saveCursorInfoDefault()) {
                AppUtils.openCamera(this, 11002);
            }
            return true;
        } else if (id == R.id.add_image) {
            // Image and video picking run only after runAfterVerification lets them through.
            runAfterVerification(new Runnable() {
                @Override
                public void run() {
                    if (editor.saveCursorInfoDefault()) {
                        MediaPickerActivity.startForResult(NoteEditActivity.this, 1, true, 11003);
                    }
                }
            });
            return true;
        } else if (id == R.id.add_video) {
            runAfterVerification(new Runnable() {
                @Override
                public void run() {
                    if (editor.saveCursorInfoDefault()) {
                        MediaPickerActivity.startForResult(NoteEditActivity.this, 2, false, 11004);
                    }
                }
            });
            return true;
        } else if (id == R.id.add_file) {
            if (editor.saveCursorInfoDefault()) {
                AppUtils.pickFile(this, "*/*", 11001);
            }
            return true;
        } else if (id == R.id.list_for_check) {
            editor.insertCheckItem();
            return true;
        } else if (id == R.id.list_for_point) {
            editor.applySpan(TextListType.POINT);
            return true;
        } else if (id == R.id.list_for_number) {
            editor.applySpan(TextListType.NUMBER);
            return true;
        } else if (id == R.id.add_indent) {
            editor.toggleTextStyle(true);
            return true;
        } else if (id == R.id.remove_indent) {
            editor.toggleTextStyle(false);
            return true;
        } else if (id == R.id.align_left) {
            if (editor.setParagraphAlign(TextAlign.ALIGN_LEFT)) {
                inputStyleLayout.setAlignment(TextAlign.ALIGN_LEFT);
            }
            return true;
        } else if (id == R.id.align_center) {
            if (editor.setParagraphAlign(TextAlign.ALIGN_CENTER)) {
                inputStyleLayout.setAlignment(TextAlign.ALIGN_CENTER);
            }
            return true;
        } else if (id == R.id.align_right) {
            if (editor.setParagraphAlign(TextAlign.ALIGN_RIGHT)) {
                inputStyleLayout.setAlignment(TextAlign.ALIGN_RIGHT);
            }
            return true;
        } else if (id == R.id.add_links) {
            if (ClickUtil.isClickable()) {
                closeInputStyleIfShown();
                InsertLinksDialog.newInstance().show(getSupportFragmentManager(), "DialogInsertLinks");
            }
            return true;
        } else if (id == R.id.add_divider) {
            editor.insertDivider();
            return true;
        }
        return false;
    }

    public void onHeadlineChanged(View view, int level) {
        editor.setHeadline(level);
    }

    public void onStyleChanged(View view, int style, boolean added) {
        editor.applyStyle(style, added);
    }

    public void onTextColorChanged(View view, int color) {
        editor.setFontColor(color);
    }

    public void onHighlightChanged(View view, int color, boolean enable) {
        // Disabling the highlight passes color 0 to the editor.
        editor.setBackgroundColor(enable ? color : 0);
    }

    public void stopEditor() {
        editor.beginFormatting();
    }

    public void flushEditor() {
        editor.endFormatting();
    }

    public void onFontSizeChanged(View view, int size) {
        // The panel's size selection is updated before the editor applies the size.
        inputStyleLayout.selectFontSize(size);
        editor.setFontSize(size);
    }

    /**
     * Handles option menu ids and returns false only for ids it does not know. The search_previous
     * id is handled in the final else of the inverted check. Actions that need a stored note call
     * save first and act in its callback, showing the empty-list toast instead when the result is
     * 0 or 3.
     */
    public boolean onOptionMenuItem(int id, View anchorView) {
        if (id == R.id.open_search) {
            // When focusing the current edit field succeeds, search opens 200 ms later; otherwise
            // it opens at once.
            if (RichEditorUtils.focusEditor(this.editor.getCurrentEditText())) {
                MainThreadHandler.getInstance().postDelayed(() -> this.setSearchVisible(true), 200L);
            } else {
                this.setSearchVisible(true);
            }
            return true;
        } else if (id != R.id.search_previous) {
            if (id == R.id.search_next) {
                editor.searchNext();
            } else if (id == R.id.search_clear) {
                searchEditText.setText("");
            } else if (id == R.id.do_redo) {
                editor.redo();
            } else if (id == R.id.do_undo) {
                editor.undo();
            } else if (id == R.id.edit_label) {
                if (ClickUtil.isClickable()) {
                    // Labels are read on the thread pool. A non-empty list gets an all-notes entry
                    // with its note count at the front. An empty list opens the create-label
                    // dialog, whose result moves the note through LabelSelectPopup.selectLabel.
                    editor.saveFocusAndClear(false);
                    NoteEditActivity activity = this;
                    ThreadPool.getInstance().execute(() -> {
                        List<Label> folder = LabelDao.getInstance().getAllLabels();
                        if (!folder.isEmpty()) {
                            Label allNotesLabel = LabelHelper.createAllNotesLabel(activity);
                            allNotesLabel.setCount(NoteDao.getInstance().getNoteCount(allNotesLabel));
                            folder.add(0, allNotesLabel);
                        }

                        runOnUiThread(() -> {
                            if (folder.isEmpty()) {
                                new CreateLabelDialog(activity, (selectedLabel) -> LabelSelectPopup.selectLabel(activity, selectedLabel)).show();
                            } else {
                                labelPopup = new LabelSelectPopup(activity, folder, note);
                                labelPopup.setOnDismissListener(() -> {
                                    if (noteHeadHelper != null) noteHeadHelper.setLabelSelected(false);
                                });
                                // Anchored under the label chip, 8 dp across, with gravity
                                // 8388613, the value of Gravity.END; the chip stays selected until
                                // the popup is dismissed.
                                labelPopup.showAsDropDown(noteHeadHelper.getLabelLayout(), DensityUtils.dp2px(activity, 8.0f), 0, 8388613);
                                if (noteHeadHelper != null) noteHeadHelper.setLabelSelected(true);
                            }
                        });
                    });
                }
            } else if (id == R.id.add_reminder) {
                autoSaveHelper.save(false, new NoteAutoSaver.SaveCompleteCallback() {
                    @Override
                    public void onSaveFinished(int result) {
                        if (result == 0 || result == 3) {
                            ToastUtils.showToast(NoteEditActivity.this, R.string.note_all_list_empty);
                        } else {
                            ReminderDialog.newInstanceForNote(note).show(getSupportFragmentManager(), "DialogReminder");
                        }
                    }
                });
            } else if (id == R.id.copy_note) {
                // CopyNoteCallback checks the save result and performs the copy.
                autoSaveHelper.save(false, new CopyNoteCallback(this));
            } else if (id == R.id.add_shortcut) {
                autoSaveHelper.save(false, new NoteAutoSaver.SaveCompleteCallback() {
                    @Override
                    public void onSaveFinished(int result) {
                        if (result == 0 || result == 3) {
                            ToastUtils.showToast(NoteEditActivity.this, R.string.note_all_list_empty);
                        } else {
                            SyncScheduler.addNoteToHomeScreen(NoteEditActivity.this, note);
                        }
                    }
                });
            } else if (id == R.id.open_background) {
                closeInputStyleIfShown();
                NoteBgDialog.newInstance(note).show(getSupportFragmentManager(), "DialogNoteBg");
            } else if (id == R.id.open_details) {
                if (ClickUtil.isClickable()) {
                    NoteDetailDialog.newInstance(note, editor.getWordInfo()).show(getSupportFragmentManager(), "DialogDetails");
                }
            } else if (id == R.id.delete_note) {
                // Deletion goes through the confirmation dialog with operation 0.
                NoteActionDialogs.showNoteOperationDialog(this, 0);
            } else if (id == R.id.archive_note) {
                autoSaveHelper.save(false, new NoteAutoSaver.SaveCompleteCallback() {
                    @Override
                    public void onSaveFinished(int result) {
                        if (result == 0 || result == 3) {
                            // Once saved, an archived note is offered operation 2 and any other
                            // note operation 1.
                            ToastUtils.showToast(NoteEditActivity.this, R.string.note_all_list_empty);
                        } else if (note.getArchiveDate() > 0L) {
                            NoteActionDialogs.showNoteOperationDialog(NoteEditActivity.this, 2);
                        } else {
                            NoteActionDialogs.showNoteOperationDialog(NoteEditActivity.this, 1);
                        }
                    }
                });
            } else if (id == R.id.favorite_note) {
                // Toggles between 0 and now; the toast reflects the new state, and saving is left
                // to auto-save.
                this.note.setFavoriteDate(this.note.getFavoriteDate() > 0L ? 0L : System.currentTimeMillis());
                ToastUtils.showToast(this, this.note.getFavoriteDate() > 0L ? R.string.favorite_successfully :
                        R.string.cancel_favorite);
            } else if (id == R.id.pin_note) {
                if (this.note.getPinDate() > 0L) {
                    this.note.setPinDate(0L);
                    ToastUtils.showToast(this, R.string.unpinned_successfully);
                } else {
                    this.note.setPinDate(System.currentTimeMillis());
                    ToastUtils.showToast(this, R.string.pinned_successfully);
                }

                this.noteHeadHelper.bindPin(this.note);
                this.noteHeadHelper.scheduleLayout();
            } else if (id == R.id.lock_note) {
                // Unlocking clears the lock date on both notes. Without a password the verify
                // screen opens with 11005, and the lock is applied in its result. Otherwise both
                // notes are locked with the same time.
                if (this.note.getLockDate() > 0L) {
                    this.note.setLockDate(0L);
                    this.originalNote.setLockDate(0L);
                    ToastUtils.showToast(this, R.string.unlocked_successfully);
                } else if (!SettingsReset.hasPassword()) {
                    LockVerifyActivity.start(this, 11005);
                } else {
                    this.note.setLockDate(System.currentTimeMillis());
                    this.originalNote.setLockDate(this.note.getLockDate());
                    ToastUtils.showToast(this, R.string.locked_successfully);
                }

                this.noteHeadHelper.bindLock(this.note);
                this.noteHeadHelper.scheduleLayout();
            } else if (id == R.id.read_mode) {
                // Read mode is flipped, and the bottom bar and attachment button follow through
                // updateBottomBarVisibility.
                this.editor.setReadMode(!this.editor.isReadMode());
                this.updateBottomBarVisibility();
                ToastUtils.showToast(this, this.editor.isReadMode() ? R.string.reading_tips_on : R.string.reading_tips_off);
            } else if (id == R.id.add_widget) {
                autoSaveHelper.save(false, new NoteAutoSaver.SaveCompleteCallback() {
                    @Override
                    public void onSaveFinished(int result) {
                        if (result == 0 || result == 3) {
                            ToastUtils.showToast(NoteEditActivity.this, R.string.note_all_list_empty);
                        } else {
                            WidgetSettingsNoteActivity.launch(NoteEditActivity.this, note.getId());
                        }
                    }
                });
            } else if (id == R.id.open_send_menu) {
                if (ClickUtil.isClickable()) {
                    this.editor.saveFocusAndClear(false);
                    this.closeInputStyleIfShown();
                    this.note.setTitle(this.editor.getTitle());
                    // The note is synced, and the media flags decide which share entries ShareMenu
                    // offers.
                    this.note.setData(this.editor.serialize());
                    List<DataEntity> entitys = this.editor.getMediaEntities();
                    boolean hasImage = MediaEntityUtil.hasImage(entitys, true);
                    boolean hasVideo = MediaEntityUtil.hasVideo(entitys);
                    boolean hasAudio = MediaEntityUtil.hasAudio(entitys);
                    (new ShareMenu(this, hasImage, hasVideo, hasAudio)).show(anchorView);
                }
            } else if (id == R.id.menu_send_as_text) {
                NoteShareUtils.shareFiles(this, this.editor.getMediaEntities());
            } else if (id == R.id.menu_send_as_image) {
                NoteShareUtils.shareImages(this, this.editor.getMediaEntities());
            } else if (id == R.id.menu_send_as_video) {
                NoteShareUtils.shareVideos(this, this.editor.getMediaEntities());
            } else if (id == R.id.menu_send_as_audio) {
                NoteShareUtils.shareAudios(this, this.editor.getMediaEntities());
            } else if (id == R.id.menu_send_as_picture) {
                NoteShareUtils.shareNoteImage(this, this.editor, this.note);
            } else if (id == R.id.menu_send_as_pdf) {
                NoteShareUtils.sharePdf(this, this.note);
            } else if (id == R.id.open_export_menu) {
                this.note.setTitle(this.editor.getTitle());
                this.note.setData(this.editor.serialize());
                (new ExportMenu(this)).show(anchorView);
            } else if (id == R.id.menu_export_pdf) {
                NoteExportUtils.exportNoteAsPdf(this, this.note);
            } else if (id == R.id.menu_export_txt) {
                // Text export runs only after runAfterVerification lets it through.
                this.runAfterVerification(new Runnable() {
                    @Override
                    public void run() {
                        NoteExportUtils.exportNoteAsText(NoteEditActivity.this, NoteEditActivity.this.editor, NoteEditActivity.this.note);
                    }
                });
            } else if (id == R.id.menu_export_image) {
                NoteExportUtils.exportNoteAsImage(this, this.editor, this.note);
            } else {
                return false;
            }
            return true;
        } else {
            this.editor.searchPrevious();
            return true;
        }
    }

    /**
     * Tablets only. Width in dp is the pixel width divided by density: 1280 px at density 2.0 is
     * 640 dp, which hides the banner in landscape, while 1600 px at 2.0 is 800 dp and keeps it.
     * Portrait always shows it.
     */
    private void updateTabletAdBanner(Configuration configuration) {
        if (ScreenUtils.isTablet(this)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dpWidth = (int) (ScreenUtils.getScreenWidth(this) / metrics.density);
            if (advBannerView != null) {
                if (dpWidth <= 685 &&
                        Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
                    Logger2.debug("NoteEditActivity", "showTabletLandAdvBanner adv gone, dpValue: " + dpWidth);
                    advBannerView.setVisibility(View.GONE);
                } else {
                    advBannerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Any text color other than white counts as a background that needs dark bar content. With the
     * panel open, the navigation bar is light unless the skin is dark and takes the panel's color;
     * without the panel, it follows the text color and the color is reset to 0. On Vanilla Ice
     * Cream and later the root layout paints that color itself.
     */
    private void applySystemBars(int textColor, boolean isInputStyleShown, int inputStyleBackgroundColor) {
        boolean hasBg = textColor != Color.WHITE;
        boolean lightNavigationBar;
        if (isInputStyleShown) {
            lightNavigationBar = !SkinManager.getInstance().getStyle().isDarkSkin();
        } else {
            lightNavigationBar = hasBg;
            inputStyleBackgroundColor = 0;
        }
        StatusBarUtil.setSystemBars(this, hasBg, 0, lightNavigationBar, inputStyleBackgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            rootLayout.setNavigationBarColor(inputStyleBackgroundColor);
        }
    }

    /**
     * Safe to call from any thread: off the main thread it posts itself to the main handler and
     * applies the visibility there.
     */
    public void showLoadingBar(boolean visible) {
        if (ThreadPool.isMainThread()) {
            loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingBar(visible);
                }
            });
        }
    }

    public void removeEntity(DataEntity entity) {
        editor.removeEntity(entity);
    }

    private void tintToolbarIcons(boolean darkMode) {

        // Dark mode uses black at about 54 percent opacity (0x8A) for icons and a faint divider;
        // light mode uses white icons and a translucent white divider.
        int textColor = darkMode ? 0x8A000000 : 0xFFFFFFFF;
        int backgroundColor = getResources().getColor(R.color.color_theme);
        int pressedColor = darkMode ? 0x40000000 : 0x80FFFFFF;


        ImageViewCompat.setImageTintList(editTypefaceButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(editFontTypeButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(editFontSizeButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(undoButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(redoButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(editListModeButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(openBackgroundButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        ImageViewCompat.setImageTintList(editEmojiButton,
                ColorUtils2.createColorStateList(textColor, backgroundColor, pressedColor));

        viewLine.setBackgroundColor(darkMode
                ? 0x0F000000
                : 0x40FFFFFF);

        textStyleLayout.applyColors(textColor, backgroundColor, pressedColor);
    }

    /**
     * Exclusive selection: tapping the selected button clears all four, tapping another selects
     * only that one. A selection shows the panel and moves focus off the editor; clearing gives
     * focus back. The mode is set for the tapped button either way, so moving from typeface to
     * list mode keeps the panel open and switches it to LIST_MODE.
     */
    private void toggleStyleSelection(View btn) {
        if (btn.isSelected()) {
            clearStyleSelection();
        } else {
            textStyleLayout.setFontSizeViewSelected(btn == this.editFontSizeButton);
            editTypefaceButton.setSelected(btn == editTypefaceButton);
            editListModeButton.setSelected(btn == editListModeButton);
            editFontSizeButton.setSelected(btn == editFontSizeButton);
            editFontTypeButton.setSelected(btn == editFontTypeButton);

        }
        if (btn.isSelected()) {
            inputStyleLayout.show(false);
            editor.saveFocusAndClear(false);
        } else {
            editor.restoreFocus();
        }

        if (btn == editTypefaceButton) {
            inputStyleLayout.setMode(InputStyleLayout.InputStyleMode.MAIN);
        } else if (btn == editListModeButton) {
            inputStyleLayout.setMode(InputStyleLayout.InputStyleMode.LIST_MODE);
        } else if (btn == editFontSizeButton) {
            inputStyleLayout.setMode(InputStyleLayout.InputStyleMode.TEXT_SIZE);
        } else if (btn == editFontTypeButton) {
            inputStyleLayout.setMode(InputStyleLayout.InputStyleMode.FONT_TYPE);
        }
    }

    private void clearStyleSelection() {
        textStyleLayout.setFontSizeViewSelected(false);
        editTypefaceButton.setSelected(false);
        editListModeButton.setSelected(false);
        editFontSizeButton.setSelected(false);
        editFontTypeButton.setSelected(false);
    }

    /**
     * Callback from the panel: it recolors the bars for the panel and hides the middle cover layer
     * while the panel is shown; closing the panel clears the style selection.
     */
    public void onInputStyleToggled(InputStyleLayout styleLayout, boolean isShown) {
        applySystemBars(editor.getTextColor(),
                isShown, styleLayout.getBackgroundColor());
        materialBgView.setVisibility(isShown ? View.GONE : View.VISIBLE);
        if (!isShown) {
            clearStyleSelection();
        }
    }

    /**
     * Applies a reminder change only when pair.start matches the current note's id; pair.end is
     * the new alert date.
     */
    public void onAlertEvent(LongPair pair) {
        if (pair.start == note.getId()) {
            note.setAlertDate(pair.end);
            reminderHelper.setReminder(note.getAlertDate());
        }
    }

    public void setAlertAndRepeat(long alertDate, int repeatType) {
        note.setAlertDate(alertDate);
        note.setRepeatType(repeatType);
        reminderHelper.setReminder(alertDate);
    }

    /**
     * Acts only while ViewUtils.isDisplayed reports the bottom bar as not displayed. A keyboard
     * height above 0 clears the selection and shows the panel at exactly that height; a height of
     * 0 hides it unless a style button keeps it open in place of the keyboard.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (!ViewUtils.isDisplayed(bottomLayout)) {
            if (height > 0) {
                clearStyleSelection();
                app.event.AppUtils.setViewVisibility(editorBannerLayout, View.VISIBLE);
                AppUtils.setViewHeight(inputStyleLayout, height);
                inputStyleLayout.show(true);
            } else if (!isAnyInputStyleSelected()) {
                inputStyleLayout.hide();
            }
        }
    }

    /**
     * The editor that holds the recording, or null when none is alive.
     */
    private static NoteEditActivity findLiveEditor() {
        List<Activity> activities = AppContextHolder.getInstance().getActivityList();
        // Scans from the newest activity back, so the topmost editor that is not finishing wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof NoteEditActivity && !activity.isFinishing()) {
                return (NoteEditActivity) activity;
            }
        }
        return null;
    }

    public static void showCountdown(int countDown) {
        NoteEditActivity activity = findLiveEditor();
        if (activity != null && activity.countDownText != null) {
            activity.countDownText.setText(activity.getResources().getString(R.string.countdown_tip, "" + countDown));
            // A countdown below 1 hides the label, so showCountdown(0) clears it.
            activity.countDownText.setVisibility(countDown < 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The recording ended outside the record dialog (the time limit, or stop in the
     * notification): the open dialog finishes it into the note and closes. Without an open
     * dialog the recorder is left to the service, which keeps the file as a draft.
     */
    public static void refreshEditorState() {
        NoteEditActivity activity = findLiveEditor();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DialogRecord");
        // Only an open record dialog finishes the recording, and only when a recorder exists. The
        // countdown is hidden either way.
        if (fragment instanceof RecordDialog) {
            if (AudioRecorder.getInstance().hasRecorder()) {
                AudioRecorder.getInstance().finish();
            }
            DialogUtils.dismissDialogByTag(activity, "DialogRecord");
        }
        showCountdown(0);
    }

    /**
     * Tapping the recording notification brings the app's task back as it was, with the editor
     * and its record dialog; a new intent to the editor would finish the recording (onNewIntent).
     */
    public static Intent liveRecordingIntent(Context context) {
        return IntentFlagHelper.createLaunchIntent(context);
    }

    /**
     * With an entity, the existing image opens in the doodle editor under 11009; without one, a
     * new doodle opens under 11008 only if the cursor was saved. Keyboard visibility is recorded
     * so onRestart can restore focus.
     */
    public void openDoodleEditor(DataEntity entity) {
        if (entity != null) {
            resumeAfterPicker = keyboardPopup.isKeyboardVisible();
            DoodleActivity.launch(this, new ImageEntity(entity), 11009);
        } else if (editor.saveCursorInfoDefault()) {
            resumeAfterPicker = keyboardPopup.isKeyboardVisible();
            DoodleActivity.launch(this, null, 11008);
        }
    }

    public void startCropForEntity(DataEntity entity) {
        // Keyboard visibility is recorded for onRestart before the crop screen opens with request
        // 11007.
        resumeAfterPicker = keyboardPopup.isKeyboardVisible();
        CropActivity.openForResult(this, entity.getMediaPath(), 11007);
    }

    public void addAudio(String audioPath, int duration) {
        editor.addAudio(audioPath, duration);
    }

    /**
     * Moves the note to label. The original and current labels are read on the thread pool, and
     * their lock flags are refreshed on the UI thread. The result code is 0 when the note is
     * locked or unlocked by the move, 1 when its original lock date is restored, and -1 when the
     * lock is unchanged. A note moved from an unlocked label to a locked one gets result 0 and a
     * lock date of now.
     */
    public void setLabelAndLabelLocked(final Label label) {
        NoteEditActivity activity = this;
        ThreadPool.getInstance().execute(() -> {
            Label originalLabel = LabelDao.getInstance().getLabel(activity.originalNote.getLabelId());
            Label targetLabel = LabelDao.getInstance().getLabel(activity.note.getLabelId());
            activity.runOnUiThread(() -> {
                activity.originalNote.setLabelLocked(originalLabel != null && originalLabel.getLockDate() > 0);
                activity.note.setLabelLocked(targetLabel != null && targetLabel.getLockDate() > 0);
                int result = -1;
                if (label.getLockDate() > 0) {
                    // Moving to locked label: lock the note
                    activity.note.setLockDate(System.currentTimeMillis());
                    result = 0;
                } else if (activity.note.isLabelLocked()) {
                    // Leaving a locked label
                    if (activity.originalNote.isLabelLocked() || activity.originalNote.getLockDate() <= 0) {
                        result = 0;
                        activity.note.setLockDate(0);
                    } else {
                        result = 1;
                        // Restore original lockDate
                        activity.note.setLockDate(activity.originalNote.getLockDate());
                    }
                }

                // The snapshot is copied before the label id changes, so it still carries the old
                // label; it is taken only for a valid note.
                final Note snapshot = activity.note.isValid() ? activity.note.copy() : null;
                final int finalResult = result;

                activity.note.setLabelId(label.getId());
                activity.note.setLabelLocked(label.getLockDate() > 0);
                ToastUtils.showToast(activity, R.string.move_success);

                activity.noteHeadHelper.bindLock(activity.note);
                activity.noteHeadHelper.loadLabel(activity.note);

                // An unsaved note reloads its chips from memory at once.
                if (snapshot != null) {
                    // The chips of a saved note are read from the database, so they reload
                    // after the move is written.
                    ThreadPool.getInstance().execute(() -> {
                        LabelDao.getInstance().updateNotesLabel(
                                Arrays.asList(new Note[]{snapshot}), label, finalResult);
                        WidgetUpdater.refreshNoteWidgets(activity, snapshot);
                        WidgetIntents.updateAllListWidgets(activity);
                        activity.layoutHelper.loadLabels(snapshot);
                    });
                } else {
                    activity.layoutHelper.loadLabels(activity.note);
                }
            });
        });
    }

    private void setSearchVisible(boolean visible) {
        this.setSearchMode(visible, true);
    }

    /**
     * Hiding resets the suppress flag and clears the text, which makes the watcher run an empty
     * search; if the box had focus, the keyboard is hidden 230 ms later. Showing focuses the box
     * and raises the keyboard 230 ms later only when requestFocus is true, which bindNoteToViews
     * avoids when opening a search from the note list.
     */
    private void setSearchMode(boolean visible, boolean requestFocus) {
        boolean wasSearchEditTextFocused = this.searchEditText.hasFocus();
        this.searchTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.normalTitleLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.updateBottomBarVisibility();
        if (!visible) {
            this.suppressSearchTextChange = false;
            this.searchEditText.setText("");
            if (wasSearchEditTextFocused) {
                this.searchEditText.clearFocus();
                this.searchEditText.postDelayed(() -> KeyboardHelper.hideSoftInput(this.searchEditText, this), 230L);
            }
        } else {
            this.searchEditText.requestFocus();
            if (requestFocus) {
                this.searchEditText.postDelayed(() -> KeyboardHelper.showSoftInput(this.searchEditText, this), 230L);
            }
        }
    }
}
