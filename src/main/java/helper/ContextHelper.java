package helper;

import android.app.Application;

import com.lb.library.AppContextHolder;

public class ContextHelper {

    /**
     * Makes the application available to the shared holder from attachBaseContext on, before
     * onCreate runs.
     */
    public static void install(Application application) {
        AppContextHolder.getInstance().init(application);
    }
}
