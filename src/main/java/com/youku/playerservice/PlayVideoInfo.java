/*
 * Holds the parameters of one playback request: video ID, play type, stream segments and total
 * length, ad options, DRM key and many flags. Most fields are public and also exposed through
 * getters. Most setters return this so calls can be chained, e.g. new
 * PlayVideoInfo(vid).setPlayType(PLAY_ONLINE).setTitle(t). setStartTime, setStreamSegList,
 * setSegsTotalVideoMilliSeconds, setDrmKey and setVideoSize return void and end a chain. No setter
 * checks its input.
 */
package com.youku.playerservice;

import android.os.Bundle;

import com.youku.playerservice.data.StreamSegItem;

import java.util.List;
import java.util.Map;

public class PlayVideoInfo {
    /**
     * Defaults to 0 and is set through setVideoSize, which returns void and so cannot be chained.
     */
    public long videoSize=0;                            // 视频文件大小
    /**
     * Null until setStreamSegList is called. The setter stores the caller's list itself, so later
     * changes to that list show through getStreamSegList.
     */
    public List<StreamSegItem> mStreamSegList;
    public long mSegsTotalVideoMilliSeconds;            // 视频总长度（毫秒）

    /**
     * Defaults to 0; setVideoStage chains and getVideoStage reads it back.
     */
    public int videoStage;
    @Deprecated
    public String ccode;
    public String playerType;
    public String mSource;
    public String sessionid;
    /**
     * Explicitly null, which is also the field default; setUcParam writes it and getUcParam reads
     * it.
     */
    public String ucParam = null;

    /**
     * Private, unlike most fields here, so setShowId and getShowId are the only way to reach it.
     */
    private String showId;
    public String adMid;
    /**
     * setAdMap keeps the given map reference, and getAdMap returns that same map.
     */
    public Map<String,String> adMap;

    public boolean noAdv;
    public boolean panorama;
    public boolean noMid;
    public boolean noPause;

    public boolean isCache;
    public String albumID;
    public String playlistId;
    public String playlistCode;
    /**
     * Any int is stored by setAutoPlay and returned unchanged by getAutoPlay; the default is 0.
     */
    public int autoPlay;
    public String languageCode;
    public boolean notRequest265;
    public String password;

    /*
    * 广告相关
    * */
    public String adParam;
    public String adPause;
    public String adExt;

    public String vvSourceForShortVideo;

    public String src;


    /**
     * Starts at 3 rather than 0 until setRequestQuality replaces it; any int is accepted.
     */
    public int mRequestQuality = 3;// 播放请求清晰度
    /**
     * Starts at -1 rather than 0; setPoint accepts any int.
     */
    public int point=-1;
    public int mStartTime = 0;      // 视频起播点
    private int mFileType;
    /**
     * Written by setSkipHeadTail and read by isSkipHeadTail; defaults to false.
     */
    private boolean mIsSkipHeadTail; // 跳过片头片尾标志

    /**
     * setPlayType stores any int unchecked; nothing here ties it to the PLAY_ constants declared
     * below.
     */
    public int mPlayType;           // 视频播放类型
    public String coverImageUrl;
    public boolean isLocal;
    public String url;
    public String title;            // 视频标题
    public String vid;              // 视频ID
    /**
     * Only setDrmKey writes this, as three parts joined by commas.
     */
    private String mDrmKey;
    private String mCkey;
    private String mPsid;
    public String ak;

    /**
     * Defaults to 1 and changes only by direct assignment to the public field.
     */
    public int mDrmType = 1;

    /**
     * Static and not final, so setPlayerTypeInline changes the value for every instance, including
     * ones already created. It is separate from the per-instance playerType field.
     */
    public static String PLAYER_TYPE_INLINE = "inline";

    @Deprecated
    public int tudouquality;
    public boolean playDirectly;
    @Deprecated
    public boolean isFromYouku;
    @Deprecated
    public boolean isSubject;
    @Deprecated
    public boolean isTudouAlbum;
    @Deprecated
    public long danmakuShownTime=0;
    @Deprecated
    public boolean isWaterMark = true;
    @Deprecated
    public int waterMarkType;
    @Deprecated
    public int wt = 0;

    public boolean playWithoutAudioFocus;

    /**
     * Defaults to true, so a new instance reports a watermark until setHasWatermark(false) is
     * called.
     */
    private boolean hasWatermark = true;
    /**
     * Created per instance and never reassigned, so getExtras never returns null and callers add
     * extras to this same Bundle in place.
     */
    private Bundle mExtras = new Bundle();
    public boolean isLivePlayBackOrPreview;
    /**
     * Has a chaining setter but no getter, so readers use the public field, which defaults to
     * false.
     */
    public boolean wrapUrlToM3U8;

