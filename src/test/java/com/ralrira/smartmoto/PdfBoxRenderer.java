package com.ralrira.smartmoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the native part of the platform's PdfRenderer, which Robolectric lacks: this shadow,
 * set in robolectric.properties, reads the document with Apache PDFBox and draws its pages into the
 * given Bitmap (page sizes in points, as the platform gives them).
 */
@Implements(PdfRenderer.class)
public class PdfBoxRenderer {
  @RealObject private PdfRenderer real;
  private PDDocument document;

  @Implementation
  protected void __constructor__(ParcelFileDescriptor input) throws IOException {
    // The descriptor stays the caller's: read from it without closing it.
    document = PDDocument.load(new FileInputStream(input.getFileDescriptor()).readAllBytes());
  }

  @Implementation
  protected int getPageCount() {
    return document.getNumberOfPages();
  }

  @Implementation
  protected PdfRenderer.Page openPage(int index) {
    if (index < 0 || index >= getPageCount()) {
      throw new IllegalArgumentException("Invalid page index");
    }
    return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
        ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
  }

  @Implementation
  protected void close() {
    try {
      document.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** A page of the document: its size and drawing, by PDFBox. */
  @Implements(PdfRenderer.Page.class)
  public static class Page {
    private PdfBoxRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
      this.renderer = Shadow.extract(renderer);
      this.index = index;
    }

    @Implementation
    protected int getIndex() {
      return index;
    }

    @Implementation
    protected int getWidth() {
      return (int) size(false);
    }

    @Implementation
    protected int getHeight() {
      return (int) size(true);
    }

    /** The crop box's side, turned with the page. */
    private float size(boolean height) {
      PDPage page = renderer.document.getPage(index);
      PDRectangle box = page.getCropBox();
      return height == (page.getRotation() % 180 == 0) ? box.getHeight() : box.getWidth();
    }

    /** Draws the page over the bitmap's pixels (as the platform does), scaled to the bitmap unless a transform is given. */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
      int width = destination.getWidth();
      int height = destination.getHeight();
      BufferedImage drawn = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = drawn.createGraphics();
      // PDFBox clears the page's area first: to nothing, as the platform leaves it.
      graphics.setBackground(new java.awt.Color(0, true));
      if (destClip != null) {
        graphics.clipRect(destClip.left, destClip.top, destClip.width(), destClip.height());
      }
      PDFRenderer drawer = new PDFRenderer(renderer.document);
      if (transform == null) {
        drawer.renderPageToGraphics(index, graphics, width / size(false), height / size(true));
      } else {
        float[] m = new float[9];
        transform.getValues(m);
        graphics.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
            m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        drawer.renderPageToGraphics(index, graphics);
      }
      graphics.dispose();
      int[] pixels = new int[width * height];
      destination.getPixels(pixels, 0, width, 0, 0, width, height);
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      image.setRGB(0, 0, width, height, pixels, 0, width);
      Graphics2D over = image.createGraphics();
      over.drawImage(drawn, 0, 0, null);
      over.dispose();
      image.getRGB(0, 0, width, height, pixels, 0, width);
      destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
    }
  }
}
