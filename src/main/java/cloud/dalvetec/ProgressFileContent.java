/*
 * Supplies a file as upload content for the Google HTTP client while reporting progress and
 * allowing cancellation. Each buffered read through the returned stream adds to a byte count, maps
 * the count into the range from startPercent up to 99, and passes that percent to the callback. If
 * the callback reports that it is cancelled, the read throws CancelException instead.
 */
package cloud.dalvetec;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.Preconditions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.backup.BackupCallback;

import app.backupcore.CancelException;

public class ProgressFileContent extends AbstractInputStreamContent {
    private long bytesRead;
    private final java.io.File file;
    private BackupCallback listener;
    private int percentRange;
    private int startPercent;
    private long totalLength;

    public ProgressFileContent(String type, java.io.File file,
                               BackupCallback progressListener, int startPercent) {
        super(type);
        this.file = Preconditions.checkNotNull(file);
        this.listener = progressListener;
        this.startPercent = startPercent;
        // Example: startPercent 40 gives a range of 59. A start of 99 or more gives 0, so every
        // read reports startPercent unchanged.
        this.percentRange = Math.max(0, 99 - startPercent);
        this.totalLength = file.length();
    }

    @Override
    public ProgressFileContent setCloseInputStream(boolean closeInputStream) {
        return (ProgressFileContent) super.setCloseInputStream(closeInputStream);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Reset for each new stream, so a retried upload (retrySupported is true) counts from zero
        // again.
        this.bytesRead = 0;
        return new FileInputStream(this.file) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int read = super.read(buffer, offset, length);
                if (read > 0) ProgressFileContent.this.bytesRead += read;
                int percent = ProgressFileContent.this.startPercent;
                if (ProgressFileContent.this.percentRange > 0 && ProgressFileContent.this.totalLength > 0) {
                    // Example: start 40 with 5,000 of 10,000 bytes read gives 40 + 59 × 0.5 =
                    // 69.5, cast to 69. An empty file keeps startPercent.
                    float fraction = ((float) ProgressFileContent.this.bytesRead) * 1.0f / ((float) ProgressFileContent.this.totalLength);
                    percent = (int) (((float) percent) + (((float) ProgressFileContent.this.percentRange) * fraction));
                }
                if (ProgressFileContent.this.listener != null) {
                    if (ProgressFileContent.this.listener.isCancelled()) {
                        throw new CancelException();
                    }
                    ProgressFileContent.this.listener.onProgress(percent);
                }
                return read;
            }
        };
    }

    @Override
    public long getLength() {
        // Reads the length live, while the percentage uses the length captured in the constructor.
        return this.file.length();
    }

    @Override
    public ProgressFileContent setType(String type) {
        return (ProgressFileContent) super.setType(type);
    }

    @Override
    public boolean retrySupported() {
        return true;
    }
}