    /**
     * Leaves vid null; PlayVideoInfo(String) sets the ID at construction instead.
     */
    @Deprecated
    public PlayVideoInfo() {}


    /**
     * These static getters return the final constants declared further down, e.g. getPlayOnline
     * returns 2 and getPlayLive returns 4.
     */
    public static int getPlayDownloadOffline() {
        return PLAY_DOWNLOAD_OFFLINE;
    }

    public static int getPlayLive() {
        return PLAY_LIVE;
    }

    public static int getPlayOnline() {
        return PLAY_ONLINE;
    }

    public static int getPlayUserFile() {
        return PLAY_USER_FILE;
    }

    public static String getPlayerTypeInline() {
        return PLAYER_TYPE_INLINE;
    }

    public static void setPlayerTypeInline(String playerTypeInline) {
        PLAYER_TYPE_INLINE = playerTypeInline;
    }

    public String getSource() {
        return mSource;
    }	// 获取来源

    public String getTitle() {
        return title;
    }	// 获取标题

    public String getSrc() {
        return src;
    }

    public String getCkey() {
        return mCkey;
    }

    public String getPsid() {
        return mPsid;
    }

//播放方式
    // ONLINE 在线播放
    public static final int PLAY_ONLINE = 2;
    // local 本地播放
    public static final int PLAY_DOWNLOAD_OFFLINE = 1;
    // live 直播
    public static final int PLAY_LIVE = 4;
    // user local file 手机本地文件
    public static final int PLAY_USER_FILE = 5;


    public String getVid() {
        return vid;
    }

