/*
 * Builds the results screen from saved totals rather than from the match just played. initialize
 * loads the GameResult and PlayerInfo through the setting info and layers a faded title background
 * under a dark gradient. It then lays out a vertically scrolling table of overall, CPU and
 * multiplayer records above a framed rating box. Back queues one delayed return to the menu,
 * guarded by doneFlg. Kifu disposes any kifu held by the current game info and then queues the
 * kifu screen. resize re-anchors the buttons to the bottom corners, so it relies on initialize
 * having created every actor it touches.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.playshogi.GameResult;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.stage.parts.TitleBackground;

public class ResultStage extends BaseStage {
	private static final boolean D = false;
	private static final String TAG = "Result";
	
	/**
	 * Both backgrounds are created in initialize and dereferenced in resize, so resize must not
	 * run before initialize.
	 */
	TitleBackground hbg;
	Background bg;
	
	Button btnBack;
	Button btnKifu;
	
	// プレイ結果
	GameResult gameResult;
	
	// 処理済みフラグ
	boolean doneFlg = false;
	
	// コンストラクタ
	public ResultStage (StageManager sm) {
		super(sm);
		// TEXTURE_MENU is the title background, TEXTURE_IMAGES supplies the "frame_a" patch, and
		// SOUND_CLICK is the tap sound used below.
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_MENU);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		putResourceKey(ResourceType.sound, ShogiResource.SOUND_CLICK);
		putResourceKey(ResourceType.music, ShogiResource.MUSIC_MENU);
	}

	@Override
	public void initialize() {
		// The cast assumes the stored match data is a ShogiMatchData or null.
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		ShogiMatchData data = (ShogiMatchData)info.getMatchData();
		// Match data may be null here, as in the Kifu handler; the totals below need none.
		if (data != null) {
			data.getGameInfo();
		}
		ShogiSettingInfo settingInfo = (ShogiSettingInfo)getManager().getSettingInfo();
		
		// プレイ対局結果ロード
		this.gameResult = settingInfo.loadResults();
		
		hbg = new TitleBackground(ShogiResource.TEXTURE_MENU, this);
		// The gradient added next is drawn above this actor at 0.78 alpha, so the title art shows
		// only faintly through it.
		hbg.getColor().a = 0.4f;
		addActor(hbg);
		
		bg = new Background(this);
		bg.setGradation(Background.PATTERN_DARK);
		addActor(bg);
		bg.getColor().a = 0.78f;
		
		Skin uiskin = getSkin(ShogiResource.SKIN_UI);
		BitmapFont fnt = getFont(ShogiResource.FONT_MEDIUM);
		getFont(ShogiResource.FONT_SMALL);
		TextButton.TextButtonStyle btnStyle;
		// The skin's style is copied, so assigning the medium font below leaves the skin's shared
		// style unchanged.
		btnStyle = new TextButton.TextButtonStyle(uiskin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = fnt;
		
		// Backボタン
		btnBack = new TextButton(getString("Back"), btnStyle);
		btnBack.setSize(120, 54);
		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (!doneFlg) {
					doneFlg = true;
					playSound(ShogiResource.SOUND_CLICK);
					// The transition event fires 0.2 seconds after the tap rather than
					// immediately.
					addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
				}
			}
		});
		addActor(btnBack);
		// Kifuボタン
		btnKifu = new TextButton(getString("Kifu"), btnStyle);
		btnKifu.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// 対局データを取得
				GameState gs = GameState.getInstance();
				MatchInfo info = gs.getMatchInfo();
				ShogiMatchData data = (ShogiMatchData)info.getMatchData();
				
				// With no match data, nothing is disposed but the transition below still runs.
				if (data != null) {
					GameInfo gameInfo = data.getGameInfo();
					// Disposing and then nulling the field means a later visit cannot dispose the
					// same kifu twice.
					if (gameInfo.kifu != null) {
						gameInfo.kifu.dispose();
						gameInfo.kifu = null;
					}
				}
				addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_KIFU, 0.2f));
			}
		});
		btnKifu.setSize(160, 54);
		addActor(btnKifu);
		
		String ttlTitle = getString("Result");
		String ttlBattles = getString("Battles");
		String ttlWin = getString("Wins");
		String ttlLose = getString("Losses");
		String ttlAverage = getString("Average");
		String ttlTotal = getString("Total");
		
		// 戦績
		Table tbl1 = new Table();
		Table tblM = new Table();
		Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, ShogiResource.COLOR_YELLOW);
		Label.LabelStyle lstyle2 = new Label.LabelStyle(fnt, Color.WHITE);
		// レーティング情報
		PlayerInfo pInfo;
		
		Table table = new Table(); 
		table.setFillParent(true);
		// The pane scrolls only vertically, and clamping stops it from scrolling past the
		// content's edges.
		ScrollPane scroll = new ScrollPane(tbl1, uiskin);
		scroll.setColor(1f, 1f, 1f, 0.85f);
		scroll.setClamp(true);
		scroll.setScrollingDisabled(true, false);
		addActor(table);
		// The outer table has three rows: a 100-high title, the scroll pane taking the remaining
		// space, and an empty 70-high row. That last row keeps the list clear of the buttons
		// placed at y 8 with height 54, whose top edge is at 62.
		table.add(new Label(ttlTitle, lstyle1)).padLeft(12).height(100).left().bottom();
		table.row();
		table.add(scroll).expand().fill();
		table.row();
		table.add().height(70);
	
		tbl1.setFillParent(true);
		// Each record row has six cells: name, games, wins, losses, percentage and a "%" cell. The
		// header leaves the first and last cells blank to match, which is why the rating box below
		// uses colspan(6).
		tbl1.row().expandX();
		tbl1.add();
		tbl1.add(new Label(ttlBattles, lstyle2)).right().pad(2);
		tbl1.add(new Label(ttlWin, lstyle2)).right().pad(2);
		tbl1.add(new Label(ttlLose, lstyle2)).right().pad(2);
		tbl1.add(new Label(ttlAverage, lstyle2)).right().pad(2);
		tbl1.add();
		tbl1.row();
		
		tbl1.add(new Label(ttlTotal, lstyle2)).left().padLeft(8);
		// %5d pads counts to five characters, for example 42 becomes "   42", which keeps the
		// right-aligned columns even; larger counts simply widen the cell.
		tbl1.add(new Label(String.format("%5d", gameResult.totalGame), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalGameWin), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalGameLose), lstyle2)).right();
		// %3d expects an integer percentage, for example 7 becomes "  7".
		tbl1.add(new Label(String.format("%3d", gameResult.totalPercentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();
		tbl1.row();
		
		tbl1.add(new Label(getString("CPU"), lstyle2)).left().padLeft(8);
		tbl1.add(new Label(String.format("%5d", gameResult.totalCPU), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalCPUWin), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalCPULose), lstyle2)).right();
		tbl1.add(new Label(String.format("%3d", gameResult.cpuPercentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();
		tbl1.row();
		
		tbl1.add(new Label(getString("Multiplay"), lstyle2)).left().padLeft(8);
		tbl1.add(new Label(String.format("%5d", gameResult.totalMulti), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalMultiWin), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalMultiLose), lstyle2)).right();
		tbl1.add(new Label(String.format("%3d", gameResult.multiPercentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();
		tbl1.row();
		tbl1.add().height(5);
		
		pInfo = settingInfo.loadPlayerInfo();
		
		Table tbl2 = new Table();
		tbl2.setHeight(80);
		tbl2.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_a"));
		tbl2.row();
		tbl2.add(new Label(getString("Rating"), lstyle2)).pad(6).colspan(4).bottom();
		tbl2.row();
		tbl2.add(new Label(getString("Current")+" : ", lstyle2)).padLeft(24);
		// The current rating is shown with two decimals, for example 1500 becomes "1500.00". The
		// highscore below uses %6d, so highestRating must be an integer type, or String.format
		// throws.
		tbl2.add(new Label(String.format("%6.2f", pInfo.rating), lstyle2)).left().padRight(16).colspan(2);
		tbl2.row();
		tbl2.add(new Label(getString("Highscore")+" : ", lstyle2)).padLeft(24);
		tbl2.add(new Label(String.format("%6d", gameResult.highestRating), lstyle2)).left().padRight(16).colspan(2);
		
		tbl1.row();
		tbl1.add(tbl2).center().colspan(6);
		tbl1.row();
		tbl1.add(tblM).left().colspan(6);
		
		// Adding an actor that is already a child moves it to the end of the child list, so Back
		// is drawn above the table added later.
		addActor(btnBack);
	}
	
	@Override
	public void resize() {
		super.resize();
		hbg.resize(this);
		bg.resize();
		btnBack.setPosition(16, 8);
		// The x position keeps an 8 pixel right margin for the 160-wide button; for example, a
		// stage 480 wide gives x 312.
		btnKifu.setPosition(getWidth() - 160 - 8, 8);
	}
}
