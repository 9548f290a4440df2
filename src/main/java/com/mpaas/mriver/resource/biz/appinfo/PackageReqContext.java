package com.mpaas.mriver.resource.biz.appinfo;

/** What a package request carries besides the app (nothing, for this host). */
public class PackageReqContext {
}
