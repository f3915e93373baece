/*
 * Modal pause menu for a game: a move list on the left and up to four buttons on the right. Each
 * button reports its own event id, but only while the menu is visible. In show(), the mode and
 * time limit read once from GameInfo, the connection flags, and the game's start and over state
 * decide which buttons appear. show() also appends new moves to the list. A nested ConfirmDialog
 * opened by showConfirm, or closed by cancelConfirm, has its answers re-sent as
 * EVENT_ID_CONFIRM_YES or EVENT_ID_CONFIRM_NO.
 */
package com.zaltalio.playshogi.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.KifuData;
import com.zaltalio.playshogi.stage.parts.KifuTable;

public class PauseMenuDialog extends BaseDialog implements KifuTable.KifuTableListener {
	private static final boolean D = false;
	private static final String TAG = "PauseMenuDialog";
	
	/**
	 * ConfirmDialog also uses 102 and 103, for Yes and No, which is why its events are translated
	 * before they reach this dialog's listener.
	 */
	public static final int EVENT_ID_RESIGN = 102;
	public static final int EVENT_ID_RESUME = 103;
	public static final int EVENT_ID_CONFIRM_YES = 104;
	public static final int EVENT_ID_MATTA = 105;
	public static final int EVENT_ID_CONFIRM_NO = 106;
	public static final int EVENT_ID_QUIT = 108;
	
	/**
	 * Set when Resign is clicked and read through isExiting; nothing here clears it.
	 */
	boolean exitting = false;
	
	GameInfo gameInfo;
	private int mode;
	private int limitTime;
	String msg_resuming;
	String msg_failedToResume;
	String msg_pause;
	String msg_stopConnection;
	String msg_quitConnection;
	String msg_cantConnect;
	
	final PauseMenuDialog instance;
	
	public static final int WIDTH = 460;
	public static final int HEIGHT = 360;
	public static final int WIDTH_KIFU = 220;
	
	TextButton btnResume;
	TextButton btnResign;
	TextButton btnMatta;
	TextButton btnQuit;
	KifuTable kifuTable;
	Group groupKifuList;
	ConfirmDialog confirm;
	
	boolean lostConnection;
	boolean endConnection;
	boolean canceling;
	
	BitmapFont fnt;
	
