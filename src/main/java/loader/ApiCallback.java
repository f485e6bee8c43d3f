package loader;

/**
 * Receives a loaded config on the main thread; it may be called twice, first with the copy kept
 * on the device and then with a newer one fetched from the server.
 */
public interface ApiCallback<T> {
    void onResult(ApiResult<T> result);
}
