// Stand-in for the Ariver kernel's EventAttr: attribute keys of tracked events.
package com.alibaba.ariver.kernel.api.track;

public final class EventAttr {
    public static final String Key_message = "message";

    private EventAttr() {
    }
}
