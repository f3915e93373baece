/*
 * Builds the main menu: a table of buttons and a hidden RuleSetting panel drawn over it. Every
 * button handler checks and sets doneFlg, plays the click sound, and then either opens RuleSetting
 * (ShogiBan, CPU) or queues a stage event 0.2 s later; several of them first reset the shared
 * GameInfo through initRuleBySettings. RuleSetting reports the player's choice back through
 * startGame, which fills in GameInfo and queues the game event, or clears doneFlg on a cancel. All
 * game settings live in the ShogiMatchData held by the GameState singleton; initialize creates it
 * when absent, and the handlers and startGame depend on it.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.stage.parts.RuleSetting;

/**
 * Menu stage. Each button plays a sound and queues one event (ShogiBan and CPU through
 * RuleSetting), and the first tap locks out every other button.
 */
public class SignInStage extends BaseStage implements RuleSetting.RuleSettingListener {

	/**
	 * Set by the first button handled and cleared by a cancelled RuleSetting or when the menu is
	 * current again (resume), so a double tap or a second button cannot queue a second event.
	 */
	boolean doneFlg = false;

	public SignInStage(StageManager manager) {
		super(manager);
	}

	TextButton btnSignIn;
	//ボタン
	TextButton btnCPU;
	TextButton btnBluetooth;
	TextButton btnWiFi;
	TextButton btnAuto;
	TextButton btnInvitation;
	TextButton btnRating;
	TextButton btnSelect;
	TextButton btnShogiBan;
	TextButton btnShogiban;
	TextButton btnTsume;
	TextButton btnTaikyoku;
	TextButton btnKifu;
	TextButton btnRecords;
	TextButton btnSettings;
	RuleSetting ruleSetting;


	@Override
	public void initialize() {
		Skin skin = TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI);

		// A copy of the skin's default TextButtonStyle, so replacing its font changes only these
		// buttons and leaves the skin's shared style as it was.
		TextButtonStyle btnStyle = new TextButtonStyle(
			skin.get(TextButtonStyle.class));
		btnStyle.font = getFont(ShogiResource.FONT_MEDIUM);
		btnShogiban = new TextButton("ShogiBan", btnStyle);
		btnCPU = new TextButton("CPU", btnStyle);
		btnBluetooth = new TextButton("Bluetooth Button", btnStyle);
		btnWiFi = new TextButton("WiFi Button", btnStyle);
		btnSelect = new TextButton("Select Button", btnStyle);
		btnAuto = new TextButton("Auto Button", btnStyle);
		btnInvitation = new TextButton("Invitation", btnStyle);
		btnRating = new TextButton("Rating", btnStyle);
		btnKifu = new TextButton("Kifu", btnStyle);
		btnSettings = new TextButton("Settings", btnStyle);

		// The table has two columns: the title label sits alone in row one, then ShogiBan/CPU,
		// Bluetooth/WiFi, Select/Auto, Invitation, Rating/Kifu and Settings.
		Table tbl = new Table();
		tbl.setFillParent(true);

		tbl.add(new Label("SignInStage", getSkin(ShogiResource.SKIN_UI)));
		tbl.row();
		tbl.add(btnShogiban).pad(10);
		tbl.add(btnCPU).pad(10);
		tbl.row();
		tbl.add(btnBluetooth).pad(10);
		tbl.add(btnWiFi).pad(10);
		tbl.row();
		tbl.add(btnSelect).pad(10);
		tbl.add(btnAuto).pad(10);
		tbl.row();
		tbl.add(btnInvitation).pad(10);
		tbl.row();
		tbl.add(btnRating).pad(10);
		tbl.add(btnKifu).pad(10);
		tbl.row();
		tbl.add(btnSettings).pad(10);
		// debug() makes the table draw its cell outlines.
		tbl.pack();
		tbl.debug();
		this.addActor(tbl);
		// RuleSetting is added after the table, so it draws above the buttons and is hit first
		// while visible; it stays hidden until ShogiBan or CPU opens it.
		ruleSetting = new RuleSetting(this);
		ruleSetting.setVisible(false);
		this.addActor(ruleSetting);

