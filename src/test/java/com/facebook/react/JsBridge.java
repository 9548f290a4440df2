package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native bridge's part, for the start command and the tests: it takes the native
 * modules from the packages that the app hands React Native, and calls a module's
 * {@code @ReactMethod} by name with JSON arguments, as JavaScript would.
 */
public final class JsBridge {
  public final ReactApplicationContext context;
  /** Events sent towards JavaScript, as "name data". */
  public final List<String> events = new CopyOnWriteArrayList<>();
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();

  public JsBridge(Application app, Activity activity) {
    context = new ReactApplicationContext(app);
    context.onHostResume(activity);
    context.addJSEventListener((name, data) -> events.add(name + " " + data));
    for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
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
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return outcome;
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
