/*
 * Collects the settings for one image export: target size, compress format, quality, a file name
 * prefix and suffix, and a Revision. The constructor fixes these values, while the two URIs stay
 * null until their setters are called.
 */
package imagecrop;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageExportParams {
    /**
     * Both URIs are null until setThumbnailUri or setOutputUri assigns them, so readers must
     * handle null.
     */
    private Uri thumbnailUri;
    private Uri outputUri;

    private int width;
    private int height;
    private Bitmap.CompressFormat format;
    private int quality;
    private String prefix;
    private String suffix;
    /**
     * spec is held by reference, so changing the shared Revision's checked flag also shows through
     * this object.
     */
    private Revision spec;
    public ImageExportParams(int width, int height, Bitmap.CompressFormat format, int quality, String prefix, String suffix, Revision spec) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.prefix = prefix;
        this.suffix = suffix;
        this.spec = spec;
    }
    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public Revision getSpec() {
        return spec;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }
}
