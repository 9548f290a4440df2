// Stand-in for the beehive video SDK's VideoPlayerCreatorHelper: the host's creator, if any.
package com.alipay.mobile.beehive.video.creator;

public class VideoPlayerCreatorHelper {
    public static VideoPlayerCreator customCreator;
}
