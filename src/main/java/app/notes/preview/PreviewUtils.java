/*
 * Static helpers for note previews: an indent step from a level, a year string, a preview made by
 * trimming a note's parsed entities to a character budget, and Glide bitmap loads. Each bitmap
 * loader calls submit().get(), so it blocks the calling thread until decoding finishes. On any
 * exception it prints the stack trace and returns null instead of throwing.
 */
package app.notes.preview;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.util2.StringUtils;
import app.util2.DensityUtils;
import app.common.TraceUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.EditorTextUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.EntityGroupUtil;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

public class PreviewUtils {

    /**
     * Gives 1dp per full ten levels, capped at 4dp: levels below 10, negatives included, give 0,
     * level 25 gives 2dp, and 40 or more gives 4dp.
     */
    public static int indentPx(Context context, int level) {
        if (level < 10) {
            return 0;
        } else if (level < 20) {
            return DensityUtils.dpToPx(context, 1);
        } else if (level < 30) {
            return DensityUtils.dpToPx(context, 2);
        } else if (level < 40) {
            return DensityUtils.dpToPx(context, 3);
        } else {
            return DensityUtils.dpToPx(context, 4);
        }
    }

    /**
     * Formats the timestamp with the year pattern after passing it through AppUtils.datePattern.
     */
    public static String formatYear(long time) {
        return TraceUtil.formatDate(time, AppUtils.datePattern("yyyy"));
    }

    /**
     * Walks the parsed entities in order and keeps them while the StringUtils.countChars total
     * stays below maxWordCount, then cuts the entity that crosses the budget. Example with a
     * budget of 10: text "abc" adds 3 and an empty text entity adds 1. Then an 11-character entity
     * gives 4 + 11, which is not below 10, so it is cut to its first 6 characters plus "..." and
     * the walk stops.
     */
    public static List<DataEntity> getPreviewEntities(Context context, Note note, int maxWordCount) {
        List<DataEntity> previewEntities = new ArrayList<>();
        List<DataEntity> dataEntities = EntityGroupUtil.parseEntities(note.getData());
        int wordCount = 0;
        for (DataEntity dataEntity : dataEntities) {
            // Titles without text are dropped and use none of the budget.
            if (dataEntity.isTitle() && TextUtils.isEmpty(dataEntity.getText())) {
                continue;
            }
            String text;
            if (dataEntity.isText()) {
                text = dataEntity.getText();
            } else if (dataEntity.isImage() || dataEntity.isVideo() || dataEntity.isAudio()) {
                // Image, video and audio entities are left out of the preview and cost nothing.
                continue;
            } else if (dataEntity.isFile()) {
                // A file entity previews as its media title, which is written back into the
                // entity's text.
                text = dataEntity.getMediaTitle();
                dataEntity.setText(text);
            } else {
                text = "";
                dataEntity.setText(text);
            }
            int count = StringUtils.countChars(text);
            if (wordCount + count < maxWordCount) {

                // An empty entity still costs 1, so a run of blank entries also uses up the
                // budget.
                wordCount += count == 0 ? count + 1 : count;
                previewEntities.add(dataEntity);
            } else {
                // Cut the last entity at the remaining length and keep its spans
                int selectEnd = maxWordCount - wordCount;
                // If the budget is exactly used up, selectEnd is 0 and the entity is dropped. A
                // maxWordCount of 0 or less therefore returns an empty list.
                if (selectEnd > 0) {
                    // The text is rebuilt with its spans before cutting and the cut spans are
                    // serialized again, so formatting inside the kept part survives; a result that
                    // is not Spanned clears the span string.
                    CharSequence content = EditorTextUtils.safeSubSequence(SpanUtils.deserialize(context, text, dataEntity.getSpan()), 0, selectEnd);
                    if (content instanceof Spanned) {
                        dataEntity.setSpan(SpanUtils.serialize((Spanned) content));
                    } else {
                        dataEntity.setSpan("");
                    }
                    dataEntity.setText(content + "...");
                    previewEntities.add(dataEntity);
                }
                break;
            }
        }
        return previewEntities;
    }


    public static Bitmap loadThumbnail(Context context, String path) {
        try {
            // Decodes to at most a 200dp square, center-cropped.
            int size = DensityUtils.dpToPx(context, 200);
            return Glide.with(context).asBitmap().load(path)
                    .override(size).centerCrop().submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadCircleBitmap(Context context, int resId, int size) {
        try {
            // Rounds all four corners with a radius of size pixels.
            return Glide.with(context).asBitmap().load(resId).transform(new RoundedCorners(size)).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Radius goes in the last two (bottom) of the four GranularRoundedCorners positions.
     * loadTopCornersBitmap uses the first two. Any failure returns null.
     */
    public static Bitmap loadBottomCornersBitmap(Context context, int resId, int size) {
        try {
            return Glide.with(context).asBitmap().load(resId).transform(new GranularRoundedCorners(0, 0, size, size)).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadTopCornersBitmap(Context context, int resId, int size) {
        try {
            return Glide.with(context).asBitmap().load(resId).transform(new GranularRoundedCorners(size, size, 0, 0)).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
