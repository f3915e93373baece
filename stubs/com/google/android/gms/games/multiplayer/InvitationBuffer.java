// Stand-in for Google Play games services (no client library is served).
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.Iterator;

public class InvitationBuffer implements Iterable<Invitation> {
    private final ArrayList<Invitation> invitations;

    public InvitationBuffer(ArrayList<Invitation> invitations) {
        this.invitations = invitations;
    }

    public int getCount() {
        return invitations.size();
    }

    @Override
    public Iterator<Invitation> iterator() {
        return invitations.iterator();
    }
}
