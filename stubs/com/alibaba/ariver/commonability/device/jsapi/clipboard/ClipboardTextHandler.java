// Stand-in for the Ariver common ability ClipboardTextHandler: the host's own clipboard text.
package com.alibaba.ariver.commonability.device.jsapi.clipboard;

public interface ClipboardTextHandler {
    String getText();
}
