/*
 * Hosts a LabelNoteFragment for the label passed in the "folder" extra and forwards activity
 * results to whatever fragment holds the container. Back first leaves select mode, and if the
 * label's sort order changed it posts an EventBus refresh on the main thread before finishing.
 */
package net.calrorex.notes.activity;

import app.common.MainThreadHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.EventBus;

import app.notes.fragment.LabelNoteFragment;
import app.notes.fragment.NoteListFragment;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class LabelNoteActivity extends BaseActivity {

    public static void start(Activity from, Label label) {
        Intent intent = new Intent(from, LabelNoteActivity.class);
        // initViews reads the label back from this same "folder" key.
        intent.putExtra("folder", label);
        from.startActivity(intent);
    }

    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        Label label = intent != null ? intent.getParcelableExtra("folder") : null;
        // A fragment is built every time but committed only on first creation; after recreation
        // the FragmentManager restores the earlier one.
        LabelNoteFragment fragment = LabelNoteFragment.newInstance(label);
        if (savedInstanceState == null) {
            // added when activity firstly created.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label_note;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at this activity and are passed on to the fragment; with an empty
        // container they are dropped.
        Fragment fragment = currentFragment();
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (currentFragment instanceof NoteListFragment) {
            // While in select mode, back only leaves select mode and keeps the activity open.
            if (((NoteListFragment) currentFragment).isSelectMode()) {
                ((NoteListFragment) currentFragment).setSelectMode(false, null);
                return;
            }
            if (currentFragment instanceof LabelNoteFragment && ((LabelNoteFragment) currentFragment).isSortChanged()) {
                // The refresh is only posted, so super.onBackPressed runs before it.
                MainThreadHandler.getInstance().post(() -> EventBus.getInstance().refresh());
            }
        }
        super.onBackPressed();
    }
}
