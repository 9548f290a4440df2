/*
 * Shows a swipeable full-screen preview of the image URLs passed in the starting intent. onCreate
 * sizes image-loader caches from the app's memory class, hides the action bar and applies the
 * requested orientation. It then reads the URL list and the start position from the extras. Last,
 * it fills a PhotoPagerAdapter's public fields, copies the URLs into it and attaches it to the
 * HackyViewPager at that position.
 */
package com.web.library.groups.webviewsdk.photo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import adapter.PhotoPagerAdapter;

import com.web.library.groups.webviewsdk.R;
import com.web.library.groups.webviewsdk.photoview.HackyViewPager;
import com.wellatra.library.groups.imageloader.assist.ImageScaleType;
import com.wellatra.library.groups.imageloader.core.ImageLoaderMarker;
import com.wellatra.library.groups.imageloader.core.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片预览
 */
public class ShowPhotoActivity extends Activity {

  public static final int DEFAULT_INDEX = 0;

  /**
   * The suppression covers the cast of the serialized URL list onto a raw List.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webviewsdk_activity_show_photo);
    ImageLoaderConfig configBuilder = new ImageLoaderConfig();
    Context applicationContext = getApplicationContext();
    configBuilder.context = applicationContext;
    Bitmap.Config bitmapConfig = configBuilder.bitmapConfig = Bitmap.Config.RGB_565;
    if (configBuilder.memoryCacheSize <= 0) {
      // 根据应用可用内存计算内存缓存大小
      int memoryLimit = Math.min(((ActivityManager) applicationContext.getSystemService("activity")).getMemoryClass()
          * 1048576, Integer.MAX_VALUE);
      // Memory class is in megabytes: under 32 MiB the cache gets 4 MiB, under 64 MiB it gets 6
      // MiB, and otherwise it gets a fifth, so a memory class of 256 gives 268435456 / 5 =
      // 53687091 bytes.
      configBuilder.memoryCacheSize = memoryLimit < 33554432 ? 4194304 : memoryLimit < 67108864 ? 6291456 : memoryLimit / 5;
    }
    if (configBuilder.diskCacheSize <= 0) {
      // The disk cache defaults to 104857600 bytes, which is 100 MiB.
      configBuilder.diskCacheSize = 104857600;
    }
    if (configBuilder.bitmapConfig == null) {
      configBuilder.bitmapConfig = bitmapConfig;
    }
    if (configBuilder.marker == null) {
      applicationContext.getApplicationContext();
      ImageScaleType scaleType = ImageScaleType.NONE;
      new AnimationDrawable().addFrame(new ColorDrawable(0), 0);
      configBuilder.marker = new ImageLoaderMarker();
    }
    // The image loader that this configuration is for (ImageLoader, glue over renamed Fresco
    // internals) is out of the build: PhotoPagerAdapter reads and decodes each page's picture.

    if (getActionBar() != null) {
      getActionBar().hide();
    }
    // Callers pass an ActivityInfo orientation constant, and without one the screen stays
    // portrait.
    int requestedOrientation = getIntent().getIntExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    this.setRequestedOrientation(requestedOrientation);
    this.viewPager=(HackyViewPager) this.findViewById(R.id.hackyViewPager);
    // The "imgUrlList" extra must hold a List, since addAll below throws on null.
    this.imageUrls = (List) getIntent().getSerializableExtra("imgUrlList");
    this.currentPosition = getIntent().getIntExtra("position", DEFAULT_INDEX);

    PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
    // The adapter takes its state through public fields, so all of them are set before setAdapter
    // hands it to the pager.
    ArrayList urlList = pagerAdapter.urlList = new ArrayList<>();
    pagerAdapter.itemMap = new HashMap<>();
    pagerAdapter.activity = this;
    urlList.addAll(this.imageUrls);

    this.viewPager.setAdapter(pagerAdapter);
    this.viewPager.setCurrentItem(this.currentPosition);
  }

  public List imageUrls;
  public HackyViewPager viewPager;
  public int currentPosition;
}
