/*
 * Wraps one MediaCodec so the same codec can be handed out more than once. Its lifecycle is
 * tracked in mState, which moves Init → Configured → Started. A repeated configure only switches
 * the output surface and marks the wrapper as reused, and a repeated start does nothing. Buffer,
 * format and name calls go straight to the codec, and each returns -1 or null, or does nothing,
 * when the codec is null. release and stop never touch the codec here; they pass this wrapper to
 * the MediaCodecReuseFactory singleton.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.nio.ByteBuffer;

public class MCodecReuseDecoder implements MCodecDecoderProxy {

    /**
     * Including hashCode() gives each wrapper its own tag, so log lines from several decoders can
     * be told apart.
     */
    private                 String                  TAG                       = "MCodecReuseDecoder[" + hashCode() + "]";
    private final MediaCodec mCodec;
    /**
     * Set true only by the surface-switch branch of configure and false after a real configure;
     * isReusedDecoder reports it.
     */
    private boolean         mIsReused;
    private boolean         isAdaptivePlaybackSupport = false;
    /**
     * Nothing in this class moves the state backwards, so once Configured every later configure
     * takes the reuse branch.
     */
    private CodecState mState;
    /**
     * Only stored and returned here; the wrapper never reads it itself.
     */
    private DecoderReuseHash mReuseHash;
    public MCodecReuseDecoder(MediaCodec codec) {
        mCodec = codec;
        mState = CodecState.Init;
        LogUtils.debug(TAG, "construct, codec=" + codec);
    }

    public void setReuseHash(DecoderReuseHash hash) {
        this.mReuseHash = hash;
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        LogUtils.debug(TAG, "configure, mState=" + mState + ", format=" + format + ", surface=" + surface + ", crypto=" + crypto + ", flags=" + flags);
        if (mCodec == null) {
            return;
        }

        // An already configured codec is reused by only switching its output surface
        if (mState.ordinal() >= CodecState.Configured.ordinal()) {
            LogUtils.warn(TAG, "configure, already configured, mState=" + mState);
            // Because the check compares ordinals, a Started codec also lands here; format, crypto
            // and flags are ignored and only the output surface changes.
            mCodec.setOutputSurface(surface);
            mIsReused = true;
            return;
        }
        mCodec.configure(format, surface, crypto, flags);
        mState = CodecState.Configured;
        // A fresh configure clears any earlier reuse mark.
        mIsReused = false;
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        if (mCodec != null) {
            return mCodec.dequeueInputBuffer(timeoutUs);
        }
        // -1 equals MediaCodec.INFO_TRY_AGAIN_LATER, so with no codec, callers see the same result
        // as a dequeue timeout.
        return -1;
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (mCodec != null) {
            return mCodec.dequeueOutputBuffer(info, timeoutUs);
        }
        return -1;
    }

    @Override
    public void flush() {
        LogUtils.debug(TAG, "flush, codec=" + mCodec + ", mState=" + mState);
        if (mCodec != null) {
            mCodec.flush();
        }
    }

    public MediaCodec getDecoder() {
        return mCodec;
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        if (mCodec != null) {
            return mCodec.getInputBuffers();
        }
        return null;
    }

    @Override
    public String getName() {
        LogUtils.warn(TAG, "getName()");
        if (mCodec == null) {
            return null;
        }
        return mCodec.getName();
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        if (mCodec != null) {
            return mCodec.getOutputBuffers();
        }
        return null;
    }

    @Override
    public MediaFormat getOutputFormat() {
        if (mCodec != null) {
            return mCodec.getOutputFormat();
        }
        return null;
    }

    public DecoderReuseHash getReuseHash() {
        return mReuseHash;
    }

    @Override
    public boolean isReusedDecoder() {
        return mIsReused;
    }

    @Override
    public void queueInputBuffer(int reqIdx, int offset, int size, long offsetUs, int flags) {
        if (mCodec != null) {
            mCodec.queueInputBuffer(reqIdx, offset, size, offsetUs, flags);
        }
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "release, codec=" + mCodec + ", mState=" + mState);
        // The codec is not released here; the factory decides what happens to it.
        MediaCodecReuseFactory.getInstance().releaseDecoder(this);
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        if (mCodec != null) {
            mCodec.releaseOutputBuffer(index, render);
        }
    }

    public void setAdaptivePlaybackSupport(boolean adaptivePlaybackSupport) {
        isAdaptivePlaybackSupport = adaptivePlaybackSupport;
    }

    @Override
    public void start() {
        LogUtils.debug(TAG, "start, codec=" + mCodec + ", mState=" + mState);
        if (mCodec == null) {
            return;
        }
        // Calling start again on an executing MediaCodec throws IllegalStateException, so a
        // wrapper that is already Started returns early instead.
        if (mState.ordinal() >= CodecState.Started.ordinal()) {
            LogUtils.warn(TAG, "start, already started, mState=" + mState);
            return;
        }
        mCodec.start();
        mState = CodecState.Started;
    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop, codec=" + mCodec + ", mState=" + mState);
        // mState is left unchanged here, so a later start on this wrapper is still skipped.
        MediaCodecReuseFactory.getInstance().stopDecoder(this);
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags, String codecName, int reusePolicy, int secureMode, int delayTimes) {
        LogUtils.debug(TAG, "configure, mState=" + mState + ", format=" + format + ", surface=" + surface + ", crypto=" + crypto + ", flags=" + flags);
        if (mCodec == null) {
            return;
        }

        if (mState.ordinal() >= CodecState.Configured.ordinal()) {
            LogUtils.warn(TAG, "configure, already configured, mState=" + mState);
            mCodec.setOutputSurface(surface);
            mIsReused = true;
            return;
        }
        mCodec.configure(format, surface, crypto, flags);
        mState = CodecState.Configured;
        mIsReused = false;
    }

    /**
     * Order matters: configure and start compare ordinals, so inserting a state changes which
     * calls get skipped.
     */
    public enum CodecState{
        Init,
        Configured,
        Started
    }
}
