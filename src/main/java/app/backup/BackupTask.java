/*
 * Template for a versioned backup format. writeToStream masks every byte through XorOutputStream
 * and writes a 4-byte version followed by the subclass's writeData payload. restoreFromStream
 * reverses this: it rejects unknown versions before readData and applyData run, then schedules a
 * delayed cloud sync. Checked exceptions from any step are rethrown unchecked, and cancellation
 * surfaces as a CancelException raised from reportProgress.
 */
package app.backup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.ByteUtils;

import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;

import cloud.dalvetec.CloudSyncManager;

import app.backupcore.CancelException;
import app.backupcore.UnsupportedVersionException;

public abstract class BackupTask<Data, OldData> implements BackupStreams.CancelChecker {
    protected BackupCallback callback;

    public BackupTask(BackupCallback callback) {
        this.callback = callback;
    }

    public final void backupToFile(String batchFilePath) {
        FileOutputStream fileOutputStream = null;
        try {
            FileUtils.createFile(batchFilePath, true);
            fileOutputStream = new FileOutputStream(batchFilePath);
            // writeToStream flushes but does not close; the finally block closes the file stream
            // even when writing fails.
            writeToStream(fileOutputStream);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }

    }

    @Override
    public boolean isCancelled() {
        return callback.isCancelled();
    }

    public final void writeToStream(OutputStream output) {
        try {
            XorOutputStream xorOutput = new XorOutputStream(output);
            // 写入版本
            xorOutput.write(ByteUtils.intToBytes(getVersion()));
            // 写入数据
            writeData(xorOutput);
            // 推送数据
            xorOutput.flush();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void restoreFromStream(InputStream input) {
        try {
            XorInputStream xorInput = new XorInputStream(input);
            // 读取版本
            byte[] bytes = new byte[4];
            // If the first read returns fewer than four bytes, or -1 on an empty stream, the
            // restore fails.
            if (xorInput.read(bytes) < bytes.length) {
                throw new IOException("read size failed");
            }
            int version = ByteUtils.bytesToInt(bytes);
            Logger2.info("myout", "restoreFromStream.version = " + version);
            // Accepts versions from 1 up to getVersion(). Zero or negative means an invalid file,
            // and a newer version is rejected so this code never parses a format it does not know.
            if (version > 0) {
                if (version > getVersion()) {
                    throw new UnsupportedVersionException("Unsupported version.");
                }
                Data data = readData(xorInput, version);
                applyData(data);
                CloudSyncManager.startSyncDelayed();
            } else {
                throw new IllegalStateException("Invalid format.");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Abstract methods for subclasses to implement
    public abstract int getVersion();
    protected abstract void writeData(OutputStream output);
    public abstract Data readData(InputStream input, int version);
    protected abstract void applyData(Data data);

    /**
     * Cancellation is checked only here, so it takes effect at the next progress report; the
     * CancelException then propagates out through readData or writeData and aborts the run.
     */
    protected void reportProgress(int value) {
        if(callback.isCancelled()) {
            throw new CancelException();
        }
        callback.onProgress(value);
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
