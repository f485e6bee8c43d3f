/*
 * Lets the user set up a security question and answer, or, when opened with type 2, answer the
 * stored question to verify. start launches the screen for a result, with an intent marked through
 * AppLockVerifyActivity. initViews reads the type and that mark, builds the list of selectable
 * questions and sets up both fields for the mode. The question menu opens a QuestionPopup over the
 * shared questionList and currentQuestion, and selectQuestion updates the first field and whether
 * it can be edited. submitAnswer checks or stores the pair in SecurityPreferences and finishes
 * with RESULT_OK on success, and currentQuestion survives recreation through the saved-state
 * bundle.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Question;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.menu.QuestionPopup;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.KeyboardUtil;
import app.util2.StatusBarUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.core.SecurityPreferences;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode from the "type" extra: 2 is verification and 0 also shows the skip button. Any other
     * value behaves as setup without skip.
     */
    private int questionType = 0;
    private EditText firstEditText;
    private EditText secondEditText;
    private View questionLayout;
    /**
     * Selection passed to the question menu, restored from saved state under "current_question".
     * It is null when the preset array is empty.
     */
    private Question currentQuestion;
    /**
     * True when the launching intent carried the AppLockVerifyActivity mark, in which case
     * shouldCheckAppLock returns false.
     */
    private boolean fromVerify;
    /**
     * Entries shown in the question popup, rebuilt from scratch in each initViews call.
     */
    private final List<Question> questionList = new ArrayList<>();

    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("type", type);
        // Marks the intent so that initViews sets fromVerify from it.
        AppLockVerifyActivity.forbidOpenAppLock(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showQuestionMenu() {
        // The keyboard is hidden first so it does not cover the dropdown.
        KeyboardUtil.hideSoftInput(firstEditText, this);
        QuestionPopup popup = new QuestionPopup(this, questionList, currentQuestion);
        // Matching the measured width of the question row makes the dropdown line up under it. The
        // width is only known after layout.
        popup.setWidth(questionLayout.getMeasuredWidth());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(questionLayout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            questionType = intent.getIntExtra("type", 0);
            fromVerify = AppLockVerifyActivity.isForbidOpenAppLock(intent);
        }
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(questionType == 2 ? R.string.secrecy_verify : R.string.secrecy_setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView skipBtn = findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this);
        skipBtn.setVisibility(questionType == 0 ? View.VISIBLE : View.GONE);
        TextView confirmBtn = findViewById(R.id.secrecy_button);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.question_more_img).setOnClickListener(this);

        questionLayout = findViewById(R.id.question_edittext1_layout);
        firstEditText = findViewById(R.id.secrecy_eridtext_01);
        secondEditText = findViewById(R.id.secrecy_eridtext_02);

        // Clearing first keeps a repeated initViews from duplicating the presets.
        questionList.clear();
        for (String questionStr : getResources().getStringArray(R.array.secrecy_question_array_new)) {
            questionList.add(new Question(questionStr, 0));
        }
        // The default is taken before the extra entries are added, so it is always preset index 0,
        // never the type-2 entry or an inserted custom question.
        if (savedInstanceState == null) {
            currentQuestion = questionList.isEmpty() ? null : questionList.get(0);
        } else {
            currentQuestion = savedInstanceState.getParcelable("current_question");
        }
        // Appended after the presets, so at this point it is the last entry. The custom check
        // below also compares against its text.
        questionList.add(new Question(getString(R.string.secrecy_8), 2));
        final String question = SecurityPreferences.getInstance().getSecurityQuestion();
        // A saved question that is not among the preset ones is offered as a custom question
        if (!TextUtils.isEmpty(question) && CollectionUtil.indexOf(questionList, new CollectionUtil.Matcher<Question>() {
            @Override
            public boolean matches(Question item) {
                return StringUtils.isEqual(item.getQuestion(), question);
            }
        }) == -1) {
            // Type 1 at index 0 puts the stored custom question first. For example, a stored
            // question matching nothing gives [custom, preset0, preset1, ..., type-2 entry].
            questionList.add(0, new Question(question, 1));
        }
        // The question field stays read-only until a custom entry is picked or restored. In verify
        // mode it is never unlocked, so the stored question cannot be edited.
        firstEditText.setFocusable(false);
        firstEditText.setFocusableInTouchMode(false);
        TextView secrecyText = findViewById(R.id.secrecy_text);
        // Verify mode shows the stored question read-only and hides the secrecy_more view, so only
        // the answer can be typed.
        if (questionType == 2) {
            confirmBtn.setText(R.string.confirm);
            secrecyText.setText(R.string.secrecy_tip_1);
            // A null stored question becomes an empty field.
            firstEditText.setText(question == null ? "" : question);
            findViewById(R.id.secrecy_more).setVisibility(View.GONE);
        } else {
            confirmBtn.setText(R.string.done);
            // Setup mode starts with the secrecy_0_new text rather than currentQuestion's text,
            // with the cursor placed at its end.
            firstEditText.setText(R.string.secrecy_0_new);
            firstEditText.setSelection(firstEditText.length());
            secrecyText.setText(R.string.secrecy_tip_0);
            // After a restore, a custom or add-custom selection unlocks the field, matching what
            // selectQuestion would have done.
            if (currentQuestion != null && (currentQuestion.isCustom() || currentQuestion.isAddCustom())) {
                firstEditText.setFocusable(true);
                firstEditText.setFocusableInTouchMode(true);
            }
        }
        // Focus and the keyboard go to the answer field 230 ms later, posted on that view rather
        // than done directly here.
        secondEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondEditText.requestFocus();
                KeyboardUtil.showSoftInput(secondEditText, QuestionActivity.this);
            }
        }, 230);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each recognised tag is styled with a light or dark variant and reported as handled by
        // returning true, even when the view has an unexpected type. Unknown tags fall through to
        // the base class.
        if ("secrecyText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
            }
            return true;
        } else if ("moreBtn".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff, 1));
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            }
            return true;
        } else if ("confirmBtn".equals(tag)) {
            if (view instanceof TextView) {
                view.setBackground(DrawableUtils.createRoundDrawable(theme.getAccentColor(), 0x33000000, DensityUtils.dp2px(this, 24)));
                ((TextView) view).setTextColor(Color.WHITE);
            }
            return true;
        } else if ("skipBtn".equals(tag)) {
            if (view instanceof TextView) {
                view.setBackground(DrawableUtils.createRoundDrawable(Color.TRANSPARENT, theme.isLightTheme() ? 0x33000000 : 0x1affffff, DensityUtils.dp2px(this, 24)));
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xff666666 : 0xffffffff);
            }
            return true;
        } else if ("editText1".equals(tag)) {
            if (view instanceof EditText) {
                ((EditText) view).setHintTextColor(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
                ((EditText) view).setTextColor(theme.isLightTheme() ? 0xff000000 : 0xffffffff);
            }
            return true;
        } else if ("editText1Bg".equals(tag)) {
            // Applied without a type check, so any view with this tag gets the field background.
            view.setBackgroundResource(theme.isLightTheme() ? R.drawable.edittext_shape : R.drawable.edittext_night_shape);
            return true;
        } else if ("editText2".equals(tag)) {
            if (view instanceof EditText) {
                ((EditText) view).setHintTextColor(theme.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
                ((EditText) view).setTextColor(theme.isLightTheme() ? 0xff000000 : 0xffffffff);
                view.setBackgroundResource(theme.isLightTheme() ? R.drawable.edittext_shape : R.drawable.edittext_night_shape);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected boolean shouldCheckAppLock() {
        return !fromVerify;
    }

    public void submitAnswer() {
        // answer1 is the question text and answer2 the answer. Both are trimmed before checking.
        final String answer1 = firstEditText.getText().toString().trim();
        final String answer2 = secondEditText.getText().toString().trim();
        if (questionType == 2) {
            String rightAnswer = SecurityPreferences.getInstance().getSecurityAnswer();
            if (TextUtils.isEmpty(answer2)) {
                ToastUtils.show(this, R.string.input_error);
            } else if (!answer2.equals(rightAnswer == null ? "" : rightAnswer.trim())) {
                ToastUtils.show(this, R.string.secrecy_failed);
            } else {
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            }
        } else {
            // Setup needs both fields non-empty after trimming. Either one missing shows the same
            // input_error toast.
            if (TextUtils.isEmpty(answer1)) {
                ToastUtils.show(this, R.string.input_error);
            } else if (TextUtils.isEmpty(answer2)) {
                ToastUtils.show(this, R.string.input_error);
            } else {
                ToastUtils.show(this, R.string.secrecy_successed);
                // The saved question is whatever the first field holds, preset or typed, and the
                // answer is stored trimmed.
                SecurityPreferences.getInstance().setSecurityQuestion(answer1);
                SecurityPreferences.getInstance().setSecurityAnswer(answer2.trim());
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.question_more_img) {
            showQuestionMenu();
        } else if (id == R.id.secrecy_button) {
            submitAnswer();
        } else if (id == R.id.skip_btn) {
            // Skip ends with the same RESULT_OK as a successful submit, so the caller cannot tell
            // them apart by result code.
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initViews so the selection survives recreation.
        outState.putParcelable("current_question", currentQuestion);
    }

    /**
     * Records the choice and refreshes the question field: add-custom clears it, any other entry
     * shows its text. Custom and add-custom entries unlock the field, put the cursor at the end
     * and raise the keyboard. Preset entries lock the field again so their text cannot be edited.
     */
    public void selectQuestion(Question question) {
        currentQuestion = question;
        if (question.isAddCustom()) {
            firstEditText.setText("");
        } else {
            firstEditText.setText(question.getQuestion());
        }
        if (question.isCustom() || question.isAddCustom()) {
            firstEditText.setFocusable(true);
            firstEditText.setFocusableInTouchMode(true);
            firstEditText.setSelection(firstEditText.length());
            firstEditText.requestFocus();
            KeyboardUtil.showSoftInput(firstEditText, this);
        } else {
            firstEditText.setFocusable(false);
            firstEditText.setFocusableInTouchMode(false);
        }
    }
}
