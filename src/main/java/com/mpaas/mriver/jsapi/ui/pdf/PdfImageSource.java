/*
 * Renders every page of a PDF into an in-memory bitmap, in page order, and serves them by index.
 * open must run before getItem returns anything, and close recycles and drops the bitmaps.
 * pageCount comes from the renderer, but after an exception it is reset to the number of pages
 * actually rendered, so a partly read file exposes only those pages. Memory grows with page count
 * because all pages are rendered up front.
 */
package com.mpaas.mriver.jsapi.ui.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfImageSource {

    private int pageCount = 0;
    /**
     * Entry i holds page i.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * pageCount is left unchanged, so after close getItem relies on the empty-list check to return
     * null.
     */
    public synchronized void close() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    public Bitmap getItem(int index) {
        if (index < 0) {
            return null;
        }
        if (index >= pageCount) {
            return null;
        }
        // Covers calls before open or after close, when pageCount may be non-zero but nothing is
        // held.
        if (bitmaps.isEmpty()) {
            return null;
        }
        return bitmaps.get(index);
    }

    public int getTotalCount() {
        return pageCount;
    }

    /**
     * 根据文件路径读取 pdf，并把每一页渲染成图片
     * @param filePath pdf 文件路径
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void open(String filePath) {

        ParcelFileDescriptor fileDescriptor = null;
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(filePath),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            //Create a new renderer
            if (fileDescriptor != null) {
                renderer = new PdfRenderer(fileDescriptor);
            }
            pageCount = renderer.getPageCount();

            //Let us just render all pages
            if (renderer.getPageCount() > 0) {
                this.pageCount = renderer.getPageCount();
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    // PdfRenderer allows only one open page at a time, so the previous page is
                    // closed before the next is opened.
                    if (page != null) {
                        page.close();
                    }
                    //Create a new page
                    page = renderer.openPage(i);
                    //Create a new bitmap
                    final Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    //Render it
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If page 4 of 10 fails, three bitmaps exist and pageCount becomes 3, keeping getItem
            // within range.
            pageCount = bitmaps.size();
        } finally {
            // The last page is closed before its renderer, in reverse of the order they were
            // opened.
            if (page != null) {
                page.close();
            }
            if (renderer != null) {
                renderer.close();
            }
            if(fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
