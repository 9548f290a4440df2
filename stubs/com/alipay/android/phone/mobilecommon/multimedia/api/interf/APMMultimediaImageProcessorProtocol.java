// Stand-in for mPaaS multimedia's image processor protocol.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;

import java.io.InputStream;

public interface APMMultimediaImageProcessorProtocol {
    APDecodeResult cropBitmap(InputStream in, APCropOptions options);
}
