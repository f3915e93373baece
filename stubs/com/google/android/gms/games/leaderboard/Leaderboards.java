// Stand-in for Google Play games services' leaderboards (a game server, not rebuilt): scores are not kept, and
// the leaderboard screen is an intent that no activity answers here.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("stand-in.games.LEADERBOARD").putExtra("leaderboard", leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
    }
}
