/*
 * A StickerDialog for pattern groups: it loads type 1 groups, uses the pattern tab layout and
 * cancels the type 1 load on destroy.
 */
package dialog;

import app.sticker.DoodleStickerLoader;

import note.notepad.todo.notebook.R;

public class StickerPatternDialog extends StickerDialog{

    public static StickerPatternDialog newInstance2() {
        return new StickerPatternDialog();
    }

    @Override
    public void onDestroy() {
        // The super call cancels the type 0 load; this call cancels the type 1 load that
        // resetToStickerTab starts here.
        super.onDestroy();
        DoodleStickerLoader.cancelLoad(activity, 1);
    }

    @Override
    protected int getTabLayoutResId() {
        return R.layout.tab_icon_custom_sticker_pattern;
    }

    @Override
    protected void resetToStickerTab() {
        tabType = 1;
        stickerAdapter.setViewMode(1);
        loadGroups(tabType);
    }
}
