package cleanup;

import android.app.Activity;

import com.lb.library.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes the activities that were opened on top of a given one.
 */
public class ActivityCleaner {

    public static void clear(Activity anchor) {
        List<Activity> activities = AppContextHolder.getInstance().getActivityList();
        int index = activities.indexOf(anchor);
        if (index < 0) return;
        for (Activity activity : new ArrayList<>(activities.subList(index + 1, activities.size()))) {
            if (!activity.isFinishing()) activity.finish();
        }
    }
}
