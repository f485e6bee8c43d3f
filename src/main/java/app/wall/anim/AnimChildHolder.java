/*
 * Holds one child view inflated into a parent ViewGroup and fills it with a GiftEntity's icon,
 * title, details and badge, using the AnimParams defaults when no gift is set. The constructor
 * inflates the child and then calls setGift(null), so the defaults show at once. Later setGift
 * calls rebind all four views unless the same non-null gift is passed again. performActions turns
 * tap flags into recording and opening the gift, starting GiftActivity, or notifying
 * AppWallManager.
 */
package app.wall.anim;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.imageloader.BitmapLoader;
import giftutil.GiftUtils;
import wallmanager.AppWallManager;
import wallres.WallDrawables;
import wallres.WallIds;
import wallutil.DebugConfig;
import wallutil.GiftStatusUtils;

public class AnimChildHolder {
    private ViewGroup parent;

    private View childView;
    private GiftEntity gift;
    private int childIndex;
    private AnimParams animParams;

    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView badgeView;

    public AnimChildHolder(ViewGroup parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        createChildView();
        setGift(null);
    }

    private void createChildView() {
        // With the parent as root, View.inflate attaches the new view to the parent and returns
        // the parent, so the child is found as the last child instead.
        View.inflate(parent.getContext(), animParams.getLayoutId(), parent);
        // Recorded once at creation and not updated if the parent's children change later.
        childIndex = parent.getChildCount() - 1;
        childView = parent.getChildAt(childIndex);
        // Any of these ids may be missing from the layout, so each bind method checks its view for
        // null.
        imageView = childView.findViewById(WallIds.icon);
        titleView = childView.findViewById(WallIds.title);
        descriptionView = childView.findViewById(WallIds.details);
        badgeView = childView.findViewById(WallIds.badge);
        if (DebugConfig.isDebug()) {
            Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
        }
    }

    private void loadImage() {
        if (imageView != null) {
            BitmapLoader.displayWithPlaceholder(imageView, gift == null ? null : gift.getIconPath(), animParams.getDefaultIcon());
        }
    }

    private void bindDescription() {
        if (descriptionView != null) {
            descriptionView.setText(gift == null ? animParams.getDefaultDetails() : gift.getDetails());
        }
    }

    private void bindTitle() {
        if (titleView != null) {
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
        }
    }

    private void bindBadge() {
        if (badgeView == null) {
            return;
        }
        if (gift != null) {
            // Flag 0 takes precedence over flag 1; if neither is set, or there is no gift, the
            // badge is hidden.
            boolean[] status = GiftStatusUtils.getBadgeFlags(gift);
            if (status[0]) {
                badgeView.setImageResource(WallDrawables.primaryBadge);
                badgeView.setVisibility(View.VISIBLE);
                return;
            }
            if (status[1]) {
                badgeView.setImageResource(WallDrawables.secondaryBadge);
                badgeView.setVisibility(View.VISIBLE);
                return;
            }
        }
        badgeView.setVisibility(View.GONE);
    }

    public void stopAnimation() {
        childView.clearAnimation();
    }

    public GiftEntity getGift() {
        return gift;
    }

    public int getChildIndex() {
        return childIndex;
    }

    // touchActions 为按位组合的动作标志，未执行任何动作时打开礼品页
    public void performActions(final int touchActions) {
        Context context = parent.getContext();
        final GiftEntity gift = this.gift;
        boolean flag = false;
        // Example: touchActions 5 (1|4) with a gift records and opens the gift and notifies the
        // manager, without starting GiftActivity; 0, or 1 or 4 with no gift, falls through to
        // GiftActivity.
        if ((touchActions & 1) == 1 && gift != null) {
            AppWallManager.getInstance().getGiftRecorder().record(gift, true);
            GiftUtils.openGift(context, gift, null);
            flag = true;
        }
        if ((touchActions & 2) == 2) {
            GiftActivity.start(context, 0);
            flag = true;
        }
        if ((touchActions & 4) == 4 && gift != null) {
            AppWallManager.getInstance().onGiftClicked(gift);
            flag = true;
        }
        if (!flag) {
            GiftActivity.start(context, 0);
        }
    }

    public void setGift(GiftEntity entity) {
        if (DebugConfig.isDebug()) {
            Log.e("AnimChildHolder", "setGiftEntity:" + getChildIndex() + " title:" + (entity == null ? "null" : entity.getTitle()));
        }
        // Identity check: null always rebinds to the defaults, while the same instance with
        // changed fields is not redrawn.
        if (entity != null && gift == entity) {
            return;
        }
        gift = entity;
        loadImage();
        bindTitle();
        bindDescription();
        bindBadge();
    }
}
