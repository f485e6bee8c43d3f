/*
 * Builds a home-screen widget's RemoteViews from a skin: background, outline, title background,
 * top and bottom decoration images, content padding and alpha. It also has helpers that read the
 * widget's size from its options and cut a note down to a short text preview. Skin images go
 * through loadRoundedImage, which on releases before R draws rounded bitmaps via WidgetBitmapUtils
 * and keeps them in one static 5 MB LruCache shared by every caller in the process. The apply
 * methods take the widget size in px as a {width, height} array, such as the one getWidgetSize or
 * getClampedWidgetSize returns, and set slot visibility before loading any image.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.richeditorlibrary.editor.EntityGroupUtil;
import com.prisario.richeditorlibrary.editor.TextSlicer;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.SpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.DateFormatter;

import app.core.NoteContentFormatter;

public class WidgetViews {
    /**
     * The budget is counted in bytes, because sizeOf returns getByteCount. An ARGB_8888 bitmap of
     * 1000 by 1000 px takes 4,000,000 bytes, so little more than one bitmap of that size fits
     * before older entries are evicted.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(5 * 1024 * 1024) { // 5MB
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Removed or replaced bitmaps are not recycled here, since they may still be attached
            // to a RemoteViews that has not been sent yet; the garbage collector reclaims them.
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Returning the byte count makes the constructor's limit a memory budget rather than
            // an entry count.
            return value.getByteCount();
        }
    };

    /**
     * Puts the image on viewId, and a null image clears the view. A rounded bitmap is used only
     * below Android R and only when the image has a non-empty round type. A cache hit is reused
     * only if that bitmap has not been recycled.
     */
    public static void loadRoundedImage(Context context, RemoteViews remoteViews, int viewId, WidgetImage image, int width, int height) {
        if (image == null) {
            remoteViews.setImageViewBitmap(viewId, null);
            return;
        }

        // From Android R on, and for images without a round type, no bitmap is built and the
        // resource id is set directly at the end of the method.
        boolean shouldUseRounded = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && !TextUtils.isEmpty(image.getRoundType());

        if (shouldUseRounded) {
            // Try cache first
            String cacheKey = cacheKey(image.getResId(), image.getRoundType(), width, height);
            Bitmap cachedBitmap = bitmapCache.get(cacheKey);
            // A recycled bitmap can't be drawn, so it counts as a miss and is rebuilt and put back
            // under the same key.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                remoteViews.setImageViewBitmap(viewId, cachedBitmap);
                return;
            }

            // Create and cache the bitmap
            Bitmap widgetBitmap = WidgetBitmapUtils.createWidgetBitmap(context, image.getResId(), image, width, height);
            // When createWidgetBitmap returns null, nothing is cached and control falls through to
            // the plain resource below.
            if (widgetBitmap != null) {
                bitmapCache.put(cacheKey, widgetBitmap);
                remoteViews.setImageViewBitmap(viewId, widgetBitmap);
                return;
            }
        }

        // Fallback to the plain resource on newer SDKs, without a round type, or if rounding fails
        remoteViews.setImageViewResource(viewId, image.getResId());
    }

    /**
     * Works like loadRoundedImage but on every SDK level and without the cache, so each call
     * builds a fresh bitmap when a round type is set.
     */
    public static void setRoundedImage(Context context, RemoteViews remoteViews, int viewId, WidgetImage image, int width, int height) {
        if (image == null) {
            remoteViews.setImageViewBitmap(viewId, null);
            return;
        }

        if (!TextUtils.isEmpty(image.getRoundType())) {
            // Direct bitmap creation, without the cache
            Bitmap widgetBitmap = WidgetBitmapUtils.createWidgetBitmap(context, image.getResId(), image, width, height);
            if (widgetBitmap != null) {
                remoteViews.setImageViewBitmap(viewId, widgetBitmap);
                return;
            }
        }
        remoteViews.setImageViewResource(viewId, image.getResId());
    }

    /**
     * Every argument goes into the key, so the same image at another size or shape gets its own
     * entry. For example, resource 42 with round type "top" at 300x200 gives "42_top_300_200".
     */
    private static String cacheKey(int resId, String roundType, int width, int height) {
        return resId + "_" + roundType + "_" + width + "_" + height;
    }

    /**
     * Maps a value onto a spacing of 0 to 4 dp in steps of 10, converted to px. Below 10 gives 0,
     * 10 to 19 gives 1 dp, 20 to 29 gives 2 dp, 30 to 39 gives 3 dp, and 40 or more gives 4 dp.
     * For example, 25 gives 2 dp.
     */
    public static int getSpacing(Context context, int value) {
        if (value < 10) {
            return 0;
        } else if (value < 20) {
            return DensityUtils.dpToPx(context, 1);
        } else if (value < 30) {
            return DensityUtils.dpToPx(context, 2);
        } else if (value < 40) {
            return DensityUtils.dpToPx(context, 3);
        }
        return DensityUtils.dpToPx(context, 4);
    }

    /**
     * The pattern passed to DateFormatter comes from AppUtils.datePattern given "yyyy", so the
     * output follows whatever that helper returns.
     */
    public static String formatYear(long milliseconds) {
        return DateFormatter.format(milliseconds, AppUtils.datePattern("yyyy"));
    }

    /**
     * Walks the parsed entities in order and adds each one until the running character count would
     * reach lines. The entity that would reach or pass that budget is cut to the remaining count,
     * gets "..." appended, and ends the loop. Despite its name, lines acts as a character budget.
     * Kept entities are modified in place through setText and setSpan.
     */
    public static List<DataEntity> getPreviewEntities(Context context, Note note, int lines) {
        List<DataEntity> results = new ArrayList<>();
        List<DataEntity> noteDataEntities = EntityGroupUtil.parseEntities(note.getData());

        int lineTextLength = 0;
        for (DataEntity entity : noteDataEntities) {
            if (entity.isTitle() && TextUtils.isEmpty(entity.getText())) {
                continue;
            }

            String entityText = "";
            if (entity.isText()) {
                String text = entity.getText();
                // Newlines are stripped only for the emptiness test below. Text made only of line
                // breaks is skipped, but kept text still carries its newlines.
                if (text != null) {
                    text = text.replaceAll("\n", "");
                }
                if (StringUtils.isEmpty(text)) {
                    continue;
                }
                entityText = entity.getText();
            } else if (entity.isImage() || entity.isVideo() || entity.isAudio() || entity.isFile()) {
                // Image, video, audio and file entities add nothing to the preview and use none of
                // the budget.
                continue;
            } else {
                // Any other kind of entity has its text set to "" and then counts as a zero-length
                // entry below.
                entity.setText(entityText);
            }

            // The length comes from StringUtils.countCharacters, not String.length, so the budget
            // is in whatever units that helper counts.
            int len = StringUtils.countCharacters(entityText);
            if (lineTextLength + len < lines) {
                // Empty entries count as one character, so a run of blank entities still uses up
                // the budget.
                if (len == 0) len++;
                lineTextLength += len;
                results.add(entity);
            } else {
                // Each add keeps lineTextLength below lines, so subLength is at least 1 here
                // unless lines is zero or negative. In that case nothing is added and the summary
                // fallback below applies.
                int subLength = lines - lineTextLength;
                if (subLength > 0) {
                    // The stored span is deserialized together with the text so styling survives
                    // the cut. The sliced spans are serialized back, or cleared when the slice
                    // comes back as plain text.
                    CharSequence slice = TextSlicer.slice(SpanUtils.deserialize(context, entityText, entity.getSpan()), 0, subLength);
                    if (slice instanceof Spanned) {
                        entity.setSpan(SpanUtils.serialize((Spanned) slice));
                    } else {
                        entity.setSpan("");
                    }
                    // The concatenation turns the slice into a plain String, so styling is kept
                    // only in the span field set just above.
                    entity.setText(slice + "...");
                    results.add(entity);
                }
                break;
            }
        }

        // When no entity qualified, a single entity holding NoteContentFormatter.summaryTitle is
        // returned, so the list is never empty.
        if (results.isEmpty()) {
            DataEntity de = new DataEntity();
            de.setText(NoteContentFormatter.summaryTitle(context, noteDataEntities));
            results.add(de);
        }

        return results;
    }

    /**
     * Options are in dp and converted to px here; a missing option reads as 0. Portrait pairs min
     * width with max height, and landscape pairs max width with min height.
     */
    public static int[] getWidgetSize(Context context, AppWidgetManager widgetManager, int widgetId) {
        BaseBundle options = widgetManager.getAppWidgetOptions(widgetId);
        int width, height;
        if (!ScreenUtils.isLandscape(context)) {
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } else {
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        }
        return new int[]{DensityUtils.dpToPx(context, width), DensityUtils.dpToPx(context, height)};
    }

    /**
     * Reads the same options as getWidgetSize. A width under 250 dp is replaced by
     * ScreenUtils.getScreenDimension(context, true), while the height is never adjusted. A missing
     * width option reads as 0, so it always takes the screen value.
     */
    public static int[] getClampedWidgetSize(Context context, AppWidgetManager widgetManager, int widgetId) {
        BaseBundle options = widgetManager.getAppWidgetOptions(widgetId);
        int width, height;
        if (!ScreenUtils.isLandscape(context)) {
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } else {
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        }
        width = DensityUtils.dpToPx(context, width);
        int widthMin = DensityUtils.dpToPx(context, 250);
        height = DensityUtils.dpToPx(context, height);
        // For example, a portrait widget that reports a 200 dp minimum width is below the 250 dp
        // floor, so its width becomes the screen dimension and its height stays at the converted
        // option value.
        if (width < widthMin) {
            width = ScreenUtils.getScreenDimension(context, true);
        }
        return new int[]{width, height};
    }

    public static boolean isRtlLayout() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The system configuration is read, so this follows
            // the device locale, not an app-level override.
            return TextUtils.getLayoutDirectionFromLocale(config.getLocales().get(0)) == View.LAYOUT_DIRECTION_RTL;
        }
        return TextUtils.getLayoutDirectionFromLocale(config.locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The parameter order differs from the order of the calls: bgUnder drives
     * widget_bottom_bg_under_outline and bgRightUnder drives widget_bottom_bg_right_under_outline.
     * Callers must pass the flags by position accordingly.
     */
    private static void setBottomBgVisibility(RemoteViews rv, boolean bg, boolean bgRight, boolean bgRightUnder, boolean bgUnder, boolean bgLeft) {
        rv.setViewVisibility(R.id.widget_bottom_bg, bg ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.widget_bottom_bg_right, bgRight ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.widget_bottom_bg_under_outline, bgUnder ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.widget_bottom_bg_right_under_outline, bgRightUnder ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.widget_bottom_bg_left, bgLeft ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes a corner decoration. Its height is the widget's shorter side times the preset percent,
     * and its width follows the image's aspect ratio. For example, sizes {600, 400} at 30% give a
     * targetSide of 120, and a 200x100 image (ratio 2) becomes 240x120. The full resource is
     * decoded only to read its dimensions.
     */
    private static void setScaledBottomImage(Context context, RemoteViews rv, int imgResId, int[] sizes,
                                             int viewId, String roundType, SizePreset lengthPercent) {
        try {
            Resources res = context.getResources();

            // Get original image dimensions
            Bitmap original = BitmapFactory.decodeResource(res, imgResId);

            if (original != null) {
                int origWidth = original.getWidth();
                int origHeight = original.getHeight();
                // Calculate aspect ratio
                float aspectRatio = (float) origWidth / (float) origHeight;

                // Calculate target size
                float scaleFactor = lengthPercent.getPercent();

                float shortestSide = Math.min(sizes[0], sizes[1]);
                int targetSide = (int) (shortestSide * scaleFactor);

                // Determine final size
                int targetWidth = (int) (targetSide * aspectRatio);
                int targetHeight = targetSide;

                // Create scaled bitmap
                WidgetImage widgetImage = WidgetImage.create(imgResId, "clamp", roundType, 12);
                Bitmap scaledBitmap = WidgetBitmapUtils.createWidgetBitmap(context, imgResId, widgetImage, targetWidth, targetHeight);

                // A null bitmap sets nothing, so the view keeps whatever image it already had. Any
                // exception is printed and likewise leaves the view unchanged.
                if (scaledBitmap != null) {
                    rv.setImageViewBitmap(viewId, scaledBitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes a bottom strip that is as wide as the screen. Its height comes either from the
     * widget's shape or from the image's shape, whichever is flatter.
     */
    private static void setBottomImage(Context context, RemoteViews rv, int imgResId, int[] widgetSize, int viewId, String roundType) {
        try {
            Resources res = context.getResources();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int designWidth = Math.max(screenWidth, ScreenUtils.getScreenWidth(context));

            // Get original image dimensions
            Bitmap original = BitmapFactory.decodeResource(res, imgResId);
            if (original != null) {
                int origWidth = original.getWidth();
                int origHeight = original.getHeight();
                // A widget width of 0 makes this ratio Infinity, and 0 for both sides makes it
                // NaN. Either way the comparison below is false, so the image's own ratio is used.
                float widgetAspectRatio = (float) widgetSize[1] / (float) widgetSize[0]; // height/width
                float imgAspectRatio = (float) origHeight / (float) origWidth; // height/width

                int scaledWidth = designWidth;
                int scaledHeight;

                // For example, a 1000x400 widget gives 0.4 and an 800x600 image gives 0.75. Since
                // 0.4 < 0.75, a 1080 px width gets a height of 1080 × 0.35 = 378. A widget taller
                // in proportion than the image keeps the image's ratio instead.
                if (widgetAspectRatio != 0 && widgetAspectRatio < imgAspectRatio) {
                    // Widget is relatively wider than the image: follow the widget's ratio
                    scaledHeight = (int) (scaledWidth * (widgetAspectRatio - 0.05f));
                } else {
                    // Otherwise keep the image's ratio
                    scaledHeight = (int) (scaledWidth * imgAspectRatio);
                }

                WidgetImage widgetImage = WidgetImage.create(imgResId, "clamp", roundType, 12);
                Bitmap scaledBitmap = WidgetBitmapUtils.createWidgetBitmap(context, imgResId, widgetImage, scaledWidth, scaledHeight);

                if (scaledBitmap != null) {
                    rv.setImageViewBitmap(viewId, scaledBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background is drawn at the full widget size through the cached loader, or hidden when
     * the skin has none.
     */
    public static void applyBackground(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        if (skin.getBackground() == null) {
            rv.setViewVisibility(R.id.widget_bg, View.GONE);
            return;
        }
        rv.setViewVisibility(R.id.widget_bg, View.VISIBLE);
        loadRoundedImage(context, rv, R.id.widget_bg, skin.getBackground(), sizes[0], sizes[1]);
    }

    /**
     * The round type picks one of five bottom slots. Null or "bottom" selects widget_bottom_bg,
     * and the four other listed names select their own slot. Any other string hides all five
     * slots.
     */
    public static void applyBottomImages(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        WidgetImage bottom = skin.getBottomImage();
        if (bottom == null) {
            // No bottom image: hide all bottom views
            rv.setViewVisibility(R.id.widget_bottom_bg, View.GONE);
            rv.setViewVisibility(R.id.widget_bottom_bg_right, View.GONE);
            rv.setViewVisibility(R.id.widget_bottom_bg_left, View.GONE);
            rv.setViewVisibility(R.id.widget_bottom_bg_under_outline, View.GONE);
            rv.setViewVisibility(R.id.widget_bottom_bg_right_under_outline, View.GONE);
            return;
        }
        int imgResId = bottom.getResId();
        if (imgResId == 0) {
            imgResId = R.drawable.widget_transparent;
        }

        String roundType = bottom.getRoundType();
        // A null round type counts as a plain bottom strip.
        boolean showBottom = Objects.equals(roundType, "bottom") || roundType == null;
        boolean showBottomRight = Objects.equals(roundType, "bottomRight");
        boolean showBottomLeft = Objects.equals(roundType, "bottomLeft");
        boolean showBottomRightUA = Objects.equals(roundType, "bottomRightUnderUnline");
        boolean showBottomUA = Objects.equals(roundType, "bottomUnderUnline");

        setBottomBgVisibility(rv, showBottom, showBottomRight, showBottomRightUA, showBottomUA, showBottomLeft);
        // A transparent or zero resource still makes the chosen slot visible, but no image is set
        // on it here.
        if (imgResId == 0 || imgResId == R.drawable.widget_transparent) {
            return;
        }

        // Both right-hand slots use the "bottomRight" round type and 30% of the shorter side, like
        // the left slot, and differ only in the view they fill.
        if (showBottomLeft) {
            setScaledBottomImage(context, rv, imgResId, sizes, R.id.widget_bottom_bg_left, "bottomLeft", SizePreset.SIZE_30_PERCENT);
        }
        if (showBottomRight || showBottomRightUA) {
            int viewId = showBottomRight ? R.id.widget_bottom_bg_right : R.id.widget_bottom_bg_right_under_outline;
            setScaledBottomImage(context, rv, imgResId, sizes, viewId, "bottomRight", SizePreset.SIZE_30_PERCENT);
        }
        // Both full-width bottom slots go through setBottomImage, which sizes from the screen
        // width rather than from a percentage.
        if (showBottom || showBottomUA) {
            int viewId = showBottom ? R.id.widget_bottom_bg : R.id.widget_bottom_bg_under_outline;
            setBottomImage(context, rv, imgResId, sizes, viewId, "bottom");
        }
    }

    /**
     * Gives the fraction of the widget's shorter side that setScaledBottomImage uses as the
     * decoration's height.
     */
    private enum SizePreset {
        SIZE_30_PERCENT(0.3f),
        SIZE_40_PERCENT(0.4f);
        private final float percent;

        SizePreset(float percent) {
            this.percent = percent;
        }

        public float getPercent() {
            return percent;
        }
    }

    /**
     * Each RectF edge of the content margin is a fraction of the widget size, multiplied by the
     * matching dimension and truncated. For example, width 600 with left 0.05 gives 30 px of left
     * padding. A null margin resets both content views to zero padding.
     */
    public static void applyContentPadding(RemoteViews rv, WidgetSkin skin, int[] sizes) {
        int translationX = 0;
        int translationY = 0;
        int translationXR = 0;
        int translationYB = 0;

        RectF outLineSpacing = skin.getContentMargin();
        if (outLineSpacing != null) {
            float absoluteX = sizes[0] * outLineSpacing.left;
            translationX = (int) absoluteX;
            translationXR = (int) (sizes[0] * outLineSpacing.right);
            translationY = (int) ((float) sizes[1] * outLineSpacing.top);
            translationYB = (int) ((float) sizes[1] * outLineSpacing.bottom);
        }
        rv.setViewPadding(R.id.widget_content_outline, translationX, translationY, translationXR, translationYB);
        rv.setViewPadding(R.id.widget_content, translationX, translationY, translationXR, translationYB);
    }

    /**
     * Without an outline, the outline view becomes invisible and the list loses its frame padding.
     * With one, the list is padded by the frame margin on the left, right and bottom, but not on
     * top.
     */
    public static void applyOutline(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        if (skin.getOutLine() == null) {
            rv.setViewVisibility(R.id.widget_outline, View.INVISIBLE);
            rv.setViewPadding(R.id.widget_list_layout, 0, 0, 0, 0);
            return;
        }
        rv.setViewVisibility(R.id.widget_outline, View.VISIBLE);

        // getDimension returns px as a float, and the cast truncates it.
        int titleHeight = (int) context.getResources().getDimension(R.dimen.widget_layout_title_layout_height);
        int width = sizes[0];
        int height = sizes[1] - titleHeight;

        // Subtract the skin's content margins
        RectF outLineSpacing = skin.getContentMargin();
        if (outLineSpacing != null) {
            int translationX = (int) ((float) sizes[0] * outLineSpacing.left);
            int translationXR = (int) ((float) sizes[0] * outLineSpacing.right);
            int translationY = (int) ((float) sizes[1] * outLineSpacing.top);
            int translationYB = (int) ((float) sizes[1] * outLineSpacing.bottom);
            width -= (translationX + translationXR);
            height -= (translationY + translationYB);
        }

        // The outline is sized to the widget minus the title height minus the content margins. For
        // example, sizes {600, 800}, a 100 px title and margins of 0.05 on every side give 600 −
        // 30 − 30 = 540 by 700 − 40 − 40 = 620.
        loadRoundedImage(context, rv, R.id.widget_outline, skin.getOutLine(), width, height);

        int frameMargin = (int) context.getResources().getDimension(R.dimen.widget_layout_frame_margin);
        rv.setViewPadding(R.id.widget_list_layout, frameMargin, 0, frameMargin, frameMargin);
    }

    /**
     * Sized to the title layout's height and to the widget width less the horizontal content
     * margins. It is drawn through loadRoundedImage, so it is rounded and cached only below
     * Android R.
     */
    public static void applyTitleBgCached(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        if (skin.getTitleBg() == null) {
            rv.setViewVisibility(R.id.widget_title_bg, View.INVISIBLE);
            return;
        }
        rv.setViewVisibility(R.id.widget_title_bg, View.VISIBLE);
        int titleHeight = (int) context.getResources().getDimension(R.dimen.widget_layout_title_layout_height);
        int width = sizes[0];

        // Subtract the skin's horizontal content margins
        RectF margins = skin.getContentMargin();
        if (margins != null) {
            int widthLeft = (int) ((float) sizes[0] * margins.left);
            int widthRight = (int) ((float) sizes[0] * margins.right);
            width -= (widthLeft + widthRight);
        }

        loadRoundedImage(context, rv, R.id.widget_title_bg, skin.getTitleBg(), width, titleHeight);
    }

    /**
     * Same sizing as applyTitleBgCached, but it uses setRoundedImage, so it is rounded on every
     * SDK level and rebuilt on each call without the cache.
     */
    public static void applyTitleBg(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        if (skin.getTitleBg() == null) {
            rv.setViewVisibility(R.id.widget_title_bg, View.INVISIBLE);
            return;
        }
        rv.setViewVisibility(R.id.widget_title_bg, View.VISIBLE);
        int titleHeight = (int) context.getResources().getDimension(R.dimen.widget_layout_title_layout_height);
        int width = sizes[0];

        // Subtract the skin's horizontal content margins
        RectF margins = skin.getContentMargin();
        if (margins != null) {
            int widthLeft = (int) ((float) sizes[0] * margins.left);
            int widthRight = (int) ((float) sizes[0] * margins.right);
            width -= (widthLeft + widthRight);
        }

        setRoundedImage(context, rv, R.id.widget_title_bg, skin.getTitleBg(), width, titleHeight);
    }

    /**
     * A missing top image, or one with resource 0, hides all three top slots. "topCenter" and
     * unrecognised round types set the plain resource. "topLeft" is scaled to 40% of the shorter
     * side by the same helper as the bottom corners.
     */
    public static void applyTopImage(Context context, RemoteViews rv, WidgetSkin skin, int ignored, int[] sizes) {
        if (skin.getTopImage() == null || skin.getTopImage().getResId() == 0) {
            rv.setViewVisibility(R.id.widget_top_bg, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_center, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_left, View.GONE);
            return;
        }
        if (Objects.equals(skin.getTopImage().getRoundType(), "topCenter")) {
            rv.setViewVisibility(R.id.widget_top_bg, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_center, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_top_bg_left, View.GONE);
            rv.setImageViewResource(R.id.widget_top_bg_center, skin.getTopImage().getResId());
            return;
        } else if (Objects.equals(skin.getTopImage().getRoundType(), "topLeft")) {
            rv.setViewVisibility(R.id.widget_top_bg, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_center, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_left, View.VISIBLE);
            setScaledBottomImage(context, rv, skin.getTopImage().getResId(), sizes, R.id.widget_top_bg_left, "topLeft", SizePreset.SIZE_40_PERCENT);
        } else {
            rv.setViewVisibility(R.id.widget_top_bg, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_top_bg_center, View.GONE);
            rv.setViewVisibility(R.id.widget_top_bg_left, View.GONE);
            rv.setImageViewResource(R.id.widget_top_bg, skin.getTopImage().getResId());
        }

    }

    /**
     * Alpha runs from 0 to 1. Above Android R, one call fades the whole container. On R and below,
     * each image view gets an integer alpha from 0 to 255, truncated, so 0.5 gives 127.
     */
    public static void setWidgetAlpha(RemoteViews remoteViews, float alpha) {
        int alphaInt = (int) (255 * alpha);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            remoteViews.setFloat(R.id.widget_bg_all_layout, "setAlpha", alpha);
        } else {
            remoteViews.setInt(R.id.widget_bg, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_title_bg, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_outline, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_bottom_bg, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_bottom_bg_right, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_bottom_bg_left, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_bottom_bg_under_outline, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_bottom_bg_right_under_outline, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_top_bg, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_top_bg_center, "setImageAlpha", alphaInt);
            remoteViews.setInt(R.id.widget_top_bg_left, "setImageAlpha", alphaInt);
        }
    }

    /**
     * Takes alpha already on the 0 to 255 scale and changes only the background and title
     * background images, not the container.
     */
    public static void setBackgroundAlpha(RemoteViews remoteViews, int alpha) {
        remoteViews.setInt(R.id.widget_bg, "setImageAlpha", alpha);
        remoteViews.setInt(R.id.widget_title_bg, "setImageAlpha", alpha);
    }
}
