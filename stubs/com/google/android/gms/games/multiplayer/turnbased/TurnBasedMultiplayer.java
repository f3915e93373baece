// Stand-in for Google Play games services' turn-based matches (a game server, not rebuilt; the app runs in
// realtime mode): there is no match server, so every match request answers STATUS_NETWORK_ERROR_OPERATION_FAILED.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

/**
 * This is a class with a public constructor, while the library declares TurnBasedMultiplayer as an
 * interface reached through Games.
 */
public class TurnBasedMultiplayer {
    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface CancelMatchResult extends Result {
        String getMatchId();
    }

    public interface LoadMatchesResult extends Result {
        LoadMatchesResponse getMatches();
    }

    private static class Failed implements InitiateMatchResult, UpdateMatchResult, LeaveMatchResult,
            CancelMatchResult, LoadMatchesResult {
        private final String matchId;

        Failed(String matchId) {
            this.matchId = matchId;
        }

        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED);
        }

        @Override
        public TurnBasedMatch getMatch() {
            return null;
        }

        @Override
        public String getMatchId() {
            return matchId;
        }

        @Override
        public LoadMatchesResponse getMatches() {
            return new LoadMatchesResponse();
        }
    }

    /**
     * Keeps nothing, so the listener is never called here, whereas the library registers it for
     * match updates and removals.
     */
    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent("stand-in.games.MATCH_INBOX");
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Intent("stand-in.games.SELECT_OPPONENTS");
    }

    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        return new PendingResult<InitiateMatchResult>(new Failed(null));
    }

    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        return new PendingResult<InitiateMatchResult>(new Failed(null));
    }

    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        return new PendingResult<InitiateMatchResult>(new Failed(matchId));
    }

    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
        return new PendingResult<LoadMatchesResult>(new Failed(null));
    }

    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
                                                     String pendingParticipantId) {
        return new PendingResult<UpdateMatchResult>(new Failed(matchId));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<UpdateMatchResult>(new Failed(matchId));
    }

    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<CancelMatchResult>(new Failed(matchId));
    }

    public PendingResult<LeaveMatchResult> leaveMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<LeaveMatchResult>(new Failed(matchId));
    }

    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId,
                                                                String pendingParticipantId) {
        return new PendingResult<LeaveMatchResult>(new Failed(matchId));
    }

    /**
     * Does nothing here, whereas the library dismisses the match from the player's inbox.
     */
    public void dismissMatch(GoogleApiClient client, String matchId) {
    }
}
