/*
 * List popup that places itself directly above its anchor view, moved up by the list's full
 * expected height. setItems records the item count used in that height.
 */
package dialog3;

import android.view.View;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import app.popup.PopupItem;

public abstract class OffsetListFragment extends BaseListFragment<BaseActivity> {

    private int itemCount; // 列表总条目数

    public OffsetListFragment(BaseActivity activity, boolean checkable) {
        super(activity, checkable);
    }

    /**
     * 重写父方法主要是为了在设置条目的时候, 记录条目总数
     */
    @Override
    protected int setItems(List<PopupItem> items) {
        itemCount = items.size(); // 记录条目总数
        return super.setItems(items);
    }

    protected boolean hasTopInset(){
        return true;
    }
    @Override
    protected int[] computeViewLocation(View offsetView) {

        // Example: 4 items at the base 43 dp row height, with a top padding of 8 px, move y up by
        // 4 × 43 dp + 8 px. itemCount stays 0 until setItems runs.
        int height = getItemHeight(activity) * itemCount;
        if (hasTopInset()) {
            height += padding.top;
        }
        int[] location = new int[2];
        offsetView.getLocationOnScreen(location);
        // x is forced to 0, so the popup starts at the screen's left edge wherever the anchor is.
        location[0] = 0;
        location[1] -= height;
        return location;
    }
}
