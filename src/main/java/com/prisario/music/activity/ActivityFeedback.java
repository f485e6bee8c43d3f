/*
 * Collects a feedback message with tags and image attachments and sends it through
 * FeedbackManager, which owns the content and the attachment list and launches both the picker and
 * the send step. initViews wires up the toolbar, TagSelector, the input and a horizontal
 * attachment list. The submit button stays disabled until the text has five non-whitespace
 * characters. Picker results come back through onActivityResult into attachmentPickListener, and a
 * finished send posts a completion dialog. Rotation rebuilds the layout but keeps the manager, the
 * adapter and the typed text.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import app.ui.adapter.AttachmentAdapter;

import app.image.AppConfig;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;

import app.util2.CallbackList;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util.ColorUtils;
import app.util2.StatusBarUtil;
import app.util2.ViewUtils;
import app.util2.Logger2;
import app.util2.EditTextTinter;

import app.listener.ItemClickListener;

import app.feedback.TagSelector;

import helper.FeedbackManager;

import feedback.FeedbackCompletedDialog;

import task.TaskExecutor;

public class ActivityFeedback extends BaseActivity implements ThemeAware {

    /**
     * Created once and reused across layout rebuilds, so attachments survive rotation.
     */
    private FeedbackManager feedbackManager;
    /**
     * Rebuilt on every initViews call because it binds to the tag layouts of the current content
     * view.
     */
    private TagSelector tagManager;

    private EditText inputEdit;
    private RecyclerView attachmentRecycler;
    private TextView submitButton;

    private AttachmentAdapter attachmentAdapter;

    private void submitFeedback() {
        // Content is handed to the manager only here, right before submit; typing alone never
        // updates it.
        String text = EditTextTinter.getTrimmedText(inputEdit, true);
        feedbackManager.setContent(text);
        feedbackManager.submit();
    }

    public static void openFeedback(Activity activity) {
        ContextUtil.startActivitySafe(activity, new Intent(activity, ActivityFeedback.class));
    }

    /**
     * Each picked image is appended to the manager's list, and the adapter then receives the whole
     * list again before scrolling to its last position.
     */
    private final CallbackList.Callback<Uri> attachmentPickListener = new CallbackList.Callback<Uri>() {
        @Override
        public void accept(Uri uri) {
            feedbackManager.getAttachments().add(uri);
            attachmentAdapter.setItems(feedbackManager.getAttachments());
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };


    @Override
    protected void initViews(View view, Bundle bundle) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        toolbar.inflateMenu(R.menu.menu_faq_entry);
        // Only the help item is handled; returning false leaves any other item to default
        // handling.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.faq_menu_help) {
                ActivityFaq.openFaq(ActivityFeedback.this);
                return true;
            }
            return false;
        });

        // The null guard keeps the manager, with its attachment list, when initViews runs again
        // after rotation.
        if (feedbackManager == null) {
            feedbackManager = new FeedbackManager(this)
                    .setAppName(getString(R.string.app_name))
                    .setVersion("3.8.5")
                    .setFileProvider(getString(R.string.file_provider_authorities))
                    .setSupportEmail(AppConfig.getSupportEmail());
        }

        FlexboxLayout flexTags = view.findViewById(R.id.feedback_tags);
        FlexboxLayout flexTagsAdded = view.findViewById(R.id.feedback_flex_selected_tags);
        tagManager = new TagSelector(feedbackManager, flexTags, flexTagsAdded);
        tagManager.bind();

        submitButton = view.findViewById(R.id.feedback_submit);
        // Starts disabled; inputWatcher enables it once the text qualifies, and this includes text
        // restored after rotation.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> submitFeedback());

        inputEdit = view.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(inputWatcher);

        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Also created only once, so a rebuilt layout's RecyclerView gets the same adapter
        // reattached, with the same items and click listener.
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.setOnItemClickListener(attachmentClickListener);
        }

        attachmentRecycler.setAdapter(attachmentAdapter);
    }

    @Override
    protected int getLayoutId() {
        // isLandscape picks one of two layouts, and onOrientationChanged rebuilds the view when it
        // flips.
        return isLandscape ? R.layout.activity_feedback_land : R.layout.activity_feedback;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Tag chips take the theme text colour in one state and white in the other. They sit on a
        // faint neutral pill in one state and a theme-coloured pill in the other. The 48dp radius
        // keeps short chips fully rounded.
        if ("tagItemText".equals(tag)) {
            int textColor = theme.getTextColor();
            ColorStateList tagItemTextColor = ColorUtils.stateColors(textColor, Color.WHITE);
            ((TextView) view).setTextColor(tagItemTextColor);

            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 48);

            int normal = theme.isLight() ? 0x0D000000 : 0x0DFFFFFF;
            int normalPressed = theme.isLight() ? 0x14000000 : 0x1AFFFFFF;
            Drawable drawableNormal = DrawableUtils.createGradientDrawable(normal, normalPressed, cornerRadius);

            int selected = theme.getThemeColor();
            int selectedPressed = 0x33FFFFFF;
            Drawable drawablePressed = DrawableUtils.createGradientDrawable(selected, selectedPressed, cornerRadius);

            Drawable ripple = ColorUtils.stateDrawable(
                    drawableNormal, drawablePressed, null);
            view.setBackground(ripple);
            return true;
        }

        if ("editBackground".equals(tag)) {
            int radius = DensityUtils.dpToPx(view.getContext(), 10);
            int fillColor = theme.isLight() ? 0xFFFFFFFF : 0x0DFFFFFF;
            view.setBackground(DrawableUtils.createRoundedDrawable(radius, fillColor));
            return true;
        }

        if ("inputEdit".equals(tag)) {
            EditTextTinter.tint((EditText) view, theme.getTextColor(), theme.getThemeColor());
            return true;
        }

        if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(theme.getThemeColor());
            return true;
        }

        if ("dividerColor".equals(tag)) {
            view.setBackgroundColor(theme.isLight() ? 0x0A000000 : 0x0AFFFFFF);
            return true;
        }

        if ("buttonConfirm".equals(tag)) {
            int radius = 1000;
            int themeColor = theme.getThemeColor();
            Drawable normal = DrawableUtils.createGradientDrawable(themeColor, 0x33000000, radius);
            // The pressed fill is the theme colour at alpha 128, about half opacity.
            int rippleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 128);
            Drawable pressed = DrawableUtils.createRoundedDrawable(radius, rippleColor);
            Drawable drawable = ColorUtils.stateDrawable(normal, pressed, null);
            view.setBackground(drawable);

            ColorStateList textColor = ColorUtils.stateColors(Color.WHITE, 0x80FFFFFF);
            ((TextView) view).setTextColor(textColor);
            return true;
        }

        // Text views take the text colour. Image views are tinted with it and, when clickable,
        // also get a transparent background that shows the ripple colour on press. Any other view
        // is filled with it.
        if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                int textColor = theme.getTextColor();
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(textColor));

                if (imageView.hasOnClickListeners()) {
                    // Pressed background for clickable icons
                    int rippleTextColor = theme.getRippleColor();
                    ViewUtils.setBackground(view, DrawableUtils.createSolidDrawable(Color.TRANSPARENT, rippleTextColor));
                }
            } else {
                view.setBackgroundColor(theme.getTextColor());
            }


            return true;
        }

        if ("activityBackgroundColor".equals(tag)) {
            int color = theme.isLight() ? 0xFFF8F8F8 : 0xFF202225;
            ViewUtils.setBackground(view, new ColorDrawable(color));
            return true;
        }

        if ("titleBackgroundColor".equals(tag)) {
            int color = theme.isLight() ? 0xFFF8F8F8 : 0xFF202225;
            view.setBackgroundColor(color);
            return true;
        }

        // Unmatched tags return false here without asking the base class.
        return false;
    }


    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        // Detaching the adapter from the old RecyclerView before the rebuild lets the rebuilt view
        // reattach the same adapter.
        attachmentRecycler.setAdapter(null);
        // The text is read from the old field before the rebuild replaces it. Setting it back
        // fires inputWatcher, which recomputes whether submit is enabled.
        Editable editable = inputEdit.getText();
        recreateContentView(new Bundle());
        inputEdit.setText(editable);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinds the thumbnails, so views made before the theme change are drawn again.
        if (attachmentAdapter != null) attachmentAdapter.notifyDataSetChanged();
    }


    private final ItemClickListener<Uri> attachmentClickListener = new ItemClickListener<Uri>() {
        @Override
        public void onItemClick(Uri uri, View view, int position) {
            // The placeholder item means add. Any other item is a picked image, and tapping it
            // removes that image and refreshes the list.
            if (AttachmentAdapter.ADD_PLACEHOLDER.equals(uri)) {
                // Below API 33, opening the picker is passed to runAfterVerification as a deferred
                // action; from API 33 on, it opens straight away.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    runAfterVerification(new Runnable() {
                        @Override
                        public void run() {
                            feedbackManager.openImagePicker();
                        }
                    });
                } else {
                    feedbackManager.openImagePicker();
                }
            } else {
                feedbackManager.getAttachments().remove(uri);
                attachmentAdapter.setItems(feedbackManager.getAttachments());
            }
        }
    };

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only non-whitespace characters count: "  ab c " gives 3 and keeps submit disabled,
            // while "hello" gives 5 and enables it.
            int length = countNonWhitespace(s);
            submitButton.setEnabled(length >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        public int countNonWhitespace(CharSequence s) {
            int count = 0;
            if (s != null) {
                for (int i = 0; i < s.length(); i++) {
                    if (!Character.isWhitespace(s.charAt(i))) {
                        count++;
                    }
                }
            }
            return count;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs only when Logger2.enabled is set.
        if (Logger2.enabled) Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        // Attachment results are tried first; the manager may pass picked Uris to
        // attachmentPickListener, and the method stops if the manager claims the result.
        if (feedbackManager.handleAttachmentResult(requestCode, resultCode, data, attachmentPickListener)) {
            return;
        }

        // A result the manager treats as a finished send shows the completion dialog through
        // postTask rather than directly. Results that neither handler claims go to the base class.
        if (feedbackManager.handleFeedbackResult(requestCode, resultCode, data)) {
            TaskExecutor.TaskRunnable task = new TaskExecutor.TaskRunnable("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            };

            postTask(task, true);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
