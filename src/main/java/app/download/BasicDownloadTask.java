/*
 * Downloads one URL to a local file through a ".tmp" sibling, renaming it into place only after
 * the whole body has been written. execute loops over attempts, and the flag is checked before the
 * request, after the response and after every chunk so a cancel stops work early. The listener
 * hears progress as a starting count followed by per-chunk increments. Only socket timeouts lead
 * to another attempt. The result codes are 0 for a file in place, 1 for a failure and 3 when the
 * flag was set.
 */
package app.download;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import remote.ConfigFetcher;
import httpclient.ResponseCodes;

import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.SetOnceFlag;
import app.util2.ToastUtils;

import com.lb.library.AppContextHolder;

public class BasicDownloadTask implements DownloadTask
{
    /**
     * Returns 0 when the saved file exists or the rename succeeds, 3 as soon as the flag is seen
     * set, and 1 for a non-success status, a missing body, an unexpected HTML reply, any exception
     * or a failed rename.
     */
    @Override
    public int execute(DownloadRequest request, SetOnceFlag flag, DownloadListener listener)
    {
        String urlStr = request.getUrl();
        if (Logger2.debug) {
            Log.e("BasicDownloadTask", "download start:" + urlStr);
        }
        String filePath = request.getPath();
        // mode 2 skips the existing-file check, mode 0 resumes the temp file with a range request
        int checkSize = request.getMode();
        long delay = request.getDelay();
        int retry = request.getRetryCount();
        File saveFile = new File(filePath);
        // All writes go to this temp file, so an interrupted or failed download never leaves a
        // partial file at the real path.
        File tempFile = new File(filePath + ".tmp");
        boolean succeed = false;
        boolean retryAgain;
        // One pass per attempt; the local variables are reset at the top so a retry starts from a
        // clean state.
        do {
            if (flag.isSet()) {
                return 3;
            }
            retryAgain = false;
            Response okResponse = null;
            InputStream inputStream = null;
            RandomAccessFile downloadFile = null;
            // Mode 2 sets this, and the existing-file shortcut below is then skipped, so the file
            // is always fetched again.
            boolean deleteFile = checkSize == 2;
            long originSize = 0;
            try {
                long totalSize;
                long fileSize;
                // A non-empty saved file counts as done: the listener gets its size as both done
                // and total, and no request is made.
                if (!deleteFile && saveFile.exists() && ((fileSize = saveFile.length()) > 0)) {
                    listener.onProgress(urlStr, fileSize, fileSize);
                    return 0;
                }
                PathResolver resolver = request.getUrlResolver();
                String realUrl;
                if (resolver != null) {
                    realUrl = request.getUrlResolver().resolve(urlStr);
                } else {
                    realUrl = urlStr;
                }
                if (Logger2.debug) {
                    Log.e("BasicDownloadTask", "download realUrl:" + realUrl);
                }
                boolean isOss = request.isServerCheck();
                if (isOss && Logger2.devMode) {
                    if (!realUrl.contains("cdn-one.example") && !realUrl.contains("cdn-two.example")) {
                        ToastUtils.show(AppContextHolder.getInstance().getContext(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                    } else {
                        ToastUtils.show(AppContextHolder.getInstance().getContext(), "当前使用的是cdn服务器");
                    }
                }
                Request.Builder okRequestBuilder = new Request.Builder()
                        .get()
                        .url(realUrl.replace(" ", "%20"));
                // Asks for the bytes after those already in the temp file, e.g. a 1000-byte temp
                // file sends "bytes=1000-".
                if (checkSize == 0) {
                    originSize = tempFile.length();
                    okRequestBuilder.header("range", "bytes=" + originSize + "-");
                }
                okResponse = ConfigFetcher.getInstance().getClient().newCall(okRequestBuilder.build()).execute();
                // A cancel during the blocking call is honoured before any bytes are written; the
                // finally block still closes the response.
                if (flag.isSet()) {
                    return 3;
                }
                int responseCode = okResponse.code();
                if (Logger2.debug) {
                    Log.i("BasicDownloadTask", "download response:" + urlStr + " code:" + responseCode);
                }

                if (!ResponseCodes.isSuccessful(responseCode)) {
                    return 1;
                }
                ResponseBody okResponseBody = okResponse.body();
                if (okResponseBody == null) {
                    return 1;
                }
                MediaType mediaType = okResponseBody.contentType();
                // A 2xx reply typed as HTML for a URL not ending in ".html" is treated as a
                // failure and is not saved.
                if ((mediaType != null) && ("html".equals(mediaType.subtype())) && (!urlStr.endsWith(".html"))) {
                    return 1;
                }
                // A server that ignores the range header sends the full body, so the download
                // starts again from the beginning of the temp file.
                if (checkSize == 0 && responseCode != 206) {
                    originSize = 0;
                }
                // The second argument is false only in mode 0, where the bytes already in the temp
                // file are kept and appended to when the range is honoured.
                FileUtils.prepareFile(tempFile.getAbsolutePath(), checkSize != 0);
                inputStream = okResponseBody.byteStream();
                // contentLength covers only this response's body, so the resumed bytes are added:
                // a 206 reply of 4000 bytes on a 1000-byte temp file gives 5000. OkHttp reports -1
                // for an unknown length, which makes the total originSize - 1.
                totalSize = okResponseBody.contentLength() + originSize;
                if (Logger2.debug) {
                    Log.i("BasicDownloadTask", "download size:" + urlStr + " originalSize:" + originSize + " totalSize:" + totalSize);
                }
                downloadFile = new RandomAccessFile(tempFile, "rw");

                // Cuts off any bytes past the resume point, and for a full restart (originSize 0)
                // empties the file before writing at that offset.
                downloadFile.setLength(originSize);
                downloadFile.seek(originSize);
                listener.onProgress(urlStr, originSize, totalSize);
                byte[] buffer = new byte[8192];
                int len;
                // The chunk is written before the flag is checked, so a cancel keeps the last
                // chunk in the temp file.
                while ((len = inputStream.read(buffer)) != -1) {
                    downloadFile.write(buffer, 0, len);
                    if (flag.isSet()) {
                        break;
                    }
                    // Passes the length of the chunk just written, not a running total. The delay
                    // only applies in dev mode.
                    listener.onProgress(urlStr, len, totalSize);
                    if (Logger2.devMode && delay > 0) {
                        SystemClock.sleep(delay);
                    }
                }
                // A cancelled download returns without renaming, leaving the partial temp file in
                // place.
                if (flag.isSet()) {
                    return 3;
                }
                succeed = true;
            } catch (SocketTimeoutException socketTimeoutException) {
                // only timeouts are retried
                retryAgain = retry > 0;
                // With a retry count of 2, three timeouts in a row give three attempts: retryAgain
                // is true at 2 and 1, false at 0.
                retry--;
                Logger2.logException("DownloadTask", socketTimeoutException);
            } catch (Exception exception) {
                if (Logger2.debug) {
                    Log.i("DownloadTask", "download :" + exception.getMessage());
                }
                Logger2.logException("DownloadTask", exception);
            } finally {
                // Runs on every path, including the early returns inside the try, so the stream,
                // the file and the response are closed each time.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(downloadFile);
                IoUtils.closeQuietly(okResponse);
            }
        } while (retryAgain);

        if (Logger2.debug) {
            Log.i("BasicDownloadTask", "download result:" + urlStr + " succeed:" + succeed);
        }
        if (succeed) {
            return finishDownload(request, tempFile, saveFile);
        }
        return 1;
    }

    /**
     * Prepares the target path with the same true argument used for fresh downloads, then moves
     * the temp file there. It returns 0 only if renameTo succeeds. It is protected so subclasses
     * can change how a finished temp file is committed.
     */
    protected int finishDownload(DownloadRequest request, File tempFile, File saveFile)
    {
        FileUtils.prepareFile(saveFile.getAbsolutePath(), true);
        if (tempFile.renameTo(saveFile)) {
            return 0;
        }
        return 1;
    }


}
