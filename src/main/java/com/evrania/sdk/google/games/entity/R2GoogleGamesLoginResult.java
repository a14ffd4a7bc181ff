/*
 * Read-only holder for a signed-in player's display name and player id, created once the Games
 * client connects and handed to the login callback's onSuccess.
 */
package com.evrania.sdk.google.games.entity;

/**
 * encapsulate the google games login result
 */
public class R2GoogleGamesLoginResult {
    private String displayName;
    private String playerId;

    /**
     * Arguments run display name first, then player id.
     */
    public R2GoogleGamesLoginResult(String displayName, String playerId) {
        super();
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return "GoogleGamesLoginResult [displayName=" + displayName + ", playerId=" + playerId + "]";
    }

}
