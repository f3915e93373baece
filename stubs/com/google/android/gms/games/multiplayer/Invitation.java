// Stand-in for Google Play games services (no client library is served).
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
    Participant getInviter();
}
