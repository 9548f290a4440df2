// Stand-in for the Ariver kernel's EmbedType: how a page is embedded in another (NO: a page of its own).
package com.alibaba.ariver.app.api;

public enum EmbedType {
    NO
}
