package adcore;

import com.google.android.gms.ads.AdRequest;

import ad.pool.AdPool;
import ad.pool.AdmobAdPool;

/**
 * Holds the ad pool and the request settings the pool loads with.
 */
public class AdvManager {
    private static final AdvManager instance = new AdvManager();
    private final AdPool pool = new AdmobAdPool();
    private int bufferSize = 1;

    public static AdvManager getInstance() {
        return instance;
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AdPool getPool() {
        return pool;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Values below 1 keep one ad in the buffer.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = Math.max(1, bufferSize);
    }
}
