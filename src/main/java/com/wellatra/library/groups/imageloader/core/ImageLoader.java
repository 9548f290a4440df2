/*
 * Sets up image loading through the static init. It loads native libraries with SoLoader, builds a
 * k_2 configuration from the argument and stores a builder in the static l.p. It then reflectively
 * calls e3.c.a with the Context and sets e3.c.b to true.
 */
package com.wellatra.library.groups.imageloader.core;

import android.content.Context;

import c4.j_2;
import c4.k_2;
import c4.l;

import com.facebook.soloader.SoLoader;
import com.google.android.gms.internal.mlkit_vision_barcode.vb_2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ImageLoader {

    public static ImageLoader getInstance() {
        return ImageLoader$Singleton.INSTANCE.getInstance();
    }

    public com.google.zxing.datamatrix.encoder.b context;
    public final ImageLoaderMemoryCallbacks memoryCallbacks = new ImageLoaderMemoryCallbacks();

    public static void init(com.google.zxing.datamatrix.encoder.b context) {
        Object[] objs = new Object[2];
        // The cast runs before the try, so a null argument, or a c that is not a Context, throws
        // out of init instead of being caught.
        objs[0] = (Context) context.c;//Context
        objs[1] = null;
        try {
            SoLoader.init((Context) objs[0], 0);

            j_2 config = vb_2.a(context);

            k_2 _imagePipelineConfig = new k_2(config);
            ka.a_2 builder = new ka.a_2(_imagePipelineConfig);
            builder.s = _imagePipelineConfig;
            l.p = builder;
            Class[] clazzs = new Class[2];
            clazzs[0] = Context.class;
            clazzs[1] = e3.b.class;
            // The lookup needs the exact parameter types Context and e3.b; the null second element
            // of objs is what gets passed for e3.b.
            Method method = e3.c.class.getDeclaredMethod("a", clazzs);
            method.setAccessible(true);//赋予权限
            method.invoke(null, objs);

            Field field = e3.c.class.getDeclaredField("b");
            field.setAccessible(true);//赋予权限
            field.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
