package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native bridge's part, for the start command and the tests: it takes the native
 * modules from the packages that the app hands React Native, and calls a module's
 * {@code @ReactMethod} by name with JSON arguments, as JavaScript would. For a view manager it
 * creates the view in the activity's content, sets its {@code @ReactProp}s and sends it commands,
 * as React Native's UI manager would.
 */
public final class JsBridge {
  public final ReactApplicationContext context;
  /** Events sent towards JavaScript, as "name data". */
  public final List<String> events = new CopyOnWriteArrayList<>();
  /** The device's part while a call waits for its answer (other apps answering), or null. */
  public Runnable whileWaiting;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private final Map<View, ViewManager> views = new HashMap<>();
  private final Activity activity;

  public JsBridge(Application app, Activity activity) {
    this.activity = activity;
    context = new ReactApplicationContext(app);
    context.onHostResume(activity);
    context.addJSEventListener((name, data) -> events.add(name + " " + data));
    for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(context)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  public Map<String, NativeModule> modules() {
    return modules;
  }

  /** What a call gave back: the promise's value or rejection, and each callback's arguments. */
  public static final class Outcome implements Promise, Callback {
    public volatile String resolved;
    public volatile String rejectCode;
    public volatile String rejectMessage;
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    volatile boolean settled;

    @Override public void resolve(Object value) {
      resolved = String.valueOf(value);
      settled = true;
    }

    @Override public void reject(String code, String message) {
      rejectCode = code;
      rejectMessage = message;
      settled = true;
    }

    @Override public void reject(String code, String message, Throwable throwable) {
      reject(code, message);
    }

    @Override public void invoke(Object... args) {
      callbacks.add(JSON.toJSONString(args));
      settled = true;
    }

    @Override public String toString() {
      if (rejectCode != null || rejectMessage != null) {
        return "reject: " + rejectCode + " " + rejectMessage;
      }
      if (resolved != null) {
        return "resolve: " + resolved;
      }
      return callbacks.isEmpty() ? "(no answer)" : "callback: " + String.join(", ", callbacks);
    }
  }

  /** Calls module.method with the JSON array args and waits up to timeoutMs for an answer. */
  public Outcome call(String module, String method, String jsonArgs, long timeoutMs) throws Exception {
    NativeModule target = modules.get(module);
    if (target == null) {
      throw new IllegalArgumentException("No module " + module + "; registered: " + modules.keySet());
    }
    Method m = reactMethod(target.getClass(), method);
    JSONArray args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONArray() : JSON.parseArray(jsonArgs);
    Outcome outcome = new Outcome();
    Class<?>[] types = m.getParameterTypes();
    Object[] values = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class || types[i] == Callback.class) {
        values[i] = outcome;
      } else {
        values[i] = convert(types[i], next < args.size() ? args.get(next) : null);
        next++;
      }
    }
    m.invoke(target, values);
    boolean waits = false;
    for (Class<?> type : types) {
      waits |= type == Promise.class || type == Callback.class;
    }
    long end = System.currentTimeMillis() + timeoutMs;
    while (waits && !outcome.settled && System.currentTimeMillis() < end) {
      if (whileWaiting != null) {
        whileWaiting.run();
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return outcome;
  }

  /** Creates a view of the named component, tagged with the next view tag, in the activity's content. */
  public View createView(String component) throws Exception {
    ViewManager manager = viewManagers.get(component);
    if (manager == null) {
      throw new IllegalArgumentException("No view manager " + component + "; registered: " + viewManagers.keySet());
    }
    Method create = ViewManager.class.getDeclaredMethod("createViewInstance", ThemedReactContext.class);
    create.setAccessible(true);
    View view = (View) create.invoke(manager, new ThemedReactContext(context, activity));
    view.setId(views.size() * 2 + 3);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    views.put(view, manager);
    return view;
  }

  /** Sets the prop of that name, as JS rendering the view with it would. */
  public void setProp(View view, String name, Object value) throws Exception {
    ViewManager manager = views.get(view);
    for (Method m : manager.getClass().getMethods()) {
      ReactProp prop = m.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(name)) {
        m.invoke(manager, view, convert(m.getParameterTypes()[1], value));
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new IllegalArgumentException("No @ReactProp " + name + " on " + manager.getName());
  }

  /** Sends the view a command with the JSON array args. */
  public void command(View view, String commandId, String jsonArgs) {
    JSONArray args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONArray() : JSON.parseArray(jsonArgs);
    views.get(view).receiveCommand(view, commandId, JavaOnlyArray.of(args.toArray()));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Object convert(Class<?> type, Object value) {
    if (value == null) {
      return type == int.class ? 0 : type == double.class ? 0d : type == boolean.class ? false : null;
    }
    if (type == String.class) {
      return value instanceof String ? value : JSON.toJSONString(value);
    }
    if (type == int.class || type == Integer.class) {
      return ((Number) value).intValue();
    }
    if (type == double.class || type == Double.class) {
      return ((Number) value).doubleValue();
    }
    if (type == boolean.class || type == Boolean.class) {
      return value;
    }
    if (type == ReadableArray.class) {
      List<Object> items = new ArrayList<>((JSONArray) value);
      return JavaOnlyArray.of(items.toArray());
    }
    throw new IllegalArgumentException("Unsupported argument type " + type.getName());
  }

  /** A public method of that name that is, or overrides, a method marked @ReactMethod. */
  private static Method reactMethod(Class<?> moduleClass, String name) {
    for (Method m : moduleClass.getMethods()) {
      if (!m.getName().equals(name)) {
        continue;
      }
      for (Class<?> c = moduleClass; c != null; c = c.getSuperclass()) {
        try {
          if (c.getDeclaredMethod(name, m.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) {
            return m;
          }
        } catch (NoSuchMethodException ignored) {
          // declared higher up
        }
      }
    }
    throw new IllegalArgumentException("No @ReactMethod " + name + " on " + moduleClass.getName());
  }
}
