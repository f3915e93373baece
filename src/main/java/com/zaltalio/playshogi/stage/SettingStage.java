/*
 * Shows the settings screen and edits an in-memory ShogiSettings loaded on initialize. It offers
 * paired On/Off toggles for sound effects, BGM and auto sign-in, plus a three-way screen-mode
 * choice. A single ClickListener on all ten buttons dispatches on the tapped button, sets the
 * check states and the setting field, and applies sound and music changes to SoundManager at once.
 * Other changes are written only when Back is pressed, which saves the settings, sets doneFlg so
 * later taps are ignored, and queues the menu transition. resize uses actors created in
 * initialize, so initialize must run first.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.ShogiSettings;
import com.zaltalio.playshogi.stage.parts.TitleBackground;

/**
 * 設定画面
 */
public class SettingStage extends BaseStage {
	private static final boolean D = false;
	private static final String TAG = "SettingStage";
	
	/**
	 * This is the working copy that the click handler changes; it is persisted only from the Back
	 * branch.
	 */
	ShogiSettings setting;
	
	private static final int gW = 160, gH = 45;
	TitleBackground hbg;
	Background bg;
	
	/**
	 * Each On/Off pair acts as a radio pair: the handler checks one button and unchecks the other.
	 */
	TextButton btnAutoSignAri, btnAutoSignNashi;
	TextButton btnBGMAri, btnBGMNashi;
	TextButton btnSEAri, btnSENashi;
	TextButton btnScreenAuto, btnScreenPort, btnScreenLand;
	Button btnBack;
	
	/**
	 * One instance is shared by every button; the handler tells them apart by the listener actor.
	 */
	ClickListener clickListener;
	
	// 処理済みフラグ
	boolean doneFlg = false;

