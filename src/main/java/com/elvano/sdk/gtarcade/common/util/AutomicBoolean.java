package com.elvano.sdk.gtarcade.common.util;

/**
 * A flag shared between the main thread and a request's thread.
 */
public class AutomicBoolean {

    private volatile boolean value;

    public void set(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }
}
