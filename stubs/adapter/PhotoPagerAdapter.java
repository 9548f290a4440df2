// Stand-in for the WebView SDK's PhotoPagerAdapter: one page per picture URL of the preview. A page
// is an ImageView whose picture is read from its URL (http(s), or file and content URIs) and
// decoded on a background thread, then shown on the main thread; a tap closes the preview.
package adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPagerAdapter extends PagerAdapter {
    public ArrayList<String> urlList;
    /** The pages on screen or next to it, by position. */
    public HashMap<Integer, ImageView> itemMap;
    public Activity activity;

    @Override
    public int getCount() {
        return urlList == null ? 0 : urlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String url = urlList.get(position);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(url);
        imageView.setOnClickListener(v -> activity.finish());
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemMap.put(position, imageView);
        new Thread(() -> {
            try (InputStream in = open(url)) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException | RuntimeException e) {
                Log.w("PhotoPagerAdapter", "cannot load " + url, e);
            }
        }, "photo-page").start();
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        itemMap.remove(position);
    }

    private InputStream open(String url) throws IOException {
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())) {
            return activity.getContentResolver().openInputStream(uri);
        }
        return new URL(url).openStream();
    }
}