	public PauseMenuDialog(BaseStage stage, GameInfo _gameInfo) {
		super(stage, "Pause Menu", stage.getSkin(ShogiResource.SKIN_UI), "PauseMenuDialog");
		gameInfo = _gameInfo;
		
		Skin skin = stage.getSkin(ShogiResource.SKIN_UI);
		
		mode = gameInfo.getMode();
		limitTime = gameInfo.limitTime;
		
		TextManager txt = TextManager.getInstance();
		String strMode = txt.getString(GameInfo.getModeName(mode));
		msg_resuming = txt.getString("Resuming...");
		msg_failedToResume = txt.getString("Failed to resume");
		msg_pause = txt.getString("Pause...");
		msg_stopConnection = txt.getString("Connection has stopped.");
		msg_quitConnection = txt.getString("Opponent has quit.");
		
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		fnt = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		btnStyle.font = fnt;
		
		instance = this;
		btnResume = new TextButton(txt.getString("Resume"), btnStyle);
		btnResume.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The visibility check drops clicks that arrive while the menu is hidden.
				if(instance.isVisible()) listener.event(EVENT_ID_RESUME, null);
			}
		});
		btnResign = new TextButton(txt.getString("Resign"), btnStyle);
		btnResign.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(instance.isVisible()){
					// Set before the event, so a listener that queries isExiting while handling it
					// already sees true.
					exitting = true;
					listener.event(EVENT_ID_RESIGN, null);
				}
			}
		});
		btnMatta = new TextButton(txt.getString("Matta"), btnStyle);
		btnMatta.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(instance.isVisible()) listener.event(EVENT_ID_MATTA, null);
			}
		});
		btnQuit = new TextButton(txt.getString("Quit"), btnStyle);
		btnQuit.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(instance.isVisible()) listener.event(EVENT_ID_QUIT, null);
			}
		});
		float btnW = 216;
		float btnH = 48;
		btnResume.setSize(btnW, btnH);
		btnResign.setSize(btnW, btnH);
		btnMatta.setSize(btnW, btnH);
		btnQuit.setSize(btnW, btnH);
		
		// Buttons are spaced 67 apart: a 19-pixel gap plus the 48-pixel height. Resume sits at 360
		// - (38 + 52 + 48) = 222, then Resign at 155, Matta at 88 and Quit at 21. All are at x
		// 238, right of the move list, whose scroll pane ends at 8 + 220 = 228.
		float space = (67 - btnH);
		float left = 238;
		float bottom = HEIGHT - (38 + 52 + btnH);
		btnResume.setPosition(left, bottom);
		bottom -= btnH + space;
		btnResign.setPosition(left, bottom);
		bottom -= btnH + space;
		btnMatta.setPosition(left, bottom);
		bottom -= btnH + space;
		btnQuit.setPosition(left, bottom);
		bottom -= (btnH + space);
		
		
		addActor(btnResume);
		addActor(btnResign);
		addActor(btnMatta);
		addActor(btnQuit);
		
		Label.LabelStyle style = new Label.LabelStyle(TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM), Color.WHITE);
		Label.LabelStyle styleS = new Label.LabelStyle(TextureManager.getInstance().getFont(ShogiResource.FONT_SMALL), Color.WHITE);
		
		Label lblTitle = new Label(strMode, style);
		lblTitle.setPosition(12, HEIGHT - 70);
		
		addActor(lblTitle);
		
		kifuTable = new KifuTable(style, styleS);
		kifuTable.setListener(this);
		ScrollPane scroll = new ScrollPane(kifuTable, TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI));
		scroll.setColor(1, 1, 1, 0.85f);
		float tableW = WIDTH_KIFU;
		float tableH = (HEIGHT - 24 - 66);
		scroll.setSize(tableW , tableH);
		scroll.setPosition(8, 8);
		scroll.setClamp(true);
		// Scrolling is vertical only and clamped to the table's ends. The pane is 220 wide and 360
		// - 24 - 66 = 270 high.
		scroll.setScrollingDisabled(true, false);
		groupKifuList = new Group();
		groupKifuList.setSize(WIDTH_KIFU , HEIGHT - 24 - 56);
		groupKifuList.addActor(scroll);
		groupKifuList.setVisible(true);
		addActor(groupKifuList);
		
		confirm = new ConfirmDialog(stage, gameInfo);
		// Added as a child of this dialog, so the position set in showConfirm is relative to the
		// pause menu.
		addActor(confirm);
		confirm.setMessage(txt.getString("confirm_message1"));
		// Re-sends the confirmation answer under this dialog's own ids; any other id is ignored.
		confirm.setEventListener(new DialogEventListener() {		
				@Override
				public void event(int id, String data) {
					if(id == ConfirmDialog.EVENT_ID_YES) {
						listener.event(EVENT_ID_CONFIRM_YES, null);
					}
					else if(id == ConfirmDialog.EVENT_ID_NO) {
						listener.event(EVENT_ID_CONFIRM_NO, null);
					}
				}
			});

		endConnection = false;
		setModal(true);
		setMovable(false);
		opendFlg = false;
		setVisible(false);
	}
	
	private void updateKifu() {
		// Appends moves from the index the table reports through the end of teRireki, then focuses
		// the newest. For example, with last 10 and 12 moves, moves 10 and 11 are added and index
		// 11 gets focus. With no kifu or no new moves, nothing changes, focus included.
		int last = kifuTable.getLastTesu();
		KifuData kifu = gameInfo.kifu;
		if(kifu != null && kifu.teRireki.size() > last) {
			for(int i = last; i < kifu.teRireki.size(); i++) {
				kifuTable.addTe(kifu.teRireki.get(i));
			}
			last = kifu.teRireki.size();
			kifuTable.setFocus(last -1);
		}
	}
	
	public void resetKifu(){
		kifuTable.clearKifu();
		updateKifu();
	}

	public void paused(boolean isLost) {
	}
	
	public boolean isEndConnection() {
		return endConnection;
	}
	
	public void endConnection() {
		endConnection = true;
	}
	
	public void lostConnection() {
		lostConnection = true;
	}
	
	public void resumeError() {
	}
	
	@Override
	public void show(){
		// A new showing lets cancelConfirm schedule a cancel again.
		canceling = false;
		resize(instance, WIDTH, HEIGHT);
		setCenter(instance);
		
		instance.getColor().a = 0f;//透明から開始
		instance.showFade(instance, 0.25f);
		
		// The optional buttons start hidden, and the rules below turn on the ones that apply.
		// Resume is changed only for remote games, so in other modes it keeps its earlier
		// visibility.
		btnResign.setVisible(false);
		btnMatta.setVisible(false);
		btnQuit.setVisible(false);
		// GAME_REMOTE: Resume shows unless the connection ended, and Quit shows once it was lost or
		// ended. The lost flag is checked first.
		if(mode == GameInfo.GAME_REMOTE){
			btnResume.setVisible(true);
			btnQuit.setVisible(false);
			if(lostConnection){
				btnResume.setVisible(true);
				btnQuit.setVisible(true);
			}
			else if(endConnection){
				btnResume.setVisible(false);
				btnQuit.setVisible(true);
			}
			
		}
		else if ((mode == GameInfo.GAME_CPU ||
				mode == GameInfo.GAME_SHOGIBAN )
			&& limitTime == 0){
			// Matta is offered only in CPU or board games with no time limit (limitTime 0).
			btnMatta.setVisible(true);
		}
		// Resign needs a game still in progress and an intact connection; otherwise Quit appears
		// once the game has started. For example, a remote game with a lost connection shows
		// Resume and Quit but not Resign.
		if(!gameInfo.isGameOver() && 
			!lostConnection &&
			!endConnection) 
		{
			btnResign.setVisible(true);
		}
		else if(gameInfo.isGameStart()){
			btnQuit.setVisible(true);
		}
		
		updateKifu();
	}
	
	@Override
    public void hide(){
    	opendFlg = false;
        this.setVisible(false);
    }

	public void showConfirm() {
		canceling = false;
		confirm.show();
		// Placing it after show() puts the 320 by 200 confirm at (70, 80), centred in the 460 by
		// 360 menu: (460 - 320) / 2 = 70 and (360 - 200) / 2 = 80.
		confirm.setPosition( (140 * 0.5f), 160 * 0.5f );
	}
	
	public void cancelConfirm() {
		// The canceling flag stops repeated calls from queuing another cancel during the
		// 0.15-second delay; show() and showConfirm() reset it. The cancel runs only while
		// confirm.isOpend() is true. It reports No, which reaches the listener as
		// EVENT_ID_CONFIRM_NO.
		if(!canceling && confirm.isOpend()) {
			canceling = true;
			addAction(Actions.sequence(Actions.delay(0.15f),
					new Action() {
						@Override
						public boolean act(float delta) {
							confirm.cancelDialog();
							// Returning true ends the action after this single run.
							return true;
						}
					} ));
		}
		
	}
	
	public boolean isVisibleConfirm() {
		return confirm.isVisible();
	}
	
	public boolean isOpendConfirm() {
		return confirm.isOpend();
	}

	@Override
	public void selectIndex(int index) {
	}
	
	public boolean isExiting(){
		return exitting;
	}

	public void connected() {
		// Only the lost flag is cleared; an ended connection stays ended, so Resume stays hidden
		// for remote games.
		lostConnection = false;
	}
	
}
