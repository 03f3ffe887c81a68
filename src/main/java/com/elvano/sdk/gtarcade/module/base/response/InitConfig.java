/*
 * Wraps one text value from the settings; toString returns it, so lists of them print as their
 * values.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class InitConfig {

    private final String value;

    public InitConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
