// Stand-in for Google Play games services (no client library is served): a room that lives in this process.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String roomId;
    final int size;
    final boolean autoMatch;
    int joined;
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    final ArrayList<GoogleApiClient> clients = new ArrayList<GoogleApiClient>();
    final ArrayList<RoomConfig> configs = new ArrayList<RoomConfig>();

    Room(String roomId, int size, boolean autoMatch) {
        this.roomId = roomId;
        this.size = size;
        this.autoMatch = autoMatch;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreatorId() {
        return participants.isEmpty() ? null : participants.get(0).getParticipantId();
    }

    /** A copy: each client keeps its own list. */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }
}
