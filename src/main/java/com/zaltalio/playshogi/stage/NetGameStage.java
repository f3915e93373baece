package com.zaltalio.playshogi.stage;

import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.Player;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.net.ShogiEventListener;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.parts.MessageBox;

/**
 * The network game (stage 2030): the GameStage against a Remote player over the link that the
 * lobby (LAN, Bluetooth or Google Play) kept open. This side's moves go out with sendTe and the
 * opponent's come in through receiveTe; resignation, time-up and the other game ends go out with
 * sendGameover. The communicator calls in from its own thread, so what it brings is kept here and
 * played on the render thread.
 */
public class NetGameStage extends GameStage implements ShogiEventListener {

	private static final float UPDATE_LIMIT = 1.0f;

	ShogiCommunicator communicator;
	MessageBox messageBox;
	float updateTimer;

	/** The opponent's move, waiting for its turn on the board. */
	volatile Te receivedTe;
	/** The move number the received move was made at, so that a second copy is refused. */
	int receivedTesu;
	/** The opponent's move being played, for its promotion and its time. */
	Te playingTe;
	/** The opponent's resignation or time-up, waiting to end the game. */
	volatile int receivedGameOver;
	volatile boolean opponentLeft;
	volatile boolean connectionLost;
	boolean connectionEnded;

	public NetGameStage(StageManager manager) {
		super(manager);
	}

	@Override
	public void initialize() {
		super.initialize();
		communicator = (ShogiCommunicator) CommunicatorManager.getInstance().getCommunicator();
		communicator.setEventListener(this);
		messageBox = new MessageBox(this);
		addActor(messageBox);
	}

	@Override
	public void resize() {
		super.resize();
		messageBox.setPosition(btnPause.getX() - 80, btnPause.getY());
	}

	/**
	 * The lobby has made the players and the position (GameInfo.init with the host's side).
	 */
	@Override
	protected void initializeGameData() {
		gameInfo.updateLegalMoves();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateTimer += delta;
		if (updateTimer > UPDATE_LIMIT) {
			updateTimer = 0;
			communicator.updateConnected();
			messageBox.chekNotiy();
		}
		if ((opponentLeft || connectionLost) && !connectionEnded) {
			endConnection();
		}
	}

	@Override
	protected void updateState() {
		super.updateState();
		// Only while a turn waits for its move, so that no splash or countdown is cut short.
		if (state == STATE_WAIT && turnOverTimer <= 0 && !gameInfo.isGameOver()) {
			if (receivedGameOver != 0) {
				endByOpponent(receivedGameOver);
			} else if (receivedTe != null && isRemoteTurn()) {
				playingTe = receivedTe;
				receivedTe = null;
				panel.setNextTe(playingTe);
			}
		}
	}

	private boolean isRemoteTurn() {
		return gameInfo.getTebanPlayer().getType() == Player.PLAYER_REMOTE;
	}

	/**
	 * A resignation or a time-up is always made on the turn of the side that ends the game.
	 */
	private void setTurn(int playerIndex) {
		gameInfo.tebanPlayer = playerIndex;
		gameInfo.kyokumen.teban = gameInfo.getTeban(playerIndex);
	}

	@Override
	protected boolean canPromote() {
		if (isRemoteTurn()) {
			gameInfo.nextTe.promote = playingTe.promote;
			return false;
		}
		return super.canPromote();
	}

	@Override
	protected void finishTurn() {
		Te te = gameInfo.nextTe;
		boolean own = !isRemoteTurn();
		if (te.isToryo() || te.isTimeOver()) {
			// This side resigns, at any turn, or its own time is up.
			setTurn(GameInfo.PLAYER_DOWN);
			own = true;
		} else if (own) {
			communicator.sendTe(gameInfo.getTeban(), te);
		} else {
			te.spentTime = playingTe.spentTime;
		}
		super.finishTurn();
		if (own && gameInfo.isGameOver()) {
			communicator.sendGameover(gameInfo.getTeban(GameInfo.PLAYER_DOWN), gameInfo.gameOverType);
		}
	}

