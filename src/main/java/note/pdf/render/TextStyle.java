/*
 * Holds layout measures plus colors and sizes for three text roles, and configures a given Paint
 * for title, subtitle or centered text before drawing.
 */
package note.pdf.render;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import note.notepad.todo.notebook.R;

public class TextStyle extends TextStyle2 {
    public int backgroundColor, height;
    public int cornerRadius, horizontalPadding, iconWidth, iconHeight;
    public int iconPadding;

    public int titleColor;
    public float titleSize;
    public int subtitleColor;
    public float subtitleSize;
    public int centerColor;
    public float centerSize;

    public float labelBottomOffset;
    public int lineGap;
    public int gap;


    public TextStyle(TextStyle2 textStyle) {
        super(textStyle);
    }

    public void applyTitlePaint(Paint paint) {
        paint.setColor(titleColor);
        paint.setTextSize(titleSize);
        // Title and subtitle both use the typeface inherited from TextStyle2 and draw
        // left-aligned, so the x coordinate marks where the text begins.
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void applySubtitlePaint(Paint paint) {
        paint.setColor(subtitleColor);
        paint.setTextSize(subtitleSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void applyCenterPaint(Context context, Paint paint) {
        paint.setColor(centerColor);
        paint.setTextSize(centerSize);
        // Centered text does not use the inherited typeface; it requests the system_medium font
        // resource through ResourcesCompat. Centered alignment makes the x coordinate the text's
        // midpoint.
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.system_medium));
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
