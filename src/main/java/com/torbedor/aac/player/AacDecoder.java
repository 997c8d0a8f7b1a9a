package com.torbedor.aac.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads an AAC stream of ADTS frames: prepare walks the frame headers (rate, channels, where each frame
 * lies, so the duration and seeking by time), and each frame is decoded to PCM by the host's media codec.
 */
public class AacDecoder {
    static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    static final int SAMPLES_PER_FRAME = 1024;
    private final ArrayList<int[]> mFrames = new ArrayList<int[]>();
    private IAacDecodeDataSource mSource;
    private MediaCodec mCodec;
    private int mSampleRate;
    private int mChannels;

    /** Walks the frame headers from the start; a stream with no frame, or a refused read, is an error. */
    void prepare(IAacDecodeDataSource source, AacPrepareThread thread) throws AacError {
        mSource = source;
        int profile = 0, rateIndex = 0;
        long offset = 0;
        while (!thread.isCanceled()) {
            byte[] h = source.readAt(offset, 7);
            if (h == null) {
                AacError error = source.getReadAtError();
                // a download reads past its end as bad data: after some frames that is the end
                if (mFrames.isEmpty() || error == null || error.mErrorType != EnumError.DATA_BAD) {
                    throw error != null ? error : new AacError(EnumError.DATA_BAD);
                }
                break;
            }
            if (h.length < 7 || (h[0] & 0xff) != 0xff || (h[1] & 0xf0) != 0xf0) {
                if (mFrames.isEmpty()) {
                    throw new AacError(EnumError.DATA_BAD);
                }
                break;
            }
            int size = ((h[3] & 3) << 11) | ((h[4] & 0xff) << 3) | ((h[5] & 0xff) >> 5);
            int header = (h[1] & 1) == 0 ? 9 : 7;
            if (mFrames.isEmpty()) {
                profile = ((h[2] & 0xff) >> 6) + 1;
                rateIndex = (h[2] >> 2) & 0xf;
                mChannels = ((h[2] & 1) << 2) | ((h[3] & 0xff) >> 6);
            }
            if (size <= header || rateIndex >= RATES.length) {
                throw new AacError(EnumError.DATA_BAD);
            }
            mFrames.add(new int[] {(int) offset + header, size - header});
            offset += size;
        }
        if (thread.isCanceled()) {
            throw new AacError(EnumError.READ_AT_CANCEL);
        }
        mSampleRate = RATES[rateIndex];
        try {
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", mSampleRate, mChannels);
            // AudioSpecificConfig: object type, rate index, channels
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] {(byte) (profile << 3 | rateIndex >> 1),
                    (byte) ((rateIndex & 1) << 7 | mChannels << 3)}));
            mCodec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            mCodec.configure(format, null, null, 0);
            mCodec.start();
        } catch (Exception e) {
            throw new AacError(EnumError.PLAYER_INIT_FAIL);
        }
    }

    /** The stream's length in microseconds. */
    public long getDuration() {
        return getFrameTimeUs(mFrames.size());
    }

    int getSampleRate() {
        return mSampleRate;
    }

    int getChannels() {
        return mChannels;
    }

    int getFrameCount() {
        return mFrames.size();
    }

    long getFrameTimeUs(int index) {
        return index * (long) SAMPLES_PER_FRAME * 1000000L / mSampleRate;
    }

    int getFrameIndex(long timeUs) {
        return (int) Math.min(mFrames.size(), timeUs * mSampleRate / SAMPLES_PER_FRAME / 1000000L);
    }

    /** The frame's raw data, or null with the source's error. */
    byte[] readFrame(int index) {
        int[] frame = mFrames.get(index);
        byte[] data = mSource.readAt(frame[0], frame[1]);
        return data != null && data.length == frame[1] ? data : null;
    }

    /** Decodes one frame; answers the PCM the codec has ready (none while it fills up). */
    byte[] decode(byte[] frame, long timeUs) {
        int in = mCodec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = mCodec.getInputBuffer(in);
            buffer.clear();
            buffer.put(frame);
            mCodec.queueInputBuffer(in, 0, frame.length, timeUs, 0);
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int out; (out = mCodec.dequeueOutputBuffer(info, 10000)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            if (out >= 0) {
                ByteBuffer buffer = mCodec.getOutputBuffer(out);
                byte[] chunk = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(chunk);
                pcm.write(chunk, 0, chunk.length);
                mCodec.releaseOutputBuffer(out, false);
            }
        }
        return pcm.toByteArray();
    }

    void flush() {
        mCodec.flush();
    }

    void release() {
        if (mCodec != null) {
            mCodec.release();
            mCodec = null;
        }
    }
}
