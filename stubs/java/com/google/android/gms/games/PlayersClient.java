// Stand-in for Play services' com.google.android.gms.games.PlayersClient (AAR, not on Maven Central).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
