/*
 * Lazy singleton around Firebase Remote Config. A state counter tracks loading: 0 not started, 1
 * started, 2 local defaults applied, 3 remote values fetched and activated. Reads return the
 * caller's default until the state reaches 2, and each such read triggers initialize, which runs
 * its setup once per instance.
 */
package app.remoteconfig;

import app.util2.Logger2;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {

    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile RemoteConfigHelper instance;

    public static RemoteConfigHelper getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigHelper.class) {
                if (instance == null) {
                    instance = new RemoteConfigHelper();
                }
            }
        }
        return instance;
    }

    private final FirebaseRemoteConfig remoteConfig;

    /**
     * Volatile because the completion listeners write it while callers read it in isReady.
     */
    private volatile int fetchState;

    private RemoteConfigHelper() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Once ready, the remote value is returned and defaultValue is ignored. Before that, the call
     * starts initialization and returns defaultValue.
     */
    public String getConfigString(String key, String defaultValue) {
        if (isReady()) {
            return remoteConfig.getString(key);
        }
        initialize();
        return defaultValue;
    }


    /**
     * 异步初始化方法
     */
    public void initialize() {
        // Only the caller that finds state 0 proceeds. The state never goes back to 0, so later
        // calls return here even if both tasks fail.
        synchronized (this) {
            if (0 != fetchState) {
                return;
            }
            fetchState = 1;
        }
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Logger2.DEBUG_MODE ? 3600L : 86400L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(RemoteConfigDefaults.defaultsResId).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (Logger2.LOG_ENABLED) {
                    Log.i("FirebaseConfigHelper", "本地默认参数初始化完成");
                }
                // The guard keeps a fetch that completed first from being downgraded from 3 to 2.
                if (fetchState < 2) {
                    fetchState = 2;
                }
            }
        });
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (Logger2.LOG_ENABLED) {
                    Log.i("FirebaseConfigHelper", "远程默认参数初始化完成");
                }
                // Remote activation lifts the state to 3 whichever task completes first.
                if (fetchState < 3) {
                    fetchState = 3;
                }
            }
        });
    }

    /**
     * True in state 2 or 3.
     */
    public boolean isReady() {
        return fetchState >= 2;
    }
}
