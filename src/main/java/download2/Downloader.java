package download2;

import util.PauseController;

/**
 * Performs one blocking download; DownloadTask calls it from run().
 */
public interface Downloader {

    /**
     * 开始下载
     *
     * @param task       下载任务
     * @param controller 暂停控制器
     * @param listener   进度监听器
     * @return 0表示下载成功
     */
    int download(DownloadRequest task, PauseController controller, ProgressListener listener);

}
