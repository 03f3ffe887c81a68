/*
 * Holds one agreement page address, settable after construction.
 */
package com.elvano.sdk.gtarcade.module.base;

public class AgreementInfo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
