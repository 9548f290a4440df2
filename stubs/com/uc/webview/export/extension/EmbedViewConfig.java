// Stand-in for the UC SDK's EmbedViewConfig: what a UC core tells of an element to embed a native
// view in (its type, id, size in pixels, attributes, and whether it is on the current page).
package com.uc.webview.export.extension;

import java.util.HashMap;

public class EmbedViewConfig {
    public String mType;
    public String mEmbedViewID;
    public int mWidth;
    public int mHeight;
    public HashMap<String, String> mObjectParam = new HashMap<>();
    public boolean mIsCurrentPage;

    @Override
    public String toString() {
        return "EmbedViewConfig{type=" + mType + ", id=" + mEmbedViewID + ", " + mWidth + "x" + mHeight
                + ", currentPage=" + mIsCurrentPage + "}";
    }
}
