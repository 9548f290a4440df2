/*
 * Single class implementing five callback interfaces for unrelated callers, storing three untyped
 * references whose meaning depends on which callback runs. attachCompleter picks a
 * surface-processor or extensions helper by kind. accept, onCancel and onRequestClose each forward
 * the three fields to a static helper. onSuccess builds a listener registration for a location
 * request and posts it to a handler. Only attachCompleter reads kind, so the creator must store
 * fields of the types the chosen callback casts to, or a ClassCastException follows.
 */
package androidx.camera.core.processing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraProvider;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.extensions.ExtensionsManager;
import androidx.camera.extensions.internal.ClientVersion;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import registration.ApiCallbackWrapper;

import com.bellerio.adapter.BleModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;
import com.google.android.gms.common.api.internal.b0;
import com.google.android.gms.common.api.internal.c0;
import com.google.android.gms.common.api.internal.f0_2;
import com.google.android.gms.common.api.internal.zacj;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.reactnativecommunity.geolocation.q;

import device.BleDevice;

import listeners.ListenerUnregistrar;

import promise.Promise2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import functions.CancelHandler;

public final class CallbackDispatcher implements CallbackToFutureAdapter.Resolver, CancellationSignal.OnCancelListener, CancelHandler, ReactModalHostView.OnRequestCloseListener, OnSuccessListener {
    /**
     * Cast to DefaultSurfaceProcessor, DualSurfaceProcessor, ClientVersion, Runnable,
     * EventDispatcher, BleModule or q, depending on the callback.
     */
    public final Object processor;
    /**
     * Holds the DynamicRange, Context, Transition, ThemedReactContext, BleDevice or
     * LocationRequest for whichever callback is used.
     */
    public final Object range;
    /**
     * Holds the Map, CameraProvider, Runnable, ReactModalHostView, Promise2 or location listener
     * for whichever callback is used.
     */
    public final Object argument;
    /**
     * Read only by attachCompleter: 0 and 1 choose a surface processor, and any other value
     * chooses ExtensionsManager.
     */
    public final int kind;

    public CallbackDispatcher(Object o, Object o1, Object o2, int i) {
        this.kind = i;
        this.processor = o;
        this.range = o1;
        this.argument = o2;
    }

    @Override
    public void accept(Object obj) {
        // The consumed object must be a Throwable; it reaches BleModule.N along with the stored
        // device and promise.
        Throwable th = (Throwable) obj;
        BleDevice bleDevice = (BleDevice) this.range;
        BleModule.N((BleModule) this.processor, bleDevice, (Promise2) this.argument, th);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter$Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                return DefaultSurfaceProcessor.i((DefaultSurfaceProcessor) this.processor, (DynamicRange) this.range, (Map) this.argument, completer);
            case 1:
                return DualSurfaceProcessor.i((DualSurfaceProcessor) this.processor, (DynamicRange) this.range, (Map) this.argument, completer);
            default:
                return ExtensionsManager.a((ClientVersion) this.processor, (Context) this.range, (CameraProvider) this.argument, completer);
        }
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public void onCancel() {
        // Both processor and argument must be Runnables; the helper receives them in distinct
        // slots, so their positions in the call matter.
        Runnable runnable = (Runnable) this.argument;
        FragmentTransitionSupport.a((Runnable) this.processor, (Transition) this.range, runnable);
    }

    @Override // com.facebook.react.views.modal.ReactModalHostView.OnRequestCloseListener
    public void onRequestClose(DialogInterface dialogInterface) {
        ReactModalHostManager.b((EventDispatcher) this.processor, (ThemedReactContext) this.range, (ReactModalHostView) this.argument, dialogInterface);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        com.google.android.gms.location.c response = (com.google.android.gms.location.c) obj;
        q owner = (q) this.processor;
        LocationRequest locationRequest = (LocationRequest) this.range;
        com.google.android.gms.location.a_2 listener = (com.google.android.gms.location.a_2) this.argument;
        // The client field b of the owner supplies the manager that performs the registration
        // further down.
        com.google.android.gms.internal.location.c client = owner.b;
        Looper mainLooper = Looper.getMainLooper();
        // getClass() works as a null check: a null client throws NullPointerException before any
        // registration work starts.
        client.getClass();
        // The listener is bound to the main looper; only if that is null is the current thread's
        // looper used instead, checked by m_2.g with the message 'invalid null looper'.
        if (mainLooper == null) {
            mainLooper = Looper.myLooper();
            com.google.android.gms.common.internal.m_2.g(mainLooper, "invalid null looper");
        }
        String simpleName = com.google.android.gms.location.a_2.class.getSimpleName();
        // Listener, looper and the listener class's simple name go into one holder, which both the
        // register path and the unregister key below draw on.
        com.google.android.gms.common.api.internal.i_2 holder = new com.google.android.gms.common.api.internal.i_2(mainLooper, listener, simpleName);
        ApiCallbackWrapper apiCallbackWrapper = new ApiCallbackWrapper(client, holder);
        com.reactnativecommunity.geolocation.p_2 registerCall = new com.reactnativecommunity.geolocation.p_2(15, apiCallbackWrapper, locationRequest);
        // Builder fields are assigned directly; f is later reused as the method key for both the
        // wrapper and manager.e.
        com.google.android.gms.common.api.internal.k_2 builder = new com.google.android.gms.common.api.internal.k_2();
        builder.c = zacj.zaa;
        builder.e = true;
        builder.a = registerCall;
        builder.b = apiCallbackWrapper;
        builder.d = holder;
        builder.f = 2436;
        // The key comes from the holder itself and is checked by m_2.g before the unregister call
        // is built from it.
        com.google.android.gms.common.api.internal.g key = builder.d.c;
        com.google.android.gms.common.internal.m_2.g(key, "Key must not be null");
        com.google.android.gms.common.api.internal.i_2 registeredHolder = builder.d;
        int methodKey = builder.f;
        ApiCallbackWrapper apiCallbackWrapper2 = new ApiCallbackWrapper(builder, registeredHolder, builder.e, methodKey);
        ListenerUnregistrar unregisterCall = new ListenerUnregistrar(builder, key);
        zacj action = builder.c;
        // The holder's c field is checked with 'Listener has already been released.' before
        // anything is queued.
        com.google.android.gms.common.internal.m_2.g(registeredHolder.c, "Listener has already been released.");
        com.google.android.gms.common.api.internal.c manager = client.h;
        // Same implicit null check as for the client, here on its manager.
        manager.getClass();
        com.google.android.gms.tasks.h taskSource = new com.google.android.gms.tasks.h();
        // manager.e receives the task source, method key and client before the registration task
        // is created and posted.
        manager.e(taskSource, methodKey, client);
        f0_2 registerTask = new f0_2(new c0(apiCallbackWrapper2, unregisterCall, action), taskSource);
        AtomicInteger atomicInteger = manager.i;
        // The payload records the manager's counter as read by get() at this moment; it is not
        // incremented here.
        b0 payload = new b0(registerTask, atomicInteger.get(), client);
        Handler handler = manager.m;
        // Registration finishes asynchronously: the payload is posted to the manager's handler
        // with what 8, and onSuccess returns without waiting for it.
        handler.sendMessage(handler.obtainMessage(8, payload));
    }
}
