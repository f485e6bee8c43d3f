/*
 * Checks the note editor's bottom bar after the title field has had focus: the typeface and size
 * buttons still open their panels and apply styles to the body, and leaving the text disables them
 * while undo stays available. Each test starts a new note from MainActivity through newNote, types
 * into the body through type, and presses buttons only through tap. tap asserts a view is shown
 * and enabled before clicking it, so a hidden or disabled button fails the test instead of being
 * clicked.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.collectEditTexts;
import static testsupport.Screens.follow;
import static testsupport.Screens.idleFor;
import static testsupport.Screens.next;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import note.notepad.todo.notebook.R;

/**
 * The editor's bottom bar once the title has had focus: the Aa and size buttons serve the body.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorBannerJobsTest {

    @Test
    public void typefaceAndSizeButtonsServeTheBodyAfterTheTitle() throws Exception {
        NoteEditActivity activity = newNote();
        EditText title = fields(activity).get(0);
        // Focusing and filling the title first is the state under test; the body is focused only
        // afterwards.
        title.requestFocus();
        title.setText("Trip");
        idleFor(1);
        EditText body = type(activity, "pack bags");

        tap(activity.findViewById(R.id.edit_typeface));
        // The Aa button must reveal the style panel before a style in it can be tapped.
        assertTrue(activity.findViewById(R.id.input_style_main_layout).isShown());
        body.requestFocus();
        // Selects "pack", so exactly one headline span must cover characters 0 to 4 after the tap.
        body.setSelection(0, 4);
        idleFor(1);
        tap(activity.findViewById(R.id.headline));
        assertEquals(1, body.getText().getSpans(0, 4, HeadlineSpan.class).length);

        // Collapsing the selection to the end leaves the cursor in the body before the size button
        // is pressed.
        body.setSelection(body.length());
        idleFor(1);
        tap(activity.findViewById(R.id.edit_font_size));
        assertTrue(activity.findViewById(R.id.text_size_layout).isShown());
    }

    @Test
    public void leavingTheTextDisablesTheStyleButtonsButNotUndo() throws Exception {
        NoteEditActivity activity = newNote();
        EditText body = type(activity, "pack bags");
        View undo = activity.findViewById(R.id.do_undo);
        View redo = activity.findViewById(R.id.do_redo);
        // Typing makes one undo step and nothing to redo yet.
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // Without focus in any text, the style buttons turn off but the undo and redo states stay
        // as they were.
        body.clearFocus();
        idleFor(1);
        assertFalse(activity.findViewById(R.id.edit_typeface).isEnabled());
        assertFalse(activity.findViewById(R.id.edit_font_size).isEnabled());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    /** From MainActivity: + then Note. */
    private static NoteEditActivity newNote() throws Exception {
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = follow(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(main instanceof MainActivity);
        tap(main.findViewById(R.id.create_note_name));
        tap(main.findViewById(R.id.create_note));
        // next(main) is the intent MainActivity started for the new note.
        return Robolectric.buildActivity(NoteEditActivity.class, next(main)).setup().get();
    }

    /** Puts the cursor in the body and types the text. */
    private static EditText type(Activity activity, String text) {
        EditText body = fields(activity).get(1);
        body.requestFocus();
        body.setText(text);
        idleFor(1);
        return body;
    }

    private static List<EditText> fields(Activity activity) {
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(activity.findViewById(R.id.richTextEditorLayout), fields);
        return fields;
    }

    /** A user's tap reaches only a shown and enabled view. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        assertTrue(view.isEnabled());
        view.performClick();
        idleFor(1);
    }
}
