/*
 * Checks how the screen size helper orders width and height for each policy string stored in the
 * default shared preferences. Each test sets the display through Robolectric qualifiers, and
 * size() writes the policy before reading the result back as "WxH".
 */
package com.alipay.mobile.common.compat;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The screen size with the landscape fix, by the policy in the default preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp")
public class DisplayMetricsCompatTest {

  private static String size(String policy) {
    Context context = RuntimeEnvironment.getApplication();
    // Uses commit rather than apply, so the policy is stored before getScreenWidthAndHeight reads
    // it. A null value removes the key, which leaves no policy at all.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("display_metrics_compat_policy", policy).commit();
    Pair<Integer, Integer> size = DisplayMetricsCompat.getScreenWidthAndHeight(context);
    return size.first + "x" + size.second;
  }

  @Test
  public void aWideLandscapeScreenIsTakenAsPortraitUnlessThePolicySaysOtherwise() {
    // The 780 by 360 screen comes back swapped as 360x780 when there is no policy, when the policy
    // is unreadable JSON, and under policy 2. Only policy 1 keeps the landscape order.
    assertEquals("360x780", size(null));
    assertEquals("360x780", size("not json"));
    assertEquals("780x360", size("{\"policy\":1}"));
    assertEquals("360x780", size("{\"policy\":2}"));
  }

  @Test
  @Config(qualifiers = "w400dp-h300dp")
  public void aFourByThreeScreenIsKept() {
    // At 400 by 300, an empty policy object still leaves the size unswapped.
    assertEquals("400x300", size("{}"));
  }

  @Test
  @Config(qualifiers = "w360dp-h780dp")
  public void aPortraitScreenIsKeptWhateverThePolicy() {
    assertEquals("360x780", size("{\"policy\":2}"));
  }
}
