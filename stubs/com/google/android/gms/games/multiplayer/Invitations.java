// Stand-in for Google Play games services (no client library is served): no invitation service; nobody is invited here, so the inbox is empty.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Invitations {
    public interface LoadInvitationsResult extends Result {
        InvitationBuffer getInvitations();
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("stand-in.games.INVITATION_INBOX");
    }

    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        return new PendingResult<LoadInvitationsResult>(new LoadInvitationsResult() {
            @Override
            public InvitationBuffer getInvitations() {
                return new InvitationBuffer();
            }

            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }
        });
    }
}
