package com.ralrira.smartmoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.JsBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as Android would, prints what the main screen
 * shows and writes its picture to target/main-screen.png. With -Dmodule, -Dmethod and -Dargs (a
 * JSON array) it then calls that React Native module method as the bridge would and prints the
 * answer and the events sent to JavaScript. The app's servers (stubs/gateway) run on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @BeforeClass
  public static void startServers() throws Exception {
    System.out.println("Gateway: " + LocalGateway.start().url());
  }

  @Test
  public void start() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenKt.SPLASH_DURATION_MS));

    View screen = activity.getWindow().getDecorView();
    StringBuilder out = new StringBuilder("Main screen of " + activity.getClass().getSimpleName() + ":\n");
    describe(screen, "  ", out);
    System.out.print(out);
    System.out.println("Picture: " + writePng(screen, new File("target/main-screen.png")).getPath());

    String module = System.getProperty("module");
    if (module != null) {
      JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), activity);
      String method = System.getProperty("method");
      String args = System.getProperty("args", "[]");
      System.out.println(module + "." + method + args + " -> "
          + bridge.call(module, method, args, Long.getLong("timeoutMs", 15000)));
      for (String event : bridge.events) {
        System.out.println("event: " + event);
      }
    }
  }

  private static void describe(View view, String indent, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      out.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), indent, out);
      }
    }
  }

  private static File writePng(View view, File file) throws Exception {
    int width = view.getWidth() > 0 ? view.getWidth() : 480;
    int height = view.getHeight() > 0 ? view.getHeight() : 800;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (OutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return file;
  }
}
