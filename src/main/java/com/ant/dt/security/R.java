package com.ant.dt.security;

public final class R {
    private R() { }
}
