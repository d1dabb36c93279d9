/*
 * Lets code that consumes an InputStream read live PCM audio from an AudioRecord. Both read
 * methods go through the array read. It maps the recorder's state and result codes to stream
 * conventions: a stopped recorder or a zero-byte read becomes end of stream (-1), and any other
 * negative code becomes an IOException.
 */
package com.android.commonlib.media;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将AudioRecord录到的PCM数据作为输入流读出。录音须已开始（startRecording）；
 * 录音停止后读到流末尾(-1)。关闭流不会停止或释放AudioRecord，由其所有者负责。
 */
public class AudioRecordInputStream extends InputStream {
    private final AudioRecord mAudioRecord;
    /**
     * Reused by every single-byte read so each call does not allocate. Two threads calling read()
     * at once would share this buffer.
     */
    private final byte[] mOneByte = new byte[1];

    public AudioRecordInputStream(AudioRecord audioRecord) {
        if (audioRecord == null) {
            throw new IllegalArgumentException("audioRecord is null");
        }
        mAudioRecord = audioRecord;
    }

    @Override
    public int read() throws IOException {
        int n = read(mOneByte, 0, 1);
        // The mask lifts the signed byte into 0..255, so a sample byte of 0xFF returns 255 and
        // cannot be mistaken for the end-of-stream value -1.
        return n == 1 ? (mOneByte[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Written as len > b.length - off rather than off + len > b.length so that a large off
        // plus len cannot overflow int and slip past the check.
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        // Checked before reading, so calling read after stop() returns end of stream instead of an
        // error code.
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return -1;
        }
        // Blocks until len bytes are recorded, or fewer when recording stops.
        int n = mAudioRecord.read(b, off, len);
        if (n < 0) {
            if (n == AudioRecord.ERROR_INVALID_OPERATION) {
                // Recording was stopped between the check above and the read.
                return -1;
            }
            throw new IOException("AudioRecord read fail: " + n);
        }
        // InputStream callers treat 0 from a read with len > 0 as "try again", so reporting 0 as
        // end of stream stops them from looping forever once the recorder delivers nothing.
        return n == 0 ? -1 : n;
    }
}
