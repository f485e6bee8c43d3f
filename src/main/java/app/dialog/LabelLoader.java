/*
 * Loads every existing label title off the main thread for CreateLabelDialog, then posts a
 * LabelsUiUpdater so the suggestion chips are built on the main thread.
 */
package app.dialog;

import app.common.MainThreadHandler;
import android.view.LayoutInflater;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dao.LabelDao;

import net.calrorex.notes.entity.Label;

class LabelLoader implements Runnable {
    final CreateLabelDialog dialog;
    final LayoutInflater inflater;
    final FlexboxLayout layout;

    LabelLoader(CreateLabelDialog dialog, LayoutInflater inflater, FlexboxLayout layout) {
        this.dialog = dialog;
        this.inflater = inflater;
        this.layout = layout;
    }

    @Override
    public void run() {
        List<Label> labels = LabelDao.getInstance().getAllLabels();
        // A set makes the membership check for each suggestion cheap and collapses repeated
        // titles.
        Set<String> titles = new HashSet<>();
        for (Label label : labels) {
            titles.add(label.getTitle());
        }
        // The views can only be changed on the UI thread, hence the hand-off to the main thread.
        MainThreadHandler.getInstance().post(new LabelsUiUpdater(this, titles));
    }
}
