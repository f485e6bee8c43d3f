package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.HashMap;
import java.util.Map;

import c8.EmojiSpan;
import doodle.EmojiPresets;

/**
 * Puts the pictures of the app's emoji (EmojiPresets) over their characters in a text, so that a
 * note shows the same emoji that the picker inserted. The text itself keeps the characters.
 */
public class EmojiTextProcessor {

    private static volatile EmojiTextProcessor instance;
    private final Map<String, Integer> emojiMap = new HashMap<>();
    private int maxLength;

    public static EmojiTextProcessor getInstance() {
        if (instance == null) {
            synchronized (EmojiTextProcessor.class) {
                if (instance == null) {
                    instance = new EmojiTextProcessor();
                }
            }
        }
        return instance;
    }

    private EmojiTextProcessor() {
        for (int categoryId : EmojiPresets.categoryIds) {
            for (EmojiPreset preset : EmojiPresets.getPresetsByCategory(categoryId)) {
                String unicode = preset.getUnicode();
                if (unicode == null || unicode.isEmpty() || emojiMap.containsKey(unicode)) continue;
                emojiMap.put(unicode, preset.getEmojiResId());
                maxLength = Math.max(maxLength, unicode.length());
            }
        }
    }

    /**
     * A Spannable gets the pictures in place and is returned; other text is copied first.
     */
    public CharSequence process(Context context, CharSequence text) {
        if (text == null) return null;
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableStringBuilder(text);
        process(context, spannable, 0, spannable.length());
        return spannable;
    }

    /**
     * Covers the emoji found in [start, end) of a Spannable, as after a text change there.
     */
    public void process(Context context, CharSequence text, int start, int end) {
        if (!(text instanceof Spannable)) return;
        Spannable spannable = (Spannable) text;
        end = Math.min(end, spannable.length());
        int i = Math.max(start, 0);
        while (i < end) {
            int matched = 0;
            for (int len = Math.min(maxLength, spannable.length() - i); len > 0; len--) {
                Integer resId = emojiMap.get(spannable.subSequence(i, i + len).toString());
                if (resId == null) continue;
                if (spannable.getSpans(i, i + len, EmojiSpan.class).length == 0) {
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
                    if (drawable != null) {
                        spannable.setSpan(new EmojiSpan(drawable, resId), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                matched = len;
                break;
            }
            i += matched > 0 ? matched : 1;
        }
    }
}
