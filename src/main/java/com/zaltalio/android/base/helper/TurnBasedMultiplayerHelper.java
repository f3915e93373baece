/*
 * Connects the game activity to Google Play Games turn-based multiplayer: it opens the player
 * picker and match inbox, creates, joins, takes turns in, cancels, leaves, finishes and rematches
 * matches, and turns each match state into a MatchInfo passed to activity.transitionState. Calls
 * go out through Games.TurnBasedMultiplayer, and their results come back through the final
 * ResultCallback fields at the bottom, which check the status code and then route to startMatch or
 * updateMatch. updateMatch records the current match in mMatch and whether it is this player's
 * turn in isDoingTurn. cancelMatch, quitMatch, rematch, dismissMatch and takeTurnMatch read mMatch
 * directly, so a match must have been received before they are called.
 */
package com.zaltalio.android.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.zaltalio.android.MatchStatus;
import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.MatchData;
import com.zaltalio.baseframe.MatchInfo;

import java.util.ArrayList;

public class TurnBasedMultiplayerHelper extends BaseGameHelper implements OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener {
	private static final String TAG = "TurnBasedMultiplayerHandler";
	private static final boolean D = false;
	final static int TOAST_DELAY = 2000;
	
	/**
	 * Current match, set by updateMatch, startMatch and checkInvitation and cleared by rematch;
	 * the turn, leave and end actions all act on its match id.
	 */
	private TurnBasedMatch mMatch;
	private MatchData matchData;
	String matchId;
	/**
	 * True only while the last match seen had MATCH_TURN_STATUS_MY_TURN; leaveMatch uses it to
	 * pick the during-turn leave call.
	 */
	boolean isDoingTurn;
	/**
	 * Set when the player declines a rematch and reset by updateMatchResult, so the finishMatch
	 * result that follows does not reopen the rematch dialog.
	 */
	private boolean canceledRematch = false;
	private BaseGameActivity activity;

	public TurnBasedMultiplayerHelper(BaseGameActivity activity) {
		super(activity);
		this.activity = activity;
	}
	@Override
	public void onInvitationReceived(Invitation invitation) {
		String inviterName = invitation.getInviter().getDisplayName();
		// The inviter name is not used further; invitationArrived reloads the invitation and
		// my-turn counts instead.
		invitationArrived(inviterName);
		refreshTurnsPending();
	}
	public void invitationArrived(String playerName) {
		loadMatch();
	}
	
	@Override
	public void onInvitationRemoved(String arg0) {
		Toast.makeText(activity, "An invitation was removed.", TOAST_DELAY).show();		
	}
	
	@Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {    
		// A match without data has not had its first turn yet, so only matches that already hold
		// game state are pushed through updateMatch here.
		if (match.getData() != null) {
            // This is a game that has already started, so just update it.
			updateMatch(match);
		}
	}

	@Override
	public void onTurnBasedMatchRemoved(String arg0) {
		Toast.makeText(activity, "A match was removed.", TOAST_DELAY).show();
	}
	public TurnBasedMatch getTurnBasedMatch() {
		// Returns null when the inherited checkState rejects the call, so callers must handle a
		// missing match even when mMatch is set.
		if (!checkState(1001, "getTurnBasedMatch", 
				"TurnBasedMatch is only available when connected (after getting the onSignInSucceeded callback).", 3)) {
			return null;
		}
		return mMatch;
	}
	@Override
	public void initialize() {
		super.initialize();
		
		// The listeners are registered after super.initialize so getApiClient returns the client
		// this helper set up.
		loadMatch();
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(getApiClient(), this);
        Games.Invitations.registerInvitationListener(getApiClient(), this);
	}
	@Override
	public void checkInvitation(Bundle connectionHint) {
        Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
        if (inv != null && inv.getInvitationId() != null) {
        	// The acceptInvitation result goes to initiateMatchResult, which starts the match if
        	// it has no data yet or updates it otherwise.
        	Games.TurnBasedMultiplayer.acceptInvitation(getApiClient(), inv.getInvitationId())
        			.setResultCallback(initiateMatchResult);
        }
           
        // mMatch is overwritten with whatever the hint carries, which is null when the launch was
        // not from a match notification.
        mMatch = connectionHint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
        
        // A match may have been selected from a notification.
        if (mMatch != null) {
            Log.d(TAG, "has TurnbasedMatch !");
            // Passing true skips transitionState inside updateMatch; gotoGame handles the switch
            // to the game screen instead.
            updateMatch(getTurnBasedMatch(), true);
            gotoGame();
            return;
        }   
	}

