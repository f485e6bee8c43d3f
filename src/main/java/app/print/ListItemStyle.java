/*
 * Groups colours, text sizes and spacing for a list row on top of TextStyle2, and loads them into
 * a caller's Paint one text role at a time. Title and body both use the inherited typeface with
 * left alignment and differ only in colour and size, while the centred role uses the secondary
 * colour and size.
 */
package app.print;

import note.pdf.render.TextStyle2;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import note.notepad.todo.notebook.R;

public class ListItemStyle extends TextStyle2 {
    public int backgroundColor;
    public int rowHeight;
    public int iconSpacing;
    public int iconPadding;
    public int iconWidth;
    public int iconHeight;
    public int cornerRadius;
    public int secondaryColor;
    public float secondaryTextSize;
    public float strokeWidth;
    public int primaryColor;
    public float primaryTextSize;
    public int bottomSpacing;
    public int titleColor;
    public float titleTextSize;
    public int textMargin;

    public ListItemStyle(TextStyle2 pref) {
        super(pref);
    }

    public void applyTitlePaint(Paint paint) {
        paint.setColor(titleColor);
        paint.setTextSize(titleTextSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void applyBodyPaint(Paint paint) {
        paint.setColor(primaryColor);
        paint.setTextSize(primaryTextSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Unlike the other two methods, this one ignores the inherited typeface and loads the font
     * resource through ResourcesCompat on every call.
     */
    public void applyCenteredPaint(Context context, Paint paint) {
        paint.setColor(secondaryColor);
        paint.setTextSize(secondaryTextSize);
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.system_medium));
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
