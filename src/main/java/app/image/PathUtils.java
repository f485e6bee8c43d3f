/*
 * Groups static helpers: dp-to-pixel conversion and doodle background lookups handed straight to
 * DensityUtils and DoodleBgCatalog, plus rendering a throwable's stack trace as text.
 */
package app.image;

import android.content.Context;

import com.prisario.richeditorlibrary.entity.DoodleBg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import app.util2.DensityUtils;
import doodle.DoodleBgCatalog;

public class PathUtils {
    public static final int DEFAULT_TYPE = DoodleBgCatalog.defaultType;

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static List<DoodleBg> getDoodleBgs(int type, boolean land) {
        return DoodleBgCatalog.listFor(type, land);
    }

    public static int findPosition(List<DoodleBg> bgs, int type, String resName) {
        return DoodleBgCatalog.indexOf(bgs, type, resName);
    }

    /**
     * Returns null for a null throwable; otherwise prints the full trace, causes included, into a
     * StringWriter and flushes the PrintWriter before reading the text.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) return null;
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
