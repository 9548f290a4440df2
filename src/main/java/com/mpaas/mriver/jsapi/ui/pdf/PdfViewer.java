/*
 * Lists a PDF's pages in a ListView. onCreate opens the file in a PdfImageSource, and an anonymous
 * adapter asks that source for the page count and for each page's bitmap as rows come into view.
 * The source stays open for the activity's lifetime and is closed in onDestroy.
 */
package com.mpaas.mriver.jsapi.ui.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mpaas.mriver.jsapi.R;

/**
 * Shows the PDF file of extra "filePath" page by page: each page that PdfImageSource renders, with
 * its number.
 */
public class PdfViewer extends Activity {

    /**
     * Shared by the adapter and the lifecycle methods: opened in onCreate and closed in onDestroy.
     */
    private final PdfImageSource source = new PdfImageSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mriver_activity_page_list);
        // Opened before setAdapter, because the adapter's count and rows all come from the source.
        source.open(getIntent().getStringExtra("filePath"));
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return source.getTotalCount();
            }

            @Override
            public Object getItem(int position) {
                return source.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one. The label is 1-based, e.g.
                // position 0 of 12 pages shows "1/12".
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.mriver_item_page_image, parent, false);
                ((ImageView) view.findViewById(R.id.page)).setImageBitmap(source.getItem(position));
                ((TextView) view.findViewById(R.id.page_index)).setText((position + 1) + "/" + getCount());
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        source.close();
    }
}
