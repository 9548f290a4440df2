package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;

import com.alipay.mobile.beehive.utils.LogUtils;

/**
 * Ends the decoders that MCodecReuseDecoder hands back. A stopped decoder stays configured and
 * running, only flushed, so that the next video can reuse it; a released one is stopped and
 * released for good.
 */
public class MediaCodecReuseFactory {
    private static final String TAG = "MediaCodecReuseFactory";
    private static final MediaCodecReuseFactory INSTANCE = new MediaCodecReuseFactory();

    public static MediaCodecReuseFactory getInstance() {
        return INSTANCE;
    }

    public void stopDecoder(MCodecReuseDecoder decoder) {
        MediaCodec codec = decoder.getDecoder();
        LogUtils.debug(TAG, "stopDecoder, kept for reuse, codec=" + codec);
        if (codec != null) {
            codec.flush();
        }
    }

    public void releaseDecoder(MCodecReuseDecoder decoder) {
        MediaCodec codec = decoder.getDecoder();
        LogUtils.debug(TAG, "releaseDecoder, codec=" + codec);
        if (codec != null) {
            codec.stop();
            codec.release();
        }
    }
}
