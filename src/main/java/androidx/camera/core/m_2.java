/*
 * Runnable that holds four arguments and a selector and, when run, forwards them to one of eleven
 * static targets spread over CameraX, React Native dev support, the date and time picker modules,
 * Reanimated and ImageStoreManager. The selector alone decides the target. b to e are cast to that
 * target's parameter types, so the caller must store them in the order the target declares. Cases
 * 0 to 9 are explicit, and every other value reaches ImageStoreManager.a.
 */
package androidx.camera.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.DefaultDevLoadingViewImplementation;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.modules.camera.ImageStoreManager;
import com.facebook.react.uimanager.ViewGroupManager;
import com.reactcommunity.rndatetimepicker.DatePickerModule;
import com.reactcommunity.rndatetimepicker.MaterialDatePickerModule;
import com.reactcommunity.rndatetimepicker.MaterialTimePickerModule;
import com.reactcommunity.rndatetimepicker.TimePickerModule;
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public final class m_2 implements Runnable {
    /**
     * Case selector, set last in the constructor after the four payload objects.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    /**
     * No types are checked here; a wrong type in any slot surfaces only as ClassCastException when
     * run reaches its cast.
     */
    public m_2(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
        this.d = obj3;
        this.e = obj4;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ImageCapture.f((ImageCapture) this.b, (ImageCapture.OutputFileOptions) this.c, (Executor) this.d, (ImageCapture.OnImageSavedCallback) this.e);
                return;
            case 1:
                // Cases 1 and 2 share one argument shape, a processor, a DynamicRange, a Map and a
                // Completer, and differ only in the processor class and its method.
                DefaultSurfaceProcessor.d((DefaultSurfaceProcessor) this.b, (DynamicRange) this.c, (Map) this.d, (CallbackToFutureAdapter.Completer) this.e);
                return;
            case 2:
                DualSurfaceProcessor.h((DualSurfaceProcessor) this.b, (DynamicRange) this.c, (Map) this.d, (CallbackToFutureAdapter.Completer) this.e);
                return;
            case 3:
                DefaultDevLoadingViewImplementation.a((Integer) this.b, (Integer) this.c, (DefaultDevLoadingViewImplementation) this.d, (String) this.e);
                return;
            case 4:
                DevSupportManagerBase.n((DevSupportManagerBase) this.b, (String) this.c, (File) this.d, (DevSupportManagerBase.CallbackWithBundleLoader) this.e);
                return;
            case 5:
                DatePickerModule.a((DatePickerModule) this.b, (FragmentManager) this.c, (ReadableMap) this.d, (Promise) this.e);
                return;
            case 6:
                // Cases 5 and 8 put the module first, but the two material picker cases keep the
                // module in e and pass it last.
                ReadableMap readableMap = (ReadableMap) this.b;
                Promise promise = (Promise) this.c;
                FragmentManager fragmentManager = (FragmentManager) this.d;
                MaterialDatePickerModule.a(readableMap, promise, fragmentManager, (MaterialDatePickerModule) this.e);
                return;
            case 7:
                ReadableMap readableMap2 = (ReadableMap) this.b;
                Promise promise2 = (Promise) this.c;
                FragmentManager fragmentManager2 = (FragmentManager) this.d;
                MaterialTimePickerModule.a(readableMap2, promise2, fragmentManager2, (MaterialTimePickerModule) this.e);
                return;
            case 8:
                TimePickerModule.a((TimePickerModule) this.b, (FragmentManager) this.c, (ReadableMap) this.d, (Promise) this.e);
                return;
            case 9:
                ReanimatedNativeHierarchyManager.b((ArrayList) this.b, (View) this.c, (ViewGroupManager) this.d, (ViewGroup) this.e);
                return;
            // Any selector from 10 up, or any negative one, lands here, so an out-of-range value
            // still runs ImageStoreManager.a and fails only if the casts fail.
            default:
                ImageStoreManager.a((ImageStoreManager) this.b, (String) this.c, (Callback) this.d, (Callback) this.e);
                return;
        }
    }
}
