/*
 * Shows a pre-match dialog where the player picks the side to move, a handicap and a time limit,
 * then reports the chosen list indices to a RuleSettingListener. show(gameType) fades the group
 * in, rebuilds the three select box lists for that match type, shows or hides the note label and
 * resets the selections. Cancel and Start both go through hide, whose fade-out sequence ends with
 * startAction, so the listener gets a startGame call either way; on Cancel the gameType it
 * receives is GAMETYPE_CANCELED. sizeChanged keeps the table and its backing image centered
 * together.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;

public class RuleSetting extends Group {
	private static final boolean D = false;
	private static final String TAG = RuleSetting.class.getSimpleName();

	public static final int GAMETYPE_SHOGIBAN = 0;
	public static final int GAMETYPE_CPU = 1;
	public static final int GAMETYPE_BLUETOOTH = 2;
	public static final int GAMETYPE_WIFI = 3;
	public static final int GAMETYPE_GPLAY = 4;
	/**
	 * Not a match type offered by the dialog; hide(false) stores it in gameType so the listener
	 * can tell a cancel from a start.
	 */
	public static final int GAMETYPE_CANCELED = 9;

	/**
	 * Starts at GAMETYPE_SHOGIBAN, so the lists built in the constructor are the board-mode
	 * variants until show replaces them.
	 */
	int					gameType				= 0;
	/**
	 * Returns true on its first act so the enclosing sequence moves on to startAction.
	 */
	Action				hideAction				= new Action() {
													@Override
													public boolean
														act(
																float delta) {
														setVisible(false);
														return true;
													}
												};
	/**
	 * Placed last in the hide sequence, so the listener is called only after the fade-out and
	 * hideAction have finished.
	 */
	Action				startAction				= new Action() {
													@Override
													public boolean
														act(
																float delta) {
														startGame();
														return true;
													}
												};

	RuleSettingListener	listener;

	Label.LabelStyle	lblStyle;
	Label.LabelStyle	lblStyleS;

	SelectBox.SelectBoxStyle	selectStyle;

	TextManager			txt;

	Label				lblInfo;
	String				strYou;
	String				strHim;
	String				strBottom;
	String				strUp;

	Image				imgBg;
	Table				tblRule;
	SelectBox			selectTeban;
	SelectBox			selectTeai;
	SelectBox			selectLimit;

	Label				lblTitle;

	public RuleSetting(RuleSettingListener listener) {
		this.listener = listener;

		TextureManager tm = TextureManager.getInstance();
		Skin skin = tm.getSkin(ShogiResource.SKIN_UI);
		// lblStyle is medium white, lblStyleS is small white for the note and image-button labels,
		// and lblStyleT is medium orange for the title and row headings.
		lblStyle = new Label.LabelStyle(tm.getFont(ShogiResource.FONT_MEDIUM), Color.WHITE);
		lblStyleS = new Label.LabelStyle(tm.getFont(ShogiResource.FONT_SMALL), Color.WHITE);
		Label.LabelStyle lblStyleT = new Label.LabelStyle(tm.getFont(ShogiResource.FONT_MEDIUM),
				Color.ORANGE);

		// ダイアログを作成
		final TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
				skin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);

		BitmapFont fnt = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		Drawable background = TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES,
				"frame_a");
		ScrollPane.ScrollPaneStyle scrollStyle = skin.get(ScrollPane.ScrollPaneStyle.class);
		// The skin's list style is copied before its font is replaced, so the skin's shared style
		// keeps its own font.
		List.ListStyle listStyle = new List.ListStyle(skin.get(List.ListStyle.class));
		listStyle.font = fnt;
		// Every select box shares this style: medium font, white text, the frame_a patch as
		// background, and the skin's scroll style.
		selectStyle = new SelectBox.SelectBoxStyle(fnt, Color.WHITE, background,
				scrollStyle, listStyle);

		txt = TextManager.getInstance();

		String strInfo = txt.getString("info-local-match");
		lblInfo = new Label(strInfo, lblStyleS);
		lblInfo.setColor(ShogiResource.COLOR_ORANGE);
		lblInfo.setVisible(false);

		// 定型文
		strYou = txt.getString("You");
		strHim = txt.getString("Opponent");
		strBottom = txt.getString("Screen Down");
		strUp = txt.getString("Screen Up");

		// ボタンを作成
		TextButton btnCancel = new TextButton(txt.getString("Cancel"), btnStyle);
		TextButton btnStart = new TextButton(txt.getString("Start"), btnStyle);

		// アルファをかけて背景用の板をつくる
		Color bgColor = new Color(Color.LIGHT_GRAY);
		// The backing plate is light gray at 80% opacity.
		bgColor.a = 0.8f;
		imgBg = new Image(
				TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_c"));

		// Same size as tblRule, so sizeChanged can place both at one offset and the plate sits
		// exactly behind the table.
		imgBg.setSize(460, 380);
		imgBg.setColor(bgColor);
		addActor(imgBg);

		// 設定項目を並べるテーブル
		tblRule = new Table(skin);
		tblRule.setSize(460, 380);

		selectTeban = new SelectBox<String>(selectStyle);
		selectTeban.setItems(getTebanList(gameType));

		selectTeai = new SelectBox<String>(selectStyle);
		selectTeai.setItems(getTeaiList(gameType));
		// The dropdown shows at most four rows at a time and scrolls through the rest of the 19
		// handicap entries.
		selectTeai.setMaxListCount(4);

		selectLimit = new SelectBox<String>(selectStyle);
		selectLimit.setItems(getLimitList(gameType));
		// Selects "None", the first entry of the non-GPLAY list; show sets the index back to 0
		// anyway.
		selectLimit.setSelected(txt.getString("None"));
		selectLimit.setMaxListCount(4);

		lblTitle = new Label(txt.getString("Title"), lblStyleT);

		tblRule.row();
		// The title spans all five columns; each setting row below is a heading plus a select box
		// spanning the other four.
		tblRule.add(lblTitle).colspan(5).center().top().padBottom(16);

		tblRule.row();
		tblRule.add(new Label(txt.getString("Teban"), lblStyleT)).pad(4).left();
		tblRule.add(selectTeban).colspan(4).pad(4).size(200, 54).left();

		tblRule.row();
		tblRule.add(new Label(txt.getString("Teai"), lblStyleT)).pad(4).left();
		tblRule.add(selectTeai).colspan(4).pad(6).size(240, 54).left();

		tblRule.row();
		tblRule.add(new Label(txt.getString("TimeLimit"), lblStyleT)).pad(4)
				.left();
		tblRule.add(selectLimit).colspan(4).pad(6).size(160, 54).left();

		// ボタンやや右
		tblRule.row();
		// Cancel spans three columns and Start two, together matching the five-column grid.
		tblRule.add(btnCancel).colspan(3).size(140, 48).padRight(10).right();
		tblRule.add(btnStart).size(140, 48).colspan(2).padRight(10).left();

		// 注記
		tblRule.row();
		// Hidden here; show makes it visible only for match types other than board and CPU.
		tblRule.add(lblInfo).colspan(4).right().padRight(10);

		addActor(tblRule);

		// Cancel and Start differ only in the flag passed to hide, which decides whether gameType
		// becomes GAMETYPE_CANCELED.
		btnCancel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide(false);
			}
		});
		btnStart.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide(true);
			}
		});

	}

	/**
	 * Builds a button whose checked state shows the iconBack2 region, with the named piece image
	 * at (32, 4), an optional small label at (8, -2) and the given selLbl at (32, 48), all offset
	 * by -2 while pressed.
	 */
	private ImageButton makeImageButton(String name, String txt, Label selLbl) {
		Image koma = new Image(
				TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, name));
		TextureRegionDrawable select = new TextureRegionDrawable(
				TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_MENU, "iconBack2"));
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageChecked = select;
		style.pressedOffsetX = -2;
		style.pressedOffsetY = -2;

		ImageButton btn = new ImageButton(style);
		btn.addActor(koma);
		koma.setPosition(32, 4);

		if (txt != null) {
			Label lbl = new Label(txt, lblStyleS);
			btn.addActor(lbl);
			lbl.setPosition(8, -2);
		}

		btn.addActor(selLbl);
		selLbl.setPosition(32, 48);

		return btn;
	}

	// 手番リスト
	private String[] getTebanList(int type) {

		// CPU and board modes give two entries (Sente at 0, Gote at 1), while other types put
		// Furigoma first, so there Sente is index 1 and Gote index 2; the teban index therefore
		// means different things per game type.
		String[] blob;
		if (type == GAMETYPE_CPU) {
			blob = new String[] { strYou + " - " + txt.getString("Sente"),
					strYou + " - " + txt.getString("Gote") };
		} else if (type == GAMETYPE_SHOGIBAN) {
			blob = new String[] { strBottom + " - " + txt.getString("Sente"),
					strBottom + " - " + txt.getString("Gote") };
		} else {
			blob = new String[] { txt.getString("Furigoma"),
					strYou + " - " + txt.getString("Sente"),
					strYou + " - " + txt.getString("Gote") };
		}

		return blob;
	}

	// 持ち時間リスト
	private String[] getLimitList(int type) {
		String[] blob;
		// GPLAY drops "None" and "15min", so index 0 means 30 seconds there but no limit in every
		// other mode.
		if (type == GAMETYPE_GPLAY) {
			blob = new String[] { txt.getString("30sec"),
					txt.getString("3min"), txt.getString("5min") };
		} else {
			blob = new String[] { txt.getString("None"), txt.getString("30sec"),
					txt.getString("3min"), txt.getString("5min"),
					txt.getString("15min") };
		}

		return blob;
	}

	// 駒落ちリスト
	private String[] getTeaiList(int type) {
		// Holds 19 entries: index 0 is the even game, 1–9 are the first side's handicaps, and
		// 10–18 are the second side's, in the same order.
		String[] blob = new String[19];

		String[] who;
		// Board mode names the sides by screen position (bottom, top), while all other modes name
		// them as you and the opponent.
		if (type == GAMETYPE_SHOGIBAN) {
			who = new String[] { strBottom, strUp };
		} else {
			who = new String[] { strYou, strHim };
		}

		// 平手
		blob[0] = txt.getString("Hirate");

		// 各プレイヤーの駒落ち
		for (int i = 0; i < 2; i++) {
			// n is 0 for the first side and 9 for the second; for example, the second side's
			// "2maiOchi" lands at 9 + 5 = 14.
			int n = i * 9;
			blob[n + 1] = who[i] + " - " + txt.getString("KouOchi");
			blob[n + 2] = who[i] + " - " + txt.getString("KakuOchi");
			blob[n + 3] = who[i] + " - " + txt.getString("HisyaOchi");
			blob[n + 4] = who[i] + " - " + txt.getString("HiKouOchi");
			blob[n + 5] = who[i] + " - " + txt.getString("2maiOchi");
			blob[n + 6] = who[i] + " - " + txt.getString("4maiOchi");
			blob[n + 7] = who[i] + " - " + txt.getString("6maiOchi");
			blob[n + 8] = who[i] + " - " + txt.getString("8maiOchi");
			blob[n + 9] = who[i] + " - " + txt.getString("10maiOchi");
		}

		return blob;
	}

	// アクティブ化
	public void show(int gameType) {
		this.gameType = gameType;
		setVisible(true);

		// アクション登録
		clearActions();
		// Alpha is set to 0 before the fade-in so it always starts fully transparent; clearActions
		// also drops any pending hide sequence, including its startAction.
		getColor().a = 0;

		addAction(Actions.sequence(Actions.fadeIn(0.25f)));

		selectTeban.setItems(getTebanList(gameType));
		selectTeai.setItems(getTeaiList(gameType));
		selectLimit.setItems(getLimitList(gameType));
		
		// Set again after the lists are replaced, keeping the handicap dropdown to four visible
		// rows.
		selectTeai.setMaxListCount(4);

		// Every type other than GAMETYPE_SHOGIBAN and GAMETYPE_CPU shows the local-match note.
		if (gameType == GAMETYPE_SHOGIBAN || gameType == GAMETYPE_CPU) {
			// 将棋盤・CPU対戦のとき
			lblInfo.setVisible(false);
		} else {
			lblInfo.setVisible(true);
		}

		// 値をリセット
		resetValues();
	}

	// 値をリセット
	private void resetValues() {
		// The title follows the current gameType, and the handicap and time-limit selections go
		// back to index 0 (the even game, and no limit or 30 seconds for GPLAY).
		setTitle();

		selectTeai.setSelectedIndex(0);
		selectLimit.setSelectedIndex(0);
	}

	// タイトル設定
	private void setTitle() {
		// GAMETYPE_CANCELED and unknown values match no case, so the previous title stays.
		switch (gameType) {
		case GAMETYPE_SHOGIBAN:
			lblTitle.setText(txt.getString("Shogi-ban"));
			break;
		case GAMETYPE_CPU:
			lblTitle.setText(txt.getString("CPU Match"));
			break;
		case GAMETYPE_BLUETOOTH:
			lblTitle.setText(txt.getString("Bluetooth Match"));
			break;
		case GAMETYPE_WIFI:
			lblTitle.setText(txt.getString("WiFi Match"));
			break;
		case GAMETYPE_GPLAY:
			lblTitle.setText(txt.getString("GooglePlay Match"));
			break;
		}
	}

	private void startGame() {
		// Only indices are sent; the listener must read them against the lists built for the same
		// gameType.
		int teban = selectTeban.getSelectedIndex();
		int teai = selectTeai.getSelectedIndex();
		int limit = selectLimit.getSelectedIndex();

		listener.startGame(gameType, teban, teai, limit);
	}

	private void hide(boolean startGame) {
		// 消去アクション登録
		clearActions();
		// Alpha is forced to 1 so the 0.4 s fade-out starts from fully visible even if the fade-in
		// was cut short.
		getColor().a = 1;
		if (startGame == false)
			gameType = GAMETYPE_CANCELED;
		addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), hideAction,
				startAction));
	}

	@Override
	protected void sizeChanged() {
		// Centers the 460x380 table in the group: for an 800x480 group, x = (800 − 460) × 0.5 =
		// 170 and y = (480 − 380) × 0.5 = 50.
		float x = (getWidth() - tblRule.getWidth()) * 0.5f;
		float y = (getHeight() - tblRule.getHeight()) * 0.5f;
		tblRule.setPosition(x, y);
		imgBg.setPosition(x, y);
	}

	/**
	 * Single callback through which the dialog hands its result back, including cancels.
	 */
	public interface RuleSettingListener {
		public void startGame(int gameType, int teban, int teai, int limit);
	}
}