	@Override
	public void showInvitation() {
		Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(getApiClient());
		// Request code 10002 has no case in onActivityResult, so its result reaches only the
		// superclass handler.
		activity.startActivityForResult(intent, 10002);
	}
	@Override
	public void lookAtMatches() {
		Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(getApiClient());
		activity.startActivityForResult(intent, 10001);
	}
	@Override
	public void selectPlayer() {
		// Minimum and maximum are both 1, so the picker returns exactly one opponent, either
		// invited or auto-matched.
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1);
		activity.startActivityForResult(intent, 10000);
	}
	@Override
	public void onActivityResult(int request, int response, Intent intent){
		super.onActivityResult(request, response, intent);
		// Results are ignored while disconnected, since every branch below makes API calls.
		if (getApiClient().isConnected()) {
			switch (request) {
			case 10000:
				/**
				 * select player
				 */
				if (response != Activity.RESULT_OK) {
					dismissSpinner();
					refreshTurnsPending();
					loadMatch();
					break;
				}
		        // The picker intent carries the chosen player ids and auto-match bounds that
		        // createMatch reads.
		        createMatch(intent);
				break;
			case 10001:
				/**
				 * looking at matches
				 */
				if (response != Activity.RESULT_OK) {
					dismissSpinner();
					loadMatch();
					break;
				}
				// The inbox returns the chosen match as a parcelable extra; none is present when
				// the player backs out without picking one.
				TurnBasedMatch viewMatch = intent.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
				if (viewMatch != null) {
					updateMatch(viewMatch);
					gotoGame();
				}else{
					refreshTurnsPending();
				}
				Log.d(TAG, "Match = " + viewMatch);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void startQuickGame(int variant) {
        // One to one auto-matched opponents, with variant passed as the third argument to
        // createAutoMatchCriteria.
        Bundle am = TurnBasedMatchConfig.createAutoMatchCriteria(1, 1, variant);
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(am).build();

        Games.TurnBasedMultiplayer.createMatch(getApiClient(), tbmc)
                .setResultCallback(initiateMatchResult);
        // The activity enters the try-create state at once, before initiateMatchResult reports
        // whether creation succeeded.
        activity.transitionState(new MatchInfo(MatchStatus.MATCH_STATUS_TRY_CREATE));
	}
    public void refreshTurnsPending() {
        if (!getApiClient().isConnected())
        {
                // can't do it.
                return; 
        }

        // No result callback is attached here, so this call does not update the invitation or
        // my-turn counts; loadMatch does that.
        Games.TurnBasedMultiplayer.loadMatchesByStatus(getApiClient(),
                new int[]{TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN});
    }
	@Override
	public void createMatch(Intent intent) {
        ArrayList<String> invitees = intent.getStringArrayListExtra(Multiplayer.EXTRA_PLAYERS);
        int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        Bundle autoMatchCriteria = null;
        // Auto-match criteria are added only when the picker asked for at least one auto-matched
        // player; with only invited players the config has none.
        if (minAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
        } else {
            autoMatchCriteria = null;
        }
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .addInvitedPlayers(invitees)
                .setAutoMatchCriteria(autoMatchCriteria).build();

        Games.TurnBasedMultiplayer.createMatch(getApiClient(), tbmc)
                .setResultCallback(initiateMatchResult);
        activity.transitionState(new MatchInfo(MatchStatus.MATCH_STATUS_TRY_CREATE));
	}
	public void showErrorMessage(TurnBasedMatch match, int statusCode,
			int stringId) {
    	// Only stringId picks the message; every warning shares the same title.
    	showWarning(
                com.zaltalio.playshogi2.R.string.match_title_warning,
                stringId);
	}
    /**
     * Returns true for STATUS_OK and for a deferred network operation, which Play Services keeps
     * and sends later; every other code returns false, so callers stop handling the result. Most
     * failures show a warning, while an inactive match is only logged.
     */
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        Log.d(TAG, "statusCode: " + statusCode);
        switch (statusCode) {
        case GamesStatusCodes.STATUS_OK:
            return true;
        case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
            // This is OK; the action is stored by Google Play Services and will
            // be dealt with later.
            Toast.makeText(
                    activity,
                    "Stored action for later.  (Please remove this toast before release.)",
                    TOAST_DELAY).show();
            return true;
        case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.status_multiplayer_error_not_trusted_tester);
            break;
        case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.match_error_already_rematched);
            break;
        case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.network_error_operation_failed);
            break;
        case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.client_reconnect_required);
            break;
        case GamesStatusCodes.STATUS_INTERNAL_ERROR:
            showErrorMessage(match, statusCode, com.zaltalio.playshogi2.R.string.internal_error);
            break;
        case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
            Log.d(TAG, "this match is inactive.: ");
            break;
        case GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.match_error_invalid_participant_state);
            break;
        case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
            showErrorMessage(match, statusCode,
                    com.zaltalio.playshogi2.R.string.match_error_locally_modified);
            break;
        default:
            showErrorMessage(match, statusCode, com.zaltalio.playshogi2.R.string.unexpected_status);
            Log.d(TAG, "Did not have warning or string to deal with: " + statusCode);
        }
        return false;
    }
    public void updateMatch(TurnBasedMatch match) {
		updateMatch(match, false);
	}
	/**
	 * Stores the match, derives isDoingTurn, warns on expiry or a pending invitation, builds a
	 * MatchInfo and hands it to the activity unless the match came from a notification.
	 */
	public void updateMatch(TurnBasedMatch match, boolean fromNotification) {
		Log.d(TAG, "updateMatch");
        mMatch = match;
        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();
        
        isDoingTurn = (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        Log.d(TAG, "status: " + status );
        Log.d(TAG, "turnStatus: " + turnStatus );

        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                	Gdx.app.log(TAG, "match complete!");
                } else {
                	Gdx.app.log(TAG, "match complete! youcan call finish");
                }
                break;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                // This can only happen if you let this match expire.
                showWarning(
                        com.zaltalio.playshogi2.R.string.match_status_expired,
                        com.zaltalio.playshogi2.R.string.match_status_expired_msg);
                break;
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
            	Gdx.app.log(TAG, "match canceled!");
                break;
            default:
                break;
            }

        // mMatch was set above, and generateMatchInfo reads participant ids from it, so this call
        // must stay after that assignment.
        MatchInfo matchInfo = generateMatchInfo(match);
        
        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                showWarning( com.zaltalio.playshogi2.R.string.turn_status_invited,
                		com.zaltalio.playshogi2.R.string.turn_status_invited_msg);
                break;                
        }
		
        // Participants are passed on every update, so the inherited participant list follows each
        // change to the match.
        setParticipants(match.getParticipants());
        if (!fromNotification) {
			activity.transitionState(matchInfo);
		}
	}
	public void startMatch(TurnBasedMatch match) {
		if(!getApiClient().isConnected() ){
			return;
		}
        mMatch = match;
        // If it already has data - this means that it was already started.
        // UpdateMatch will check to see if it's our turn.
        if (match.getData() != null) {
            updateMatch(match);
            return;
        }

        // getCurrentParticipant returns null when no participant's player id equals the signed-in
        // player's, so this assumes the player is in the match.
        String myParticipantId = getCurrentParticipant(match).getParticipantId();

        matchData = activity.initMatchData();

        // Take turn to start the game.
        Games.TurnBasedMultiplayer.takeTurn(getApiClient(), match.getMatchId(),
        		BaseUtil.stringToBytesUTFCustom(matchData.persist()), myParticipantId).setResultCallback(
                updateMatchResult);
        // matchData only holds the initial state for the takeTurn call above.
        matchData = null;
	}
	/**
	 * Cancel Match
	 */
	@Override
	public void cancelMatch() {
		Gdx.app.log(TAG, "cancelMatch");
		if (getApiClient().isConnected()) {
			// The result goes to cancelMatchResult, which builds a canceled MatchInfo from the
			// returned match id.
			Games.TurnBasedMultiplayer.cancelMatch(getApiClient(), mMatch.getMatchId()).setResultCallback(
					cancelMatchResult);
			isDoingTurn = false;
		}
	}
	/**
	 * Quit match
	 */
	@Override
	public void quitMatch() {
		Gdx.app.log(TAG, "quitMatch");
		if (getApiClient().isConnected()) {
			// finishMatch ends the match on the server; its result goes to updateMatchResult,
			// where canRematch and canceledRematch decide whether to ask for a rematch.
			Games.TurnBasedMultiplayer.finishMatch(getApiClient(), mMatch.getMatchId()).setResultCallback(
							updateMatchResult);
			isDoingTurn = false;
		}
	}
	/**
	 * Rematch
	 */
	@Override
	public void rematch() {
		Gdx.app.log(TAG, "rematch");
		if (getApiClient().isConnected()) {
			// The new match arrives through initiateMatchResult, so mMatch is cleared here and
			// refilled by updateMatch or startMatch.
			Games.TurnBasedMultiplayer.rematch(getApiClient(), mMatch.getMatchId()).setResultCallback(
							initiateMatchResult);
			mMatch = null;
			isDoingTurn = false;
		}
	}
	/**
	 * Load Match
	 */
	@Override
	public void loadMatch() {
		if (getApiClient().isConnected()) {
			// Loads invited and my-turn matches; loadMatchesResult turns them into the invitation
			// and my-turn counts.
			Games.TurnBasedMultiplayer.loadMatchesByStatus(getApiClient(),
					new int[] { TurnBasedMatch.MATCH_TURN_STATUS_INVITED, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN })
					.setResultCallback(loadMatchesResult);
		}
	}
	/**
	 * Leave Match
	 */
	@Override
	public void leaveMatch() {
		if (getApiClient().isConnected()) {
			if (mMatch == null) {
				Log.d(TAG, "cant leave match cause dont have matchData.");
				return;
			}
			// A player who holds the turn leaves with leaveMatchDuringTurn, passing null as the
			// next participant; otherwise plain leaveMatch is used.
			if (isDoingTurn) {
				Gdx.app.log(TAG, "duringTurn");
				Games.TurnBasedMultiplayer.leaveMatchDuringTurn(getApiClient(), mMatch.getMatchId(), null)
						.setResultCallback(leaveMatchResult);
			} else {
				Gdx.app.log(TAG, "notDoingTurn");
				Games.TurnBasedMultiplayer.leaveMatch(getApiClient(), mMatch.getMatchId()).setResultCallback(
						leaveMatchResult);
			}
		}
	}
	/**
	 * Finds the next participant after this player in mMatch's participant id order and takes the
	 * turn with that index. With ids [p1, p2]: p1 gives next 1 (p2). p2 gives next 2, which wraps
	 * to 0 (p1) when no auto-match slots are open, or becomes -1 when a slot is open, so the turn
	 * goes to a yet-unmatched player.
	 */
	public void takeTurnMatch(MatchData data) {
		if (!getApiClient().isConnected()) {
			return;
		}

		String myParticipantId = getCurrentParticipant(mMatch)
				.getParticipantId();

		// The next turn goes to the participant after the current player.
		int next = -1;
		ArrayList<String> participantIds = mMatch.getParticipantIds();
		// The loop runs over the whole list without breaking; if this player's id is absent, next
		// stays -1 and the turn is sent toward an auto-match slot.
		for (int i = 0; i < participantIds.size(); i++) {
			if (participantIds.get(i).equals(myParticipantId)) {
				next = i + 1;
			}
		}
		if(next >= participantIds.size()){
			/**
			 * wrap around to the first participant, or leave it to an auto-match slot
			 */
			if (mMatch.getAvailableAutoMatchSlots() == 0) {
				next = 0;
			}else{
				next = -1;
			}
			takeTurnMatch(data, next);
		}else{
			takeTurnMatch(data, next);
		}	
	}
	/**
	 * next is an index into mMatch.getParticipantIds(), or -1 for an open auto-match slot; -1
	 * sends a null next participant id, which is how takeTurn gives the turn to the auto-match
	 * slot.
	 */
	public void takeTurnMatch(MatchData data, int next) {
		if (!getApiClient().isConnected()) {
			return;
		}
		String nextParticipantId = null;
		
		ArrayList<String> participantIds = mMatch.getParticipantIds();
		
		if(next==-1){
			/**
			 * next is auto_player. 
			 * nextParticipantId must be null
			 */
			if(mMatch.getAvailableAutoMatchSlots()>0){
				nextParticipantId = null;
			}else{
				// Only logged; nextParticipantId stays null and takeTurn is still called below.
				Log.e(TAG, "Couldn't find next player, chaos erupts.");
			}
		}else{
			nextParticipantId = participantIds.get(next);
		}
		Log.d(TAG, "nextParticipantId:"+nextParticipantId);
		
		// The game state is persisted to a string and encoded to bytes with BaseUtil;
		// generateMatchInfo reverses this with byteToJSONString and unpersist.
		Games.TurnBasedMultiplayer.takeTurn(getApiClient(), mMatch.getMatchId(),
				BaseUtil.stringToBytesUTFCustom(data.persist()), nextParticipantId).setResultCallback(
				updateMatchResult);
	}
	/**
	 * Dismiss Match
	 */
	@Override
	public void dismissMatch() {
		if (getApiClient().isConnected()) {
			Games.TurnBasedMultiplayer.dismissMatch(getApiClient(), mMatch.getMatchId());
			isDoingTurn = false;
		}
	}

	/**
	 * Returns the first participant whose attached player has the given id, or null when none
	 * matches; participants with no player object, such as open auto-match slots, are skipped.
	 */
	public Participant getParticipantForPlayerId(TurnBasedMatch match, String playerId) {
		Participant p = null;
		ArrayList<Participant> participants = match.getParticipants();

		for (Participant part: participants) {
			if (part.getPlayer() != null) {
				if (part.getPlayer().getPlayerId().equals(playerId)) {
					p = part;
					break;
				}
			}
		}

		return p;

	}
	public Participant getCurrentParticipant(TurnBasedMatch match) {
		String playerId = Games.Players.getCurrentPlayerId(getApiClient());
		return getParticipantForPlayerId(match, playerId);
	}
	/**
	 * Returns null both for a null array and for bytes that fail to decode; callers here check the
	 * data for null before calling.
	 */
	public String byteToJSONString(byte[] dataArray) {
		String json = null;
        if (dataArray == null) {
        	Log.d(TAG, "Empty array---possible bug.");
        } else {
            try {
            	json = BaseUtil.bytesToStringUTFCustom(dataArray);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
        return json;
	}

	/**
	 * Counts pending invitations and my-turn matches that are still active into the inherited
	 * counters; for example three my-turn matches of which one is complete give mMyTurnCount 2.
	 */
	private final ResultCallback<TurnBasedMultiplayer.LoadMatchesResult> loadMatchesResult = new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.LoadMatchesResult result) {
			int invited = 0;
			int myturn = 0;
			if (result.getMatches().getInvitations() != null) {
				invited = result.getMatches().getInvitations().getCount();
			}
			if (result.getMatches().getMyTurnMatches() != null) {
				for (int i = 0; i < result.getMatches().getMyTurnMatches().getCount(); i++) {
					if (result.getMatches().getMyTurnMatches().get(i).getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
						myturn++;
					}
				}
			}
			
			mInvitationCount = invited;
			mMyTurnCount = myturn;
		}
	};

	/**
	 * Shared by acceptInvitation, createMatch and rematch: a match without data is started by
	 * taking the first turn, and one with data is shown as it is.
	 */
	private final ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> initiateMatchResult = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
			int status = result.getStatus().getStatusCode();
			if (!checkStatusCode(result.getMatch(), status)) {
				return;
			}

			if (result.getMatch().getData() != null) {
				updateMatch(result.getMatch());
			} else {
				startMatch(result.getMatch());
			}
		}
	};

	/**
	 * Handles the results of takeTurn, including the first turn from startMatch, and of
	 * finishMatch.
	 */
	private final ResultCallback<TurnBasedMultiplayer.UpdateMatchResult> updateMatchResult = new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
			int status = result.getStatus().getStatusCode();
			if (!checkStatusCode(result.getMatch(), status)) {
				return;
			}
			// canceledRematch is set when the player declines a rematch. The finishMatch result
			// that quitMatch triggers then goes to updateMatch instead of asking again, and clears
			// it for the next match.
			if (result.getMatch().canRematch()
					&& !canceledRematch) {
				askForRematch();
			} else {
				canceledRematch = false;
				updateMatch(result.getMatch());
			}
		}
	};

	/**
	 * The cancel result carries only a match id, so the MatchInfo is built by hand as canceled and
	 * complete instead of through generateMatchInfo.
	 */
	private final ResultCallback<TurnBasedMultiplayer.CancelMatchResult> cancelMatchResult = new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.CancelMatchResult result) {
			int statusCode = result.getStatus().getStatusCode();
			if(checkStatusCode(null, statusCode)){
				statusCode = result.getStatus().getStatusCode();

				isDoingTurn = false;
				MatchInfo matchInfo = new MatchInfo();
				matchInfo.setMatchId(result.getMatchId());
				matchInfo.setStatus(TurnBasedMatch.MATCH_STATUS_CANCELED, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE);
				
				activity.transitionState( matchInfo);
			}

		}
	};

	private final ResultCallback<TurnBasedMultiplayer.LeaveMatchResult> leaveMatchResult = new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
			dismissSpinner();
			// dismissSpinner runs before the status check, so the spinner closes even when leaving
			// fails.
			if (checkStatusCode(result.getMatch(), result.getStatus().getStatusCode())) {
				isDoingTurn = false;
				if(result.getMatch()!= null){
					updateMatch(result.getMatch());
				}else{
					// no match left, so we leave the room.
					activity.transitionState(null);
				}
			}
		}
	};
	
	/**
	 * Builds the state the activity shows: ids, status, this player's participant id, the
	 * participant list with one entry per open auto-match slot, and the decoded game state. For
	 * one participant id and one open slot the list is [id, "auto1"].
	 */
	private MatchInfo generateMatchInfo(TurnBasedMatch match) {
		MatchInfo matchInfo = new MatchInfo();
		dMatchInfo(match);
		matchInfo.setMatchId(match.getMatchId());
		matchInfo.setStatus(match.getStatus(), match.getTurnStatus() );

		matchInfo.setMatchData(activity.initMatchData());         
		matchInfo.setMyParticipantId(getMyParticipantId(match));
		// Reads mMatch rather than match; updateMatch assigns mMatch = match before calling here,
		// so both refer to the same match.
		ArrayList<String> participantIds = mMatch
				.getParticipantIds();
		for (String id : participantIds) {
			matchInfo.getParticipants().add(id);
		}
		for(int i=0; i<match.getAvailableAutoMatchSlots(); i++){
			matchInfo.getParticipants().add("auto"+ (i+1) );
		}

		matchInfo.setCurrentParticipant(mMatch.getPendingParticipantId());

		// Current data takes precedence; without it the previous match data from the API is used,
		// and with neither the fresh state from initMatchData stays.
		if (match.getData() != null) {
			matchInfo.getMatchData().unpersist(byteToJSONString(match.getData()));
		} else if (match.getPreviousMatchData() != null) {
			matchInfo.getMatchData().unpersist(byteToJSONString(match.getPreviousMatchData()));
		}
        return matchInfo;
	}
	private String getMyParticipantId(TurnBasedMatch match) {
		Player p = Games.Players.getCurrentPlayer(getApiClient());
        return match.getParticipantId(p.getPlayerId());
	}
	
	// Asks the player if they want a rematch.
	public void askForRematch() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mActivity);
		alertDialogBuilder.setMessage(
				mActivity.getString(com.zaltalio.playshogi2.R.string.rematch_title));
		// The dialog cannot be dismissed, so one of the two buttons always runs: yes starts
		// rematch, and no marks the rematch declined before quitMatch finishes the match.
		alertDialogBuilder.setCancelable(false)
				.setPositiveButton(mActivity.getString(com.zaltalio.playshogi2.R.string.rematch_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								rematch();
							}
						})
				.setNegativeButton(mActivity.getString(com.zaltalio.playshogi2.R.string.rematch_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								canceledRematch = true;
								quitMatch();
							}
						});
		alertDialogBuilder.create().show();
	}
	private void dMatchInfo(TurnBasedMatch m) {
	}
	private void fmt(StringBuilder sb, String text, Object value) {
		if (value != null) {
			sb.append(text + " : " + value.toString() + "\n");
		} else {
			sb.append(text + " : null " + "\n");
		}
	}
}
