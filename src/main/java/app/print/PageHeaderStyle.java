package app.print;

import android.graphics.Bitmap;

public class PageHeaderStyle extends LayoutStyle {

    public String modifiedDate;
    public int marginLeft;
    public int marginTop;
    /**
     * Background bitmap passed to the header on every page; writeContent recycles it once writing
     * ends.
     */
    public Bitmap bitmap;

    public PageHeaderStyle(LayoutStyle pref) {
        super(pref);
    }
}
