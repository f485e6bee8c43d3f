/*
 * Holds the settings for one image export: pixel dimensions, compression format and quality,
 * target file name and path, and the chosen size option. All of these are fixed at construction.
 * Only the preview and output URIs have setters, so they can be filled in after the object is
 * built and are null until then.
 */
package image.export;

import android.graphics.Bitmap;
import android.net.Uri;

public class ExportConfig {
    private int width;
    private int height;
    private String fileName;
    private int quality;
    private ImageSize size;
    private String filePath;
    private Bitmap.CompressFormat format;
    private Uri previewUri;
    private Uri outputUri;

    /**
     * Quality is stored as given, with no range check.
     */
    public ExportConfig(int width, int height, Bitmap.CompressFormat format, int quality, String fileName, String filePath, ImageSize size) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.fileName = fileName;
        this.filePath = filePath;
        this.size = size;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public Uri getPreviewUri() {
        return previewUri;
    }

    public ImageSize getSize() {
        return size;
    }

    public  String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }
}
