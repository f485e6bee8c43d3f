/*
 * Draws a small label for an ad id: the id with an "ADMOB_" prefix dropped, a slash, then the last
 * path segment of the id group that RequestBuilder returns for it. The label sits on a filled
 * rectangle. One Paint is created on the first draw and reused, and its color is switched between
 * the background and the text on each call.
 */
package app.ads;

import app.common.AppContext;
import app.util2.DensityUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.R;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

public class AdLabelDrawer {
    private Paint paint;

    private String getAdIdLabel(String id) {
        StringBuilder builder = new StringBuilder();
        if (id.startsWith("ADMOB_")) {
            // Drops the six-character "ADMOB_" prefix, so "ADMOB_BANNER" becomes "BANNER".
            builder.append(id.substring(6));
        } else {
            builder.append(id);
        }
        builder.append("/");
        AdmobIdGroup idGroup = RequestBuilder.getAdmobIdGroup(id);
        // Takes only the part after the last slash, so a group id "x/y/123" adds "123". With no
        // group, or no slash, "error" is added instead.
        int index = idGroup != null ? idGroup.getId().lastIndexOf("/") : -1;
        if (index >= 0) {
             builder.append(idGroup.getId().substring(index + 1));
        } else {
            builder.append("error");
        }
        return builder.toString();
    }

    public void drawLabel(Canvas canvas, int x, int y, String id) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(-R.anim.abc_fade_in);
            paint.setTextSize(DensityUtils.sp2px(AppContext.getInstance().getContext(), 10.0f));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);
        }
        String idLabel = getAdIdLabel(id);
        float width = paint.measureText(idLabel);
        float height = DensityUtils.getFontHeight(paint);
        paint.setColor(-1382166);
        // x acts as a full width, and the label is centered on x/2. For x=200 and width=60, the
        // text spans 70 to 130.
        float left = (x - width) / 2;
        // The box is padded by 2 px at each side and 1 px above the text height, and its bottom
        // edge is y.
        canvas.drawRect(left - 2, y - height - 1, (x + width) / 2 + 2, y, paint);
        paint.setColor(-13845805);
        // The baseline is taken from the box's vertical middle, so the text is centered in it.
        canvas.drawText(idLabel, left, DensityUtils.getBaselineY(paint, y - height / 2 - 0.5f), paint);
    }
}
