package com.zaltalio.baseframe;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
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

	/**
	 * Registers this game and the request handler with the GameState singleton, seeds
	 * MathUtils.random with the current time, and binds TextureManager to the asset manager before
	 * create runs.
	 */
	public BaseGame(IActivityRequestHandler activityHandler) {
		_gameState = GameState.getInstance();
		_gameState.setActivityRequestHandler(activityHandler);

		_gameState.setGame(this);

		_assetManager = new AssetManager();
		MathUtils.random.setSeed(Calendar.getInstance().getTimeInMillis());
		TextureManager txt = TextureManager.getInstance();
		txt.init(_assetManager);
	}

	@Override
	public void create() {
		TextureManager.getInstance().reload();

		// Blocks until every queued asset is loaded, so initialize and the stage manager see
		// loaded resources.
		_assetManager.finishLoading();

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

		// Singletons are torn down only after the stage manager and asset manager are disposed.
		SoundManager.terminate();
		TextureManager.terminate();
		GameState.terminate();
		super.dispose();
	}

	public void receiveEvent(int event) {
		Gdx.app.log(TAG, "receiveEvent " + event);
		switch (event) {
		// Sign-in state is recorded even when no stage manager exists yet; the stage reaction
		// below needs one.
		case 18100:
			_gameState.setSignIn(false);
			break;
		case 18200:
			_gameState.setSignIn(true);
			break;
		default:
			break;
		}
		if (_stageManager != null) {
			switch (event) {

			case GameEvents.EVENT_FINISH_APP:
				_stageManager.changeEndStageReady();
				break;
			case 18100:
				_stageManager.cancelWaitStageReady();
				break;
			case 18200:
				_stageManager.cancelWaitStageReady();
				break;
			case 11000:
				_stageManager.waitingStage(0);
				break;
			case 11002:
				_stageManager.cancelWaitStageReady();
				break;
			case 18300:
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
				
			// 990 equals EVENT_CLOSE_APP. Received, it returns to the default stage; sent through
			// sendEvent, it moves to the end stage.
			case 990:
				_stageManager.changeStage(_stageManager.getDefaultStage());
				break;
			default:
				break;
			}
		}
	}

	public void sendEvent(int event) {
		if (_stageManager == null) {
			Gdx.app.log(TAG, "stagemanager is null ");
			return;
		}
		switch (event) {
		case 150001:
		case 150011:
		case 150022:
		case 150024:
		case 150033:
		case 150044:
		case 150066:
		case 150077:
			// a 15xxxx request waits on the stage of its 16xxxx event
			_stageManager.waitingStage(160000 + (event - 150000));
			return;
		// Falls through on purpose: clears sign-in, then forwards like the other 16xxxx events.
		case 160011:
			_gameState.setSignIn(false);
		case 18302:
		case 160001:
		case 160022:
		case 160024:
		case 160033:
		case 160066:
			_gameState.sendEventMsg(event, 0, 0, null);
			break;
		case 160077:
			_gameState.sendEventMsg(event, 0, 0,
					GameState.getInstance().getLeaderboadKey());
			break;
		case 160044:
			_gameState.sendEventMsg(event,
					GameState.getInstance().getQuickMatchMask(), 0, null);
			break;
		case 11500:
		case 11520:
		case 12000:
		case 12001:
		case 12010:
		case 12510:
		case 12520:
		case 12525:
		case 12530:
		case 12535:
		case 12540:
		case 12550:
		case 12560:
		case 17010:
		case 17020:
		case 17040:
		case 17050:
		case 17060:
		case 17070:
		case 19999:
			_gameState.sendEventMsg(event, 0, 0, null);
			break;
		case GameEvents.EVENT_CLOSE_APP:
			_stageManager.changeEndStage(10);
			break;

		// Unlisted events are dropped without being forwarded.
		default:
			return;
		}
	}

}
