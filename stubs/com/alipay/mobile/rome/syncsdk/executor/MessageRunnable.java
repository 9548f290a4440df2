// Stand-in for the sync SDK's MessageRunnable: a runnable that carries a message (an action with
// an object and an argument), like an Android Message. Two are equal when they carry the same
// action and an equal object, so a pending one can be cancelled by a new one of the same kind.
package com.alipay.mobile.rome.syncsdk.executor;

import java.util.Objects;

public abstract class MessageRunnable implements Runnable {
    public int action;
    public Object obj;
    public int arg1;

    public MessageRunnable(int action, Object obj, int arg1) {
        this.action = action;
        this.obj = obj;
        this.arg1 = arg1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        MessageRunnable other = (MessageRunnable) o;
        return other.action == action && Objects.equals(other.obj, obj);
    }

    @Override
    public int hashCode() {
        return 31 * action + Objects.hashCode(obj);
    }
}
