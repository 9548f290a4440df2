/*
 * Overlay that covers the player before and during loading: a cover image, a centre play button
 * and a buffering spinner, all inflated from a layout. show, start and hide switch between the
 * idle, loading and hidden states. setConfig decides whether the play button may appear at all.
 * loadFrameFromVideo picks a cover source (UPS, local id, or URL/path), and bitmaps from listener
 * callbacks are posted to the handler's thread before they are set. setOnClickListener wires the
 * play button only, and flips the view to loading before forwarding the click.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.mobile.antui.basic.AUProgressBar;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;

/**
 * Description : poster view of the player
 */

public class PlayerPosterView extends RelativeLayout {
    private static final String TAG = "PlayerPosterView";
    private ImageView ivPlaceHolder;//封面图
    private ImageView ivPlayBtn;//播放按钮
    private AUProgressBar pbBuffering;//缓冲Loading

    private Context mContext;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the view.
     */
    private Handler mHandler;
    private BeeImageLoader mBeeImageLoader;

    /**
     * Defaults to true and changes only through setConfig. show reads it, so setConfig must run
     * first to keep the button hidden.
     */
    private boolean mNeedCenterPlayBtn = true;//是否需要中心播放按钮

    public PlayerPosterView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        this.mHandler = new Handler();
        this.mBeeImageLoader = new BeeImageLoader("beehive");

        LayoutInflater.from(context).inflate(R.layout.layout_player_poster, this);
        ivPlaceHolder = (ImageView) findViewById(R.id.iv_cover_poster);
        ivPlayBtn = (ImageView) findViewById(R.id.iv_cover_play);
        pbBuffering = (AUProgressBar) findViewById(R.id.pb_buffering);
    }

    /**
     * Idle state: the spinner is hidden, and the play button is shown only if it is allowed.
     */
    public void show() {
        pbBuffering.setVisibility(GONE);
        if (mNeedCenterPlayBtn) {
            ivPlayBtn.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Loading state: spinner on, play button off. The overlay itself stays visible.
     */
    public void start() {
        pbBuffering.setVisibility(VISIBLE);
        ivPlayBtn.setVisibility(GONE);
    }

    /**
     * A null or recycled bitmap is ignored silently, and the cover keeps its previous image.
     */
    private void showBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            LogUtils.info(TAG, "showBitmap, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ivPlaceHolder.setImageBitmap(bitmap);
                }
            });
        }
    }

    public void loadFrameFromVideo(String path, String uri, boolean isUps, boolean isLocalId) {
        LogUtils.info(TAG, "loadFrameFromVideo, path=" + path);
        // UPS takes precedence; when isUps is true, isLocalId is not consulted.
        if (isUps){
            mBeeImageLoader.loadFrameFromUps(mContext, path, uri, new BeeImageLoader.ILoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    LogUtils.info(TAG, "loadFrameFromVideo, onSuccess, url=" + url);
                    showBitmap(bitmap);
                }

                @Override
                public void onFailed(int code, Exception e) {
                    LogUtils.warn(TAG, "loadFrameFromVideo, code="+ code + ", e="+e);
                }
            });
            return;
        }

        if (isLocalId){
            // With a '|' in the path, the part after the first '|' is the local id. For example,
            // "x|abc" gives "abc". The loader writes straight into the cover view without going
            // through showBitmap.
            if (!TextUtils.isEmpty(path) && path.contains("|")){
                String localId = path.substring(path.indexOf("|") + 1);
                mBeeImageLoader.loadFrameFromLocalId(ivPlaceHolder, localId, null);
            } else {
                mBeeImageLoader.loadFrameFromLocalId(ivPlaceHolder, path, null);
            }
        } else  {
            // URL or local path; a failure is only logged and the cover stays unchanged.
            mBeeImageLoader.loadBitmapFromUrlOrLocalPath(path, new BeeImageLoader.ILoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    LogUtils.info(TAG, "loadFrameFromVideo, onSuccess, url=" + url);
                    showBitmap(bitmap);
                }

                @Override
                public void onFailed(int code, Exception e) {
                    LogUtils.warn(TAG, "loadFrameFromVideo, code="+ code + ", e="+e);
                }
            } );
        }
    }

    /**
     * A null config keeps the current flag. Disabling hides the button at once; enabling does not
     * show it until show is called.
     */
    public void setConfig(UIConfig config) {
        if (config != null){
            mNeedCenterPlayBtn = config.needCenterPlayBtn;
        }
        if (!mNeedCenterPlayBtn){
            ivPlayBtn.setVisibility(GONE);
        }
    }

    /**
     * Overrides the view's click listener but attaches it to the play button only, so clicks
     * elsewhere on the overlay are not forwarded.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // ivPlayBtn is null until initView has run after the super constructor.
        if (ivPlayBtn != null){
            ivPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters the same loading state as start before the caller's listener runs.
                    pbBuffering.setVisibility(View.VISIBLE);
                    ivPlayBtn. setVisibility(View.GONE);
                    listener.onClick(v);
                }
            });
        }
    }
}