	private void endByOpponent(int gameOverType) {
		receivedGameOver = 0;
		setTurn(GameInfo.PLAYER_UP);
		gameInfo.nextTe = (gameOverType == GameInfo.GAMEOVER_TIMEUP) ? Te.getTimeOver() : Te.getToryo();
		super.finishTurn();
	}

	/**
	 * The opponent's clock runs out on its own device, which sends the time-up.
	 */
	@Override
	protected void timeUp() {
		if (isRemoteTurn()) {
			timeUpFlg = false;
		} else {
			super.timeUp();
		}
	}

	/**
	 * The opponent left or the link broke: the game cannot go on, so the pause menu offers Quit.
	 */
	private void endConnection() {
		connectionEnded = true;
		if (opponentLeft) {
			dialog.endConnection();
		} else {
			dialog.lostConnection();
		}
		if (!gameInfo.isGameOver()) {
			showPauseMenu();
			gameInfo.setState(GameInfo.STATE_FINISH);
		}
	}

	/**
	 * Quit, or Resume once the game has ended, leaves from the open pause menu, which holds the
	 * stage's own actions until it is closed.
	 */
	@Override
	protected void exitScreen(int moveTo) {
		hidePauseMenu();
		super.exitScreen(moveTo);
	}

	/**
	 * Leaving the game ends the link that the lobby handed over; the opponent is told first.
	 */
	@Override
	public void dispose() {
		if (communicator.getConnectedNum() > 0) {
			communicator.sendEndGame(0, gameInfo.gameResult);
			communicator.updateConnected();
		}
		communicator.dispose();
		// The info panel of a Google Play room's participants goes with the game (42).
		GameState.getInstance().sendEventMsg(ShogiEvents.EVENT_INFOMATION_HIDE, 0, 0, null);
		super.dispose();
	}

	@Override
	public int receiveTe(int teban, Te te) {
		Kyokumen k = gameInfo.kyokumen;
		if (k == null || gameInfo.isGameOver()) {
			return 0;
		}
		if (teban != gameInfo.getTeban(GameInfo.PLAYER_UP) || k.teban != teban || k.tesu == receivedTesu) {
			return -1;
		}
		receivedTesu = k.tesu;
		receivedTe = te;
		return 0;
	}

	/**
	 * endCommand 0 is the opponent's receipt of this side's game end. A mate or a repetition is
	 * also found on this board, once the move that made it has been played.
	 */
	@Override
	public int receiveGameOver(int teban, int endCommand) {
		if (endCommand == GameInfo.GAMEOVER_RESIGN || endCommand == GameInfo.GAMEOVER_TIMEUP) {
			if (!gameInfo.isGameOver()) {
				receivedGameOver = endCommand;
			}
			return 0;
		}
		return (endCommand == 0 || gameInfo.isGameOver()) ? 0 : -1;
	}

	@Override
	public int receiveExitGame() {
		opponentLeft = true;
		return 0;
	}

	@Override
	public void onDisconnected() {
		connectionLost = true;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onFinishScan() {
	}

	@Override
	public void onError(int errnum, String msg) {
	}

	/**
	 * What the lobby still sends is taken and dropped, so that it is not sent again.
	 */
	@Override
	public int receiveReady(int from, int state) {
		return 0;
	}

	@Override
	public int receiveQuit(int from) {
		return 0;
	}

	@Override
	public int receiveMessage(int fnum, int tonum, int idx, String msg) {
		return 0;
	}

	@Override
	public int receiveCursor(int sndrIndex, int rcvrIndex) {
		return 0;
	}

	@Override
	public int receiveTebanIndex(int leftTebanIndex, int rightTebanIndex) {
		return 0;
	}

	@Override
	public int receiveRule(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo, int versionAite) {
		return 0;
	}

	@Override
	public int requestRuleData(PlayerInfo playerInfoAite, int versionAite) {
		return 0;
	}

	/**
	 * No command carries these; as in the lobbies they are refused.
	 */
	@Override
	public int requestResumeData() {
		return -1;
	}

	@Override
	public int receiveGameStart() {
		return -1;
	}

	@Override
	public int receiveGameStart(Kyokumen gameState, int teban) {
		return -1;
	}

	@Override
	public int receiveTurnStart(int teban, int gettedChess) {
		return -1;
	}
}
