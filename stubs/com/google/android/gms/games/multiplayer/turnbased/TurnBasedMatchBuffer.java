// Stand-in for Google Play games services (no client library is served).
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;

public class TurnBasedMatchBuffer {
    private final ArrayList<TurnBasedMatch> matches = new ArrayList<TurnBasedMatch>();

    public int getCount() {
        return matches.size();
    }

    public TurnBasedMatch get(int i) {
        return matches.get(i);
    }
}
