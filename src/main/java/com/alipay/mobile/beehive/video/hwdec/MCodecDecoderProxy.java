package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * A hardware video decoder as the player drives it: MediaCodec's calls, and whether the decoder
 * is one reused from an earlier video.
 */
public interface MCodecDecoderProxy {
    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags, String codecName, int reusePolicy, int secureMode, int delayTimes);

    int dequeueInputBuffer(long timeoutUs);

    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    void flush();

    ByteBuffer[] getInputBuffers();

    String getName();

    ByteBuffer[] getOutputBuffers();

    MediaFormat getOutputFormat();

    boolean isReusedDecoder();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    void release();

    void releaseOutputBuffer(int index, boolean render);

    void start();

    void stop();
}