    public String getAk() {
        return ak;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public String getPlayerType() {
        return playerType;
    }

// Builder    
    public PlayVideoInfo setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public PlayVideoInfo setAk(String ak) {
        this.ak = ak;
        return this;
    }

    public PlayVideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayVideoInfo setCkey(String ckey) {
        mCkey = ckey;
        return this;
    }

    /**
     * The only constructor that takes a value; every other field keeps its declared default.
     */
    public PlayVideoInfo(String vid) {
        this.vid = vid;
    }

    public PlayVideoInfo setSkipHeadTail(boolean isSkipHeadTail) {
        mIsSkipHeadTail = isSkipHeadTail;
        return this;
    }

    public boolean isSkipHeadTail() {
        return mIsSkipHeadTail;
    }

    public PlayVideoInfo setPsid(String psid) {
        mPsid = psid;
        return this;
    }

    public PlayVideoInfo setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    /**
     * Returns void, unlike the chaining setters around it, so it must be called as a separate
     * statement.
     */
    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public void setStreamSegList(List<StreamSegItem> list) {
        mStreamSegList = list;
    }

    public void setSegsTotalVideoMilliSeconds(long milliSeconds) {
        mSegsTotalVideoMilliSeconds = milliSeconds;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public PlayVideoInfo setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        return this;
    }

    /**
     * isLocalPlay and isLocal both return the same isLocal field.
     */
    public boolean isLocalPlay() {
        return isLocal;
    }

    public PlayVideoInfo setPlayType(int playType) {
        mPlayType = playType;
        return this;
    }

    public PlayVideoInfo setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    public String getShowId() {
        return showId;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public String getUrl() {
        return url;
    }

    public PlayVideoInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public List<StreamSegItem> getStreamSegList() {
        return mStreamSegList;
    }

    public long getSegsTotalVideoMilliSeconds() {
        return mSegsTotalVideoMilliSeconds;
    }

    public PlayVideoInfo setPlayerType(String playerType) {
        this.playerType = playerType;
        return this;
    }

    public boolean isLivePlayBackOrPreview() {
        return isLivePlayBackOrPreview;
    }

    public PlayVideoInfo setLivePlayBackOrPreview(boolean livePlayBackOrPreview) {
        isLivePlayBackOrPreview = livePlayBackOrPreview;
        return this;
    }

    public PlayVideoInfo setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    public boolean isCache() {
        return isCache;
    }

    public PlayVideoInfo setAlbumID(String albumID) {
        this.albumID = albumID;
        return this;
    }

    public PlayVideoInfo setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
        return this;
    }

    public PlayVideoInfo setPlaylistCode(String playlistCode) {
        this.playlistCode = playlistCode;
        return this;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public PlayVideoInfo setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public boolean isHasWatermark() {
        return hasWatermark;
    }

    public PlayVideoInfo setHasWatermark(boolean hasWatermark) {
        this.hasWatermark = hasWatermark;
        return this;
    }

    public boolean isNotRequest265() {
        return notRequest265;
    }

    public PlayVideoInfo setNotRequest265(boolean notRequest265) {
        this.notRequest265 = notRequest265;
        return this;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistCode() {
        return playlistCode;
    }

    public PlayVideoInfo setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public int getPoint() {
        return point;
    }

    public PlayVideoInfo setPoint(int point) {
        this.point = point;
        return this;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getPassword() {
        return password;
    }

    public int getFileType() {
        return mFileType;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public String getAdPause() {
        return adPause;
    }

    public String getAdMid() {
        return adMid;
    }

    public String getAdParam() {
        return adParam;
    }

    public String getAdExt() {
        return adExt;
    }

    public PlayVideoInfo setUcParam(String value) {
        ucParam = value;
        return this;
    }

    public PlayVideoInfo setVideoStage(int videoStage) {
        this.videoStage = videoStage;
        return this;
    }

    public PlayVideoInfo setSource(String mSource) {
        this.mSource = mSource;
        return this;
    }

    public PlayVideoInfo setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
        return this;
    }

    public boolean isNoMid() {
        return noMid;
    }

    public PlayVideoInfo setNoMid(boolean noMid) {
        this.noMid = noMid;
        return this;
    }

    public boolean isNoPause() {
        return noPause;
    }

    public PlayVideoInfo setNoPause(boolean noPause) {
        this.noPause = noPause;
        return this;
    }

    public boolean isNoAdv() {
        return noAdv;
    }

    public PlayVideoInfo setNoAdv(boolean noAdv) {
        this.noAdv = noAdv;
        return this;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public PlayVideoInfo setPanorama(boolean panorama) {
        this.panorama = panorama;
        return this;
    }

    public PlayVideoInfo setAdMid(String adMid) {
        this.adMid = adMid;
        return this;
    }

    public PlayVideoInfo setAdParam(String adParam) {
        this.adParam = adParam;
        return this;
    }

    public PlayVideoInfo setAdExt(String adExt) {
        this.adExt = adExt;
        return this;
    }

    public PlayVideoInfo setAdPause(String adPause) {
        this.adPause = adPause;
        return this;
    }

    public PlayVideoInfo setPassword(String password) {
        this.password = password;
        return this;
    }

    public PlayVideoInfo setSessionid(String sessionid) {
        this.sessionid = sessionid;
        return this;
    }

    public PlayVideoInfo setSrc(String src) {
        this.src = src;
        return this;
    }

    public int getVideoStage() {
        return videoStage;
    }

    public String getUcParam() {
        return ucParam;
    }

    public PlayVideoInfo setAdMap(Map<String,String> adMap) {
        this.adMap = adMap;
        return this;
    }

    public Map<String,String> getAdMap() {
        return adMap;
    }

    public int getRequestQuality() {
        return mRequestQuality;
    }

    public PlayVideoInfo setRequestQuality(int mRequestQuality) {
        this.mRequestQuality = mRequestQuality;
        return this;
    }

    public String getVvSourceForShortVideo() {
        return vvSourceForShortVideo;
    }

    public PlayVideoInfo setVvSourceForShortVideo(String vvSourceForShortVideo) {
        this.vvSourceForShortVideo = vvSourceForShortVideo;
        return this;
    }

    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isPlayWithoutAudioFocus() {
        return playWithoutAudioFocus;
    }

    public PlayVideoInfo setPlayWithoutAudioFocus(boolean playWithoutAudioFocus) {
        this.playWithoutAudioFocus = playWithoutAudioFocus;
        return this;
    }

    /*
    * 设置drmKey，三段以逗号拼接
    * */
    public void setDrmKey(String key, String key2, String key3) {
        // With a null first key the stored key is left as it was. Otherwise null second or third
        // keys become the text null, e.g. ("a", null, "c") stores "a,null,c".
        if (key != null) {
            mDrmKey = key+","+key2+","+key3;
        }
    }

    /**
     * Null until setDrmKey is called with a non-null first key.
     */
    public String getDrmKey() {
        return mDrmKey;
    }

    public long getVideoSize() {
        return videoSize;
    }

    /**
     * Plain assignment with no range check, so a negative size is stored as given.
     */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public PlayVideoInfo setWrapUrlToM3U8(boolean wrapUrlToM3U8) {
        this.wrapUrlToM3U8 = wrapUrlToM3U8;
        return this;
    }


}
