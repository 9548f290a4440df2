package com.alipay.mobile.beehive.video.hwdec;

/**
 * What a reusable decoder was made for (its mime type and size): a decoder is reused only for a
 * video of the same kind.
 */
public class DecoderReuseHash {
    public final String mime;
    public final int width;
    public final int height;

    public DecoderReuseHash(String mime, int width, int height) {
        this.mime = mime;
        this.width = width;
        this.height = height;
    }
}
