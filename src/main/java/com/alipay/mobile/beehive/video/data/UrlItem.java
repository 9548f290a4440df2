/*
 * Holds one playable source: an address or video id, a flag saying which it is, a channel string,
 * and a definition label that starts empty and is left out of toString.
 */
package com.alipay.mobile.beehive.video.data;

public class UrlItem {
  public String url;
  public boolean isVid;
  public String channel;
  public String definitionDesc;

  public UrlItem(String urlString, boolean isVideoId, String channelId) {
    this.url = urlString;
    this.isVid = isVideoId;
    this.channel = channelId;
    definitionDesc = "";
  }

  @Override
  public String toString() {
    return "UrlItem{" +
            "url='" + url + '\'' +
            ", isVid=" + isVid +
            ", channel='" + channel + '\'' +
            '}';
  }
}
