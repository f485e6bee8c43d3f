/*
 * List popup base that keeps a minimum height, shifts its position up by the background's top
 * padding, and stores an item click listener for subclasses to use.
 */
package dialog3;

import app.util2.DensityUtils;

import android.view.View;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import app.popup.PopupItem;

public abstract class ItemClickListFragment<T extends BaseActivity> extends BaseListFragment<T> {

    protected ItemClickListFragment.OnItemClickListener itemClickListener;

    public ItemClickListFragment(T activity, boolean hasIcons) {
        super(activity, hasIcons);
    }

    @Override
    protected int computeHeight(List<PopupItem> items) {
        // A list shorter than getMinHeight still gets a popup of that height; taller lists keep
        // their own measured height.
        return Math.max(super.computeHeight(items), getMinHeight());
    }

    /**
     * 弹窗渲染的最低高度 (除了弹窗里面的列表的实际高度的限制，我们还设定了下最低高度)
     */
    protected int getMinHeight() {
        return DensityUtils.dp2px(activity, 220);
    }

    protected boolean isTopOffsetEnabled() { // 判断是否允许顶部有偏移
        return true;
    }

    public ItemClickListFragment setItemClickListener(ItemClickListFragment.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Returns this, so the setter can be chained after construction.
        return this;
    }

    /**
     * location[1] is the screen y coordinate; when isTopOffsetEnabled returns false, the
     * superclass location is returned unchanged.
     */
    @Override
    protected int[] computeViewLocation(View offsetView) {
        int[] location = super.computeViewLocation(offsetView);
        if (isTopOffsetEnabled()) {
            location[1] -= padding.top; // 减去背景的顶部内边距
        }
        return location;
    }

    public interface OnItemClickListener {
        boolean onItemClick(int position, View view);
    }
}
