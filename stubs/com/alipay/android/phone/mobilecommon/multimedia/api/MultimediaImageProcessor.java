// Stand-in for mPaaS multimedia's MultimediaImageProcessor: decodes an image and cuts it to a size
// (scaled to cover it, then centre-cropped).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMMultimediaImageProcessorProtocol;
import com.alipay.mobile.framework.service.MicroService;

import java.io.InputStream;

public class MultimediaImageProcessor extends MicroService implements APMMultimediaImageProcessorProtocol {
    @Override
    public APDecodeResult cropBitmap(InputStream in, APCropOptions options) {
        APDecodeResult result = new APDecodeResult();
        Bitmap source = BitmapFactory.decodeStream(in);
        if (source == null || options == null || options.cutSize == null
                || options.cutSize.width <= 0 || options.cutSize.height <= 0) {
            result.bitmap = source;
            return result;
        }
        int w = options.cutSize.width;
        int h = options.cutSize.height;
        float scale = Math.max(w / (float) source.getWidth(), h / (float) source.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(w, Math.round(source.getWidth() * scale)),
                Math.max(h, Math.round(source.getHeight() * scale)), true);
        result.bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
        return result;
    }
}
