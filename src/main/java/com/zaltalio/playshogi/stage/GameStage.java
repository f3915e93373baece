/*
 * Runs one shogi match on screen as a state machine that act and updateState step each frame:
 * setup, the turn splash, waiting for a move, animating it, then the next turn or the game-over
 * display. The panel and splash report back through the ShogiView callbacks such as
 * getMovalbleFilter, moveKoma, onMoveFinish, answerPromote, startGame, startTurn, setOute and
 * finishGame. GameInfo holds the position, legal moves, kifu and players that all of these read
 * and change. A move is staged in gameInfo.nextTe by checkMove or by Sikou's search, and
 * finishTurn commits it. A pause dialog offers matta, resignation and leaving the screen, and
 * finished CPU or network games are saved to the settings and the kifu store.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntArray;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.GameResult;
import com.zaltalio.playshogi.ShogiAsset;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.ShogiSettings;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.KifuJSONSerializer;
import com.zaltalio.playshogi.data.Player;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.data.Rating;
import com.zaltalio.playshogi.data.Sikou;
import com.zaltalio.playshogi.simulation.Koma;
import com.zaltalio.playshogi.simulation.KomaMoves;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Moves;
import com.zaltalio.playshogi.simulation.Position;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.dialog.PauseMenuDialog;
import com.zaltalio.playshogi.stage.parts.GameBackground;
import com.zaltalio.playshogi.stage.parts.ShogiBanPanel;
import com.zaltalio.playshogi.stage.parts.ShogiView;
import com.zaltalio.playshogi.stage.parts.Splash;

import java.util.Date;

public class GameStage extends BaseStage implements ShogiView {
	private static final String TAG = "GameStage";
	private static final boolean D = false;

	static final int STATE_NONE = 0;
	static final int STATE_INIT = 1;
	static final int STATE_READY = 2;
	static final int STATE_SHOWSTART = 3;
	static final int STATE_WAIT = 10;
	static final int STATE_MOVING = 12;
	static final int STATE_SHOWEFFECT = 17;
	static final int STATE_SHOWOUTE = 18;
	static final int STATE_TURNOVER = 21;
	static final int STATE_TURNINIT = 22;
	static final int STATE_SHOWGAMEOVER = 50;
	static final int STATE_GAMEOVER = 51;
	static final int STATE_LOAD = 30;
	static final int STATE_WAIT_NEXT = 27;

	/**
	 * Reused result buffer for getMovalbleFilter: each call clears and refills this same instance,
	 * so a caller that needs the old contents must copy them before the next call.
	 */
	IntArray movable = new IntArray();

	/**
	 * Current step of the turn cycle, holding one of the STATE_ codes; STATE_NONE makes the next
	 * updateState set up a new game.
	 */
	int state;

	/**
	 * Set when the mover's clock reaches zero. It blocks further clock updates, matta, resignation
	 * and move completion until startTurn clears it.
	 */
	boolean timeUpFlg = false;

	/** Sikou has been asked for this turn's move; sikouTe is the move it found. */
	boolean thinkFlg = false;
	Te sikouTe;

	Background bg;
	GameBackground gbg;
	ShogiBanPanel panel;
	ImageButton btnMatta;
	ImageButton btnPause;
	PauseMenuDialog dialog;
	GameInfo gameInfo;
	Splash splash;
	Label lblPlayerMessage;

	/**
	 * Seconds left for the effect of the finished move. While it is positive, act counts it down
	 * instead of running the clock, and when it reaches zero act switches to STATE_TURNOVER.
	 */
	float turnOverTimer = 0;

	/**
	 * Time the current mover has used this turn: spentTime adds up frame deltas, and spentSec
	 * holds its last whole-second value so the clock display changes once per second.
	 */
	int spentSec;
	float spentTime;

	ShogiAsset asset;

	Label.LabelStyle styleToast;
	ShogiSettingInfo settingInfo;
	ShogiSettings settings;

	/**
	 * Registers the textures, sounds and music this stage needs under BaseStage's resource keys.
	 * Settings are read only once, here; the two effect sounds are added only when showEffect is
	 * on, matching the effect font added in initialize.
	 */
	public GameStage(StageManager manager) {
		super(manager);
		putResourceKey(BaseStage.ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		putResourceKey(BaseStage.ResourceType.texture, ShogiResource.TEXTURE_GAME);
		putResourceKey(BaseStage.ResourceType.texture, ShogiResource.TEXTURE_KOMA);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_KOMA);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_START);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_FUE1);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_TAIKO);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_SELECT);
		putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_MOVE);
		putResourceKey(BaseStage.ResourceType.music, ShogiResource.MUSIC_GAME);

		settingInfo = new ShogiSettingInfo("SettingPrefs");
		settings = settingInfo.loadSettings();
		if(settings.showEffect){
			putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_TOUKEN);
			putResourceKey(BaseStage.ResourceType.sound, ShogiResource.SOUND_SHUN);
		}
	}

	/**
	 * Adds the actors in drawing order, because scene2d draws children in the order they were
	 * added: the backgrounds at the back, then the board panel, the message label, the pause
	 * button, the splash, and the pause dialog on top. Ends in STATE_NONE so that the first
	 * updateState starts the game.
	 */
	@Override
	public void initialize() {
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		if(settings.showEffect){
			putResourceKey(BaseStage.ResourceType.font, ShogiResource.FONT_MOVES);
			TextureManager.getInstance().load(ShogiResource.FONT_MOVES, ShogiResource.getFontPath(ShogiResource.FONT_MOVES));
		}
		ShogiMatchData data = (ShogiMatchData) info.getMatchData();
		gameInfo = data.getGameInfo();

		bg = new Background(this);
		bg.setColor(1, 1, 1, 0.8f);
		addActor(bg);

		gbg = new GameBackground(this);
		gbg.getColor().a = 0.4f;
		addActor(gbg);

		BitmapFont fnt = this.getFont(ShogiResource.FONT_SMALL);
		asset = new ShogiAsset();
		panel = new ShogiBanPanel(this, getManager().getShapeRenderer(), fnt, settings.showEffect);
		addActor(panel);

		styleToast = new Label.LabelStyle(this.getFont(ShogiResource.FONT_MEDIUM), Color.WHITE);
		setToastLabelStyle(styleToast);
		lblPlayerMessage = new Label("message", styleToast);
		lblPlayerMessage.setColor(ShogiResource.COLOR_RED);
		lblPlayerMessage.setVisible(false);
		addActor(lblPlayerMessage);

		btnPause = new ImageButton(
				new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "menu1")),
				new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "menu2"))
				);
		addActor(btnPause);

		splash = new Splash(this);
		addActor(splash);

		dialog = new PauseMenuDialog(this, gameInfo);
		addActor(dialog);

		initFunctions();

		state = STATE_NONE;
		catchBackKey(true);
	}

	/**
	 * Wires the pause button and the dialog's events; every handled dialog event plays the click
	 * sound first.
	 */
	private void initFunctions() {
		btnPause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!dialog.isVisible()) {
					// The menu opens in any state except STATE_NONE and STATE_INIT, so it stays
					// closed while the game is being set up.
					if(state != STATE_NONE && state != STATE_INIT && state <= STATE_GAMEOVER){
						playSound(ShogiResource.SOUND_CLICK);
						showPauseMenu();
					}
				}
			}
		});

		dialog.setEventListener(new BaseDialog.DialogEventListener() {

			@Override
			public void event(int id, String data) {
				if (id == PauseMenuDialog.EVENT_ID_MATTA) {
					playSound(ShogiResource.SOUND_CLICK);
					startMatta();

				} else if (id == PauseMenuDialog.EVENT_ID_RESUME) {
					playSound(ShogiResource.SOUND_CLICK);
					// When the game info reports STATE_FINISH, closing the dialog leaves the screen
					// instead of resuming.
					if (gameInfo.getState() == GameInfo.STATE_FINISH) {
						exitScreen();
					} else {
						resumeGame();
					}

				} else if (id == PauseMenuDialog.EVENT_ID_RESIGN) {
					playSound(ShogiResource.SOUND_CLICK);

					// When the dialog reports that the connection has ended, resigning just leaves
					// the screen without asking for confirmation.
					if (dialog.isEndConnection()) {
						exitScreen();
					} else {
						//確認ダイアログを表示
						dialog.showConfirm();
					}
				} else if (id == PauseMenuDialog.EVENT_ID_CONFIRM_YES) {
					playSound(ShogiResource.SOUND_CLICK);
					// Confirmed resignation; startResign also closes the dialog.
					startResign();
				}else if(id == PauseMenuDialog.EVENT_ID_CONFIRM_NO){

					playSound(ShogiResource.SOUND_CLICK);
					if (gameInfo.getState() == GameInfo.STATE_FINISH) {
						exitScreen();
					} else {
						resumeGame();
					}
				}else if (id == PauseMenuDialog.EVENT_ID_QUIT) {
					playSound(ShogiResource.SOUND_CLICK);
					exitScreen();
				}
			}
		});
	}

	/**
	 * Closes the dialog with a 0.2 s fade, puts gameInfo back into STATE_RUN after setPause, and
	 * hides the ad shown with the menu.
	 */
	protected void resumeGame() {
		hidePauseMenu();
		gameInfo.setState(GameInfo.STATE_RUN);
		showAd(false);
	}

	/**
	 * 待った
	 */
	protected void startMatta() {
		// Acts only while a game is running and the clock has not run out; in every case
		// resumeGame closes the dialog afterwards.
		if (!gameInfo.isGameOver() && gameInfo.isGameStart() && !timeUpFlg) {

			// Takes back two plies, the last move of each side, so the same player is to move
			// again. Index lastK+1 is removed before lastK so that lastK stays valid. With five
			// kyokumen entries, lastK is 3, entries 4 and 3 are removed, and entry 3 becomes the
			// current position. teRireki must also hold indexes lastK and lastK+1.
			if (gameInfo.kifu.kyokumenRireki.size() >= 2) {
				int lastK = gameInfo.kifu.kyokumenRireki.size() - 2;

				// The staged move is dropped so that nothing from the undone turn can be
				// committed.
				gameInfo.nextTe = null;

				gameInfo.kifu.teRireki.remove(lastK+1);
				gameInfo.kifu.teRireki.remove(lastK);

				gameInfo.kifu.kyokumenRireki.remove(lastK+1);
				gameInfo.kyokumen = gameInfo.kifu.kyokumenRireki.remove(lastK);
				gameInfo.updateLegalMoves(); //遷移したら更新
				//画面上の操作
				panel.setKyokumen(gameInfo.kyokumen,
						gameInfo.player[1].getTeban());

				// The panel's last-move marker moves to the new final kifu move, or is cleared
				// when the kifu is empty.
				if (gameInfo.kifu.teRireki.size() > 0) {
					Te t2 = gameInfo.kifu.teRireki.get(gameInfo.kifu.teRireki.size() - 1);
					panel.setLastTe(t2);
				} else {
					panel.setLastTe(null);
				}

				dialog.resetKifu();
				toast(TextManager.getInstance().getString("Matta!"), styleToast);

			}
		}
		resumeGame();

	}

	/**
	 * Commits a resignation through the normal finishTurn path by staging Te.getToryo as the next
	 * move.
	 */
	protected void startResign() {
		if (!gameInfo.isGameOver() && gameInfo.isGameStart() && !timeUpFlg) {
			//投了処理
			if (gameInfo.getTebanPlayerType() == Player.PLAYER_SIKOU) {
				// Only the player below resigns, also while Sikou is to move.
				gameInfo.tebanPlayer = GameInfo.PLAYER_DOWN;
				// kyokumen.teban is reset from gameInfo.getTeban() after the switch, so the
				// position and gameInfo agree on which side moves.
				gameInfo.kyokumen.teban = gameInfo.getTeban();
			}
			gameInfo.nextTe = Te.getToryo();
			finishTurn();
		}

		//ダイアログは閉じる
		resumeGame();
	}

	/**
	 * Goes to the menu and clears gameInfo.
	 */
	private void exitScreen() {
		exitScreen(0);
	}

	/**
	 * moveTo 1 keeps gameInfo and fires EVENT_TRANSITION_TO_GAMEOVER after 0.2 s. Any other value
	 * clears gameInfo and fires EVENT_TRANSITION_TO_MENU at once.
	 */
	protected void exitScreen(int moveTo) {
		if(moveTo == 1){
			addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_GAMEOVER, 0.2f));
		}else{
			gameInfo.clear();
			addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_MENU));
		}
		showAd(true);
	}

	/**
	 * Marks gameInfo paused, then shows the dialog and an ad; resumeGame undoes all three.
	 */
	public void showPauseMenu() {
		gameInfo.setPause();
		if (gameInfo != null) {
		}
		dialog.show();
		showAd(true);
	}

	public void hidePauseMenu() {
		BaseDialog.hideFade(dialog, 0.2f);
	}

	/**
	 * Lays the stage out for its new size: the splash is 80 px shorter than the stage, and the
	 * pause button sits at the top right with a 16 px margin. For a 720x1280 stage and a 64 px
	 * button, the button lands at (640, 1200).
	 */
	@Override
	public void resize() {
		super.resize();
		gbg.resize(this);
		bg.resize();
		panel.resize(getWidth(), getHeight());
		splash.setSize(getWidth(), getHeight()- 80);
		BaseDialog.setCenter(dialog);
		btnPause.setPosition(getWidth() - (btnPause.getWidth() + 16), getHeight() - (btnPause.getHeight() + 16));
	}

	@Override
	public ShogiAsset getAsset() {
		return asset;
	}

	/**
	 * Builds the highlight list for a touched board square or hand piece as pairs of ints in
	 * movable: a square code (suji << 4) + dan, then a mark. The first pair is the origin with
	 * mark 0. A reachable square gets -1 when neither its unpromoted nor its promoted move is
	 * legal; otherwise it gets 1 for a one-step move, the distance + 1 for a sliding move, and 1
	 * for a drop square.
	 */
	@Override
	public IntArray getMovalbleFilter(Position position, int tegomaIndex) {
		// Square codes put suji in the high four bits and dan in the low four, so suji 7, dan 7
		// gives 0x77 = 119, and suji 0, dan 0 gives 0, which this class uses for the hand.
		int koma = gameInfo.kyokumen.ban[(position.suji << 4) + position.dan];

		movable.clear();

		//成否を問わず候補を表示する
		if (koma != 0 && koma != 64
				&& ((gameInfo.kyokumen.teban == 32 && Koma.isGote(koma)) || (gameInfo.kyokumen.teban == 16 && Koma
						.isSente(koma)))) {
			movable.add((position.suji << 4) + position.dan);
			movable.add(0);

			// The twelve step directions come from KomaMoves.canMove for this piece code. A target
			// is listed unless it holds 64 or a piece of the mover's own side.
			for (int direct = 0; direct < 12; direct++) {
				if (KomaMoves.canMove[direct][koma]) {
					int s = position.suji + KomaMoves.diffSuji[direct];
					int d = position.dan + KomaMoves.diffDan[direct];
					int to = (s << 4) + d;
					if (gameInfo.kyokumen.get(to) != 64
							&& !Koma.isSelf(gameInfo.kyokumen.teban, gameInfo.kyokumen.get(to))) {
						int from = (position.suji << 4) + position.dan;
						Te t = new Te(koma, from, to, false, 0);
						Te t2 = new Te(koma, from, to, true, 0);
						if(!gameInfo.legalMoves.contains(t)  && !gameInfo.legalMoves.contains(t2)){
							movable.add((s << 4) + d);
							movable.add(-1);
						} else {
							movable.add((s << 4) + d);
							movable.add(1);
						}
					}
				}
			}

			// A sliding move walks up to nine squares in each of eight directions. The walk stops
			// before a square holding 64 or an own piece, and stops after listing the first square
			// that holds any other piece. For example, three empty squares followed by an opponent
			// piece give marks 2, 3, 4 and 5 when all four moves are legal.
			for (int direct = 0; direct < 8; direct++) {
				//ジャンプできるものしか試行しない。
				if (KomaMoves.canJump[direct][koma]) {
					for (int i = 1; i <= 9; i++) {
						int s = position.suji + KomaMoves.diffSuji[direct] * i;
						int d = position.dan + KomaMoves.diffDan[direct] * i;
						int to = (s << 4) + d;

						if (gameInfo.kyokumen.get(to) == 64
								|| Koma.isSelf(gameInfo.kyokumen.teban, gameInfo.kyokumen.get(to))) {
							break;
						}
						int from = (position.suji << 4) + position.dan;

						Te t = new Te(koma, from, to, false, 0);
						Te t2 = new Te(koma, from, to, true, 0);
						if(!gameInfo.legalMoves.contains(t)  && !gameInfo.legalMoves.contains(t2)){
							movable.add((s << 4) + d);
							movable.add(-1);
						} else {
							movable.add((s << 4) + d);
							movable.add(i + 1);
						}
						if (gameInfo.kyokumen.get(to) != 0) {
							break;
						}
					}
				}
			}
		}
		// A hand selection arrives as position 0, 0, with tegomaIndex choosing the piece. Each of
		// the 81 squares is tested as an unpromoted drop against legalMoves, reusing one Te whose
		// to field is overwritten on each pass.
		if (position.suji == 0 && position.dan == 0) {
			int teban = gameInfo.getTebanPlayer().getTeban();
			//持ち駒
			koma = gameInfo.kyokumen.getTegoma(teban, tegomaIndex);
			Te te = new Te();
			te.koma = koma;
			te.promote = false;
			te.capture = 0;

			if (koma != 0) {
				for (int suji = 1; suji <= 9; suji++) {
					for (int dan = 1; dan <= 9; dan++) {
						int to = (suji << 4) + dan;
						te.from = 0;
						te.to = to;

						if (gameInfo.legalMoves.contains(te)) {
							movable.add((suji << 4) + dan);
							movable.add(1);
						}
					}
				}
			}
		}

		return movable;
	}

	/**
	 * Returns the raw piece code on the board square, using the same packed square code.
	 */
	@Override
	public int getSelectKoma(Position position) {
		return gameInfo.kyokumen.ban[(position.suji << 4) + position.dan];
	}

	@Override
	public int getSelectTegoma(int index) {
		return gameInfo.kyokumen.getTegoma(gameInfo.getTebanPlayer().getTeban(), index);
	}

	/**
	 * Starts the move animation only when checkMove accepts the move, which also stages it in
	 * gameInfo.nextTe; a rejected request is ignored with no feedback. An origin of 0 means a drop
	 * from the hand at tegomaIndex.
	 */
	@Override
	public void moveKoma(int sujiFrom, int danFrom, int sujiTo, int danTo, int tegomaIndex) {
		//ルールチェック
		if (checkMove(sujiFrom, danFrom, sujiTo, danTo, tegomaIndex)) {
			//動かすコマを取得
			int from = (sujiFrom << 4) + danFrom;
			int koma;
			if (from == 0) {
				//持駒
				int teban = gameInfo.getTebanPlayer().getTeban();
				koma = gameInfo.kyokumen.getTegoma(teban, tegomaIndex);
			} else {
				//盤上のコマ
				koma = gameInfo.kyokumen.ban[from];
			}
			panel.startMove(koma, sujiFrom, danFrom, sujiTo, danTo);
		}
	}

	/**
	 * Stages the requested move in gameInfo.nextTe and returns true when legalMoves holds it. A
	 * drop is tried only unpromoted and with no capture. A board move records the piece on the
	 * target square as its capture and is tried unpromoted first, then promoted, so nextTe.promote
	 * is true only when promotion is the sole legal form. A false result leaves nextTe unchanged.
	 */
	protected boolean checkMove(int sujiFrom, int danFrom, int sujiTo, int danTo, int tegomaIndex) {
		int koma;
		int from = (sujiFrom << 4) + danFrom;
		if (from == 0) {
			//持駒の移動
			int teban = gameInfo.getTebanPlayer().getTeban();
			koma = gameInfo.kyokumen.getTegoma(teban, tegomaIndex);
			if(koma != 0){
				int to = (sujiTo << 4) + danTo;
				from = 0;
				Te te = new Te(koma, from, to, false, 0);
				if (gameInfo.legalMoves.contains(te)) {
					gameInfo.nextTe = te;
					return true;
				}
			}
		} else {
			koma = gameInfo.kyokumen.ban[from];
			if (koma != 0 && koma != 64) {
				int to = (sujiTo << 4) + danTo;
				int capture = gameInfo.kyokumen.ban[to];
				if (capture == 0) {
					capture = 0;
				}
				Te te = new Te(koma, from, to, false, capture);
				if (gameInfo.legalMoves.contains(te)) {
					gameInfo.nextTe = te;

					return true;
				} else {
					//成れば動かせるか調べる
					te.promote = true;
					if (gameInfo.legalMoves.contains(te)) {
						gameInfo.nextTe = te;
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Handles the end of a move: plays the piece sound, then either asks about promotion or
	 * records the whole seconds spent and commits the move. Nothing happens after game over or
	 * time-up.
	 */
	@Override
	public void onMoveFinish(int koma, Position position) {
		if (!gameInfo.isGameOver() && gameInfo.isGameStart() && !timeUpFlg) {
			playSound(ShogiResource.SOUND_KOMA);
			if (canPromote()) {
				askPromote();
			} else {
				gameInfo.nextTe.spentTime = (int) spentTime;
				finishTurn();
			}
		}
	}

	/**
	 * 成るかの確認が必要か？
	 */
	protected boolean canPromote() {
		// Tries the promoted form only when the staged move is unpromoted. If that form is also
		// legal, promote is left true and true is returned, so a choice is needed and
		// answerPromote overwrites the flag. A move that checkMove staged as promoted is a forced
		// promotion and asks nothing.
		if (!gameInfo.nextTe.promote) {
			//成ってみて可能か調べる
			gameInfo.nextTe.promote = true;
			if (gameInfo.legalMoves.contains(gameInfo.nextTe)) {
				//成れるので選択肢を表示する
				return true;
			}
			//成れないのでオフに戻す
			gameInfo.nextTe.promote = false;
		}
		return false;
	}

	/**
	 * Sikou's choice comes from the promote flag of the move it found; a human gets the splash
	 * question, with true passed for the upper player and false otherwise.
	 */
	private void askPromote() {
		if (gameInfo.getTebanPlayerType() == Player.PLAYER_SIKOU) {
			answerPromote(sikouTe.promote);
		} else if (gameInfo.tebanPlayer == GameInfo.PLAYER_UP) {
			splash.showAskPromote(gameInfo.nextTe.koma, true);
		} else {
			splash.showAskPromote(gameInfo.nextTe.koma, false);
		}
	}

	/**
	 * Applies the chosen promotion, records the whole seconds spent (12.7 s is stored as 12) and
	 * commits the move.
	 */
	@Override
	public void answerPromote(boolean promote) {
		if (!gameInfo.isGameOver() && gameInfo.isGameStart() && !timeUpFlg) {
			gameInfo.nextTe.promote = promote;
			gameInfo.nextTe.spentTime = (int) spentTime;
			finishTurn();
		}
	}

	/**
	 * Commits gameInfo.nextTe and picks the next state. The previous kifu move and the Moves check
	 * are taken before gameInfo.finishTurn runs, and a type 2 pattern is stored with setSenpou.
	 * After the commit, game over goes to STATE_SHOWGAMEOVER and a check shows the oute splash and
	 * waits in STATE_SHOWOUTE. Otherwise turnOverTimer starts, and act moves to STATE_TURNOVER
	 * once the timer runs out.
	 */
	protected void finishTurn() {
		if (splash.hasAskSplash()) {
			splash.hideAskSplash();
		}
		float finishTime = 0.5f;

		//局面に対する演出の追加
		Te prevTe = null;
		if (gameInfo.kifu.teRireki.size() > 0){
			prevTe = gameInfo.kifu.teRireki.get(gameInfo.kifu.teRireki.size() - 1);
		}
		Moves mv = Moves.checkMoves(prevTe, gameInfo.nextTe, gameInfo.kyokumen);
		if(mv != null && mv.getId() != 0){
			// A recognised pattern plays its effect and sound and replaces the 0.5 s delay with
			// mv.getTime(); without showEffect the delay stays 0.5 s even for recognised patterns.
			if(mv.hasEffect() && settings.showEffect){
				panel.putMoves(mv);
				int soundId = mv.getSound();
				if(soundId != 0){
					playSound(soundId);
				}
				finishTime = mv.getTime();
			}
			if(mv.getType() == 2){
				gameInfo.kyokumen.setSenpou(mv.getId());
			}
		}
		// The panel gets no tsumero or hisshi flag here; turnOver sets both for the new turn.
		panel.setState(gameInfo.kyokumen.teban, gameInfo.kyokumen.eval, false, false);

		if (gameInfo.nextTe.promote) {
			panel.promoteEffect(gameInfo.nextTe.to);
		}
		gameInfo.finishTurn();
		panel.finishTurn(gameInfo.kyokumen);
		
		if (gameInfo.isGameOver()) {
			panel.finishEffect(gameInfo.nextTe.to);
			state = STATE_SHOWGAMEOVER;
		}else{
			if (gameInfo.kyokumen.isOute()) {
				splash.showOute(gameInfo.tebanPlayer);
				state = STATE_SHOWOUTE;
			} else {
				turnOverTimer = finishTime;
			}
		}
	}

	/**
	 * Runs the stage each frame, advancing only the dialog while paused. Back or B opens the pause
	 * menu, or, with the menu open, shows its confirmation or cancels it when the dialog is not
	 * already exiting. The state machine and the clock advance only while the dialog is hidden.
	 */
	@Override
	public void act(float delta) {
		if (isPause()) {
			//ポーズ中はダイアログだけを動かす
			dialog.act(delta);
		} else {
			super.act(delta);
		}

		//BACKキー(4)またはBキー(30)
		if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.B)) {
			if (dialog.isOpend()) {
				if (!dialog.isVisibleConfirm()) {
					dialog.showConfirm();
				} else if (dialog.isVisibleConfirm() && !dialog.isExiting()) {
					dialog.cancelConfirm();
				}
			} else {
				if (!dialog.isVisible()) {
					showPauseMenu();
				}
			}
		}
		if (dialog.isVisible()) {
			remoteModeUpdate(delta);
		} else {

			updateState();
			// With turnOverTimer at 0.5 and 60 fps frames of about 0.0167 s, STATE_TURNOVER is set
			// on about the thirtieth frame; the clock does not run meanwhile.
			if(turnOverTimer > 0){
				turnOverTimer -= delta;
				if(turnOverTimer <= 0){
					state = STATE_TURNOVER;
				}
			}else{
				updateRemainTime(delta);
			}
		}

	}

	/**
	 * Runs only in STATE_WAIT, with a time limit and before time-up. The remaining time is
	 * limitTime minus the mover's stored total and this turn's whole seconds. With limitTime 600,
	 * a total of 580 and spentSec 20, remain is 0, the display shows 0, and timeUp commits a
	 * time-over move.
	 */
	protected void updateRemainTime(float delta) {
		//持ち時間の表示を更新
		if (state == STATE_WAIT && gameInfo.limitTime > 0 && !timeUpFlg) {
			spentTime += delta;
			if (spentSec < (int) spentTime) {
				spentSec = (int) spentTime;

				int remain = gameInfo.limitTime - (gameInfo.getTebanPlayer().getTotalTime() + spentSec);
				if (remain <= 0) {
					remain = 0;
					timeUpFlg = true;
				}
				panel.setTime(gameInfo.getTebanPlayer().getTeban(), remain);

				if (timeUpFlg) {
					timeUp();
				}
			}
		}
	}

	/**
	 * Ends the turn with the time-over move through finishTurn, which reaches STATE_SHOWGAMEOVER
	 * when gameInfo reports game over.
	 */
	protected void timeUp() {
		gameInfo.nextTe = Te.getTimeOver();
		finishTurn();
	}

	private void remoteModeUpdate(float delta) {
	}

	protected void updateState() {
		// Sikou thinks once per turn, on a copy of the position and off the render thread; its
		// move is played on the render thread unless a matta, a resignation or the pause menu came
		// first, in which case it thinks again.
		if (state == STATE_WAIT && turnOverTimer <= 0 && !thinkFlg
				&& gameInfo.getTebanPlayerType() == Player.PLAYER_SIKOU) {
			// thinkFlg is set before the thread starts so later frames of the same turn do not
			// start a second search; startTurn clears it for each new turn.
			thinkFlg = true;
			final Sikou sikou = (Sikou) gameInfo.getTebanPlayer();
			// Sikou searches a clone, so the live position can change during the search; equals(k)
			// later tells whether the result still fits.
			final Kyokumen k = gameInfo.kyokumen.clone();
			new Thread(new Runnable() {
				public void run() {
					final Te te = sikou.think(k);
					// postRunnable runs this check on the render thread, so state, the dialog and
					// gameInfo are not read from the search thread.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							if (state == STATE_WAIT && !dialog.isVisible() && gameInfo.kyokumen.equals(k)) {
								sikouTe = te;
								panel.setNextTe(te);
							} else {
								thinkFlg = false;
							}
						}
					});
				}
			}).start();
		}
		// Only these four states do work here; the others change through callbacks, finishTurn or
		// turnOverTimer.
		switch (state) {
		case STATE_NONE:
			initGameInfo();
			break;
		case STATE_TURNOVER:
			turnOver();
			break;
		case STATE_WAIT_NEXT:
			checkTouch(false);
			break;
		case STATE_SHOWGAMEOVER:
			showGameOver();
			break;
		}
	}

	/**
	 * STATE_INIT is set first so the next frame does not set the game up again; the board stays
	 * grayed until startGame.
	 */
	private void initGameInfo() {
		state = STATE_INIT;
		initializeGameData();
		panel.setKyokumen(gameInfo.kyokumen,
				gameInfo.player[1].getTeban());
		panel.grayFilter(true);
        splash.showStart();
	}

	/**
	 * legalMoves must be rebuilt after init, because checkMove and getMovalbleFilter read it.
	 */
	protected void initializeGameData() {
		gameInfo.init();
		gameInfo.updateLegalMoves();
	}

	/**
	 * Fills the board from the table, taking row dan - 1 and column 9 - suji, so the first column
	 * is suji 9 and the last is suji 1. Codes 17, 19, 20, 35 and 37 get one piece in hand, the
	 * other codes from 17 to 39 get none, and then initAll runs on the new position.
	 */
	private void testKomagumi(){
		int[][] ShokiBanmenTest = {
			{  0, 0, 0 , 0,  0, 0, 0  ,40,34},
			{  0, 0, 0 , 0,  0, 0, 0,   0, 0},
			{ 33,33, 0 , 0,  0,33, 0,  21,17},
			{  0, 0, 0 , 0, 17, 0,33,   0, 0},
			{  0, 0, 0 , 0,  0, 0, 0,   0, 0},
			{  0, 0,17 , 0,  0, 0, 0,   0, 0},
			{ 17, 0, 0 , 0,  0, 0,17,  17,17},

			{  0,22, 0 , 0,  0, 0, 0,  23, 0},
			{ 18,19,20,21,24,21,20,19,18}
		};
		for (int dan = 1; dan <= 9; dan++) {
			for (int suji = 9; suji >= 1; suji--) {
				gameInfo.kyokumen.ban[(suji << 4) + dan] = ShokiBanmenTest[dan-1][9-suji];
			}
		}

		for(int koma = 17; koma <= 39; koma++){
			if(koma != 20 && koma != 19 && koma != 17 && koma != 37 && koma != 35 ){
				gameInfo.kyokumen.hand[koma] = 0;
				continue;
			}
			gameInfo.kyokumen.hand[koma] = 1;
		}
		gameInfo.kyokumen.initAll();
	}

	/**
	 * Begins play: the board loses its gray filter, the start sound plays, the music fades in, and
	 * STATE_TURNOVER shows the first turn splash on the next frame.
	 */
	@Override
	public void startGame() {
		state = STATE_TURNOVER;
		panel.grayFilter(false);
		playSound(ShogiResource.SOUND_START);
		addAction(ActionUtil.fadeInMusic(0.4f, 1.5f));
	}

	/**
	 * Resets the per-turn clock and Sikou flags and shows both players' remaining times before the
	 * mover acts.
	 */
	@Override
	public void startTurn() {
		showTurnMsg();
		gameInfo.gameStart();
		state = STATE_WAIT;

		timeUpFlg = false;
		thinkFlg = false;
		spentTime = 0;
		spentSec = 0;
		updatePlayerTimes();
		// Only a PLAYER_HUMAN can touch the board. For other players input is shut off for the
		// whole turn.
		if (gameInfo.getTebanPlayer().getType() == Player.PLAYER_HUMAN) {
			panel.setTouchable(Touchable.enabled);
		} else {
			panel.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Skipped when limitTime is 0 or less. Each side shows limitTime minus its own total, for
	 * example 600 - 245 = 355.
	 */
	private void updatePlayerTimes() {
		if (gameInfo.limitTime > 0) {
			Player up = gameInfo.player[0];
			Player down = gameInfo.player[1];
			panel.setTime(up.getTeban(), gameInfo.limitTime - up.getTotalTime(), false);
			panel.setTime(down.getTeban(), gameInfo.limitTime - down.getTotalTime(), false);
		}
	}

	private void showTurnMsg() {
		if (gameInfo.tebanPlayer == GameInfo.PLAYER_DOWN) {
		}
	}

	/**
	 * After the oute splash, moves on to STATE_TURNOVER and marks the square that searchGyoku
	 * returns for the side gameInfo.getTeban reports.
	 */
	@Override
	public void setOute() {
		state = STATE_TURNOVER;
		int teban = gameInfo.getTeban();
		int pos = gameInfo.kyokumen.searchGyoku(teban);
		panel.setOute(pos);
	}

	/**
	 * Shows the new mover's turn splash and waits in STATE_TURNINIT, with tsumero and hisshi
	 * logged and passed to the panel. On the first move (tesu 1) the splash gets only the player
	 * index.
	 */
	protected void turnOver() {
		if (gameInfo.isHisshi()) {
			Gdx.app.log(TAG, "----------hisshi! ");
		} else if (gameInfo.isTsumero()) {
			Gdx.app.log(TAG, "----------tsumero! ");
		}
		panel.setState(gameInfo.kyokumen.teban, gameInfo.kyokumen.eval, gameInfo.isTsumero(), gameInfo.isHisshi());
		state = STATE_TURNINIT;
		if (gameInfo.kyokumen.tesu == 1) {
			splash.showTeban(gameInfo.getTebanPlayerIndex());
		} else {
			splash.showTeban(gameInfo.getTebanPlayerIndex(), gameInfo.getTebanPlayer().getTeban());
		}
	}

	private void checkTouch(boolean wait) {
	}

	protected void showGameOver() {
		playSound(ShogiResource.SOUND_FUE1);
		splash.showGameOver(gameInfo.getTebanPlayerIndex(), gameInfo.gameOverType);
		SequenceAction seq = new SequenceAction();
		seq.addAction(ActionUtil.fadeOutMusic(0.4f, 1.5f));
		seq.addAction(ActionUtil.playSound(ShogiResource.SOUND_TAIKO));
		addAction(seq);
		// Setting STATE_GAMEOVER stops updateState from calling this again. The music fades out
		// before SOUND_TAIKO plays.
		state = STATE_GAMEOVER;
		// Only resignation and time-up show a message, on the side of getTebanPlayerIndex; other
		// game-over types show none.
		if (gameInfo.gameOverType == GameInfo.GAMEOVER_RESIGN) {
			showPlayerMessage(gameInfo.getTebanPlayerIndex(), getString("You got me!"), false);
		} else if (gameInfo.gameOverType == GameInfo.GAMEOVER_TIMEUP) {
			showPlayerMessage(gameInfo.getTebanPlayerIndex(), getString("Time up!"), false);
		}
	}

	protected void hidePlayerMessage() {
		lblPlayerMessage.clearActions();
		lblPlayerMessage.setVisible(false);
	}
	
	/**
	 * Player index 0 slides the message down from the top edge to 140 px below it; any other index
	 * slides it up from 18 px below the screen to y 110. Alpha is set to 0 after the actions are
	 * queued but before they run, so the fade starts from transparent. A blinking message is light
	 * gray and blinks after it arrives; otherwise it is red.
	 */
	protected void showPlayerMessage(int tebanPlayerIndex, String msg, boolean blink) {
		lblPlayerMessage.clearActions();
		lblPlayerMessage.setText(msg);
		float x = (getWidth() - lblPlayerMessage.getWidth())  * 0.5f;
		float startY, endY;
		if (tebanPlayerIndex == 0) {
			startY = getHeight();
			endY = getHeight() - 88 - 52 ;
		} else {
			startY = -18;
			endY = 110;
		}
		lblPlayerMessage.setVisible(true);
		lblPlayerMessage.setPosition(x, startY);
		if (blink) {
			SequenceAction s = new SequenceAction();
			s.addAction(Actions.parallel(Actions.fadeIn(0.3f), Actions.moveTo(x, endY, 0.3f, Interpolation.exp10)));
			s.addAction(ActionUtil.blink(0.5f, 0.3f));
			lblPlayerMessage.addAction(s);
			lblPlayerMessage.setColor(Color.LIGHT_GRAY);
			lblPlayerMessage.getColor().a = 0;
		} else {
			lblPlayerMessage.addAction(
							Actions.parallel(
							Actions.fadeIn(0.3f),
							Actions.moveTo(x, endY, 0.6f, Interpolation.exp10)
							));
			lblPlayerMessage.setColor(Color.RED);
			lblPlayerMessage.getColor().a = 0;
		}
	}
	
	/**
	 * Adds the result to the saved totals: a CPU game as stage 0, a network game as 999 with the
	 * rating moved against the opponent's PlayerInfo. gameResult is the lower (this device's)
	 * player's.
	 */
	protected void saveResult() {
		// Only CPU and network games are counted; other modes return without saving anything.
		int mode = gameInfo.getMode();
		if (mode != GameInfo.GAME_CPU && mode != GameInfo.GAME_REMOTE) {
			return;
		}
		GameResult result = settingInfo.loadResults();
		PlayerInfo you = settingInfo.loadPlayerInfo();
		float rating = you.rating;
		// For a CPU game the stored rating is passed on unchanged.
		if (mode == GameInfo.GAME_REMOTE) {
			// Each game is a match of length 1; getNewRating returns the change.
			rating += Rating.getNewRating(gameInfo.gameResult, you, gameInfo.kifu.upInfo, 1);
			you.updateRating(gameInfo.gameResult, rating, 1);
			settingInfo.savePlayerInfo(you);
		}
		result.gameOver(mode == GameInfo.GAME_CPU ? 0 : 999, gameInfo.gameResult, rating, mode);
		settingInfo.saveResults(result);
	}

	@Override
	public void finishGame() {
		// The result is saved first, so it is recorded even when the kifu save fails.
		saveResult();
		KifuJSONSerializer serializer = new KifuJSONSerializer();
		try {
			// The kifu is stamped with the save time in epoch milliseconds.
			// EVENT_TRANSITION_TO_GAMEOVER fires whether or not the save succeeds.
			gameInfo.kifu.date = new Date().getTime();
			serializer.saveKifuData(gameInfo.kifu);
		} catch (Exception e) {
			toast(getString("faild to save kifu data"), styleToast);
		}
		addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_GAMEOVER));
	}

	@Override
	public float getAdHeight() {
		return 0;
	}
}
