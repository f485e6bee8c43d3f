/*
 * A main-thread step adds the preset label chips, built from the loaded titles, to the dialog and
 * then focuses its edit field.
 */
package dialog;

import java.util.Set;

class LabelPopulator implements Runnable {
    final LabelLoader loader;
    final Set labelTitles;

    LabelPopulator(LabelLoader loader, Set labelTitles) {
        this.loader = loader;
        this.labelTitles = labelTitles;
    }

    @Override
    public void run() {
        loader.dialog.addPresetLabels(loader.inflater, loader.layout, labelTitles);
        loader.dialog.labelEditText.requestFocus();
    }
}
