/*
 * Turns a FaqItem's answer or detail resource into display text, formatted with the item's
 * argument ids resolved to strings, with each middle dot swapped for a bullet.
 */
package app.feedback;

import android.content.Context;

import app.util2.ContextUtil;

public final class FaqTextUtils {

    /**
     * With null or empty ids the string is loaded without arguments. Otherwise each id, for
     * example {R.string.app_name}, is loaded first, and the resulting strings become the format
     * arguments in the same order.
     */
    private static CharSequence formatText(Context context, int resId, int[] numbers, int badge) {
        String text = ContextUtil.getStringSafe(context, resId);
        if (numbers == null || numbers.length == 0) {
            return replaceMiddleDots(text);
        } else {
            String[] args = new String[numbers.length];
            for (int i = 0; i < numbers.length; i ++) {
                args[i] = ContextUtil.getStringSafe(context, numbers[i]);
            }
            return replaceMiddleDots(ContextUtil.getStringSafe(context, resId, args));
        }
    }

    public static CharSequence getAnswerText(Context context, FaqItem faqItem) {
        return formatText(context, faqItem.getAnswer(), faqItem.getNumber(), faqItem.getBadge());
    }

    public static CharSequence getDetailText(Context context, FaqItem faqItem) {
        // A detail of 0 means the item has none, and every FaqRepository entry has 0, so callers
        // get null and must handle it.
        if (faqItem.getDetail() == 0) {
            return null;
        }
        return formatText(context, faqItem.getDetail(), faqItem.getNumber(), faqItem.getBadge());
    }

    private static String replaceMiddleDots(String input) {
        return input.replace("·", "•");
    }
}
