/*
 * Implements ActivityResultListener without declaring any members of its own.
 */
package login;

import com.mobile.auth.gatewayauth.ActivityResultListener;

public final class ActivityResultHandler implements ActivityResultListener {
}
