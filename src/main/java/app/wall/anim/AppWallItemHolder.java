/*
 * Binds a GiftEntity's icon, title, details and badge into views found directly inside an existing
 * AppWallLayout, using the AnimParams defaults when no gift is set. The constructor looks up the
 * views and then calls setGift(null) to show the defaults. A click always starts GiftActivity and
 * also notifies AppWallManager when a gift is bound.
 */
package app.wall.anim;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.imageloader.BitmapLoader;
import wallmanager.AppWallManager;
import wallres.WallDrawables;
import wallres.WallIds;
import wallutil.GiftStatusUtils;

public class AppWallItemHolder {
    private AppWallLayout parent;

    private GiftEntity gift;
    private AnimParams animParams;

    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView badgeView;

    public AppWallItemHolder(AppWallLayout parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        bindViews();
        setGift(null);
    }

    private void bindViews() {
        // A missing id leaves its field null, and the matching bind method then skips that view.
        imageView = parent.findViewById(WallIds.icon);
        titleView = parent.findViewById(WallIds.title);
        descriptionView = parent.findViewById(WallIds.details);
        badgeView = parent.findViewById(WallIds.badge);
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

    public GiftEntity getGift() {
        return gift;
    }

    public void onItemClick() {
        Context context = parent.getContext();
        final GiftEntity gift = this.gift;
        // GiftActivity starts before the null check, so it opens even when no gift is bound.
        GiftActivity.start(context, 0);
        if (gift == null) {
            return;
        }
        AppWallManager.getInstance().onGiftClicked(gift);
    }

    public void setGift(GiftEntity entity) {
        // Passing the same non-null instance skips rebinding, so changes to that gift's fields are
        // not redrawn; null always rebinds to the defaults.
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
