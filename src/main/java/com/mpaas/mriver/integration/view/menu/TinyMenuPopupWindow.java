/*
 * Shows a full-width menu dialog at the top of the screen, with its grid of items drawn over a
 * blurred capture of the host activity. showMenu captures the activity's content view on the main
 * thread and blurs it on an URGENT_DISPLAY worker. internalShowMenu then copies the view model's
 * display list through setMenus and calls show on the main thread. onCreate builds the layout and
 * wires the close, back-key and title handlers; onStart rebuilds rows of five items, sets the
 * background and plays the entry animation. Taps run the view model's action and dismiss through
 * doDismissWithAnimation, and onDismiss resets the shared isShow and blur fields so the next
 * showMenu can run.
 */
package com.mpaas.mriver.integration.view.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.blur.Blur;
import com.mpaas.mriver.integration.view.menu.blur.BlurFactor;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyMenuPopupWindow extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ITinyMenuPopupWindow {
    private static final String CHANNEL_TINY_LONG_PRESS = "ch_tinylongpress";
    /**
     * The same per-row count of 5 that inflateMenuItems and initMenuItemWidth use as literals.
     */
    protected static final int MAX_MENU_ITEM_COUNT_ROW = 5;
    /**
     * Dp value matching the 2 dp side margin that inflateMenuItems applies to each item.
     */
    protected static final int MENU_HORIZONTAL_MARGIN = 2;
    private static final String PARAM_CHANNEL = "chInfo";
    /**
     * Dp values matching the 8 dp side and top row margins that inflateMenuItems applies.
     */
    protected static final int ROW_MARGIN_HORIZONTAL = 8;
    protected static final int ROW_MARGIN_TOP = 8;
    private static final String TAG = "TinyMenuPopupWindow";
    private LinearLayout mActionContent;
    private TextView mActionText;
    /**
     * Blurred capture produced by showMenu; when null, onStart falls back to the plain background
     * colour. onDismiss clears it.
     */
    Bitmap mBlurMenuBg;
    private View mClose;
    protected Context mContext;
    private String mAppId;
    Page mH5Page;
    private float mDensity;
    protected int mMenuItemWidth;
    private TextView mMenuTitle;
    private IconView mMiniTinyAppAboutIcon;
    private OnMenuWindowDismissListener mMenuWindowDismissListener;
    private final TinyMenuViewModel mVM;
    protected View mInternalContent;
    private LinearLayout mMenuArea;
    protected View mMenuContent;
    private TextView mTinyAppDescView;
    /**
     * Private copies of the displayed items with null entries dropped; setMenus replaces it and
     * inflateMenuItems reads it.
     */
    private List<TinyMenuItemData> mMenus = new ArrayList();
    /**
     * True when onStart must measure mMenuOriginHeight again; setMenus sets it whenever the mids
     * change.
     */
    private boolean isNeedMeasure = true;
    /**
     * Guard for showMenu: true from the start of a capture until the menu is dismissed or turns
     * out to have nothing to show.
     */
    private boolean isShow = false;
    /**
     * Maps a mid to its iconfont glyph string, with a "default" entry as fallback.
     */
    private Map<String, String> mMenuItemIconFont = new HashMap();
    /**
     * Maps each mid to its inflated item view; inflateMenuItems clears and refills it on every
     * rebuild.
     */
    private Map<String, View> mMenuItemViewByMid = new HashMap();
    /**
     * Natural height of the menu content, cached until the mids change; mMenuHeight is this plus
     * any tips row.
     */
    private int mMenuOriginHeight = 0;
    private int mMenuHeight = 0;
    /**
     * Set when a dismissal starts and cleared in onStart; the close, back-key and item handlers
     * check it so they don't start a second dismissal.
     */
    private boolean mDoingDismissAnimation = false;
    /**
     * Time of the last accepted tap on the title, description or about icon.
     */
    private long mMiniAboutDoubleClickLimitTime = 0;
    private View.OnClickListener mMiniAboutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the about icon is hidden.
            if (mMiniTinyAppAboutIcon != null && mMiniTinyAppAboutIcon.getVisibility() == View.GONE) {
                return;
            }
            long timeInMillis = System.currentTimeMillis();
            // A tap within 1000 ms of the last accepted one is dropped, e.g. taps at 5000 ms and
            // 5600 ms dismiss only once.
            if (timeInMillis - mMiniAboutDoubleClickLimitTime < 1000) return;
            mMiniAboutDoubleClickLimitTime = timeInMillis;
            doDismissWithAnimation(true);
        }
    };
    /**
     * Display width the rows were last built for, set by initScreenWidth.
     */
    private int mOldWidth = 0;
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                RVLogger.debug(TAG, "on layout change width = " + width);
                // Only a change in display width, e.g. from 1080 to 2340, recomputes the item
                // width and rebuilds the rows; other layout passes do nothing.
                if (width != mOldWidth) {
                    initScreenWidth();
                    inflateMenuItems();
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "onlayout change exception ", e);
            }
        }
    };

    /**
     * Takes the app id and page from the view model and fills the mid-to-glyph map; the views are
     * built later in onCreate.
     */
    public TinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel) {
        super(context, MriverResourceIds.style.mriver_pop_menu_style);
        this.mContext = context;
        Resources resources = context.getResources();
        this.mVM = viewModel;
        mAppId = viewModel.getAppId();
        mH5Page = viewModel.getPage();
        if (resources != null) {
            try {
                // If a string lookup throws, the entries added so far stay, and any mid without an
                // entry uses "default" in inflateMenuItemView. Each open and close pair below
                // shares one glyph.
                mMenuItemIconFont.put("1001", resources.getString(MriverResourceIds.string.mriver_menu_item_about));
                mMenuItemIconFont.put("1004", resources.getString(MriverResourceIds.string.mriver_menu_item_add_to_desktop));
                mMenuItemIconFont.put("1022", resources.getString(MriverResourceIds.string.mriver_menu_item_add_to_home));
                mMenuItemIconFont.put("BACK_TO_HOME", resources.getString(MriverResourceIds.string.mriver_bar_back_to_home));
                mMenuItemIconFont.put("1002", resources.getString(MriverResourceIds.string.mriver_menu_item_share));
                mMenuItemIconFont.put("1012", resources.getString(MriverResourceIds.string.mriver_menu_item_message));
                mMenuItemIconFont.put("1013", resources.getString(MriverResourceIds.string.mriver_menu_item_complaint));
                mMenuItemIconFont.put("1014", resources.getString(MriverResourceIds.string.mriver_menu_item_back_to_home));
                mMenuItemIconFont.put("OPEN_PERFORMANCE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("CLOSE_PERFORMANCE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("OPEN_VCONSOLE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("CLOSE_VCONSOLE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("INTERGRATE_SETTING_ID", resources.getString(MriverResourceIds.string.mriver_menu_setting_icon));
                mMenuItemIconFont.put("default", resources.getString(MriverResourceIds.string.mriver_menu_item_default));
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public class TinyAppImageLoader implements H5ImageListener {
        private ImageView imageView;

        public TinyAppImageLoader(ImageView imageView2) {
            imageView = imageView2;
        }

        public void onImage(Bitmap bitmap) {
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * With compareMids false, only sizes are compared. With it true, mids are compared in order, and a
     * null entry on either side counts as unequal. A null list on either side is never equal.
     */
    private boolean checkMenusEqual(List<TinyMenuItemData> list, boolean compareMids) {
        if (mMenus == null || list == null) {
            return false;
        }
        int size = mMenus.size();
        int size2 = list.size();
        if (size == size2) {
            if (!compareMids) {
                return true;
            }
            for (int i = 0; i < size && i < size2; i++) {
                TinyMenuItemData data = mMenus.get(i);
                TinyMenuItemData data2 = list.get(i);
                if (data == null || data2 == null || !TextUtils.equals(data.getMid(), data2.getMid())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies each listed field from self into other, so the target is the first argument;
     * reference fields such as params and extra end up shared by both objects. Does nothing if
     * either argument is null.
     */
    private void deepCopy(TinyMenuItemData other, TinyMenuItemData self) {
        if (other != null && self != null) {
            other.action = self.action;
            other.badgeType = self.badgeType;
            other.callback = self.callback;
            other.iconUrl = self.iconUrl;
            other.latestMsgTime = self.latestMsgTime;
            other.menuName = self.menuName;
            other.messageCount = self.messageCount;
            other.mid = self.mid;
            other.params = self.params;
            other.h5MenuIcon = self.h5MenuIcon;
            other.extra = self.extra;
        }
    }

    /**
     * Fills one inflated item view with the item's name and shows either the font icon or the
     * image icon. The icon is only set when both icon views are found.
     */
    private void inflateMenuItemView(TinyMenuItemData tinyMenuItemData, View view) {
        if (view != null && tinyMenuItemData != null) {
            TextView textView = view.findViewById(MriverResourceIds.id.menu_item_text);
            IconView iconView = view.findViewById(MriverResourceIds.id.menu_item_font_icon);
            ImageView imageView = view.findViewById(MriverResourceIds.id.menu_item_img_icon);
            if (textView != null) {
                textView.setText(tinyMenuItemData.menuName);
            }
            if (iconView != null && imageView != null) {
                // No URL and no drawable: use the glyph for the mid, e.g. mid "1002" gets its own
                // glyph and an unknown mid gets the "default" one.
                if (TextUtils.isEmpty(tinyMenuItemData.iconUrl) && tinyMenuItemData.h5MenuIcon == null) {
                    iconView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    String iconUnicode = mMenuItemIconFont.get(tinyMenuItemData.mid);
                    if (TextUtils.isEmpty(iconUnicode)) {
                        iconUnicode = mMenuItemIconFont.get("default");
                    }
                    iconView.setIconfontFileName("mrv_iconfont.ttf");
                    iconView.setIconfontUnicode(iconUnicode);
                    iconView.setIconfontColor(Color.parseColor("#3C4550"));
                } else if (!TextUtils.isEmpty(tinyMenuItemData.iconUrl)) {
                    iconView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    H5ImageUtil.loadImage(tinyMenuItemData.iconUrl, mAppId, new TinyAppImageLoader(imageView));
                } else if (tinyMenuItemData.h5MenuIcon != null) {
                    iconView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(tinyMenuItemData.h5MenuIcon);
                }
            }
        }
    }

    /**
     * Rebuilds mMenuArea from mMenus as rows of up to five item views, each tagged with its data
     * and routed to onClick. With no context, area or items, it only empties the area and the mid
     * map.
     */
    private void inflateMenuItems() {
        ViewGroup viewGroup;
        if (mContext == null || mMenuArea == null || mMenus == null || mMenus.size() <= 0) {
            mMenuItemViewByMid.clear();
            if (mMenuArea != null) {
                mMenuArea.removeAllViews();
            }
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Row margins are 8 dp on the left, top and right, rounded up: at density 3, 8*3+0.5=24.5
        // rounds to 25 px.
        int round = Math.round((mDensity * 8.0f) + 0.5f);
        int round2 = Math.round((mDensity * 8.0f) + 0.5f);
        marginLayoutParams.setMargins(round2, round, round2, 0);
        // Each item is mMenuItemWidth wide, with 2 dp on each side; at density 3, 2*3+0.5=6.5
        // rounds to 7 px.
        ViewGroup.MarginLayoutParams marginLayoutParams2 = new LinearLayout.LayoutParams(mMenuItemWidth, -2);
        int round3 = Math.round((2.0f * mDensity) + 0.5f);
        marginLayoutParams2.setMargins(round3, 0, round3, 0);
        mMenuItemViewByMid.clear();
        mMenuArea.removeAllViews();
        int size = mMenus.size();
        ViewGroup viewGroup2 = null;
        for (int i = 0; i < size; i++) {
            TinyMenuItemData tinyMenuItemData = mMenus.get(i);
            // Null items and items with an empty mid are skipped and don't count toward filling a
            // row, so seven valid items give rows of 5 and 2.
            if (tinyMenuItemData == null) {
                continue;
            } else if (!TextUtils.isEmpty(tinyMenuItemData.getMid())) {
                // a new row starts every five items
                if (viewGroup2 == null || viewGroup2.getChildCount() % 5 == 0) {
                    viewGroup = new LinearLayout(mContext);
                    viewGroup.setClipChildren(false);
                    mMenuArea.addView(viewGroup, marginLayoutParams);
                } else {
                    viewGroup = viewGroup2;
                }
                if (viewGroup != null) {
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(MriverResourceIds.layout.mriver_menu_item, null);
                    relativeLayout.setTag(tinyMenuItemData);
                    relativeLayout.setClipChildren(false);
                    // Earlier items get a higher Z than later ones, e.g. item 0 gets 0 and item 6
                    // gets -6, so where views overlap with clipping off, earlier items draw on
                    // top.
                    ViewCompat.setTranslationZ(relativeLayout, (float) (-i));
                    inflateMenuItemView(tinyMenuItemData, relativeLayout);
                    relativeLayout.setOnClickListener(this);
                    // With duplicate mids, both views stay in the layout but the map keeps only
                    // the later one.
                    mMenuItemViewByMid.put(tinyMenuItemData.getMid(), relativeLayout);
                    viewGroup.addView(relativeLayout, marginLayoutParams2);
                } else {
                    continue;
                }
                viewGroup2 = viewGroup;
            } else {
                continue;
            }
        }
    }

    /**
     * Below Android O, registers onGlobalLayout to correct the top padding after layout; O and
     * later skip this.
     */
    private void initPaddingComp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mMenuContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Density must be read before initMenuItemWidth, which uses it. mOldWidth records the width
     * that the layout-change listener compares against.
     */
    private void initScreenWidth() {
        try {
            mDensity = mContext.getResources().getDisplayMetrics().density;
            int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            initMenuItemWidth(width);
            RVLogger.debug(TAG, "initScreenWidth width = " + width);
            mOldWidth = width;
        } catch (Throwable e) {
            RVLogger.e(TAG, "init screen width ", e);
        }
    }

    /**
     * Runs on the calling thread, a worker when called from showMenu; only the show step is posted
     * to the main thread. An empty list clears isShow so a later showMenu can proceed, and a
     * dialog that is already showing is left as it is.
     */
    final void internalShowMenu() {
        setMenus(mVM.updateDisplayList());
        ExecutorUtils.runOnMain(new Runnable() {
            public void run() {
                if (mMenus == null || mMenus.isEmpty()) {
                    RVLogger.d(TAG, "internalShowMenu.. no valid item");
                    isShow = false;
                } else if (!isShowing()) {
                    try {
                        RVLogger.d(TAG, "tiny pop menu really show!");
                        show();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Hides the tips row, then shows it with the current state's text if the extension point
     * returns a state for the page. mH5Page must not be null.
     */
    private void showActionTips() {
        mActionContent.setVisibility(View.GONE);
        H5TinyAppUtils.getAppId(mH5Page.getStartParams());
        TinyAppActionState currentState = ExtensionPoint.as(TinyAppActionStatePoint.class).node(mH5Page).create().getCurrentState(mH5Page);
        if (currentState != null) {
            mActionText.setText(currentState.getTips(getContext().getResources()));
            mActionContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the background from the blurred capture, the status bar height and mMenuHeight. With
     * a 72 px status bar and a 600 px menu, it passes 0,72,width,672 and then 0,0,width,600. The
     * bitmap must not be null.
     */
    public TinyMenuBgDrawable createTinyMenuBackground(Bitmap bitmap) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        return new TinyMenuBgDrawable(bitmap, 0, statusBarHeight, bitmap.getWidth(), statusBarHeight + this.mMenuHeight, 0, 0, bitmap.getWidth(), this.mMenuHeight);
    }

    @Override // com.mpaas.mriver.integration.view.ITinyMenuPopupWindow
    public void doDismissWithAnimation(boolean withAnimation) {
        // Set first, so handlers that fire while the exit animation runs skip starting another
        // dismissal; onStart clears it for the next show.
        this.mDoingDismissAnimation = true;
        // Without views, a context, or with withAnimation false, the dialog is dismissed at once with no
        // animation.
        if (this.mMenuContent != null && this.mContext != null && withAnimation) {
            // dismiss runs only when the exit animation ends, so the content stays on screen while
            // the animation plays.
            Animation loadAnimation = AnimationUtils.loadAnimation(this.mContext, getDismissAnimationId());
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    try {
                        dismiss();
                    } catch (Throwable th) {
                        RVLogger.e("TinyMenuPopupWindow", th);
                    }
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }
            });
            this.mMenuContent.startAnimation(loadAnimation);
            return;
        }
        try {
            dismiss();
        } catch (Throwable e) {
            RVLogger.e("TinyMenuPopupWindow", e);
        }
    }

    /**
     * Public resource hooks, so a subclass can supply its own exit and entry animations and
     * layout.
     */
    public int getDismissAnimationId() {
        return MriverResourceIds.anim.mriver_tiny_menu_out;
    }

    public int getLayoutId() {
        return MriverResourceIds.layout.mriver_menu_layout_xml;
    }

    public int getShowAnimationId() {
        return MriverResourceIds.anim.mriver_tiny_menu_in;
    }

    /**
     * Splits the width minus 36 dp into five columns; at 1080 px and density 3, 36*3+0.5=108.5
     * rounds to 109, so (1080-109)/5 gives 194 px with integer division.
     */
    public void initMenuItemWidth(int i) {
        this.mMenuItemWidth = (i - Math.round((36.0f * this.mDensity) + 0.5f)) / 5;
    }

    /**
     * Called from onCreate on the window's current attributes; the changes apply once onCreate
     * passes them back through setAttributes.
     */
    public void initWindowManagerLayoutParams(WindowManager.LayoutParams layoutParams) {
        // The window is pinned to the top at full screen height, with a 0.4 dim behind it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DimensionUtil.getScreenHeight(getContext());
        layoutParams.gravity = Gravity.TOP;
        layoutParams.dimAmount = 0.4f;
    }

    @Override // com.mpaas.mriver.integration.view.ITinyMenuPopupWindow
    public boolean isShowMenu() {
        return this.isShow;
    }

    /**
     * Handles taps on item views only, since other views have no TinyMenuItemData tag. The view
     * model gets a new copy of the tagged item, and the dismissal is posted 50 ms later on the
     * main thread, skipped if one has already begun.
     */
    public void onClick(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (!(tag instanceof TinyMenuItemData)) {
                return;
            }
            TinyMenuItemData data = new TinyMenuItemData((TinyMenuItemData) tag);
            mVM.invokeAction(data);
            ExecutorUtils.runOnMain(new Runnable() {
                public void run() {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            }, 50);
        }
    }

    /**
     * Runs on the first show, before onStart. It finds the views that onStart and the handlers
     * use. A failure while reading app info, e.g. no model for the app id, is logged and the rest
     * of the setup still runs.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater from = LayoutInflater.from(mContext);
        this.mMenuContent = from.inflate(getLayoutId(), null);
        this.mInternalContent = this.mMenuContent.findViewById(MriverResourceIds.id.menu_content);
        this.mMenuArea = (LinearLayout) this.mMenuContent.findViewById(MriverResourceIds.id.menu_area);
        this.mClose = this.mMenuContent.findViewById(MriverResourceIds.id.close_menu);
        this.mMenuTitle = (TextView) this.mMenuContent.findViewById(MriverResourceIds.id.menu_title);
        this.mTinyAppDescView = (TextView) this.mMenuContent.findViewById(MriverResourceIds.id.tiny_app_desc);
        this.mMiniTinyAppAboutIcon = (IconView) this.mMenuContent.findViewById(MriverResourceIds.id.about_icon);
        this.mActionContent = (LinearLayout) this.mMenuContent.findViewById(MriverResourceIds.id.menu_action_content);
        this.mActionText = (TextView) this.mMenuContent.findViewById(MriverResourceIds.id.menu_action_text);
        ((IconView) this.mClose).setIconfontFileName("mrv_iconfont.ttf");
        ((IconView) this.mClose).setIconfontUnicode(getContext().getString(MriverResourceIds.string.mriver_iconfont_cancel));
        ((IconView) this.mClose).setIconfontColor("#969696");
        this.mClose.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        });
        View findViewById = this.mMenuContent.findViewById(MriverResourceIds.id.empty_close_view);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            });
        }
        // Registered before setContentView, so the first layout pass after that reaches
        // onGlobalLayout.
        initPaddingComp();
        try {
            initScreenWidth();
            Resources resources = this.mContext.getResources();
            // The title is looked up by the page's app id, not by mAppId.
            AppInfoModel appInfo = RVProxy.get(RVAppInfoManager.class).getAppInfoModel(new AppInfoQuery(mH5Page.getApp().getAppId()));
            this.mMenuTitle.setText(appInfo.getName());
            this.mMiniTinyAppAboutIcon.setIconfontFileName("mrv_iconfont.ttf");
            this.mMiniTinyAppAboutIcon.setIconfontColor("#747474");
            this.mMiniTinyAppAboutIcon.setIconfontSize(16);
            this.mMiniTinyAppAboutIcon.setIconfontUnicode(resources.getString(MriverResourceIds.string.mriver_menu_mini_about_icon));
        } catch (Throwable e) {
            RVLogger.e(TAG, "initWidth...e=", e);
        }
        // Window features must be requested before setContentView, otherwise the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.mMenuContent);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            initWindowManagerLayoutParams(attributes);
            window.setAttributes(attributes);
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clears the decor view's padding so the content reaches the window edges.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
        setOnDismissListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Acts only on the first release of the back key (action 1 is ACTION_UP, key 4 is
                // KEYCODE_BACK) and consumes it. Other keys, key presses and presses during a
                // dismissal fall through to the dialog's default handling.
                if (mDoingDismissAnimation || keyEvent.getAction() != 1 || i != 4 || keyEvent.getRepeatCount() != 0) {
                    return false;
                }
                doDismissWithAnimation(true);
                return true;
            }
        });
        // The title, description and about icon share the debounced listener.
        this.mMenuTitle.setOnClickListener(this.mMiniAboutOnClickListener);
        this.mTinyAppDescView.setOnClickListener(this.mMiniAboutOnClickListener);
        this.mMiniTinyAppAboutIcon.setOnClickListener(this.mMiniAboutOnClickListener);
    }

    /**
     * Runs for every way of dismissing. It clears isShow so showMenu works again, drops the
     * blurred bitmap, restores the plain background, then notifies the optional listener.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        this.isShow = false;
        View view = this.mInternalContent;
        if (view != null) {
            view.setBackgroundResource(MriverResourceIds.color.mriver_default_menu_bg);
            this.mBlurMenuBg = null;
        }
        if (this.mMenuWindowDismissListener != null) {
            this.mMenuWindowDismissListener.onDismiss(this);
        }
    }

    /**
     * Runs below Android O only. If the content's top is at or above the top of the screen, the
     * parent gets top padding equal to the status bar height, or 24 dp (about 72 px at density 3)
     * when that height is 0 or less. The listener then removes itself, so this runs once per
     * registration.
     */
    public void onGlobalLayout() {
        int[] location = new int[2];
        this.mMenuContent.getLocationOnScreen(location);
        if (location[1] <= 0 && (this.mMenuContent.getParent() instanceof View)) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            if (statusBarHeight <= 0) {
                statusBarHeight = DimensionUtil.dip2px(getContext(), 24.0f);
            }
            ((View) this.mMenuContent.getParent()).setPadding(0, statusBarHeight, 0, 0);
        }
        RVLogger.w(TAG, "onGlobalLayout Menu  c,x=" + location[0] + ",y=" + location[1]);
        this.mMenuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Runs on every show. The items are rebuilt and the tips row is updated before the height is
     * worked out, because the extra 22 dp depends on whether the tips row is visible.
     */
    public void onStart() {
        super.onStart();
        inflateMenuItems();
        this.mDoingDismissAnimation = false;
        showActionTips();
        if (!(this.mMenuContent == null || this.mInternalContent == null)) {
            if (this.mBlurMenuBg == null) {
                this.mInternalContent.setBackgroundResource(MriverResourceIds.color.mriver_default_menu_bg);
            } else {
                // measure(0, 0) passes UNSPECIFIED for both axes, which gives the content's
                // natural height. The result is cached until setMenus reports different mids.
                if (this.isNeedMeasure) {
                    try {
                        this.mMenuContent.measure(0, 0);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                    this.mMenuOriginHeight = this.mMenuContent.getMeasuredHeight();
                    this.isNeedMeasure = false;
                }
                // E.g. a cached 600 px becomes about 666 px at density 3 when the tips row is
                // visible.
                this.mMenuHeight = this.mMenuOriginHeight;
                // The tips row adds 22 dp to the background band.
                if (this.mActionContent.getVisibility() == View.VISIBLE) {
                    this.mMenuHeight += DimensionUtil.dip2px(getContext(), 22.0f);
                }
                this.mInternalContent.setBackgroundDrawable(createTinyMenuBackground(this.mBlurMenuBg));
            }
            // The entry animation plays on every show, whether or not there is a blurred
            // background.
            this.mMenuContent.startAnimation(AnimationUtils.loadAnimation(this.mContext, getShowAnimationId()));
        }
        // The description and about icon are hidden on every show, whatever their earlier state.
        if (this.mTinyAppDescView != null) {
            this.mTinyAppDescView.setVisibility(View.GONE);
        }
        if (this.mMiniTinyAppAboutIcon != null) {
            this.mMiniTinyAppAboutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    @Override
    public void setH5Page(Page mH5Page) {
        this.mH5Page = mH5Page;
    }

    @Override // com.mpaas.mriver.integration.view.ITinyMenuPopupWindow
    public void setMenus(List<TinyMenuItemData> list) {
        if (!checkMenusEqual(list, true)) {
            this.isNeedMeasure = true;
        }
        if (list != null) {
            this.mMenus = new ArrayList();
            Iterator<TinyMenuItemData> it = list.iterator();
            while (it.hasNext()) {
                TinyMenuItemData next = it.next();
                if (next != null) {
                    TinyMenuItemData tinyMenuItemData = new TinyMenuItemData();
                    deepCopy(tinyMenuItemData, next);
                    this.mMenus.add(tinyMenuItemData);
                }
            }
        }
        // Makes sure mMenus is never left null for later readers.
        if (this.mMenus == null) {
            this.mMenus = new ArrayList();
        }
    }

    /**
     * The listener is called from onDismiss after the shared state is reset.
     */
    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener onMenuWindowDismissListener) {
        this.mMenuWindowDismissListener = onMenuWindowDismissListener;
    }

    @Override // com.mpaas.mriver.integration.view.ITinyMenuPopupWindow
    public void showMenu(final Context context) {
        // isShow blocks a second capture while one is in flight or the menu is up. It is cleared
        // in onDismiss, or when the menu ends up not being shown.
        if (!this.isShow) {
            this.isShow = true;
            // Work starts on an URGENT_DISPLAY worker. Drawing has to happen on the main thread
            // and the blur runs back on a worker, so control goes worker, then main, then worker,
            // and finally internalShowMenu.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
                public void run() {
                    // Without a page there is nothing to show, so isShow is cleared and the
                    // capture is abandoned.
                    if (mH5Page == null) {
                        isShow = false;
                        return;
                    }
                    // The context must be an Activity or this cast throws.
                    final View contentView = ((Activity) context).findViewById(android.R.id.content);
                    if (contentView == null) {
                        isShow = false;
                        return;
                    }
                    // The capture is sized from the display metrics. If the metrics are null, both
                    // sizes stay 0, createBitmap throws on a zero size, and the menu shows without
                    // a blur.
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int screenWidth = 0;
                    int screenHeight = 0;
                    if (displayMetrics != null) {
                        screenWidth = displayMetrics.widthPixels;
                        screenHeight = displayMetrics.heightPixels;
                    }
                    Bitmap bitmap = null;
                    try {
                        // A full-screen ARGB_8888 bitmap is large; an OutOfMemoryError is also
                        // caught here as a Throwable.
                        bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                    if (bitmap == null) {
                        internalShowMenu();
                        return;
                    }
                    Canvas canvas = null;
                    try {
                        canvas = new Canvas(bitmap);
                    } catch (Throwable e2) {
                        RVLogger.e(TAG, e2);
                    }
                    final Canvas finalCanvas = canvas;
                    final int finalScreenShotWidth = screenWidth;
                    final int finalScreenShotHeight = screenHeight;
                    final Bitmap screenShot = bitmap;
                    // the screen is drawn on the main thread, then blurred in the background
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            // Stays true unless drawing completes, so a missing canvas or a failed
                            // draw skips the blur step.
                            boolean captureFailed = true;
                            try {
                                if (finalCanvas != null) {
                                    contentView.draw(finalCanvas);
                                    captureFailed = false;
                                } else {
                                    RVLogger.d(TAG, "screen capture failed");
                                }
                            } catch (Throwable e) {
                                RVLogger.e(TAG, e);
                                RVLogger.d(TAG, "screen capture failed");
                            }
                            final boolean finalCaptureFailed = captureFailed;
                            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
                                public void run() {
                                    BlurFactor blurFactor = new BlurFactor();
                                    // Blur.of gets a sampling of 8, the capture size and a
                                    // light-grey tint at alpha 230 of 255.
                                    blurFactor.sampling = 8;
                                    blurFactor.width = finalScreenShotWidth;
                                    blurFactor.height = finalScreenShotHeight;
                                    blurFactor.color = Color.argb(230, 245, 245, 245);
                                    try {
                                        if (!finalCaptureFailed) {
                                            mBlurMenuBg = Blur.of(context, screenShot, blurFactor);
                                        }
                                    } catch (Throwable e) {
                                        RVLogger.e(TAG, e);
                                        RVLogger.e(TAG, "create menu blur failed");
                                        mBlurMenuBg = null;
                                    }
                                    // Runs whether or not the blur worked; a null mBlurMenuBg
                                    // makes onStart use the plain background colour.
                                    internalShowMenu();
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
