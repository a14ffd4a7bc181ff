// Stand-in for Play services' com.google.android.gms.games.Games (AAR, not on Maven Central).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Games of the stand-in Play services. The signed-in player is derived from the app's package:
 * id "g" and digits of its hash, name "Player" and the id's last digits. Achievements and scores
 * are kept in memory.
 */
public final class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private static final Map<String, Integer> ACHIEVEMENTS = new HashMap<String, Integer>();
    private static final Map<String, Long> SCORES = new HashMap<String, Long>();

    private Games() {
    }

    /** The players of the signed-in account: its current player's id is derived from the account id. */
    public static PlayersClient getPlayersClient(android.app.Activity activity, final GoogleSignInAccount account) {
        return new PlayersClient() {
            @Override
            public Task<Player> getCurrentPlayer() {
                // The id is "g" and 20 digits from the account id's MD5; Play Games gives the
                // player's own id.
                final String id = "g" + digits(account.getId());
                return Task.<Player>forResult(new Player() {
                    @Override
                    public String getPlayerId() {
                        return id;
                    }

                    @Override
                    public String getDisplayName() {
                        return account.getDisplayName();
                    }
                });
            }
        };
    }

    public static void signOut(GoogleApiClient client) {
        GoogleApiClient.signOut();
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                return null;
            }
            // Derived from the app's package, so every account gets the same player here; Play
            // Games returns the signed-in player.
            final String id = "g" + digits(client.getContext().getPackageName());
            return new Player() {
                @Override
                public String getPlayerId() {
                    return id;
                }

                @Override
                public String getDisplayName() {
                    // A name built from the id's last four digits; Play Games returns the player's
                    // chosen name.
                    return "Player " + id.substring(id.length() - 4);
                }
            };
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.gms");
        }

        /**
         * Achievements are kept only in this process's memory and never reach Play Games.
         */
        public static synchronized void unlock(GoogleApiClient client, String id) {
            ACHIEVEMENTS.put(id, Integer.MAX_VALUE);
        }

        public static synchronized void increment(GoogleApiClient client, String id, int steps) {
            Integer now = ACHIEVEMENTS.get(id);
            ACHIEVEMENTS.put(id, (now == null ? 0 : now) + steps);
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").setPackage("com.google.android.gms")
                    .putExtra("leaderboard_id", leaderboardId);
        }

        /**
         * Keeps the higher score whatever the leaderboard's order; a Play Games leaderboard can
         * also rank lower scores first.
         */
        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = SCORES.get(leaderboardId);
            if (best == null || score > best) {
                SCORES.put(leaderboardId, score);
            }
        }
    }

    static String digits(String seed) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes("utf-8"));
            return new BigInteger(1, md5).toString().substring(0, 20);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
