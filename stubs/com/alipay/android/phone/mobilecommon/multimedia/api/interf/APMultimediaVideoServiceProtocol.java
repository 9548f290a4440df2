// Stand-in for mPaaS multimedia's video service protocol: the download address of a cloud video.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

import android.os.Bundle;

public interface APMultimediaVideoServiceProtocol {
    String buildUrl(String cloudId, Bundle params);
}
