// Stand-in for the Youku player SDK's VideoRequestError: a UPS request's error and the answer
// that came with it.
package com.youku.playerservice.error;

import com.youku.playerservice.data.SdkVideoInfo;

public class VideoRequestError {
    private final SdkVideoInfo videoInfo;
    private final int errorCode;
    private final String errorMsg;

    public VideoRequestError(SdkVideoInfo videoInfo, int errorCode, String errorMsg) {
        this.videoInfo = videoInfo;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public SdkVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
