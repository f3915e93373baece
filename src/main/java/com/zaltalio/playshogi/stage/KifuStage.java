/*
 * Shows a saved shogi game record one position at a time. The board panel draws the chosen
 * position, a scrolling table lists the moves, and both the step button and taps on the table move
 * a shared position index, kifuIndex. initialize takes the record from the current match when it
 * has one. Otherwise it opens a history dialog, and that dialog's load event reads the chosen file
 * and fills the table. Every navigation path ends in updateKyokumen, which picks the position,
 * highlights the move that led to it, scrolls the table and shows a toast. Closing goes through a
 * confirm dialog and then exitScreen, which clears the game info and posts a transition event.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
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
import com.zaltalio.playshogi.ShogiAsset;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.ShogiSettings;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.History;
import com.zaltalio.playshogi.data.KifuData;
import com.zaltalio.playshogi.data.KifuJSONSerializer;
import com.zaltalio.playshogi.simulation.Position;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.dialog.ConfirmDialog;
import com.zaltalio.playshogi.stage.dialog.HistoryDialog;
import com.zaltalio.playshogi.stage.parts.GameBackground;
import com.zaltalio.playshogi.stage.parts.KifuButton;
import com.zaltalio.playshogi.stage.parts.KifuTable;
import com.zaltalio.playshogi.stage.parts.ShogiBanPanel;
import com.zaltalio.playshogi.stage.parts.ShogiView;
import com.zaltalio.playshogi.stage.parts.Splash;

//棋譜参照画面
public class KifuStage extends BaseStage implements ShogiView, KifuTable.KifuTableListener {
	private static final boolean	D = false;

	private static final String		TAG = "KifuStage";

	ShogiAsset			asset;
	ShogiBanPanel		panel;
	GameInfo			gameInfo;

	/**
	 * Ranges from 0 to kyokumenRireki.size(); 0 is the first stored position, and the top value
	 * also shows the last stored position.
	 */
	int					kifuIndex;		//表示する棋譜のindex

	KifuData			kifu;

	TextButton			btnBack;		//終了ボタン
	KifuButton			btnKifu;		//棋譜進行ボタン

	String				strSente, strGote, strTe;
	Label.LabelStyle	styleTe;

	Background			bg;				//背景パターン
	GameBackground		gbg;
	Splash				splash;
	ConfirmDialog		confirm;		//確認ダイアログ
	HistoryDialog		dialog;			//棋譜ファイル選択ダイアログ
	boolean				loadingFlg = false;			//読み込み中

	KifuTable			kifuTable;	//棋譜のテーブル
	ScrollPane			kifuScroll;
	Image				imgFocus;
	Label				lblToast;
	/**
	 * All-zero move handed to the panel as the last move when no stored move comes before the
	 * shown position.
	 */
	Te					clearTe = new Te(0, 0, 0, false, 0);
	/**
	 * Set only when the record came from the file dialog; exitScreen reads it to pick the next
	 * screen.
	 */
	boolean				toResultFlg = false;

	ShogiSettingInfo		settingInfo;		//ゲーム設定情報
	ShogiSettings			settings;

	public KifuStage(StageManager manager) {
		super(manager);

		//リソースを登録
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_GAME);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_KOMA);
		putResourceKey(ResourceType.sound, ShogiResource.SOUND_KOMA);

		//設定情報
		settingInfo = new ShogiSettingInfo("SettingPrefs");
		settings = settingInfo.loadSettings();
	}


	@Override
	public void initialize() {
		//対局情報の確認
		GameState gs = GameState.getInstance();
		MatchInfo mi = gs.getMatchInfo();
		ShogiMatchData data = (ShogiMatchData) mi.getMatchData();
		this.gameInfo = data.getGameInfo();

		gbg = new GameBackground(this);
		addActor(gbg);

		bg = new Background(this);
		bg.setGradation(Background.PATTERN_DARK);
		addActor(bg);
		// Partly transparent so the GameBackground added before it stays visible underneath.
		bg.getColor().a = 0.78f;

		BitmapFont fntS = getFont(ShogiResource.FONT_SMALL);		//S
		BitmapFont fntM = getFont(ShogiResource.FONT_MEDIUM);		//M

		TextManager txt = TextManager.getInstance();
		strSente = txt.getString("Sente");
		strGote = txt.getString("Gote");
		strTe = txt.getString("Te");

		styleTe = new Label.LabelStyle(fntM, Color.WHITE);
		setToastLabelStyle(styleTe);

		asset = new ShogiAsset();
		panel = new ShogiBanPanel(this, getManager().getShapeRenderer(), fntS, false);
		panel.setKifuMode(true);
		addActor(panel);

		Label.LabelStyle styleS = new Label.LabelStyle(fntS, Color.WHITE);

		kifuTable = new KifuTable(styleTe, styleS);
		kifuTable.setListener(this);

		kifuScroll = new ScrollPane(kifuTable, TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI));
		kifuScroll.setColor(1, 1, 1, 0.85f);
		kifuScroll.setSize(260, 108);
		kifuScroll.setClamp(true);
		// Vertical scrolling only; setTeIndex relies on this to bring the focused row into view.
		kifuScroll.setScrollingDisabled(true, false);
		addActor(kifuScroll);

		//進行用のボタン
		btnKifu = new KifuButton(new KifuButton.KifuButtonListener() {
			@Override
			public int move(int move) {
				int ret = -1;
				switch(move) {
				case 0:
					kifuIndex = 0;
					updateKyokumen(kifuIndex);
					break;

				case 1:
					int index = kifuIndex - 1;
					if(index > 0) {
						kifuIndex = index;
						updateKyokumen(kifuIndex);
						ret = 0;
					} else {
						kifuIndex = 0;
						updateKyokumen(kifuIndex);
					}
					break;

				case 5:
					// With 10 positions, kifuIndex 8 moves to 9 and returns 0; from 9 the index
					// becomes 10, the end value, and the call returns 1.
					int index2 = kifuIndex + 1;
					if(index2 < kifu.kyokumenRireki.size()) {
						kifuIndex = index2;
						updateKyokumen(kifuIndex);
						ret = 0;
					} else {
						kifuIndex = kifu.kyokumenRireki.size();
						updateKyokumen(kifuIndex);
						ret = 1;
					}
					break;

				case 9:
					kifuIndex = kifu.kyokumenRireki.size();
					updateKyokumen(kifuIndex);
					ret = 1;
					break;

				default:
					ret = 0;
					break;
				}
				return ret;
			}

		});
		addActor(btnKifu);

		//終了ボタン
		Skin skin = getSkin(ShogiResource.SKIN_UI);
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		btnBack = new TextButton(txt.getString("Close"), btnStyle);
		btnBack.setSize(96, 48);
		addActor(btnBack);
		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				playSound(ShogiResource.SOUND_CLICK);
				// Presses while the dialog is already showing do nothing.
				if(!confirm.isVisible()) {
					confirm.show();
				}
			}
		});

		//データローディング中の表示
		splash = new Splash(this);
		addActor(splash);

		//保存ファイル選択ダイアログ
		dialog = new HistoryDialog(this);
		addActor(dialog);
		dialog.setVisible(false);
		dialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// EVENT_ID_CANCEL in the file dialog leaves the stage. EVENT_ID_LOAD carries the
				// chosen file name in data.
				if(id == HistoryDialog.EVENT_ID_CANCEL) {
					playSound(ShogiResource.SOUND_CLICK);
					Gdx.app.log(TAG, "canceling!");
					exitScreen();
				} else if(id == HistoryDialog.EVENT_ID_LOAD) {
					// data is the chosen file name; the loaded record replaces kifu before the
					// table is filled.
					KifuJSONSerializer kif = new KifuJSONSerializer(data);
					kifu = kif.loadKifuData();

					loadKifuTable();

					// Loading ends only once a file is chosen; a cancel leaves the stage instead.
					splash.hideSplash();
					loadingFlg = false;
				}
			}
		});

		//確認ダイアログ
		confirm = new ConfirmDialog(this, gameInfo);
		addActor(confirm);
		confirm.setMessage(txt.getString("confirm_message2"));
		confirm.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				if(id == ConfirmDialog.EVENT_ID_YES) {
					playSound(ShogiResource.SOUND_CLICK);
					exitScreen();
				} else if(id == ConfirmDialog.EVENT_ID_NO) {
					playSound(ShogiResource.SOUND_CLICK);
					// Resumes only when the game state is not STATE_FINISH, which exits instead.
					if(gameInfo.getState() == GameInfo.STATE_FINISH) {
						exitScreen();
					} else {
						resumeGame();
					}
				}
			}
		});

		// With no record in the current game, the user picks a saved file. toResultFlg then makes
		// exitScreen post EVENT_TRANSITION_TO_RESULT instead of EVENT_TRANSITION_TO_MENU.
		if(gameInfo.kifu == null) {
			// The splash covers the stage until the dialog delivers a file.
			splash.showLoading();
			loadingFlg = true;

			//記録ファイル選択ダイアログ
			KifuJSONSerializer serializer = new KifuJSONSerializer();
			History h = serializer.loadHistory();
			// With no stored history, an empty History is shown in the dialog.
			if(h == null) {
				h = new History();
			}
			h.update();
			dialog.setHistory(h);
			dialog.show();
			toResultFlg = true;
		} else {
			splash.setVisible(false);
			kifu = gameInfo.kifu;
			loadKifuTable();
		}
	}


	/**
	 * Adds one table row per move and starts at the end position, so the last button is disabled
	 * and the first button enabled. An empty position list leaves the table and the index
	 * untouched.
	 */
	private void loadKifuTable() {
		if(kifu.kyokumenRireki.size() > 0) {
			for(int i=0; i<kifu.teRireki.size(); i++) {
				kifuTable.addTe(kifu.teRireki.get(i));
			}
			kifuIndex = kifu.kyokumenRireki.size();
			btnKifu.disableLast(true);
			btnKifu.disableFirst(false);
		}
	}

	/**
	 * Focuses row index and scrolls so that row is visible. ScrollPane y runs upward, so the row's
	 * offset is counted from the bottom, assuming equal row heights. For example, 10 moves in a
	 * table 300 high give 30 per row, and index 2 gives len 7 and y 210. Index -1 gives y equal to
	 * the table height, which is the top.
	 */
	private void setTeIndex(int index) {
		kifuTable.setFocus(index);
		int len = kifu.teRireki.size() - 1 - index;
		float y = (kifuTable.getHeight() / kifu.teRireki.size()) * len;
		kifuScroll.scrollTo(0, y, kifuScroll.getWidth(), kifuTable.getHeight() / kifu.teRireki.size());
	}


	/**
	 * Shows position kyokumenIndex on the board, or the last stored position when the index is at
	 * or past the end. The move before it, kyokumenIndex - 1, is focused in the table, announced
	 * in a toast and marked as the last move.
	 */
	private void updateKyokumen(int kyokumenIndex) {
		if(kifu != null) {
			if(kyokumenIndex < kifu.kyokumenRireki.size()) {
				panel.setKyokumen(kifu.kyokumenRireki.get(kyokumenIndex), kifu.bottomTeban);
			} else {
				if(kifu.kyokumenRireki.size() > 0) {
					panel.setKyokumen(kifu.kyokumenRireki.get(kifu.kyokumenRireki.size()-1), kifu.bottomTeban);
				}
			}

			int index = kyokumenIndex - 1;
			if(index >= 0 && index < kifu.teRireki.size()) {
				setTeIndex(index);
				Te te = kifu.teRireki.get(index);
				// The move number is right-aligned in three characters, so index 4 gives 5 with
				// two leading spaces; even indexes are the first player's moves.
				String strTeMe = String.format("%3d", index+1) + strTe;
				String strTeban = ((index % 2) == 0) ? strSente : strGote;

				showToast(strTeMe + " " + strTeban + " : " + te.toString());
				if(te.isTimeOver() || te.isToryo()) {
					//時間切れ・投了の場合は一つ前の手を表示
					if(index > 0) {
						Te te2 = kifu.teRireki.get(index-1);
						panel.setLastTe(te2);
					}
				} else {
					panel.setLastTe(te);
				}
			} else {
				// Reached when index is -1 at the start, among other cases: the table scrolls to
				// the top and clearTe replaces the highlight.
				setTeIndex(index);
				panel.setLastTe(clearTe);
			}
		}
	}


	private void showToast(String txt) {
		toast(txt, styleTe);
	}


	@Override
	public void resize() {
		super.resize();

		gbg.resize(this);
		bg.resize();
		panel.resize(getWidth(), getHeight());
		splash.setSize(getWidth(), getHeight() - 80);

		BaseDialog.setCenter(confirm);
		BaseDialog.setCenter(dialog);

		// Portrait puts the move list beside getTegomaAreaRect(0); landscape puts it above
		// getTegomaAreaRect(1). In both cases the list's height is reduced by getAdHeight.
		if(isPortrait()) {
			Rectangle rect = panel.getTegomaAreaRect(0);
			kifuScroll.setPosition(rect.x + rect.width, rect.y);
			kifuScroll.setSize(getWidth() - rect.width, getHeight() - rect.y - getAdHeight());
		} else {
			Rectangle rect = panel.getTegomaAreaRect(1);
			kifuScroll.setPosition(rect.x, rect.y + rect.height);
			kifuScroll.setSize(getWidth() - rect.x, getHeight() - rect.height - getAdHeight());
		}

		btnKifu.setPosition(8, 58);
		btnBack.setPosition(12, 8);
	}


	@Override
	public void resume() {
		super.resume();
		// Redraws the current position when the stage comes back.
		catchBackKey(true);
		updateKyokumen(kifuIndex);
	}


	/**
	 * Start/Resume ゲーム
	 */
	protected void resumeGame() {
		showAd(false);
	}


	/**
	 * Game Finish
	 */
	protected void exitScreen() {
		gameInfo.clear();
		if(toResultFlg) {
			addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_RESULT));
		} else {
			addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_MENU));
		}
		// The ad is shown again on leaving; resumeGame hides it.
		showAd(true);
	}


	@Override
	public ShogiAsset getAsset() {
		return asset;
	}


	/**
	 * The stage only replays moves, so its board input callbacks from ShogiView return 0 or null
	 * or do nothing.
	 */
	@Override
	public int getSelectKoma(Position position) {
		return 0;
	}


	@Override
	public int getSelectTegoma(int index) {
		return 0;
	}


	@Override
	public IntArray getMovalbleFilter(Position position, int tegomaIndex) {
		return null;
	}


	@Override
	public void moveKoma(int sujiFrom, int danFrom, int sujiTo, int danTo, int tegomaIndex) {
	}


	@Override
	public void onMoveFinish(int koma, Position position) {
	}


	@Override
	public void startGame() {
		loadingFlg = false;
	}


	@Override
	public void startTurn() {
	}


	@Override
	public void answerPromote(boolean promote) {
	}


	@Override
	public void setOute() {
	}


	@Override
	public void finishGame() {
	}



	@Override
	public void act(float delta) {
		// While paused, only the two dialogs keep acting, so they still update.
		if(isPause()) {
			confirm.act(delta);
			dialog.act(delta);
		} else {
			super.act(delta);
		}

		///////////////////////////////////////////
		//バックキー
		if(Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.B)) {
			// Back or B is ignored while the file dialog is open; otherwise it cancels an open
			// confirm dialog or brings up a hidden one.
			if(!dialog.isOpend()) {
				if(confirm.isOpend()) {
					confirm.cancelDialog();
				} else {
					if(!confirm.isVisible()) {
						confirm.toFront();
						confirm.show();
					}
				}
			}
		}
	}


	@Override
	public float getAdHeight() {
		// Fixed height kept free for an ad when sizing the move list.
		return 70;
	}


	@Override
	public void selectIndex(int index) {

		// A table row is a move, and showing it means the position after that move, so 1 is added
		// and the result capped at kyokumenRireki.size(); row 0 gives kifuIndex 1.
		kifuIndex = index+1;

		if(kifuIndex > kifu.kyokumenRireki.size()) {
			kifuIndex = kifu.kyokumenRireki.size();
		}
		updateKyokumen(kifuIndex);
	}

}
