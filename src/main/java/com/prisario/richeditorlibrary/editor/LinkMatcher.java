package com.prisario.richeditorlibrary.editor;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Patterns;

import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds mail addresses, phone numbers and web addresses in note text.
 */
public class LinkMatcher {

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isWebUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    /**
     * Marks every match of the patterns with a CustomURLSpan, leaving text that already carries a
     * link as it is.
     */
    public static SpannableStringBuilder matchLinks(SpannableStringBuilder text, String... regexes) {
        if (text == null) return new SpannableStringBuilder();
        for (String regex : regexes) {
            Matcher matcher = Pattern.compile(regex).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end || text.getSpans(start, end, CustomURLSpan.class).length > 0) continue;
                text.setSpan(new CustomURLSpan(matcher.group()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
