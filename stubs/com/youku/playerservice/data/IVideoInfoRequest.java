// Stand-in for the Youku player SDK's IVideoInfoRequest: a request for a video's streams (UPS).
package com.youku.playerservice.data;

import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.upsplayer.data.ConnectStat;

public interface IVideoInfoRequest {
    void request(PlayVideoInfo playVideoInfo, Callback callback);

    interface Callback {
        void onSuccess(SdkVideoInfo videoInfo);

        void onFailure(VideoRequestError error);

        void onStat(ConnectStat stat);
    }
}
