/*
 * A background task reads every stored label, collects the titles into a set, and posts a
 * LabelPopulator to the main thread so the dialog can add its preset chips.
 */
package dialog;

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
        // The database read runs on the IO executor. All view work is left to the main-thread
        // LabelPopulator.
        List<Label> labelList = LabelDao.getInstance().getAllLabels();
        Set<String> existTitles = new HashSet<>();
        for (Label label : labelList) {
            existTitles.add(label.getTitle());
        }
        MainThreadHandler.getInstance().post(new LabelPopulator(this, existTitles));
    }
}
