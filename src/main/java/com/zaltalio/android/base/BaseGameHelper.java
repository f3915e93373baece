/*
 * Connects to Google Play Games, keeps the room's participants, the match info and the invitation
 * state, and reports each outcome to the game as an event code. onStart connects only when auto
 * sign-in is set. The connection callbacks turn success, suspension or failure into
 * GOOGLEPLAY_SIGN_IN_SUCCESS or _FAILED, and a success also runs initialize and checks the hint
 * for an invitation. Every report goes through sendToGame, which posts to the libGDX thread, while
 * dialogs and window flags are set on the UI thread. Scores and achievements reach Google Play
 * only when signed in.
 */
package com.zaltalio.android.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.GameEvents;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.playshogi2.R;

import java.util.ArrayList;

/**
 * Google Play sign-in and the room's participants for a BaseGameActivity. It tells the game what
 * happened through the activity's game callback, on the game's thread. The request methods answer
 * the game's waiting stage; the multiplayer helpers override them.
 */
public class BaseGameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "BaseGameHelper";
	/** Google Play's own screens whose result the helper does not wait for. */
	private static final int RC_UNUSED = 5001;

	protected BaseGameActivity mActivity;
	protected ComServiceListener comServiceListener;
	protected int mInvitationCount;
	protected int mMyTurnCount;

	private GoogleApiClient mApiClient;
	private MatchInfo mMatchInfo;
	private ArrayList<Participant> mParticipants;
	private boolean mAutoSignIn;
	private boolean mToastInvitation;
	private String mInvitationId;
	private String mInviterName;

	public BaseGameHelper(BaseGameActivity activity) {
		mActivity = activity;
		mMatchInfo = new MatchInfo();
		mParticipants = new ArrayList<Participant>();
		// The helper is both the client's connection callback and its failure listener.
		mApiClient = new GoogleApiClient(activity, this, this);
	}

	/** Called by the activity's onCreate: with auto sign-in, onStart signs in. */
	public void setup(boolean autoSignIn) {
		mAutoSignIn = autoSignIn;
	}

	public void onStart() {
		// Without auto sign-in nothing connects until beginUserInitiatedSignIn; once a connection
		// succeeds, onConnected turns auto sign-in on, so later starts reconnect by themselves.
		if (mAutoSignIn) mApiClient.connect();
	}

	public void onStop() {
		// Disconnects on every stop, signed in or not.
		mApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mAutoSignIn = true;
		initialize();
		// The hint is only checked when present; the base checkInvitation does nothing with it.
		if (connectionHint != null) checkInvitation(connectionHint);
		// Posted after initialize and the invitation check, so the success reaches the game after
		// anything those two posted.
		sendToGame(AndroidEvents.GOOGLEPLAY_SIGN_IN_SUCCESS);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is reported to the game as a failed sign-in.
		sendToGame(AndroidEvents.GOOGLEPLAY_SIGN_IN_FAILED);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.w(TAG, "sign-in failed: " + result.getErrorCode());
		sendToGame(AndroidEvents.GOOGLEPLAY_SIGN_IN_FAILED);
	}

	/** Runs once signed in. */
	public void initialize() {
	}

	public void beginUserInitiatedSignIn() {
		mApiClient.connect();
	}

	public void signOut() {
		// Clearing the flag keeps onStart from signing in again; the game gets SIGN_IN_FAILED as
		// its signed-out notice.
		mAutoSignIn = false;
		mApiClient.disconnect();
		sendToGame(AndroidEvents.GOOGLEPLAY_SIGN_IN_FAILED);
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}

	public MatchInfo getMatchInfo() {
		return mMatchInfo;
	}

	public ArrayList<Participant> getParticipants() {
		return mParticipants;
	}

	public void setParticipants(ArrayList<Participant> participants) {
		// Keeps the given list itself; getParticipants returns that same list object.
		mParticipants = participants;
	}

	/** My participant id in the room; empty when I am in none. */
	public String getMyParticipantId() {
		// Returns "" when not signed in or when no participant's player is the current one;
		// participants without a player object are skipped.
		if (isSignedIn()) {
			String playerId = Games.Players.getCurrentPlayerId(mApiClient);
			for (Participant p : mParticipants) {
				if (p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId)) {
					return p.getParticipantId();
				}
			}
		}
		return "";
	}

	/** My position in getParticipants(), or -1. */
	public int getMyParticipantIndex() {
		String id = getMyParticipantId();
		// The first participant whose id matches wins; no match gives -1.
		for (int i = 0; i < mParticipants.size(); i++) {
			if (mParticipants.get(i).getParticipantId().equals(id)) return i;
		}
		return -1;
	}

	public int getParticipantIndex() {
		return getMyParticipantIndex();
	}

	public String getLowestParticipantId() {
		String lowest = null;
		for (Participant p : mParticipants) {
			// Compares in plain String order, so "p_10" sorts before "p_2"; an empty list gives
			// null.
			if (lowest == null || p.getParticipantId().compareTo(lowest) < 0) lowest = p.getParticipantId();
		}
		return lowest;
	}

	public void setComServiceListener(ComServiceListener listener) {
		comServiceListener = listener;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public void setToastInvitation(boolean toast) {
		mToastInvitation = toast;
	}

	public void setReceivedInvitation(String invitationId, String inviterName) {
		mInvitationId = invitationId;
		mInviterName = inviterName;
	}

	/** Asks whether to accept the invitation just received, when invitations pop up. */
	public void receivedInvitation() {
		// Invitations are reloaded for every received invitation; the popup follows only after
		// setToastInvitation(true).
		loadInvitations();
		if (!mToastInvitation) return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An AlertDialog must be built on the UI thread; runOnUiThread puts it there from
				// whatever thread called.
				new AlertDialog.Builder(mActivity)
						.setTitle(R.string.receive_invitation)
						.setMessage(mActivity.getString(R.string.inv_popup_text, mInviterName))
						.setPositiveButton(R.string.accept_popup_invite, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// initialize() joins the room of a pending invitation; the game waits for it.
								sendToGame(AndroidEvents.SPINNER_SHOW);
								initialize();
								// Cleared only after initialize has used it; clearing first would
								// leave it no invitation to join.
								mInvitationId = null;
							}
						})
						.setNegativeButton(R.string.decline_popup_invite, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining only forgets the invitation; nothing goes to the game.
								mInvitationId = null;
							}
						}).show();
			}
		});
	}

	public void updateInvitationCount(int count) {
		// Stored before the event is posted, so the game's getInviationCount call reads the new
		// count.
		mInvitationCount = count;
		sendToGame(AndroidEvents.GOOGLEPLAY_UPDATE_INVITATION_COUNT);
	}

	public void keepScreenOn(final boolean on) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Window flags must change on the UI thread; FLAG_KEEP_SCREEN_ON holds only while
				// this window is shown.
				if (on) {
					mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	public void quitGame() {
		// Ending a game lets the screen turn off again.
		keepScreenOn(false);
	}

	public void gotoGame() {
		// Carries EVENT_START_GAME to the game through the same posting path as the Android
		// events.
		sendToGame(GameEvents.EVENT_START_GAME);
	}

	public void dismissSpinner() {
		sendToGame(AndroidEvents.SPINNER_DISMISS);
	}

	public void showWarning(final int titleRes, final int msgRes) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity).setTitle(titleRes).setMessage(msgRes)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/** True when signed in; otherwise logs why the named call can't run. */
	public boolean checkState(int code, String method, String message, int level) {
		if (isSignedIn()) return true;
		Log.w(TAG, method + " (" + code + "): " + message);
		return false;
	}

	// Requests of the multiplayer modes. Without one the request ends the game's waiting stage.
	public void startQuickGame(int mask) { dismissSpinner(); }
	public void showInvitation() { dismissSpinner(); }
	public void selectPlayer() { dismissSpinner(); }
	public void lookAtMatches() { dismissSpinner(); }
	/**
	 * Unlike the four requests above, these leave the game's waiting stage as it is.
	 */
	public void createMatch(Intent intent) { }
	public void loadInvitations() { }
	public void quitMatch() { }
	public void leaveMatch() { }
	public void loadMatch() { }
	public void cancelMatch() { }
	public void dismissMatch() { }
	public void rematch() { }
	public void checkInvitation(Bundle connectionHint) { }
	/**
	 * The activity forwards every result here, and the base ignores them all, including RC_UNUSED
	 * ones.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) { }

	public void submitScore(String leaderboardId, int score) {
		// Calls made while signed out are dropped, not queued.
		if (isSignedIn()) Games.Leaderboards.submitScore(mApiClient, leaderboardId, score);
	}

	public void incrementAchievement(String achievementId, int steps) {
		if (isSignedIn()) Games.Achievements.increment(mApiClient, achievementId, steps);
	}

	public void unlockAchievement(String achievementId) {
		if (isSignedIn()) Games.Achievements.unlock(mApiClient, achievementId);
	}

	/** Google Play's leaderboard screen comes on top; the game stops waiting. */
	public void showLeaderboad(String leaderboardId) {
		// The spinner is dismissed even when signed out and no screen opens.
		if (isSignedIn()) mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mApiClient, leaderboardId), RC_UNUSED);
		dismissSpinner();
	}

	public void showAchievements() {
		if (isSignedIn()) mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mApiClient), RC_UNUSED);
		dismissSpinner();
	}

	void sendToGame(final int code) {
		// Always posted to the libGDX thread with a null payload, so receive runs where the game's
		// own code runs.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				mActivity.getGameCallback().receive(code, null);
			}
		});
	}
}
