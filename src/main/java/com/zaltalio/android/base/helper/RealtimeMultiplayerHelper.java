/*
 * Drives a real-time multiplayer match through the Google Play Games services API. A room is
 * created by quick auto-match or from a chosen opponent, or joined by accepting an invitation, and
 * every path builds its room config with this helper as the room, message and status listener.
 * Creating and joining both open the waiting-room screen, whose result arrives in onActivityResult
 * and either enters the game or leaves the room. Once onRoomConnected fires, the room id,
 * participant list and active match status are shared state that the send methods use and that the
 * leave and disconnect callbacks clear. Incoming messages are turned back into strings and decoded
 * into the communicator listener, and invitation events update the pending invitation or the
 * invitation count.
 */
package com.zaltalio.android.base.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.MatchStatus;
import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealtimeMultiplayerHelper extends BaseGameHelper implements OnInvitationReceivedListener, RoomUpdateListener,
        RealTimeMessageReceivedListener, RoomStatusUpdateListener {
    private static final String TAG = "RealtimeMultiplayerHelper";
    /**
     * Request code for the waiting-room screen; onActivityResult matches it to either enter the
     * game or leave the room.
     */
    static final int RC_WAITING_ROOM = 30002;
    /**
     * Id of the current room, set on create, join and connect and reset to null once the room has
     * been left or disconnected; leave() and both send methods read it.
     */
    private String mRoomId;
    private static final boolean D = false;
    /**
     * Set true in onRoomConnected; while it is false, the peer callbacks run the pre-game start
     * and cancel checks.
     */
    boolean mPlaying = false; //게임이 시작됬는지 여부 체크

    /**
     * Minimum number of participants connected to the room for shouldStartGame to return true.
     */
    static final int MIN_PLAYERS = 2;

    /**
     * Only the number of pending invitations is passed on, so the result is counted by walking its
     * iterator; three invitations give updateInvitationCount(3), and none give 0.
     */
    private final ResultCallback<Invitations.LoadInvitationsResult> loadInvitationResult = new ResultCallback<Invitations.LoadInvitationsResult>() {
        @Override
        public void onResult(Invitations.LoadInvitationsResult result) {
            int cnt = 0;
            Iterator<Invitation> itr = result.getInvitations().iterator();
            while (itr.hasNext()) {
                ++cnt;
                itr.next();
            }
            updateInvitationCount(cnt);
        }
    };
    public RealtimeMultiplayerHelper(BaseGameActivity activity) {
        super(activity);
    }

    public int getMatchMode() {
        return matchMode;
    }

    /**
     * Records how the current room was reached: 0 after startQuickGame, 1 after createMatch and 2
     * after an invitation is accepted by any of the three join paths.
     */
    int matchMode = 0;
    /**
     * If an invitation id is already pending, the room is joined with it at once and the
     * invitation listener is not registered; otherwise the listener is registered so that later
     * invitations reach onInvitationReceived.
     */
    @Override
    public void initialize() {
        super.initialize();

        String invid = getInvitationId();
        if (invid != null) {
            RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
            roomConfigBuilder.setInvitationIdToAccept(getInvitationId());

            Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
            matchMode = 2;
            keepScreenOn(true);
        } else {
            Games.Invitations.registerInvitationListener(getApiClient(), this);
        }
    }

    /**
     * Asks for exactly one auto-matched opponent (minimum and maximum both 1), with mask passed as
     * the exclusive-bit filter; the outcome arrives in onRoomCreated.
     */
    @Override
    public void startQuickGame(int mask) {
        // auto-match criteria to invite one random automatch opponent.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, mask);

        // build the room config:
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        roomConfigBuilder.setAutoMatchCriteria(am);
        RoomConfig roomConfig = roomConfigBuilder.build();

        // create room:
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
        matchMode = 0;
        keepScreenOn(true);
    }

    public void invitePlayers() {
    }

    /**
     * Reads the picked players and the auto-match range from the selection screen's result Intent.
     * Both auto-match extras default to 0, and criteria are added only when the minimum is above
     * 0: min 1 and max 2 add one or two random opponents, while min 0 invites only the listed
     * players.
     */
    @Override
    public void createMatch(Intent i) {
        // get the invitee list
        ArrayList<String> invitees = i.getStringArrayListExtra(Games.EXTRA_PLAYERS);

        final int minAutoMatchPlayers = i.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        final int maxAutoMatchPlayers = i.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        Bundle am = null;
        if (minAutoMatchPlayers > 0) {
            am = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        } else {
            am = null;
        }
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        roomConfigBuilder.addPlayersToInvite(invitees);
        if (am != null) {
            roomConfigBuilder.setAutoMatchCriteria(am);
        }
        RoomConfig roomConfig = roomConfigBuilder.build();

        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
        matchMode = 1;
        keepScreenOn(true);
    }

    // Join a match chosen in the Invitation Inbox UI
    private void joinMatch(Intent i) {
        // The inbox result must carry the chosen Invitation in its extras; its id is the one
        // accepted.
        Bundle bundle = i.getExtras();
        Invitation invitation = bundle.getParcelable(Multiplayer.EXTRA_INVITATION);

        RoomConfig roomConfig = makeBasicRoomConfigBuilder()
                .setInvitationIdToAccept(invitation.getInvitationId())
                .build();
        Games.RealTimeMultiplayer.join(getApiClient(), roomConfig);
        matchMode = 2;
        keepScreenOn(true);
    }

    /**
     * Every room config starts from this builder, so room updates, messages and status changes all
     * come back to this helper.
     */
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {

        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    @Override
    public void onConnectedToRoom(Room room) {
    }

    /**
     * The id is stored first and cleared last so that if onLeftRoom runs after this method, it
     * finds mRoomId null and skips its own cleanup. An active match becomes canceled, and the
     * listener is told with COMMAND_DISCONNECTED.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        mRoomId = room.getRoomId();
        leave(room.getRoomId());
        quitGame();
        if (getMatchInfo().getStatus() == MatchStatus.MATCH_STATUS_ACTIVE) getMatchInfo().setStatus(MatchStatus.MATCH_STATUS_CANCELED);
        getParticipants().clear();

        if (comServiceListener != null) comServiceListener.receive(Communicator.COMMAND_DISCONNECTED, getMyParticipantIndex(), 0, -1, null);
        mRoomId = null;
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    /**
     * Only before the game starts is the room checked for cancellation, and it is left only when
     * shouldCancelGame agrees; as written, shouldCancelGame returns false for every room.
     */
    @Override
    public void onPeerDeclined(Room room, List<String> peerIds) {
        if (!mPlaying) {
            if (shouldCancelGame(room)) {
                leave(room.getRoomId());
            }
        }
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peerIds) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> peerIds) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> peerIds) {
        if (!mPlaying) {
            if (shouldCancelGame(room)) {
                leave(room.getRoomId());
            }
        }
    }

    /**
     * Before the game starts, each new peer connection reruns the start check against the room's
     * connected participants.
     */
    @Override
    public void onPeersConnected(Room room, List<String> peerIds) {
        if (!mPlaying) {
            shouldStartGame(room);
        }
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peerIds) {
        if (!mPlaying) {
            if (shouldCancelGame(room)) {
                leave(room.getRoomId());
            }
        }
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onRoomConnecting(Room room) {
    }

    /**
     * Returns the id's position in the participants list, counting from 0, or -1 if it is absent;
     * with participants a, b, c, the id "c" gives 2.
     */
    public int getParticpantIndexById(String participantID) {
        int result = 0;

        ArrayList<Participant> p = getParticipants();
        Iterator<Participant> itr = p.iterator();
        while (itr.hasNext()) {
            Participant pt = itr.next();
            if (pt.getParticipantId().equals(participantID)) return result;
            ++result;
        }
        return -1;
    }

    /**
     * Sends the converted string to every participant except this player, with one send per peer;
     * reliable sends pass no callback. The return value is that of the last send made, or 0 if no
     * other participant is listed.
     */
    public int sendMessageToAll(String msgstr, boolean reliable) {
        int result = 0;

        byte[] msg = BaseUtil.stringToBytesUTFCustom(msgstr);

        ArrayList<Participant> p = getParticipants();

        Iterator<Participant> itr = p.iterator();

        while (itr.hasNext()) {
            Participant pt = itr.next();
            if (!pt.getParticipantId().equals(getMyParticipantId())) {
                if (reliable) {
                    result = Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, msg,
                            mRoomId, pt.getParticipantId());
                } else {
                    result = Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), msg, mRoomId,
                            pt.getParticipantId());
                }
            }
        }

        return result;
    }

    /**
     * Sends only to the participant whose id matches; an id that is not in the list sends nothing
     * and returns 0.
     */
    public int sendMessageTo(String participantId, String msgstr, boolean reliable) {
        int result = 0;
        byte[] msg = BaseUtil.stringToBytesUTFCustom(msgstr);

        ArrayList<Participant> p = getParticipants();
        Iterator<Participant> itr = p.iterator();
        while (itr.hasNext()) {
            Participant pt = itr.next();

            if (pt.getParticipantId().equals(participantId)) {
                if (reliable) {
                    result = Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, msg,
                            mRoomId, pt.getParticipantId());
                } else {
                    result = Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), msg, mRoomId,
                            pt.getParticipantId());
                }

            }
        }
        return result;
    }

    /**
     * The bytes are turned back into a string with the same custom conversion the send methods
     * use, then decoded into calls on comServiceListener; with no listener, the message is
     * dropped.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        String msg = BaseUtil.bytesToStringUTFCustom(rtm.getMessageData());

        if (comServiceListener != null) {
            Utility.decode(msg, comServiceListener);
        }
    }

    @Override
    public void onJoinedRoom(int roomStatusCode, Room room) {
        // A failed join releases the screen and hides the spinner, and no room id is stored.
        if (roomStatusCode != GamesStatusCodes.STATUS_OK) {
            // let screen go to sleep
            keepScreenOn(false);
            dismissSpinner();
        } else {
            // As on creation, the id is stored so that leave() can exit the room if the waiting
            // room is cancelled before it connects.
            mRoomId = room.getRoomId();
            // get waiting room intent
            Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);
            mActivity.startActivityForResult(i, RC_WAITING_ROOM);
        }

    }

    /**
     * Cleanup runs only while mRoomId is set, so a leave that follows onDisconnectedFromRoom does
     * nothing here. Otherwise an active match becomes canceled and the participant list is
     * emptied.
     */
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        if (mRoomId != null) {
            quitGame();
            if (getMatchInfo().getStatus() == MatchStatus.MATCH_STATUS_ACTIVE) getMatchInfo().setStatus(MatchStatus.MATCH_STATUS_CANCELED);
            ArrayList<Participant> p = getParticipants();
            if (p != null) {
                p.clear();
            }
            mRoomId = null;
        }
    }

    /**
     * On success, the room's participants become the shared list the send methods walk, the match
     * turns active, the listener gets COMMAND_CONNECTED, and mPlaying ends the pre-game peer
     * checks.
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            // let screen go to sleep
            keepScreenOn(false);
        } else {

            mRoomId = room.getRoomId();


            room.getCreatorId();

            setParticipants(room.getParticipants());
            getMatchInfo().setStatus(MatchStatus.MATCH_STATUS_ACTIVE);
            if (comServiceListener != null)
                comServiceListener.receive(Communicator.COMMAND_CONNECTED, getMyParticipantIndex(), 0, -1, null);
            mPlaying = true;
        }
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // A failed create releases the screen and hides the spinner, and no room id is stored.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            keepScreenOn(false);
            dismissSpinner();
        } else {
            mRoomId = room.getRoomId();

            // Integer.MAX_VALUE as the minimum to start means the waiting room waits until every
            // participant is connected rather than offering an early start.
            Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);
            mActivity.startActivityForResult(i, RC_WAITING_ROOM);
        }
    }

    @Override
    public void leaveMatch() {
        leave();
    }

    private void leave() {
        leave(mRoomId);
    }

    private void leave(String roomId) {
        // A null id means there is no room to leave, but the screen is still released and the game
        // stops waiting for the room.
        if (roomId != null)
            Games.RealTimeMultiplayer.leave(getApiClient(), this, roomId);
        keepScreenOn(false);
        dismissSpinner();
    }

    /**
     * Counts the participants whose isConnectedToRoom is true; with three participants of whom two
     * are connected, 2 >= MIN_PLAYERS gives true.
     */
    boolean shouldStartGame(Room room) {
        int connectedPlayers = 0;
        for (Participant p : room.getParticipants()) {
            if (p.isConnectedToRoom()) {
                ++connectedPlayers;
            }
        }

        return (connectedPlayers >= MIN_PLAYERS);
    }

    boolean shouldCancelGame(Room room) {
        return false;
    }

    /**
     * Stores the invitation id and the inviter's display name, then signals that an invitation was
     * received.
     */
    @Override
    public void onInvitationReceived(Invitation invitation) {
        setReceivedInvitation(invitation.getInvitationId(), invitation.getInviter().getDisplayName());
        receivedInvitation();
    }

    /**
     * Reloads the pending invitations so that loadInvitationResult reports the new count.
     */
    @Override
    public void onInvitationRemoved(String invitationId) {
        loadInvitations();
    }

    /**
     * Opens the opponent picker for exactly one opponent with auto-match off; its result comes
     * back under request code 10000 and goes to createMatch.
     */
    @Override
    public void selectPlayer() {
        Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(getApiClient(),
                1, 1, false);
        mActivity.startActivityForResult(intent, 10000);
    }

    /**
     * An invitation in the connection hint is accepted at once, as in initialize, and gotoGame is
     * called right after the join request; a hint without an invitation does nothing.
     */
    @Override
    public void checkInvitation(Bundle connectionHint) {
        Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
        if (inv != null) {
            RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
            roomConfigBuilder.setInvitationIdToAccept(inv.getInvitationId());

            Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
            matchMode = 2;
            keepScreenOn(true);
            gotoGame();
        }
    }

    /**
     * The inbox result comes back under request code 10002 and goes to joinMatch.
     */
    @Override
    public void showInvitation() {
        Intent intent = Games.Invitations.getInvitationInboxIntent(getApiClient());
        mActivity.startActivityForResult(intent, 10002);

    }

    @Override
    public void loadInvitations() {
        Games.Invitations.loadInvitations(getApiClient()).setResultCallback(loadInvitationResult);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Results that arrive while the client is disconnected are dropped, because creating,
        // joining or leaving a room needs a connected client; the game stops waiting.
        if (!getApiClient().isConnected()) dismissSpinner();
        else {
            // Codes 10000 and 10002 are the ones passed by selectPlayer and showInvitation; a
            // result other than OK from either only hides the spinner.
            switch (requestCode) {
                case 10000:
                    if (responseCode == Activity.RESULT_OK) {
                        createMatch(intent);
                    } else dismissSpinner();
                    break;
                case 10002:
                    if (responseCode == Activity.RESULT_OK) {
                        joinMatch(intent);
                    } else dismissSpinner();
                    break;
                case RC_WAITING_ROOM:
                    // we got the result from the "waiting room" UI.
                    if (responseCode == Activity.RESULT_OK) {
                        // Any waiting-room result other than OK, canceled or left-room falls
                        // through and changes nothing.
                        gotoGame();
                    } else if (responseCode == Activity.RESULT_CANCELED) {
                        // waiting room dismissed (e.g. back key); leave the room too
                        leave();
                    } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                        // player chose to leave the room
                        leave();
                    }
                    break;
            }
        }
    }


    /**
     * True only when this player's id equals the lowest participant id; a null lowest id gives
     * false.
     */
    public boolean isMyIDLowest() {

        String id = getLowestParticipantId();
        return getMyParticipantId().equals(id);
    }


    /**
     * Only posts a leave event to the activity; it does not call leave or touch mRoomId.
     */
    public void sendQuit() {
        mActivity.sendEventMsg(AndroidEvents.GOOGLEPLAY_MATCH_LEAVE, 0, 0, null);
    }

}
