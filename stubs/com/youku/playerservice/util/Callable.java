// Stand-in for the Youku player SDK's Callable: a dynamic property by name.
package com.youku.playerservice.util;

public interface Callable {
    Object call(String name);
}
