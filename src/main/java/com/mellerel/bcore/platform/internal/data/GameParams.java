/*
 * An immutable value holding the player's account, server and role ids. Any of them may be null,
 * as PlatformData's starting instance shows.
 */
package com.mellerel.bcore.platform.internal.data;

/**
 * The player's account, server and role, as the game gives them on entering a server.
 */
public class GameParams {

    private final String accountId;
    private final String serverId;
    private final String roleId;

    public GameParams(String accountId, String serverId, String roleId) {
        this.accountId = accountId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
