// Stand-in for the Youku player SDK's IDataSourceProcessor: what the player plays for a video.
package com.youku.playerservice;

import com.youku.playerservice.data.SdkVideoInfo;

public interface IDataSourceProcessor {
    String getUrl(SdkVideoInfo videoInfo);
}
