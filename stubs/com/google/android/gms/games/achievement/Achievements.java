// Stand-in for Google Play games services' achievements (a game server, not rebuilt): progress is not kept, and
// the achievements screen is an intent that no activity answers here.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("stand-in.games.ACHIEVEMENTS");
    }

    public void increment(GoogleApiClient client, String achievementId, int numSteps) {
    }

    public void unlock(GoogleApiClient client, String achievementId) {
    }
}
