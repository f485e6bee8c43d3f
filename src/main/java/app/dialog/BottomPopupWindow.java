package app.dialog;

import android.view.View;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

public abstract class BottomPopupWindow extends BasePopupWindow<BaseActivity> {
    protected int itemCount;

    public BottomPopupWindow(BaseActivity activity, boolean list) {
        super(activity, list);
    }

    /**
     * The item count is stored here because computeLocation needs it. If computeLocation runs
     * before this, it uses a count of 0.
     */
    @Override
    protected int measureHeight(List<PopupItem> list) {
        itemCount = list.size();
        return super.measureHeight(list);
    }

    protected boolean isTopInsetEnabled() {
        return true;
    }

    @Override
    protected int[] computeLocation(View anchor) {
        int paddingTop = isTopInsetEnabled() ? padding.top : 0;
        // Example: at density 2 an item is 86 px, so 4 items plus a 12 px top padding give 356.
        // The popup's top is then placed 356 px above the anchor's top edge.
        int totalHeight = getItemHeight(activity) * itemCount + paddingTop;
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        // The popup is always flush with the left screen edge, whatever the anchor's x.
        pos[0] = 0;
        pos[1] -= totalHeight;
        return pos;
    }

    @Override
    protected int getAnimStyleRes() {
        return activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.style.PopupAnimBottomRtl: R.style.PopupAnimBottom;
    }
}
