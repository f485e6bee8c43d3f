/*
 * Creates the Downloader instance that a download task runs its request with.
 */
package download2;

/**
 * 下载工厂
 */
public interface DownloaderFactory {
    Downloader createDownloader();
}
