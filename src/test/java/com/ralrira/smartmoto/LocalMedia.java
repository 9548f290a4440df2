package com.ralrira.smartmoto;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

import mediaserver.MediaServer;

/**
 * Starts the media servers (stubs/mediaserver: the mPaaS multimedia file server and the Youku UPS
 * server) once on a free 127.0.0.1 port over the folder -Dmedia (default target/media), and points
 * the settings mpaas.media.gateway and mpaas.ups.gateway at them. The folder gets a sample video of
 * 3 s, sample.mp4, unless it has one.
 */
public final class LocalMedia {
  private static MediaServer server;

  private LocalMedia() {
  }

  public static synchronized File start() throws IOException {
    File folder = new File(System.getProperty("media", "target/media")).getAbsoluteFile();
    if (server == null) {
      folder.mkdirs();
      File sample = new File(folder, "sample.mp4");
      if (!sample.isFile()) {
        makeVideo(sample, 160, 120, 0x3366cc, 75);
      }
      server = MediaServer.start(folder);
    }
    System.setProperty("mpaas.media.gateway", server.fileUrl());
    System.setProperty("mpaas.ups.gateway", server.upsUrl());
    return folder;
  }

  /** Writes an H.264 MP4 of frames of one colour (0xRRGGBB) with a white bar that moves down. */
  public static void makeVideo(File file, int width, int height, int rgb, int frames) throws IOException {
    SequenceEncoder encoder = SequenceEncoder.create25Fps(file);
    for (int f = 0; f < frames; f++) {
      Picture picture = Picture.create(width, height, ColorSpace.RGB);
      byte[] data = picture.getPlaneData(0);
      for (int y = 0; y < height; y++) {
        boolean bar = y / 8 == f % (height / 8);
        for (int x = 0; x < width; x++) {
          int i = 3 * (y * width + x);
          data[i] = (byte) ((bar ? 255 : rgb >> 16 & 0xff) - 128);
          data[i + 1] = (byte) ((bar ? 255 : rgb >> 8 & 0xff) - 128);
          data[i + 2] = (byte) ((bar ? 255 : rgb & 0xff) - 128);
        }
      }
      encoder.encodeNativeFrame(picture);
    }
    encoder.finish();
  }
}
