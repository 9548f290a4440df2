/*
 * Implements AuthUIControlClickListener while declaring no members or behaviour of its own.
 */
package com.ralrira.login;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;

public final class AuthUiClickListener implements AuthUIControlClickListener {}
