// Stand-in for the Ariver resource module's PrepareStep: a step of preparing an app to start.
package com.alibaba.ariver.resource.api.prepare;

public class PrepareStep {
    public enum Type {
        START, UPDATE, OFFLINE, SETUP, FINISH
    }

    private final Type type;

    public PrepareStep(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
