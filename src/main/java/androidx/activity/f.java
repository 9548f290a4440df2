/*
 * Static one-call wrappers around WindowInsets.Builder, Window and ShortcutInfo.Builder, each
 * passing its arguments straight to the platform method. f starts an empty insets builder and g
 * starts one seeded from existing insets. The setter wrappers then change that builder in place,
 * so callers keep their own reference and any return value is dropped.
 */
package androidx.activity;

import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public abstract class f {
    public static WindowInsets.Builder f() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder g(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void q(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static void B(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void w(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void z(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void p(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void C(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void n(Window window) {
        // With false the system no longer adjusts the status bar background to keep contrast with
        // the app's content.
        window.setStatusBarContrastEnforced(false);
    }

    public static void j(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void k(ShortcutInfo.Builder builder, boolean z) {
        builder.setLongLived(z);
    }

    public static void l(ShortcutInfo.Builder builder, Person[] personArr) {
        builder.setPersons(personArr);
    }
}
