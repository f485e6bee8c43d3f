/*
 * Contract for a cancellable download source with a URL, a name and a settable path.
 */
package download;

import com.bykv.vk.openvk.ri.ri.ri.ik.a_2;

public interface Downloader {

    long getLength(a_2 taskParams);

    boolean canResume(a_2 taskParams);

    String getUrl();

    String getName();

    String getPath();

    void setPath(String path);

    void cancel();
}
