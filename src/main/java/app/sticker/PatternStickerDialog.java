/*
 * Pattern variant of StickerDialog: it loads type 1 groups in mode 1 and uses its own tab icon
 * layout.
 */
package app.sticker;

import note.notepad.todo.notebook.R;

public class PatternStickerDialog extends StickerDialog {

    public static PatternStickerDialog newInstance() {
        return new PatternStickerDialog();
    }

    @Override
    protected int getTabIconLayout() {
        return R.layout.tab_icon_custom_sticker_pattern;
    }

    @Override
    protected void loadInitialGroups() {
        // Mode 1 makes page changes call onPatternGroupSelected on a DoodleActivity host.
        mode = 1;
        stickerAdapter.setMode(1);
        loadGroups(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent cancels the type 0 load; this cancels the pattern load.
        DoodleStickerLoader.cancelLoad(activity, 1);
    }
}