	public SettingStage (StageManager sm) {
		super(sm);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_MENU);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		putResourceKey(ResourceType.sound, ShogiResource.SOUND_CLICK);
		putResourceKey(ResourceType.music, ShogiResource.MUSIC_MENU);
	}

	@Override
	public void initialize() {
		ShogiSettingInfo settingInfo = (ShogiSettingInfo)getManager().getSettingInfo();
		// Cleared on each initialize so clicks are accepted again if this stage is initialized
		// again after Back.
		doneFlg = false;
		
		setting = settingInfo.loadSettings();
		
		hbg = new TitleBackground(ShogiResource.TEXTURE_MENU, this);
		hbg.getColor().a = 0.4f;
		addActor(hbg);
		
		bg = new Background(this);
		bg.setGradation(Background.PATTERN_DARK);
		addActor(bg);
		bg.getColor().a = 0.78f;
		
		Skin uiskin = getSkin(ShogiResource.SKIN_UI);
		BitmapFont fnt = getFont(ShogiResource.FONT_MEDIUM);
		BitmapFont fntS = getFont(ShogiResource.FONT_SMALL);
		TextButton.TextButtonStyle btnStyle;
		btnStyle = new TextButton.TextButtonStyle(uiskin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = fnt;
		
		btnBack = new TextButton(getString("Back"), btnStyle);
		// This size is replaced by 96 by 48 further down.
		btnBack.setSize(120, 54);
		addActor(btnBack);
		
		String ttlTitle = getString("Settings");
		// The leading space gives the row labels a small indent.
		String ttlSe = " "+getString("SoundEffect");
		String ttlBgm = " "+getString("BGM");
		String ttlOn = getString("On");
		String ttlOff = getString("Off");
		String ttlAutoSignIn = " "+getString("Auto SignIn");
		String ttlScreenMode = " "+getString("ScreenMode");
		String ttlScreenAuto = getString("ScreenAuto");
		String ttlScreenPortrait = getString("ScreenPortrait");
		String ttlScreenLandscape = getString("ScreenLandscape");
		String ttlScreenModeInfo = getString("ScreenModeInfo");
		
		Table tbl = new Table();
		TextButton.TextButtonStyle tglStyle = uiskin.get("toggle", TextButton.TextButtonStyle.class);
		// This copy carries the small font used by the three screen-mode buttons, while the On/Off
		// buttons use tglStyle with the medium font.
		TextButton.TextButtonStyle tglStyle2 = new TextButton.TextButtonStyle(tglStyle);
		tglStyle.font = fnt;
		tglStyle2.font = fntS;
		
		Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, Color.WHITE);
		Label.LabelStyle lstyle2 = new Label.LabelStyle(fnt, Color.WHITE);
		Label.LabelStyle lstyle3 = new Label.LabelStyle(fntS, Color.WHITE);
		
		btnSEAri = new TextButton(ttlOn, tglStyle);
		btnSENashi = new TextButton(ttlOff, tglStyle);
		btnBGMAri = new TextButton(ttlOn, tglStyle);
		btnBGMNashi = new TextButton(ttlOff, tglStyle);
		btnAutoSignAri = new TextButton(ttlOn, tglStyle);
		btnAutoSignNashi = new TextButton(ttlOff, tglStyle);
		btnScreenAuto = new TextButton(ttlScreenAuto, tglStyle2);
		btnScreenPort = new TextButton(ttlScreenPortrait, tglStyle2);
		btnScreenLand = new TextButton(ttlScreenLandscape, tglStyle2);
		
		btnScreenAuto.setSize(55, 52);
		btnScreenPort.setSize(82, 52);
		btnScreenLand.setSize(82, 52);
		// A Group does no layout of its own, so the buttons are placed by hand with 5 pixel gaps:
		// x is 5, then 5+55+5=65, then 65+82+5=152.
		btnScreenAuto.setX(5.0f);
		btnScreenPort.setX(btnScreenAuto.getX()+btnScreenAuto.getWidth()+5.0f);
		btnScreenLand.setX(btnScreenPort.getX()+btnScreenPort.getWidth()+5.0f);
		Group grpButtonsScreen = new Group();
		grpButtonsScreen.addActor(btnScreenAuto);
		grpButtonsScreen.addActor(btnScreenPort);
		grpButtonsScreen.addActor(btnScreenLand);
		// A Table sizes a cell holding a plain Group from the group's own width and height. These
		// lines give it 152+82+5=239 by 52; without them, the cell would get no space.
		grpButtonsScreen.setWidth(btnScreenLand.getX()+btnScreenLand.getWidth()+5.0f);
		grpButtonsScreen.setHeight(btnScreenLand.getHeight());
		
		addActor(tbl);
		Table table = new Table(); 
		ScrollPane scroll = new ScrollPane(table, uiskin);
		scroll.setColor(1f, 1f, 1f, 0.85f);
		tbl.setFillParent(true);

		// The inner table has three columns: label, On (or the screen-mode group spanning both)
		// and Off.
		table.add(new Label(ttlScreenMode, lstyle2)).left().padRight(10f);
		table.add(grpButtonsScreen).colspan(2).pad(4);
		
		table.row();
		table.add(new Label(ttlScreenModeInfo, lstyle3)).colspan(3).right();
		table.row();
		
		table.row();
		table.add(new Label(ttlSe, lstyle2)).left().padRight(10f);
		table.add(btnSEAri).width(115).pad(6);
		table.add(btnSENashi).width(115);
		table.row();
		table.add(new Label(ttlBgm, lstyle2)).left().padRight(10f);
		table.add(btnBGMAri).width(115).pad(6);
		table.add(btnBGMNashi).width(115);
		table.row();
		table.add(new Label(ttlAutoSignIn, lstyle2)).left().padRight(10f);
		table.add(btnAutoSignAri).width(115).pad(6);
		table.add(btnAutoSignNashi).width(115);
		
		// The outer table stacks the title, the scroll pane filling the remaining space, and a
		// 64-high spacer. That spacer keeps the list above the Back button at y 8 with height 48,
		// whose top edge is at 56.
		tbl.add(new Label(ttlTitle, lstyle1)).height(50).left().colspan(2).pad(10);		// タイトル
		tbl.row();
		tbl.add(scroll).expand().fill();
		tbl.row();
		tbl.add().height(64);
		scroll.setClamp(true);
		scroll.setScrollingDisabled(true, false);
		
		btnBack.setSize(96, 48);
		// Re-adding Back moves it to the end of the stage's children, so it is drawn above tbl,
		// which was added later.
		addActor(btnBack);
		
		initClickListener();
		btnScreenAuto.addListener(clickListener);
		btnScreenPort.addListener(clickListener);
		btnScreenLand.addListener(clickListener);
		btnSEAri.addListener(clickListener);
		btnSENashi.addListener(clickListener);
		btnBGMAri.addListener(clickListener);
		btnBGMNashi.addListener(clickListener);
		btnAutoSignAri.addListener(clickListener);
		btnAutoSignNashi.addListener(clickListener);
		btnBack.addListener(clickListener);
		
		// setChecked raises a ChangeEvent, not a click, so the shared ClickListener does not run
		// here and no sound plays. An orientationType outside 0 to 2 leaves all three screen
		// buttons unchecked.
		if (setting.orientationType == 0) btnScreenAuto.setChecked(true);
		if (setting.orientationType == 1) btnScreenPort.setChecked(true);
		if (setting.orientationType == 2) btnScreenLand.setChecked(true);
		if (setting.soundEnabled) btnSEAri.setChecked(true);
			else btnSENashi.setChecked(true);
		if (setting.bgmEnabled) btnBGMAri.setChecked(true);
			else btnBGMNashi.setChecked(true);
		if (setting.autoSignIn) btnAutoSignAri.setChecked(true);
			else btnAutoSignNashi.setChecked(true);
	}
	private void initClickListener() {
		clickListener =  new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// After Back has been handled, every tap, including another Back, is ignored.
				if (!doneFlg) {
					playSound(ShogiResource.SOUND_CLICK);
					// Actor does not override equals, so these comparisons are by reference
					// against the button fields.
					Actor listenerActor = event.getListenerActor();
					if (listenerActor.equals(btnScreenAuto)) {
						// A toggle button's own listener, added in its constructor, has already
						// flipped its check state by the time this runs. Setting all three
						// explicitly therefore makes re-tapping the chosen option leave it
						// checked.
						btnScreenAuto.setChecked(true);
						btnScreenPort.setChecked(false);
						btnScreenLand.setChecked(false);
						setting.orientationType = 0;
					} else if (listenerActor.equals(btnScreenPort)) {
						btnScreenAuto.setChecked(false);
						btnScreenPort.setChecked(true);
						btnScreenLand.setChecked(false);
						setting.orientationType = 1;
					} else if (listenerActor.equals(btnScreenLand)) {
						btnScreenAuto.setChecked(false);
						btnScreenPort.setChecked(false);
						btnScreenLand.setChecked(true);
						setting.orientationType = 2;
					} else if (listenerActor.equals(btnSEAri)) {
						btnSEAri.setChecked(true);
						btnSENashi.setChecked(false);
						setting.soundEnabled = true;
						// Sound changes take effect immediately, even though the setting is saved
						// only on Back.
						SoundManager.getInstance().setSoundOff(false);
					} else if (listenerActor.equals(btnSENashi)) {
						btnSEAri.setChecked(false);
						btnSENashi.setChecked(true);
						setting.soundEnabled = false;
						SoundManager.getInstance().setSoundOff(true);
					} else if (listenerActor.equals(btnBGMAri)) {
						btnBGMAri.setChecked(true);
						btnBGMNashi.setChecked(false);
						setting.bgmEnabled = true;
						SoundManager.getInstance().setMusicOff(false);
						// Unmuting alone does not start playback, so the music is started here.
						SoundManager.getInstance().startMusic();
					} else if (listenerActor.equals(btnBGMNashi)) {
						btnBGMAri.setChecked(false);
						btnBGMNashi.setChecked(true);
						SoundManager.getInstance().setMusicOff(true);
						// Music is paused only when something is actually playing.
						if (SoundManager.getInstance().isPlayingMusic()) {
							SoundManager.getInstance().pauseMusic();
						}
						setting.bgmEnabled = false;
					} else if (listenerActor.equals(btnAutoSignAri)) {
						btnAutoSignAri.setChecked(true);
						btnAutoSignNashi.setChecked(false);
						setting.autoSignIn = true;
					} else if (listenerActor.equals(btnAutoSignNashi)) {
						btnAutoSignAri.setChecked(false);
						btnAutoSignNashi.setChecked(true);
						setting.autoSignIn = false;
					} else if (listenerActor.equals(btnBack)) {
						// The flag is set before saving and before the 0.1 second delayed
						// transition, so no tap in that window can change the setting again or
						// queue a second transition.
						doneFlg = true;
						ShogiSettingInfo info = (ShogiSettingInfo)getManager().getSettingInfo();
						info.saveSettings(setting);
						addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_MENU, 0.1f));
					}
				}
			}
		};
	}
	
	@Override
	public void resize() {
		super.resize();
		hbg.resize(this);
		bg.resize();
		// Only Back is repositioned; the settings table fills the stage and lays itself out.
		btnBack.setPosition(16, 8);
	}
}
