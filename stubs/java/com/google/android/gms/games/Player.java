// Stand-in for Play services' com.google.android.gms.games.Player (AAR, not on Maven Central).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