		// doneFlg stays set while the panel is open; only startGame, on a cancel, or resume()
		// clears it.
		btnShogiban.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					ruleSetting.show(RuleSetting.GAMETYPE_SHOGIBAN);
				}
			}
		});

		btnCPU.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					ruleSetting.show(RuleSetting.GAMETYPE_CPU);
				}
			}
		});

		// Kifu and Settings switch stage without resetting GameInfo, unlike WiFi, Bluetooth,
		// Select, Auto, Invitation and Rating.
		btnKifu.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					// The event comes from an action on this stage 0.2 s after the tap, after the
					// click sound has been started.
					SignInStage.this.addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_KIFU, 0.2f));
				}
			}
		});

		btnWiFi.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					// GameInfo is cleared and given the fixed limit of 180 before the network
					// match stage takes over.
					initRuleBySettings();
					SignInStage.this.addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_LANMATCH, 0.2f));
				}
			}
		});

		btnBluetooth.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					initRuleBySettings();
					SignInStage.this.addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_BTMATCH, 0.2f));
				}
			}
		});

		btnSelect.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
				    initRuleBySettings();
				    // Select, Auto and Invitation queue Google Play's requests: choose an
				    // opponent, quick match and the invitation inbox.
				    SignInStage.this.addAction(ActionUtil.eventDelayed(AndroidEvents.GOOGLEPLAY_TRY_SELECT_PLAYERS, 0.2f));
				}
			}
		});

		btnAuto.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
				 	initRuleBySettings();
				 	SignInStage.this.addAction(ActionUtil.eventDelayed(AndroidEvents.GOOGLEPLAY_TRY_QUICKMATCH, 0.2f));
				}
			}
		});

		btnInvitation.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					initRuleBySettings();
				 	SignInStage.this.addAction(ActionUtil.eventDelayed(AndroidEvents.GOOGLEPLAY_TRY_SHOW_INVITATIONS, 0.2f));
				}
			}
		});

		btnRating.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					initRuleBySettings();
					// Rating resets GameInfo and then queues the game-over transition.
					SignInStage.this.addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_GAMEOVER, 0.2f));
				}
			}
		});

		btnSettings.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					SignInStage.this.addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_OPTION, 0.2f));
				}
			}
		});

		catchBackKey(false);
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();

		// The match data is created only when none exists, so returning to the menu keeps the same
		// ShogiMatchData; initRuleBySettings and startGame cast getMatchData() to ShogiMatchData
		// and would fail on null.
		if (info.getMatchData() == null) {
			ShogiMatchData matchData = new ShogiMatchData();
			GameInfo gi = new GameInfo();
			gi.clear();
			matchData.setGameInfo(gi);
			info.setMatchData(matchData);
		}

	}

	/** The menu is current again, as after a waiting stage ended: its buttons are free again. */
	@Override
	public void resume() {
		super.resume();
		doneFlg = false;
	}

	@Override
	public void resize() {
		super.resize();
		// The RuleSetting panel is resized to cover the whole stage on every resize; initialize
		// must already have created it.
		ruleSetting.setSize(getWidth(), getHeight());
	}

	/**
	 * Sets up the game chosen in RuleSetting and queues its event (16 ShogiBan, 17 CPU). A cancel
	 * stays on the menu and frees its buttons again.
	 */
	@Override
	public void startGame(int gameType, int teban, int teai, int limit) {
		// A cancel leaves GameInfo untouched.
		if (gameType == RuleSetting.GAMETYPE_CANCELED) {
			doneFlg = false;
			return;
		}
		GameInfo gameInfo = ((ShogiMatchData) GameState.getInstance().getMatchInfo().getMatchData()).getGameInfo();
		// GameInfo is cleared first so no value from an earlier game survives; the mode, teban and
		// teai are then set again from the panel's choices.
		gameInfo.clear();
		// Any type other than CPU, cancel excluded, becomes a ShogiBan game.
		gameInfo.setMode(gameType == RuleSetting.GAMETYPE_CPU ? GameInfo.GAME_CPU : GameInfo.GAME_SHOGIBAN);
		// The first list entry is the side below (or you) as sente: TEBANMODE_SENTEDOWN.
		gameInfo.setTebanMode(teban);
		gameInfo.setTeaiMode(teai);
		// The limit choice from the panel is turned into limitTime by getLimitTime together with
		// the game type; initPlayers runs only after all the fields above are set.
		gameInfo.limitTime = gameInfo.getLimitTime(gameType, limit);
		gameInfo.initPlayers();
		// The event is picked by the same CPU test as the mode, so mode and stage always match.
		addAction(ActionUtil.eventDelayed(gameType == RuleSetting.GAMETYPE_CPU ? ShogiEvents.EVENT_TRANSITION_TO_CPUGAME : ShogiEvents.EVENT_TRANSITION_TO_SHOGIBAN, 0.2f));
	}

	/**
	 * Used by the network, Google Play and Rating buttons: clears GameInfo and sets the fixed
	 * limitTime of 180, where startGame computes the limit from the panel instead.
	 */
	private void initRuleBySettings() {
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		ShogiMatchData data = (ShogiMatchData) info.getMatchData();
		GameInfo gameInfo = data.getGameInfo();
		gameInfo.clear();
		gameInfo.limitTime = 180;
	}
}
