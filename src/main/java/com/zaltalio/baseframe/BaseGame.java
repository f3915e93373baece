/*
 * Base libGDX Game that wires the framework's shared singletons to the platform side. The
 * constructor gives GameState this game and the activity handler, seeds the random generator from
 * the clock and hands the AssetManager to TextureManager. create blocks until the assets are
 * loaded, then asks the subclass to initialize and to supply the StageManager shown through a
 * GameScreen. receiveEvent takes platform and game events in, updating the sign-in state and
 * switching stages. sendEvent routes requests from stages out through GameState.sendEventMsg or to
 * a waiting stage. dispose releases the stage manager and assets before terminating the shared
 * managers.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.IActivityRequestHandler;

import java.util.Calendar;

public abstract class BaseGame extends Game {

	public static final String TAG = "BaseGame";
	public static final boolean D = false;

	public static final int MULTIPLAYER_NONE = 0;
	public static final int MULTIPLAYER_TURNBASED = 1;
	public static final int MULTIPLAYER_REALTIME = 2;

	private GameState _gameState;
	private StageManager _stageManager;
	private AssetManager _assetManager;

	public BaseGame(IActivityRequestHandler activityHandler) {
		_gameState = GameState.getInstance();
		_gameState.setActivityRequestHandler(activityHandler);

		_gameState.setGame(this);

		_assetManager = new AssetManager();
		// Seeding from the current time in milliseconds gives a different random sequence on each
		// run.
		MathUtils.random.setSeed(Calendar.getInstance().getTimeInMillis());
		TextureManager.getInstance().init(_assetManager);
	}

	@Override
	public void create() {
		TextureManager.getInstance().reload();

		// finishLoading blocks until every queued asset has loaded, so initialize and the stage
		// manager can use them at once.
		_assetManager.finishLoading();

		// initialize runs before getStageManager, so the subclass can prepare whatever its stage
		// manager needs.
		initialize();

		_stageManager = getStageManager();

		setScreen(new GameScreen(_stageManager));

	}

	public abstract void initialize();

	public abstract StageManager getStageManager();

	@Override
	public void dispose() {
		if (this._stageManager != null) {
			this._stageManager.dispose();
			this._stageManager = null;
		}

		if (_assetManager != null) {
			_assetManager.dispose();
		}

		// The shared managers and GameState are terminated only after the stage manager and the
		// assets have been disposed.
		SoundManager.terminate();
		TextureManager.terminate();
		GameState.terminate();
		super.dispose();
	}

	public void receiveEvent(int event) {
		Gdx.app.log(TAG, "receiveEvent " + event);
		// The sign-in flag is recorded even before create has built a stage manager, so an early
		// sign-in result is not lost.
		switch (event) {
		case AndroidEvents.GOOGLEPLAY_SIGN_IN_FAILED:
			_gameState.setSignIn(false);
			break;
		case AndroidEvents.GOOGLEPLAY_SIGN_IN_SUCCESS:
			_gameState.setSignIn(true);
			break;
		default:
			break;
		}
		// Stage reactions are possible only once create has assigned the stage manager.
		if (_stageManager != null) {
			switch (event) {

			case GameEvents.EVENT_FINISH_APP:
				_stageManager.changeEndStageReady();
				break;
			case AndroidEvents.GOOGLEPLAY_SIGN_IN_FAILED:
				_stageManager.cancelWaitStageReady();
				break;
			case AndroidEvents.GOOGLEPLAY_SIGN_IN_SUCCESS:
				_stageManager.cancelWaitStageReady();
				break;
			case AndroidEvents.SPINNER_SHOW:
				_stageManager.waitingStage(0);
				break;
			case AndroidEvents.SPINNER_DISMISS:
				_stageManager.cancelWaitStageReady();
				break;
			case AndroidEvents.GOOGLEPLAY_UPDATE_INVITATION_COUNT:
				// An updated invitation count goes to GameState rather than to a stage.
				GameState.getInstance().receiveInvitation();
				break;
				
			case GameEvents.EVENT_START_GAME:
				_stageManager.changeGameStageReady();
				break;
			case GameEvents.EVENT_SHOW_WAITING:
				_stageManager.waitingStage(0);
				break;
			case GameEvents.EVENT_WAITING_DISCARD:
				_stageManager.cancelWaitStageReady();
				break;
				
			// Received, EVENT_CLOSE_APP returns to the default stage; sent through sendEvent, it
			// moves to the end stage.
			case GameEvents.EVENT_CLOSE_APP:
				_stageManager.changeStage(_stageManager.getDefaultStage());
				break;
			default:
				break;
			}
		}
	}

	public void sendEvent(int event) {
		// Before create, outgoing events are only logged and then dropped.
		if (_stageManager == null) {
			Gdx.app.log(TAG, "stagemanager is null ");
			return;
		}
		switch (event) {
		case AndroidEvents.GOOGLEPLAY_TRY_SIGN_IN:
		case AndroidEvents.GOOGLEPLAY_TRY_SIGN_OUT:
		case AndroidEvents.GOOGLEPLAY_TRY_LOOKAT_MATCHES:
		case AndroidEvents.GOOGLEPLAY_TRY_SHOW_INVITATIONS:
		case AndroidEvents.GOOGLEPLAY_TRY_SELECT_PLAYERS:
		case AndroidEvents.GOOGLEPLAY_TRY_QUICKMATCH:
		case AndroidEvents.GOOGLEPLAY_TRY_ACHIVEMENT:
		case AndroidEvents.GOOGLEPLAY_TRY_LEADERBOAD:
			// a 15xxxx request waits on the stage of its 16xxxx event
			_stageManager.waitingStage(AndroidEvents.GOOGLEPLAY_BASE + (event - AndroidEvents.GOOGLEPLAY_TRY_BASE));
			return;
		// There is no break here on purpose: sign-out clears the local flag and is then forwarded
		// like the argument-less requests below.
		case AndroidEvents.GOOGLEPLAY_SIGN_OUT:
			_gameState.setSignIn(false);
		case AndroidEvents.GOOGLEPLAY_INVITATION_COUNT:
		case AndroidEvents.GOOGLEPLAY_SIGN_IN:
		case AndroidEvents.GOOGLEPLAY_LOOKAT_MATCHES:
		case AndroidEvents.GOOGLEPLAY_SHOW_INVITATIONS:
		case AndroidEvents.GOOGLEPLAY_SELECT_PLAYERS:
		case AndroidEvents.GOOGLEPLAY_ACHIVEMENT:
			_gameState.sendEventMsg(event, 0, 0, null);
			break;
		case AndroidEvents.GOOGLEPLAY_LEADERBOAD:
			// The leaderboard request carries its key as the payload, and quick match passes its
			// player mask as the first int argument.
			_gameState.sendEventMsg(event, 0, 0,
					GameState.getInstance().getLeaderboadKey());
			break;
		case AndroidEvents.GOOGLEPLAY_QUICKMATCH:
			_gameState.sendEventMsg(event,
					GameState.getInstance().getQuickMatchMask(), 0, null);
			break;
		case AndroidEvents.ORIENTATION_LOCK:
		case AndroidEvents.ORIENTATION_UNLOCK:
		case AndroidEvents.ADVIEW_SHOW:
		case AndroidEvents.ADVIEW_HIDE:
		case AndroidEvents.ADVIEW_RELOAD:
		case AndroidEvents.BLUETOOTH_SETUP:
		case AndroidEvents.BLUETOOTH_ENABLE:
		case AndroidEvents.BLUETOOTH_SCAN:
		case AndroidEvents.BLUETOOTH_SCANPAIRED:
		case AndroidEvents.BLUETOOTH_SCANUNPAIRED:
		case AndroidEvents.BLUETOOTH_CANCELSCAN:
		case AndroidEvents.BLUETOOTH_SETDISCOVERABLE:
		case AndroidEvents.BLUETOOTH_DEVICELIST:
		case AndroidEvents.GOOGLEPLAY_MATCH_FINISH:
		case AndroidEvents.GOOGLEPLAY_MATCH_LEAVE:
		case AndroidEvents.GOOGLEPLAY_MATCH_LOAD:
		case AndroidEvents.GOOGLEPLAY_MATCH_CANCEL:
		case AndroidEvents.GOOGLEPLAY_MATCH_DISMISS:
		case AndroidEvents.GOOGLEPLAY_MATCH_REMATCH:
		case AndroidEvents.APPLICATION_FINISH:
			_gameState.sendEventMsg(event, 0, 0, null);
			break;
		case GameEvents.EVENT_CLOSE_APP:
			_stageManager.changeEndStage(Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADE);
			break;

		// Unknown event ids are ignored without logging.
		default:
			return;
		}
	}

}
