/*
 * Mutable pair of ImageEntity values; both fields are public, reassignable and not checked for
 * null.
 */
package app.model2;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

public class ImagePair {
    public ImageEntity first;
    public ImageEntity second;

    public ImagePair(ImageEntity first, ImageEntity second) {
        this.first = first;
        this.second = second;
    }
}
