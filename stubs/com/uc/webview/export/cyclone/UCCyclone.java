// Stand-in for the UC SDK's file helper: deletes a folder's content, keeping one file or folder.
package com.uc.webview.export.cyclone;

import java.io.File;

public final class UCCyclone {
    private UCCyclone() {
    }

    /** Deletes what file holds (and file itself with deleteSelf), leaving keep and what it holds. */
    public static void recursiveDelete(File file, boolean deleteSelf, File keep) {
        if (file == null || file.equals(keep)) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, true, keep);
            }
        }
        if (deleteSelf && (keep == null || !keep.getAbsolutePath().startsWith(file.getAbsolutePath() + File.separator))) {
            file.delete();
        }
    }
}
