package com.alipay.mobile.beehive.video.hwdec;

/**
 * What a reusable decoder was made for, which the native player keeps on the decoder: a decoder
 * is reused only for a video of the same kind.
 */
public class DecoderReuseHash {
}
