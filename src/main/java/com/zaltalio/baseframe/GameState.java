/*
 * Holds process-wide game state in one lazily made instance: sign-in and in-game flags, language,
 * ad and leaderboard settings, the quick-match mask and message indexes. Calls that need the
 * platform, such as match info, invitation counts, Wi-Fi state and communication services, go to
 * the IActivityRequestHandler, so setActivityRequestHandler must run before them; only
 * sendEventMsg checks for a missing handler. Sign-in changes and invitations are pushed to a
 * GameStateListener when one is set.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.utils.Json;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.lan.LanService;

import java.util.Locale;

public class GameState {
	private static final boolean D = false;
	private static final String TAG = "GameState";

	public static final float DEFAULT_FINISHTIME = 0.2f;

	private float finishTime = DEFAULT_FINISHTIME;

	/**
	 * The field is volatile so that the double-checked locking in getInstance gives other threads
	 * a fully built object.
	 */
	private static volatile GameState _gameState = null;

	private boolean offlineModeFlg = false;

	public static final int LANG_ENG = 0;
	public static final int LANG_JP = 1;

	public interface GameStateListener {
		void onReceiveInvitation(int invitationCount);
		void onUpdateMatchInfo(MatchInfo matchInfo);
	}

	protected BaseGame baseGame;
	
	protected IActivityRequestHandler activityHandler;

	private Json json;
	private GameStateListener listener;

	private boolean signIn;
	private boolean enterGame;

	private int quickMatchMask;

	private int lastIndexOfMessages;
	private int checkedIndexOfMessages;

	private int nextParticipantIndex;
	private int lang;
	private boolean showAd;

	private String leaderboadKey;
	/**
	 * コンストラクタ
	 *
	 */
	public GameState() {
		json = new Json();
		signIn = false;
		enterGame = false;
		quickMatchMask =0;
		lastIndexOfMessages = 0;

		// The language is chosen once from the default locale: "ja" gives LANG_JP and any other
		// language gives LANG_ENG, and setLang can override it later.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			lang = LANG_JP;
		} else {
			lang = LANG_ENG;
		}
	}

	public static GameState getInstance() {
		if (_gameState == null) {
			synchronized (GameState.class) {
				if (_gameState == null) {
					_gameState = new GameState();
				}
			}
		}
		return _gameState;
	}

	/**
	 * After this call, the next getInstance call builds a fresh instance with default state.
	 */
	public static void terminate() {
		if (_gameState != null) {
			_gameState.dispose();
			_gameState = null;
		}
	}

	public void setOffline() {
		offlineModeFlg = true;
	}

	public boolean isOffline() {
		return offlineModeFlg;
	}

	public void setFinishTime(float f) {
		finishTime = f;
	}

	public void setStateListener(GameStateListener l) {
		// A null listener is ignored, so once a listener is set it cannot be cleared through this
		// method.
		if (l != null) {
			listener = l;
		}
	}

	public void setActivityRequestHandler(IActivityRequestHandler h) {
		activityHandler = h;
	}

	public void setGame(BaseGame game) {
		baseGame = game;
	}

	public BaseGame getGame() {
		return baseGame;
	}

	public boolean isEnterGame() {
		return enterGame;
	}

	public void enterGame(boolean b) {
		enterGame = b;
	}

	public void initialize() {
	}

	public void sendEventMsg(int msgId, int value1, int value2, Object obj) {
		if (activityHandler != null) {
			activityHandler.sendEventMsg(msgId, value1, value2, obj);
		}
	}

	/**
	 * Picks the communicator's service by type. Type 2 first sends the BLUETOOTH_SETUP event and
	 * then takes the handler's service for that type, and type 10 takes the handler's service
	 * directly. Type 1 uses LanService with the current Wi-Fi state, and any other type leaves the
	 * service unchanged.
	 */
	public void setComService(int type) {
		switch (type) {
		case 2:
			activityHandler.sendEventMsg(AndroidEvents.BLUETOOTH_SETUP, 0, 0, null);
			CommunicatorManager
					.getInstance()
					.getCommunicator()
					.setComService(activityHandler.getComService(type));
			break;
		case 10:
			CommunicatorManager
					.getInstance()
					.getCommunicator()
					.setComService(activityHandler.getComService(type));
			break;
		case 1:
			boolean req = activityHandler.isWifiConnected();
			CommunicatorManager
					.getInstance()
					.getCommunicator()
					.setComService(LanService.getInstance(req));
			break;
		default:
			break;
		}
	}

	public boolean isSignIn() {
		return signIn;
	}

	public void setSignIn(boolean state) {
		signIn = state;
		// After each sign-in change, in or out, listeners get the handler's current match info.
		if (listener != null) {
			listener.onUpdateMatchInfo(activityHandler.getMatchInfo());
		}
	}

	public void receiveInvitation() {
		int iCnt = activityHandler.getInviationCount();
		if (listener != null) {
			listener.onReceiveInvitation(iCnt);
		}
	}

	public synchronized MatchInfo getMatchInfo() {
		return activityHandler.getMatchInfo();
	}

	public synchronized ComService getComService() {
		// This always asks the handler for the service of type 0.
		return activityHandler.getComService(0);
	}

	public void dispose() {
	}

	public boolean isWifiConnected() {
		return activityHandler.isWifiConnected();
	}

	public ComDevice getBtDevice() {
		return activityHandler.getBtDevice();
	}


	public int getNextParticipantIndex() {
		return nextParticipantIndex;
	}

	public void setNextParticipantIndex(int i) {
		nextParticipantIndex = i;
	}

	public int getLang() {
		return lang;
	}

	public float getFinishTime() {
		return finishTime;
	}

	public void setAd(boolean show) {
		showAd = show;
	}

	public boolean isAd() {
		return showAd;
	}

	public void setLeaderboadKey(String key) {
		leaderboadKey = key;
	}

	public String getLeaderboadKey() {
		return leaderboadKey;
	}

	public void setQuickMatchMask(int mask) {
		quickMatchMask = mask;
	}

	public int getQuickMatchMask() {
		return quickMatchMask;
	}

	public int getLastMessageIndex() {
		return lastIndexOfMessages;
	}

	public synchronized void setLastMessageIndex(int idx) {
		lastIndexOfMessages = idx;			
	}

	public int getCheckedMessageIndex() {
		return checkedIndexOfMessages;
	}

	public synchronized void setCheckedMessageIndex(int idx) {
		checkedIndexOfMessages = idx;			
	}

	public void setLang(int lang) {
		this.lang = lang;
	}
}
