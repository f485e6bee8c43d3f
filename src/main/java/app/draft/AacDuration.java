/*
 * Estimates an AAC file's play time by scanning it for ADTS frame headers and adding up their
 * samples. getDuration reads bytes through a one-byte pushback stream to find each header. It uses
 * readFully to take the five header bytes that follow the sync word and skipFully to jump to the
 * end of the frame. The first header's sample rate becomes the divisor for the total. An invalid
 * header, a truncated frame or an IOException stops the scan, and the frames counted so far are
 * kept.
 */
package app.draft;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * 用于获取 AAC 文件时长的辅助类
 */
public final class AacDuration {
    /**
     * Indexed by the 4-bit sampling-frequency field. Indices 13 to 15 fall outside the table and
     * end the scan.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * 获取 AAC 文件的时长（毫秒）
     *
     * @param path AAC 文件路径
     * @return 时长（毫秒）
     */
    public static int getDuration(String path) {
        if (path == null) {
            return 0;
        }

        File file = new File(path);
        // A file under 7 bytes cannot hold even one header, so it reports 0.
        if (!file.isFile() || file.length() < 7) {
            return 0;
        }

        int sampleRate = 0;
        long totalFrames = 0;

        // One byte of pushback lets a 0xFF that failed as the second sync byte be tried again as
        // the first.
        try (PushbackInputStream stream = new PushbackInputStream(
                new BufferedInputStream(new FileInputStream(file)), 1)) {

            while (true) {
                int first = stream.read();
                if (first < 0) {
                    break;
                }
                if (first != 0xFF) {
                    continue;
                }

                int second = stream.read();
                if (second < 0) {
                    break;
                }

                // A header starts with 0xFF followed by a byte whose top four bits are all set.
                if ((second & 0xF0) != 0xF0) {
                    // For the bytes FF FF F1, the second FF is pushed back so that FF F1 is still
                    // found as a header.
                    if (second == 0xFF) {
                        stream.unread(second);
                    }
                    continue;
                }

                // These are the 5 header bytes that follow the two sync bytes, making the 7-byte
                // header without CRC.
                byte[] data = new byte[5];
                if (!readFully(stream, data)) {
                    break;
                }

                // The rate index is bits 2–5 of the third header byte. For 0x50: 0x50 & 0x3C =
                // 0x10, and 0x10 >> 2 = 4, which selects 44100.
                int frequencyIndex = (data[0] & 0x3C) >> 2;
                // The frame length is a 13-bit field spread over three bytes, and it counts the
                // whole frame including the 7 header bytes. This is why lengths under 7 are
                // rejected and why frameLength − 7 bytes are skipped.
                int frameLength = ((data[1] & 0x03) << 11)
                        | ((data[2] & 0xFF) << 3)
                        | ((data[3] & 0xE0) >> 5);
                // The 2-bit field stores the number of raw data blocks minus one, and each block
                // holds 1024 samples.
                int rawBlocks = (data[4] & 0x03) + 1;

                if (frequencyIndex >= SAMPLE_RATES.length || frameLength < 7) {
                    break;
                }

                int currentSampleRate = SAMPLE_RATES[frequencyIndex];
                // Moves to the next header. If the file ends inside this frame, the scan stops
                // without counting the frame.
                if (!skipFully(stream, frameLength - 7)) {
                    break;
                }

                // Only the first frame's rate is kept, and the samples of later frames are divided
                // by it whatever their own index.
                if (sampleRate == 0) {
                    sampleRate = currentSampleRate;
                }
                totalFrames += rawBlocks * 1024L;
            }
        } catch (IOException ignored) {
        }

        // Truncates to whole milliseconds. For example, 430 frames of 1024 samples at 44100 Hz
        // give 440320 × 1000 / 44100 = 9984 ms.
        return sampleRate > 0 && totalFrames > 0
                ? (int) (totalFrames * 1000L / sampleRate)
                : 0;
    }

    /**
     * 完整读取数据到缓冲区
     */
    private static boolean readFully(InputStream stream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            // read may return fewer bytes than requested, so it loops until the buffer is full. It
            // returns false if end of stream comes first.
            int read = stream.read(buffer, offset, buffer.length - offset);
            if (read < 0) {
                return false;
            }
            offset += read;
        }
        return true;
    }

    /**
     * 完整跳过指定字节数
     */
    private static boolean skipFully(InputStream stream, long bytes) throws IOException {
        long remaining = bytes;
        while (remaining > 0) {
            long skipped = stream.skip(remaining);
            // skip may return 0 before the end of the stream, so one read tells a real end apart
            // from a skip that made no progress, and advances one byte.
            if (skipped <= 0) {
                if (stream.read() < 0) {
                    return false;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
        return true;
    }
}
