/*
 * Callback that receives the progress and total of a download for a URL.
 */
package download2;

public interface ProgressListener {

    void onProgress(String url, long progress, long total);

}
