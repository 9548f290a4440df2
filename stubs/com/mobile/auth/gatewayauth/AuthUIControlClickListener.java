// Stand-in for the number-auth SDK's AuthUIControlClickListener: told when a control on the auth
// page is pressed.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
