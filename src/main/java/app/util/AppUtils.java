/*
 * Static helpers for an Android notes app. They resize or show views only when a value changes,
 * step dates forward by a month or a year, and build date and time patterns from NotePreferences.
 * They format timestamps through TraceUtil, highlight search matches with spans, and start outside
 * activities such as the dialer, camera, mail, file picker and browser. formatDate joins
 * datePattern, which passes the stored format type to buildDatePattern, with getTimePattern, whose
 * leading space separates the two parts.
 */
package app.util;

import app.common.AppContext;

import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.common.TraceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import app.core.NotePreferences;
import app.applock.AppLockManager;

import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import note.notepad.todo.notebook.R;

public class AppUtils {
    /**
     * Writes the height only when it differs, so an unchanged value does not call setLayoutParams
     * and request a new layout. A null view, or a view without layout params, is ignored.
     */
    public static void setViewHeight(View v, int h) {
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null && lp.height != h) {
                lp.height = h;
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Same as setViewHeight but for the width, except that v must not be null, since
     * getLayoutParams is called on it directly.
     */
    public static void setViewWidth(View v, int w) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null && lp.width != w) {
            lp.width = w;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Changes visibility only when it differs from the current value; t is one of the View
     * visibility constants.
     */
    public static void setViewVisibility(View v, int t) {
        if (v.getVisibility() != t) {
            v.setVisibility(t);
        }
    }

    /**
     * When the same day exists next month, one month is added. Otherwise two are added, so Jan 31
     * becomes Mar 31 rather than rolling into a shortened February.
     */
    public static long addMonth(long date) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(date);
        // Checks whether the same day of month exists one month ahead. Jan 31 fails because
        // February has no 31st, so the else branch adds two months.
        if (isValidDate(date, true)) {
            // A month of 11 plus one gives 12; Calendar is lenient by default, so that rolls into
            // January of the next year. Time of day is kept, because only year, month and day are
            // set.
            instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
        } else {
            instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 2, instance.get(Calendar.DAY_OF_MONTH));
        }
        return instance.getTimeInMillis();
    }

    public static long addYear(long date) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(date);
        // Only Feb 29 can fail here, as every other day of the year exists one year later.
        if (isValidDate(date, false)) {
            instance.set(instance.get(Calendar.YEAR) + 1, instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        } else {
            // Feb 29 moves four years ahead instead of one, landing on a leap day in the usual
            // case rather than rolling over to Mar 1.
            instance.set(instance.get(Calendar.YEAR) + 4, instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        }
        return instance.getTimeInMillis();
    }

    /**
     * Opens the dialer with str prefilled through a tel: URI, so no call is placed. Failures, such
     * as no app handling ACTION_DIAL, are only printed.
     */
    public static void dialPhone(String str, Activity activity) {
        try {
            // Called before handing off to another app's activity, as in each launcher method
            // below.
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the day of month of dateMillis exists one month later (checkMonth true) or
     * one year later (false), in the default time zone. The target date is set on a non-lenient
     * Calendar. An impossible date makes the next field read throw IllegalArgumentException, which
     * becomes false.
     */
    public static boolean isValidDate(long dateMillis, boolean checkMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (checkMonth) {
                month++;
                // 十二月的下一个月是次年一月
                if (month > Calendar.DECEMBER) {
                    month = Calendar.JANUARY;
                    year++;
                }
            } else {
                year++;
            }

            // 非宽松模式下，日期不存在时 get 会抛出 IllegalArgumentException
            calendar.setLenient(false);
            // Hour, minute and second from dateMillis stay as they were, so only the day can make
            // the date invalid.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // This read forces the Calendar to recompute from the set fields. Without it no
            // validation happens and every date would pass.
            calendar.get(Calendar.YEAR);

            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String formatShortYear(long timestamp) {
        return formatDate(timestamp, "yy");
    }

    public static String formatDateTime(long timestamp) {
        return TraceUtil.formatTime(timestamp, getTimePattern());
    }

    /**
     * Date only, without the time part that formatFullYear adds.
     */
    public static String formatYearDate(long timestamp) {
        return TraceUtil.formatTime(timestamp, datePattern("yyyy"));
    }

    public static String formatFullYear(long timestamp) {
        return formatDate(timestamp, "yyyy");
    }

    /**
     * Example: format type 3, yearPart "yyyy" and time kind 0 give the pattern "dd/MM/yyyy
     * hh:mmaa".
     */
    public static String formatDate(long timestamp, String yearPart) {
        String datePart = datePattern(yearPart);
        String timePart = getTimePattern();
        return TraceUtil.formatTime(timestamp, datePart + timePart);
    }

    public static Uri getCameraOutputUri(Context context) {
        File file = new File(StoragePaths.getCameraImagePath());
        return MediaShareUtils.getFileUri(context, file);
    }

    /**
     * Maps the stored format type to a date pattern. Types 1 to 6 each choose an order and
     * separator; any other value, 0 included, falls through to the MM/dd form. year is the year
     * pattern to insert, such as "yyyy" or "yy", and null drops it. So type 1 with "yyyy" gives
     * "yyyy-MM-dd" and with null gives "MM-dd". Without a year, types 4 and 6 both give "dd.MM".
     */
    public static String buildDatePattern(int formatType, String year) {
        if (formatType == 1) {
            if (year != null) return year + "-MM-dd";
            else return "MM-dd";
        }
        if (formatType == 2) {
            if (year != null) return "MM-dd-" + year;
            else return "MM-dd";
        }
        if (formatType == 3) {
            if (year != null) return "dd/MM/" + year;
            else return "dd/MM";
        }
        if (formatType == 4) {
            if (year != null) return "dd.MM." + year;
            else return "dd.MM";
        }
        if (formatType == 5) {
            if (year != null) return year + ".MM.dd";
            else return "MM.dd";
        }
        if (formatType == 6) {
            if (year != null) return year + ".dd.MM";
            else return "dd.MM";
        }
        if (year != null) return "MM/dd/" + year;
        else return "MM/dd";
    }

    public static String datePattern(String yearPart) {
        int dateFormatType = NotePreferences.getInstance().getDataKind();
        return buildDatePattern(dateFormatType, yearPart);
    }

    /**
     * Returns the second-to-last activity in AppContext's list, the one just below the top, or
     * null when fewer than two are listed.
     */
    public static Activity getPreviousActivity() {
        List<Activity> activityList = AppContext.getInstance().getActivities();
        int prevIndex = activityList.size() - 2;
        if (!CollectionUtils.isIndexInvalid(activityList, prevIndex)) {
            return activityList.get(prevIndex);
        }
        return null;
    }

    /**
     * Marks each non-overlapping, case-insensitive occurrence of keyword in text with a
     * SearchBackgroundColorSpan of the given color. Any exception falls back to returning the
     * input.
     */
    public static CharSequence highlightSearchText(CharSequence text, String keyword, int color) {
        // Without this check an empty keyword would match at the same index forever, since end
        // would equal index and start would never advance.
        if (StringUtils.isEmpty(keyword)) {
            return text;
        }
        try {
            // A SpannableStringBuilder input is marked in place and returned. Any other text is
            // copied only when the first match is found, so text with no match comes back as is.
            SpannableStringBuilder spannable = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text : null;
            String searchLower = keyword.toLowerCase();
            // Both strings are lowercased so matching ignores case; indexes found in originalLower
            // are then used on text directly.
            String originalLower = text.toString().toLowerCase();
            int start = 0;
            while (true) {
                int index = originalLower.indexOf(searchLower, start);
                if (index == -1) break;
                int end = index + searchLower.length();
                // Lowercasing can change a string's length for some characters, so a match ending
                // past text's length is skipped rather than spanned.
                if (index >= 0 && index < end && end <= text.length()) {
                    if (spannable == null) {
                        spannable = new SpannableStringBuilder(text);
                    }
                    SearchBackgroundColorSpan highlightSpan = new SearchBackgroundColorSpan(color);
                    spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching resumes after the match, so "aaaa" with keyword "aa" gets two spans,
                // at 0-2 and 2-4.
                start = end;
            }
            return spannable != null ? spannable : text;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name; when it is absent or zero,
     * defaultHeight is returned instead.
     */
    public static int getNavigationBarHeight(Context context, int defaultHeight) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight > 0 ? navigationBarHeight : defaultHeight;
    }

    /**
     * Time kind 0 gives a 12-hour pattern with an AM/PM marker, and any other value gives 24-hour.
     */
    public static String getTimePattern() {
        int tk = NotePreferences.getInstance().getTimeKind();
        if (tk != 0) {
            return " HH:mm";
        } else {
            return " hh:mmaa";
        }
    }

    public static String getTimePatternWithComma() {
        int tk = NotePreferences.getInstance().getTimeKind();
        if (tk != 0) {
            return ", HH:mm";
        } else {
            return ", hh:mmaa";
        }
    }

    public static void moveToBackground(Activity activity) {
        activity.moveTaskToBack(true);
    }

    /**
     * True when the install time equals the last update time, meaning the package has not been
     * updated since install. False if package info can't be read.
     */
    public static boolean isFirstInstall(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * Reads the current year with the caller's Calendar, then leaves that Calendar set to
     * timestamp, so the caller's time is overwritten. The comparison uses that Calendar's time
     * zone.
     */
    public static boolean isSameYear(Calendar calendar, long timestamp) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) == currentYear;
    }

    /**
     * Same day means equal year and equal day of year, both read in the Calendar's own time zone.
     * The Calendar is left set to timestamp.
     */
    public static boolean isSameDay(Calendar calendar, long timestamp) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) == currentYear && calendar.get(Calendar.DAY_OF_YEAR) == currentDay;
    }

    public static String currentTimeStamp() {
        return TraceUtil.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
    }

    public static void openCamera(Activity activity, int requestCode) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Grants read permission on the output URI to the camera app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The camera app writes its photo to the URI built from
            // StoragePaths.getCameraImagePath. If the intent can't be started, a no-camera toast
            // is shown.
            intent.putExtra("output", getCameraOutputUri(activity));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.showToast(activity, R.string.note_no_camera);
        }
    }

    /**
     * Opens a SENDTO chooser with a mailto: URI for the address; the address is also put as a
     * single string in the EMAIL extra. The chooser title is empty.
     */
    public static void sendEmail(Activity activity, String email) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra("android.intent.extra.EMAIL", email);
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one openable item of the given MIME type; the result returns to activity under
     * requestCode.
     */
    public static void pickFile(Activity activity, String mimeType, int requestCode) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType(mimeType);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Activity activity, String url) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!(url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://"))) {
                intent.setData(Uri.parse("https://" + url));
            } else {
                String[] urlParts = url.split("://", 2);
                intent.setData(Uri.parse(urlParts[0].toLowerCase() + "://" + urlParts[1]));
            }
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
