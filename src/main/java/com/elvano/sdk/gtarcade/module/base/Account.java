/*
 * Holds an account as an immutable pair; being Serializable, it can travel in an Intent extra, as
 * LoginManager sends it to the auto-login screen.
 */
package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

/**
 * A signed-in account: its name and the token that the server gave it.
 */
public class Account implements Serializable {

    private final String username;
    private final String token;

    public Account(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
