// Stand-in for Google Play games services (no client library is served).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Declares only part of the library's TurnBasedMatch interface, which also has methods such as
 * getVersion and getRematchId.
 */
public interface TurnBasedMatch extends Parcelable {
    int MATCH_STATUS_AUTO_MATCHING = 0;
    int MATCH_STATUS_ACTIVE = 1;
    int MATCH_STATUS_COMPLETE = 2;
    int MATCH_STATUS_EXPIRED = 3;
    int MATCH_STATUS_CANCELED = 4;
    int MATCH_TURN_STATUS_INVITED = 0;
    int MATCH_TURN_STATUS_MY_TURN = 1;
    int MATCH_TURN_STATUS_THEIR_TURN = 2;
    int MATCH_TURN_STATUS_COMPLETE = 3;

    byte[] getData();
    byte[] getPreviousMatchData();
    int getStatus();
    int getTurnStatus();
    String getMatchId();
    ArrayList<String> getParticipantIds();
    ArrayList<Participant> getParticipants();
    String getParticipantId(String playerId);
    String getPendingParticipantId();
    int getAvailableAutoMatchSlots();
    boolean canRematch();
}
