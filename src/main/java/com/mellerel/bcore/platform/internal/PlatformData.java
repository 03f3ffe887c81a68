/*
 * Holds the game's account, server and role as one GameParams in a single process-wide instance.
 * It starts as a GameParams with all three fields null, and setGameData replaces it whole.
 */
package com.mellerel.bcore.platform.internal;

import com.mellerel.bcore.platform.internal.data.GameParams;

public class PlatformData {

    private static final PlatformData mInstance = new PlatformData();

    private GameParams mGameData = new GameParams(null, null, null);

    public static PlatformData getInstance() {
        return mInstance;
    }

    /** Never null: before the game sets it, every field is null. */
    public GameParams getGameData() {
        return mGameData;
    }

    /** The game sets its data when the player enters a server. */
    public void setGameData(GameParams gameData) {
        // Pass a non-null GameParams, since getGameData returns whatever is stored here.
        mGameData = gameData;
    }
}
