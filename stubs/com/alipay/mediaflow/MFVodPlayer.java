// Stand-in for MediaFlow's native VOD player (MFVodPlayer), a device: it decodes and draws
// nothing. On startPlay it resolves its source on its own thread (the URL pre-processor, for all
// but an rtmp stream: a vid through UPS), takes the first entry of a playlist, and opens it: a
// local file, an http(s) address (fetched) or an rtmp stream (connected, live: no end). An MP4's
// size, length and frame rate come from its header (JCodec). It then reports what a player
// reports: video info (102), prepared, the first frame (129, 9), the position every 500 ms of
// playing (5) at its play rate, seek ends (113) followed at once by the position at the target,
// from where it plays on, and the end (2, then EOF), or an error (11001) when the source can't be
// opened. Pause holds the clock.
package com.alipay.mediaflow;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.alipay.mediaflow.interfaces.MFPlayerInterface;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class MFVodPlayer {
    private static final String TAG = "MFVodPlayer";
    private static final int TICK_MS = 500;

    private String url;
    private IVideoUrlPreProcessor processor;
    private MFPlayerInterface.OnPreparedListener preparedListener;
    private MFPlayerInterface.OnErrorListener errorListener;
    private MFPlayerInterface.OnEofListener eofListener;
    private MFPlayerInterface.OnInfoListener infoListener;
    private boolean looping;
    private long startPos;
    private volatile int playRate = 100;
    private volatile Thread thread;
    private volatile boolean paused;
    private volatile boolean ended;
    private volatile long position;
    private volatile long duration;
    /** Guards the position between the clock and seeks; a seek wakes the clock. */
    private final Object clock = new Object();
    private boolean seeked;
    private int width;
    private int height;
    private long size;
    private double frameRate;

    public interface IVideoUrlPreProcessor {
        UrlResult processUrl(String url);
    }

    public static class UrlResult {
        public String finalUrl;
        public int code;
        public String desc;

        @Override
        public String toString() {
            return "UrlResult{code=" + code + ", desc=" + desc + ", finalUrl=" + finalUrl + "}";
        }
    }

    /**
     * The stub ignores isLive, and a source counts as live only when its address starts with rtmp,
     * as open decides.
     */
    public void setParams(String url, boolean isLive) {
        this.url = url;
    }

    public void setVideoUrlProcessor(IVideoUrlPreProcessor processor) {
        this.processor = processor;
    }

    public void setOnPreparedListener(MFPlayerInterface.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MFPlayerInterface.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setEofListener(MFPlayerInterface.OnEofListener listener) {
        eofListener = listener;
    }

    public void setInfoListener(MFPlayerInterface.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPosWhileStart(long startPos) {
        this.startPos = startPos;
    }

    /**
     * The volume is only logged and has no effect on playback in the stub.
     */
    public void setVolume(int volume) {
        Log.d(TAG, "volume " + volume);
    }

    public void setPlayRate(int percent) {
        playRate = percent;
    }

    /**
     * The stub ignores this flag, and the empty setters after it change nothing either.
     */
    public void setEnableAudioTrack(boolean enable) {
    }

    public void setIsTransparentVideo(boolean transparent) {
    }

    public void setEnablePtsPreProcess(boolean enable) {
    }

    /**
     * The choice is only logged and has no effect on playback in the stub.
     */
    public void setUseHWDecoder(boolean use) {
        Log.d(TAG, "hardware decoder " + use);
    }

    public void setDisableSuperResolution(boolean disable) {
    }

    public void setSrModel(String path, String md5) {
    }

    public void setEnableSeiFrame(boolean enable) {
    }

    public void setEnableLocalStorage(boolean enable) {
    }

    public void setBizId(String bizId) {
    }

    /**
     * The stub only logs the surface and never draws to it, and the given size does not change
     * getVideoWidth or getVideoHeight, which come from the MP4 header.
     */
    public void setSurface(Surface surface, int width, int height) {
        Log.d(TAG, "surface " + width + "x" + height);
    }

    public synchronized void startPlay() {
        stopPlay();
        paused = false;
        ended = false;
        position = startPos;
        final String source = url;
        Thread player = new Thread(() -> play(source), "MFVodPlayer");
        thread = player;
        player.start();
    }

    public void pausePlay() {
        paused = true;
    }

    public void resumePlay() {
        if (ended) {
            ended = false;
            position = 0;
        }
        paused = false;
    }

    public synchronized void stopPlay() {
        Thread player = thread;
        thread = null;
        if (player != null) {
            player.interrupt();
        }
    }

    public void release() {
        stopPlay();
    }

    /**
     * The stub ignores mode, arg1 and arg2, and every seek moves the position straight to the
     * clamped target.
     */
    public void seekTo(long ms, int mode, int arg1, int arg2) {
        long target = duration > 0 ? Math.max(0, Math.min(ms, duration)) : Math.max(0, ms);
        synchronized (clock) {
            position = target;
            ended = false;
            info(113, (int) target, 0, new Bundle());
            seeked = true;
            clock.notifyAll();
        }
    }

    public boolean isRunning() {
        return thread != null;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Bits per second of the file. */
    public long getAvgVideoBitrate() {
        return duration > 0 ? size * 8000 / duration : 0;
    }

    public double getVideoFrameRate() {
        return frameRate;
    }

    private boolean current() {
        return thread == Thread.currentThread();
    }

    private void play(String source) {
        String target = source;
        if (processor != null && !(source != null && source.startsWith("rtmp"))) {
            UrlResult result = processor.processUrl(source);
            if (!current()) {
                return;
            }
            if (result == null || result.code != 0) {
                error(result == null ? -1 : result.code, result == null ? "no url" : result.desc);
                return;
            }
            target = result.finalUrl;
        }
        target = firstEntry(target);
        boolean live;
        try {
            live = open(target);
        } catch (IOException | RuntimeException e) {
            if (current()) {
                error(11001, "can't open " + target + ": " + e.getMessage());
            }
            return;
        }
        if (!current()) {
            return;
        }
        Bundle videoInfo = new Bundle();
        videoInfo.putString("extra", "codec=avc " + width + "x" + height);
        info(102, (int) duration, 0, videoInfo);
        if (preparedListener != null) {
            preparedListener.onPrepared(width, height);
        }
        info(129, 0, 0, new Bundle());
        Bundle firstFrame = new Bundle();
        firstFrame.putString("statInfo", "decoder=h264");
        info(9, 0, 0, firstFrame);
        try {
            while (current()) {
                synchronized (clock) {
                    if (!seeked) {
                        clock.wait(TICK_MS);
                    }
                    if (seeked) {
                        // The position at the seek's target comes first, without a step.
                        seeked = false;
                    } else if (paused || ended) {
                        continue;
                    } else {
                        position += TICK_MS * playRate / 100;
                    }
                }
                if (!live && position >= duration) {
                    position = duration;
                    info(5, (int) position, (int) duration, null);
                    if (looping) {
                        position = 0;
                        continue;
                    }
                    ended = true;
                    info(2, 0, 0, new Bundle());
                    if (eofListener != null) {
                        eofListener.onEofReached();
                    }
                } else {
                    info(5, (int) position, (int) duration, null);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** A playlist's first entry (its address, without backups), or the address itself. */
    static String firstEntry(String target) {
        if (target == null || !target.startsWith("#")) {
            return target;
        }
        for (String line : target.split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                int backup = line.indexOf(';');
                return backup < 0 ? line : line.substring(0, backup);
            }
        }
        return null;
    }

    /** Opens the source; true for a live stream. */
    private boolean open(String target) throws IOException {
        if (target == null) {
            throw new IOException("no source");
        }
        if (target.startsWith("rtmp")) {
            Uri uri = Uri.parse(target);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
            }
            duration = 0;
            return true;
        }
        File file;
        if (target.startsWith("http")) {
            file = File.createTempFile("mfvod", ".mp4");
            file.deleteOnExit();
            try (InputStream in = new URL(target).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } else {
            file = new File(target.startsWith("file://") ? target.substring(7) : target);
        }
        if (!file.isFile()) {
            throw new IOException("no such file");
        }
        size = file.length();
        try (org.jcodec.common.io.SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
            duration = Math.round(meta.getTotalDuration() * 1000);
            width = meta.getVideoCodecMeta().getSize().getWidth();
            height = meta.getVideoCodecMeta().getSize().getHeight();
            frameRate = meta.getTotalDuration() > 0 ? meta.getTotalFrames() / meta.getTotalDuration() : 0;
        }
        return false;
    }

    private void error(int what, String desc) {
        if (errorListener != null) {
            errorListener.onError(what, 0, 0, desc);
        }
    }

    private void info(int what, int arg1, int arg2, Bundle bundle) {
        if (infoListener != null) {
            infoListener.onInfo(what, arg1, arg2, bundle);
        }
    }
}
