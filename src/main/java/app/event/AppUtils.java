/*
 * Gathers static helpers for the note app: date and time formatting driven by user preferences,
 * Intent launchers for the dialer, content picker, email, camera, browser and home screen, view
 * sizing, month and year stepping, duration text and search highlighting. Every date string goes
 * through DateFormatter with a pattern built from datePattern, which reads the date style from
 * NotePreferences, plus one of the time patterns, which read the 12/24-hour setting. Each launcher
 * that opens another app first calls AppLockManager.setInForeground(false). addMonth and addYear
 * ask isValidDate whether the same day exists in the target month or year before moving the
 * calendar.
 */
package app.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;
import com.lb.library.AppContextHolder;
import com.lb.library.CollectionUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.applock.AppLockManager;
import app.core.NotePreferences;
import app.util2.DateFormatter;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class AppUtils {
    /**
     * Compares year and day-of-year, so two times on the same calendar date match whatever their
     * hours.
     */
    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * Uses day-of-year arithmetic, so both dates must fall in the same year for this to be true.
     */
    private static boolean isSameYearAndNextDay(Calendar c1, Calendar c2) {
        return isSameYear(c1, c2) && c1.get(Calendar.DAY_OF_YEAR) + 1 == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reuses the caller's calendar: it is first set to now to read the current year, then left
     * holding date.
     */
    public static boolean isSameYearAsNow(Calendar calendar, long date) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * Unlike isSameYearAsNow, this does not reset calendar; the caller must pass one already set
     * to now, as formatDateOrTime does with Calendar.getInstance().
     */
    public static boolean isSameDayAsNow(Calendar calendar, long date) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(date);
        return calendar.get(Calendar.YEAR) == target.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Produces a name of digits and underscores only, fit for a file name, which sorts in time
     * order.
     */
    public static String currentTimestampName() {
        return DateFormatter.format(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
    }

    /**
     * "yy" keeps two year digits; the order of day, month and year still follows the user's date
     * style.
     */
    public static String formatShortYear(long time) {
        return formatDateTime(time, "yy");
    }

    /**
     * Date only, with a four-digit year and no time part.
     */
    public static String formatDate(long time) {
        return DateFormatter.format(time, AppUtils.datePattern("yyyy"));
    }

    public static String formatYear(long time) {
        return formatDateTime(time, "yyyy");
    }

    /**
     * yearPattern is placed by buildDatePattern and timePattern starts with a space, so style 3
     * with 24-hour time gives "dd/MM/yyyy HH:mm".
     */
    public static String formatDateTime(long time, String yearPattern) {
        return DateFormatter.format(time, AppUtils.datePattern(yearPattern) + AppUtils.timePattern());
    }

    /**
     * Shows only the time for today's items and a full date with year for any other day.
     */
    public static String formatDateOrTime(long time) {
        Calendar calendar = Calendar.getInstance();
        String pattern;
        if (isSameDayAsNow(calendar, time)) {
            pattern = shortTimePattern();
        } else {
            pattern = datePattern("yyyy");
        }
        return DateFormatter.format(time, pattern);
    }

    /**
     * Picks one of three forms: the today label plus time, the tomorrow label plus time, or a
     * dated form that leaves out the year when the reminder falls in the current year.
     */
    public static String formatReminderTime(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        String pattern;
        String datePattern;
        if (isSameDay(now, date)) {
            pattern = timePattern();
            return context.getString(R.string.remind_today) + DateFormatter.format(time, pattern);
        } else if (isSameYear(now, date) && isSameYearAndNextDay(now, date)) {
            pattern = timePattern();
            return context.getString(R.string.note_reminder_dialog_date_tomorrow) + DateFormatter.format(time, pattern);
        } else {
            if (isSameYear(now, date)) {
                // A null year pattern drops the year, so style 1 gives "MM-dd" followed by the
                // time.
                datePattern = datePattern(null);
                pattern = datePattern + timePattern();
            } else {
                datePattern = datePattern("yyyy");
                pattern = datePattern + timePattern();
            }
            return DateFormatter.format(time, pattern);
        }
    }

    public static void dial(String phone, Activity activity) {
        try {
            // Called before the dialer opens, as before every external launch here; any failure,
            // such as no app handling ACTION_DIAL, is only logged.
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String timePattern() {
        // Time kind 0 selects 12-hour time with an AM/PM marker; any other value selects 24-hour
        // time. The leading space lets the result be appended straight to a date pattern.
        if (NotePreferences.getInstance().getTimeKind() != 0) {
            return " HH:mm";
        } else {
            return " hh:mmaa";
        }
    }

    /**
     * Same choice as timePattern, with a comma and space as the separator.
     */
    public static String timeWithCommaPattern() {
        if (NotePreferences.getInstance().getTimeKind() != 0) {
            return ", HH:mm";
        } else {
            return ", hh:mmaa";
        }
    }

    /**
     * Same choice with no separator, for use on its own.
     */
    public static String shortTimePattern() {
        if (NotePreferences.getInstance().getTimeKind() != 0) {
            return "HH:mm";
        } else {
            return "hh:mmaa";
        }
    }

    /**
     * Wraps the fixed camera photo path from StoragePaths in a shareable Uri from ShareUtils;
     * openCamera gives it to the camera app as the output target.
     */
    public static Uri getCameraUri(Context context) {
        return ShareUtils.getShareUri(context, new File(StoragePaths.getCameraPhotoPath()));
    }

    /**
     * Maps a date style to a pattern: 1 year-month-day with dashes, 2 month-day-year with dashes,
     * 3 and 4 day-month-year with slashes or dots, 5 year.month.day, 6 year.day.month, any other
     * value month/day/year with slashes. A null yearPattern removes the year, so style 6 without a
     * year gives "dd.MM".
     */
    public static String buildDatePattern(int kind, String yearPattern) {
        if (kind == 1) {
            if (yearPattern != null) return yearPattern + "-MM-dd";
            else return "MM-dd";
        } else if (kind == 2) {
            if (yearPattern != null) return "MM-dd-" + yearPattern;
            else return "MM-dd";
        } else if (kind == 3) {
            if (yearPattern != null) return "dd/MM/" + yearPattern;
            else return "dd/MM";
        } else if (kind == 4) {
            if (yearPattern != null) return "dd.MM." + yearPattern;
            else return "dd.MM";
        } else if (kind == 5) {
            if (yearPattern != null) return yearPattern + ".MM.dd";
            else return "MM.dd";
        } else if (kind == 6) {
            if (yearPattern != null) return yearPattern + ".dd.MM";
            else return "dd.MM";
        } else {
            if (yearPattern != null) return "MM/dd/" + yearPattern;
            else return "MM/dd";
        }
    }

    /**
     * Reads the stored style on every call, so a change in preferences applies to the next
     * formatted date.
     */
    public static String datePattern(String yearPattern) {
        int kind = NotePreferences.getInstance().getDataKind();
        return buildDatePattern(kind, yearPattern);
    }

    /**
     * Asks for a single openable item of the given MIME type; the result comes back to the
     * activity's onActivityResult under requestCode.
     */
    public static void pickContent(Activity activity, String typeImage, int requestCode) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(typeImage);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address goes both into the mailto Uri and into EXTRA_EMAIL; the chooser has an empty
     * title.
     */
    public static void sendEmail(Activity activity, String email) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            Intent chooser = Intent.createChooser(intent, "");
            activity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure to start the capture, such as no camera app, shows the no-camera toast instead of
     * only being logged.
     */
    public static void openCamera(Activity activity, int requestCode) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(activity));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.note_no_camera);
        }
    }

    /**
     * Sends a browsable VIEW intent through a chooser, so the user picks the app.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            String realUrl;
            if (url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")) {
                String[] strings = url.split("://", 2);
                realUrl = strings[0].toLowerCase() + "://" + strings[1];
                intent.setData(Uri.parse(realUrl));
            } else {
                realUrl = "https://" + url;
                intent.setData(Uri.parse(realUrl));
            }
            Intent chooser = Intent.createChooser(intent, "");
            activity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view or missing layout params are ignored; params are reassigned only when the height
     * differs, which avoids a needless layout request.
     */
    public static void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Same rules as setViewHeight, applied to the width.
     */
    public static void setViewWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.width != width) {
                lp.width = width;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Unlike the sizing helpers, view must not be null; visibility is written only when it
     * changes.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Moves time forward one month, keeping the time of day. When the day does not exist next
     * month, month + 2 is used instead: 31 January gives month index 2 and so 31 March.
     */
    public static long addMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month;
        if (isValidDate(time, true)) {
            month = calendar.get(Calendar.MONTH) + 1;
        } else {
            month = calendar.get(Calendar.MONTH) + 2;
        }
        // The calendar is lenient here, so a month value of 12 or more rolls into the next year;
        // December plus one gives index 12, which is January of the following year.
        calendar.set(calendar.get(Calendar.YEAR), month, calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Moves time forward one year; when the day is missing next year, as 29 February is, it jumps
     * four years instead, landing on 29 February four years later.
     */
    public static long addYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year;
        if (isValidDate(time, false)) {
            year = calendar.get(Calendar.YEAR) + 1;
        } else {
            year = calendar.get(Calendar.YEAR) + 4;
        }
        calendar.set(year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }


    /**
     * Checks whether the day of month still exists after adding one month or one year
     *
     * @param checkTime Time to check
     * @param isMonth   true: add a month, false: add a year
     * @return true: valid date, false: invalid date
     */
    public static boolean isValidDate(long checkTime, boolean isMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(checkTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            if (isMonth) {
                // December rolls over into January of the next year.
                year += (month + 1) / 12;
                month = (month + 1) % 12;
            } else {
                year += 1;
            }
            // Non-lenient mode must be set before the fields so that a day such as 31 in February
            // is rejected rather than rolled into March.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, date);
            // Non-lenient calendar throws here on an invalid date
            calendar.get(Calendar.YEAR);
            return true;
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException, which the non-lenient check throws, counts as an
            // invalid date.
            return false;
        }
    }

    /**
     * Shows the launcher home screen; NEW_TASK starts it outside this app's task.
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * True when the install has never been updated, as firstInstallTime then equals
     * lastUpdateTime; false when the package info cannot be read.
     */
    public static boolean isFirstInstall(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi != null && pi.firstInstallTime == pi.lastUpdateTime;
    }

    /**
     * Takes seconds. Zero or negative gives "00:00", and the hour field appears only from one hour
     * up, so 65 gives "01:05" and 3725 gives "01:02:05".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) return "00:00";
        long hour = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long second = duration % 60;
        StringBuilder time = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                time.append('0');
            }
            time.append(hour);
            time.append(":");
        }
        if (minutes < 10) {
            time.append('0');
        }
        time.append(minutes);
        time.append(":");
        if (second < 10) {
            time.append('0');
        }
        time.append(second);
        return time.toString();
    }

    public static void logWidgetSaved(Activity activity) {
        app.util2.Logger2.log("widget", "saved from " + activity.getClass().getSimpleName());
    }

    /**
     * Returns the activity just below the top one in AppContextHolder's list, or null when that
     * index is invalid, as with fewer than two activities.
     */
    public static Activity getPreviousActivity() {
        List<Activity> activityList = AppContextHolder.getInstance().getActivityList();
        int previousActivityIndex = activityList.size() - 2;
        if (!CollectionUtil.isInvalidIndex(activityList, previousActivityIndex)) {
            return activityList.get(previousActivityIndex);
        }
        return null;
    }

    /**
     * Marks every case-insensitive match of needle with a SearchBackgroundColorSpan. Matches do
     * not overlap because each search resumes at the previous end: "aa" in "aaaa" marks 0–2 and
     * 2–4. A SpannableStringBuilder passed in is changed in place; other text is copied only on
     * the first match, and the original content is returned when nothing matches or an error is
     * thrown.
     */
    public static CharSequence highlightSearch(CharSequence content, String needle, int color) {
        if (StringUtils.isEmpty(needle)) return content;
        try {
            SpannableStringBuilder spanBuilder =
                    content instanceof SpannableStringBuilder
                            ? (SpannableStringBuilder) content
                            : null;
            String needleInLowerCase = needle.toLowerCase();
            String contentInLowerCase = content.toString().toLowerCase();
            int fromIndex = 0;
            while (true) {
                int index = contentInLowerCase.indexOf(needleInLowerCase, fromIndex);
                if (index == -1) {
                    break;
                }
                int end = index + needleInLowerCase.length();
                // Indices come from the lowercased copy, so this check keeps a span inside the
                // original content if lowercasing changed the length.
                if (index >= 0 && index < end && end <= content.length()) {
                    if (spanBuilder == null) {
                        spanBuilder = new SpannableStringBuilder(content);
                    }
                    spanBuilder.setSpan(
                            new SearchBackgroundColorSpan(color),
                            index,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                fromIndex = end;
            }
            if (spanBuilder != null) {
                return spanBuilder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static int getNavigationBarHeight(Context context, int def) {
        // Looks up the platform's navigation_bar_height dimension by name; an id of 0 means the
        // resource is absent.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Fall back to the default when the system reports no height
        if (result > 0) return result;
        else return def;
    }
}
