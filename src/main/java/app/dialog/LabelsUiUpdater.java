/*
 * Main-thread half of LabelLoader: adds the suggestion chips that skip existing titles, then
 * focuses the label input.
 */
package app.dialog;

import java.util.Set;

class LabelsUiUpdater implements Runnable {
    final LabelLoader loader;
    final Set titles;

    LabelsUiUpdater(LabelLoader loader, Set titles) {
        this.loader = loader;
        this.titles = titles;
    }

    public void run() {
        loader.dialog.addSuggestedLabels(loader.inflater, loader.layout, this.titles);
        loader.dialog.labelInput.requestFocus();
    }
}
