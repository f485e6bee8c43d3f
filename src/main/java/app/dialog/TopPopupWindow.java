package app.dialog;

import android.view.View;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.util2.DensityUtils;

import app.popup.PopupItem;

public abstract class TopPopupWindow<T extends BaseActivity> extends BasePopupWindow<T> {
    protected OnItemClickListener callback;

    public TopPopupWindow(T activity, boolean list) {
        super(activity, list);
    }

    /**
     * Minimum width of 220 dp, which is 440 px at density 2.
     */
    protected int getMinWidth() {
        return DensityUtils.dp2px(activity, 220.0F);
    }

    @Override
    protected int measureWidth(List<PopupItem> items) {
        // The width is the larger of the measured content width and the minimum.
        return Math.max(super.measureWidth(items), getMinWidth());
    }

    protected boolean isTopOffsetEnabled() {
        return true;
    }

    @Override
    protected int[] computeLocation(View anchor) {
        int[] pos = super.computeLocation(anchor);
        if (isTopOffsetEnabled()) {
            // Moves the popup up by the background's top padding. padding.top is 0 when there is
            // no background.
            pos[1] -= padding.top;
        }
        return pos;
    }

    @Override
    protected int getAnimStyleRes() {
        return activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.style.PopupAnimTopRtl : R.style.PopupAnimTop;
    }

    /**
     * The callback is only stored, and null is accepted. Returns this so calls can be chained.
     */
    public TopPopupWindow setCallback(OnItemClickListener callback) {
        this.callback = callback;
        return this;
    }

    public interface OnItemClickListener {
        boolean onItemClick(int id, View view);
    }
}
