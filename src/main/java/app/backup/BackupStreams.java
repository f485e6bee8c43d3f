/*
 * Reads and writes a flat stream of entries, each a 4-byte name length, the encoded name, an
 * 8-byte content length and then that many content bytes. writeFileEntry emits one entry per file
 * through writeEntryName and copyLimited. extractEntries reads entries back with readEntryName
 * until the stream ends and writes each body under saveDir. copyLimited is the bounded copy both
 * directions share, and it is where cancellation is polled and truncated input is detected.
 */
package app.backup;

import android.text.TextUtils;

import app.backupcore.CancelException;
import app.util.ByteUtils;
import app.event.JsonUtils;
import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

public class BackupStreams {
    public static final Charset charset = JsonUtils.UTF8;

    public static void extract(InputStream inputStream, String saveDir, CancelChecker cancelChecker) {
        extractEntries(inputStream, saveDir, cancelChecker, null);
    }

    @SneakyThrows
    public static void extractEntries(InputStream inputStream, String saveDir, CancelChecker cancelChecker, ProgressListener progressListener) {
        int entryCount = 0;

        while (true) {
            String entryName = readEntryName(inputStream);
            if (entryName == null) {
                return;
            }
            // An empty name aborts the whole extraction, as does any ".." segment. A null name is
            // written as an empty one.
            if (TextUtils.isEmpty(entryName) || !staysInsideSaveDir(entryName)) {
                throw new IllegalStateException("Invalid Stream!");
            }
            byte[] longBytes = new byte[8];
            // DataInputStream does not buffer, so this fresh wrapper consumes only these 8 bytes
            // and leaves the body unread.
            new DataInputStream(inputStream).readFully(longBytes);
            long length = ByteUtils.bytesToLong(longBytes);
            // The name is appended directly, so saveDir must end with a separator, e.g. "/x/" plus
            // "notes/a.db".
            File file = new File(saveDir + entryName);
            if (file.exists()) {
                // An existing file is kept, but its body is still read and discarded so that the
                // next header lines up.
                copyLimited(inputStream, null, length, cancelChecker);
            } else {
                FileOutputStream outputStream = null;
                try {
                    FileUtils.createFile(file.getAbsolutePath(), true);
                    outputStream = new FileOutputStream(file);
                    copyLimited(inputStream, outputStream, length, cancelChecker);
                } finally {
                    IoUtils.closeQuietly(outputStream);
                }
            }
            // Counts entries written or skipped so far, starting at 1.
            if (progressListener != null) {
                ++entryCount;
                progressListener.onProgress(entryCount);
            }
        }
    }

    private static boolean staysInsideSaveDir(String entryName) {
        // Splits on both slash kinds; only an exact ".." part fails, so "..a" passes.
        for (String part : entryName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    @SneakyThrows
    public static long copyLimited(InputStream inputStream, OutputStream outputStream, long maxBytes, CancelChecker cancelChecker) {
        long totalCopied = 0;
        byte[] buffer = new byte[4096];
        while (totalCopied < maxBytes) {
            int bytesToRead = Math.min((int) (maxBytes - totalCopied), buffer.length);
            int bytesRead = inputStream.read(buffer, 0, bytesToRead);
            if (bytesRead < 0) {
                throw new IOException();
            }
            if (outputStream != null) {
                outputStream.write(buffer, 0, bytesRead);
            }
            totalCopied += bytesRead;

            // Cancellation is checked after each chunk, so up to one buffer may already be written
            // when CancelException is thrown.
            if (cancelChecker != null && cancelChecker.isCancelled()) {
                throw new CancelException();
            }
        }
        if (outputStream != null) {
            outputStream.flush();
        }
        return totalCopied;
    }

    @SneakyThrows
    public static String readEntryName(InputStream inputStream) {
        DataInputStream dataInput = new DataInputStream(inputStream);
        byte[] intBytes = new byte[4];
        try {
            // readFully also throws EOFException on a partial header, and either way the stream is
            // treated as cleanly finished.
            dataInput.readFully(intBytes);
        } catch (EOFException e) {
            return null;
        }
        int nameLen = ByteUtils.bytesToInt(intBytes);
        byte[] nameBytes = new byte[nameLen];
        dataInput.readFully(nameBytes);

        return new String(nameBytes, charset);
    }

    @SneakyThrows
    public static void writeEntryName(OutputStream outputStream, String entryName) {
        byte[] nameBytes;
        if (entryName == null) {
            nameBytes = new byte[0];
        } else {
            nameBytes = entryName.getBytes(charset);
        }
        int nameLength = nameBytes.length;

        outputStream.write(ByteUtils.intToBytes(nameLength));
        if (nameLength > 0) {
            outputStream.write(nameBytes);
        }
    }

    @SneakyThrows
    public static void writeFileEntry(OutputStream outputStream, String absolutePath, CancelChecker cancelChecker) {
        if (absolutePath == null) {
            return;
        }

        String entryName;
        File sourceFile;
        try {
            sourceFile = new File(absolutePath);
            // Missing, empty or unreadable files, and paths without a parent, produce no entry at
            // all.
            if (!sourceFile.exists() || sourceFile.length() == 0 || !sourceFile.canRead()) {
                return;
            }
            File parentDir = sourceFile.getParentFile();
            if (parentDir == null) {
                return;
            }
            // Keeps only the parent directory and the file name, e.g. "/data/files/notes/a.db"
            // gives "notes/a.db".
            entryName = parentDir.getName() + "/" + sourceFile.getName();
        } catch (Exception e) {
            return;
        }

        // name
        BackupStreams.writeEntryName(outputStream, entryName);

        // len
        long fileSize = sourceFile.length();
        // copyLimited throws if the file then yields fewer bytes than this size.
        outputStream.write(ByteUtils.longToBytes(fileSize));

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            BackupStreams.copyLimited(fileInputStream, outputStream, fileSize, cancelChecker);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    public interface ProgressListener {

        void onProgress(int progress);
    }

    /**
     * Polled after every chunk; returning true makes copyLimited throw CancelException.
     */
    public interface CancelChecker {

        boolean isCancelled();
    }
}
