package com.alibaba.ariver.commonability.nfc.jsapi;

import android.nfc.tech.TagTechnology;

/**
 * A tech name that pages use, and its tech class.
 */
public class TechEntry {
    public final String name;

    public final Class<? extends TagTechnology> techClass;

    public TechEntry(String name, Class<? extends TagTechnology> techClass) {
        this.name = name;
        this.techClass = techClass;
    }
}
