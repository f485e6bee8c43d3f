package remote;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util2.Logger2;

/**
 * Downloads small remote files, such as the push config, over one shared OkHttp client.
 */
public class ConfigFetcher {
    private static volatile ConfigFetcher instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static ConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (ConfigFetcher.class) {
                if (instance == null) {
                    instance = new ConfigFetcher();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The body of a successful response, or null on any HTTP or network error.
     */
    public String fetch(String url) {
        if (url == null) {
            return null;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } catch (Exception e) {
            Logger2.logThrowable("PushManager", e);
            return null;
        }
    }
}
