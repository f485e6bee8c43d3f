/*
 * Adds a modified date string, left and top margins and a bitmap to TextStyle2.
 */
package app.print;

import note.pdf.render.TextStyle2;

import android.graphics.Bitmap;

public class PageHeaderStyle extends TextStyle2 {

    public String modifiedDate;
    public int marginLeft;
    public int marginTop;
    public Bitmap bitmap;

    public PageHeaderStyle(TextStyle2 pref) {
        super(pref);
    }
}
