/*
 * Shows a modal dialog with two face-down pieces from which the player and the opponent each pick
 * a side, then reveals which side moves first. Piece taps, the cancel button, autoDecide and the
 * ready timer all report to the inherited listener with one of the EVENT_ID codes. The caller
 * feeds both players' choices back through updateFudaCursor. Once the two cursors stay on
 * different sides for READY_TIME, act sends EVENT_ID_FIXED, and the caller then reveals the result
 * with openKoma or show(int, boolean). clearValues, called from hide and cancelAction, returns the
 * dialog to its first state so it can be reused.
 */
package com.zaltalio.playshogi.stage.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.ShogiResource;

/**
 * 先手後手を決定するためのダイアログ
 */
public class ReadyDialog extends BaseDialog {

	private static final String TAG = "ReadyDialog";
	private static final boolean D = false;

	/**
	 * Seconds both cursors must stay on different sides before EVENT_ID_FIXED fires; from that
	 * point on, piece taps are also ignored.
	 */
	public static final float READY_TIME = 1.4f;

	public static final int EVENT_ID_SELECT = 111;
	public static final int EVENT_ID_CANCEL = 120;
	public static final int EVENT_ID_FIXED = 130;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/**
	 * Side chosen by the player and by the opponent: LEFT, RIGHT, or -1 while not yet placed.
	 */
	private int cursorYou = -1;
	private int cursorAite = -1;

	/**
	 * Teban values set by openKoma, taken from the side each cursor sits on.
	 */
	public int tebanYou = -1;
	public int tebanAite = -1;

	/**
	 * Seconds the cursors have spent on different sides; updateFudaCursor resets it to zero on any
	 * change.
	 */
	public float timeUpdated;
	public int answerValue = 0;
	
	boolean komaOpened = false;

	/**
	 * Lets the anonymous listeners and actions reach the dialog itself.
	 */
	final ReadyDialog instance = this;

	/**
	 * Set by the local cancel button; it blocks further cursor moves and keeps cancelAction from
	 * sending a second cancel event.
	 */
	boolean cancelFlg = false;

	/**
	 * Set by pleaseWait so that later piece taps are ignored.
	 */
	boolean waitFlg;

	String msg_you_are_oya;
	String msg_aite_is_oya;
	String ttl_you;
	String ttl_aite;
	String ttl_cancel;
	String msg_canceling;
	String msg_canceled;
	String msg_starting;
	String ttlTitle;
	
	ImageButton imgKomaLeft;
	ImageButton imgKomaRight;
	
	final Label lblTitle;
	final Label lblLeft;
	final Label lblRight;
	final Label lblYou;
	final Label lblAite;
	final Label lblMessage;
	
	Group grpOpen;
	/*
	 * コンストラクタ
	 */
	public ReadyDialog(BaseStage stage, String title) {
		super(stage, title, TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI), "ReadyDialog");

		Skin skin = TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI);

		BitmapFont fnt = TextureManager.getInstance().getFont(ShogiResource.FONT_SMALL);
		BitmapFont fntM = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		Label.LabelStyle lblStyle = new Label.LabelStyle(fnt, Color.WHITE);
		Label.LabelStyle lblStyleS = new Label.LabelStyle(fntM, Color.WHITE);

		TextManager txt = TextManager.getInstance();
		msg_you_are_oya = txt.getString("You are Sente.");
		msg_aite_is_oya = txt.getString("You are Gote.");
		ttl_you = txt.getString("You");
		ttl_aite = txt.getString("Opponent");
		ttl_cancel = txt.getString("Cancel");
		msg_canceling = txt.getString("Canceling...");
		msg_canceled = txt.getString("Canceled.");
		msg_starting = txt.getString("Starting...");
		ttlTitle = txt.getString("Decide the  first move(Sente)");

        // Each piece is a button with koma1 as its normal image and koma2 as its pressed image;
        // both sides look the same, so nothing shows which is which.
        imgKomaLeft = new ImageButton(new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, "koma1")), new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, "koma2")));
        imgKomaRight = new ImageButton(new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, "koma1")), new TextureRegionDrawable(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, "koma2")));

		imgKomaLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Taps are ignored once the ready time has run out or the dialog is waiting;
				// otherwise the side index goes to the listener as "0" (LEFT), and the caller
				// decides whether to move the cursor.
				if (timeUpdated >= READY_TIME) {
					Gdx.app.log(TAG, "isReady == true");
					Gdx.app.log(TAG, "cancelFlg == "+cancelFlg);
				}
				else if (waitFlg) {
					Gdx.app.log(TAG, "waitFlg == true");
				}
				else {
					listener.event(EVENT_ID_SELECT, "0");
				}
			}
		});

		imgKomaRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same guard as the left piece, sending "1" for RIGHT.
				if (timeUpdated >= READY_TIME) {
				}
				else if (waitFlg) {
				}
				else {
					listener.event(EVENT_ID_SELECT, "1");
				}
			}
		});

        //cancel
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
        btnStyle.font = fntM;
        final TextButton btnCancel = new TextButton(ttl_cancel, btnStyle);
        btnCancel.addListener(new ClickListener() {
        	public void clicked(InputEvent event, float x, float y) {
        		// The flag is set before the event, so cancelAction, run later, does not send
        		// EVENT_ID_CANCEL again.
        		cancelFlg = true;
        		listener.event(EVENT_ID_CANCEL, null);
        		lblMessage.setVisible(true);
        		lblMessage.setText(msg_canceling);
        	}
        });

		// Title
		lblTitle = new Label(ttlTitle, lblStyle);
		lblTitle.setName("labelTitle");

		//Sente Gote
		lblLeft = new Label(txt.getString("Sente"), lblStyleS);
		lblRight = new Label(txt.getString("Gote"), lblStyleS);

		//you / aite
		lblYou = new Label(ttl_you, lblStyle);
		lblYou.setColor(Color.YELLOW);
		lblAite = new Label(ttl_aite, lblStyle);
		// The You and Opponent markers are loose actors outside the table, so their start position
		// is set by hand, below the dialog, until setFudaCursor moves them.
		lblYou.setX(instance.getWidth() * 0.5f);
		lblAite.setX(instance.getWidth() * 0.5f);
		lblYou.setY(-30f);
		lblAite.setY(-30f);

		// message
		lblMessage = new Label("Teban is decided...", lblStyleS);
		lblMessage.setX(10f);
		lblMessage.setY(5f);

		//アニメーション用のGroup
		grpOpen = new Group();
		// Holds the revealed images that openKoma adds, drawn at 80 percent size.
		grpOpen.setScale(0.8f);

		// レイアウト設定
		add(lblTitle).colspan(2);
		row();
		add(lblLeft).left();
		add(lblRight).right();
		row();
		add(imgKomaLeft).center().pad(10);
		add(imgKomaRight).center().pad(10);
		row();
		add(grpOpen).colspan(2);
		row();
		add(btnCancel).padBottom(10).colspan(2);
		row();

		//追加
		addActor(lblYou);
		addActor(lblAite);
		addActor(lblMessage);

		//見えないようにするActor
		lblLeft.setVisible(false);
		lblRight.setVisible(false);
		lblMessage.setVisible(false);

		// Common
		this.setModal(true);
		this.setMovable(false);
		// Stays hidden until show is called.
		this.setVisible(false);//後から呼び出される時だけ、表示。

	}

	/**
	 * Resets cursors, timer, flags, the title and the pieces: the piece buttons show and take
	 * touches again and the opened images go. tebanYou and tebanAite keep their last values.
	 */
	public void clearValues() {
		lblMessage.setText("...");//再初期化
		lblTitle.setText(ttlTitle);
		imgKomaLeft.setVisible(true);
		imgKomaRight.setVisible(true);
		imgKomaLeft.setTouchable(Touchable.enabled);
		imgKomaRight.setTouchable(Touchable.enabled);
		// Removes the revealed images that openKoma added.
		grpOpen.clearChildren();

		cursorYou = -1;
		cursorAite = -1;
		lblYou.setX(instance.getWidth() * 0.5f);
		lblAite.setX(instance.getWidth() * 0.5f);
		lblYou.setY(-30f);
		lblAite.setY(-30f);

		timeUpdated = 0f;
		answerValue = 0;

		cancelFlg = false;
		waitFlg = false;
		komaOpened = false;
	}

	public Action cancelAction() {
		return new Action() {

			@Override
			public boolean act(float delta) {
				if (!cancelFlg) {
					listener.event(EVENT_ID_CANCEL, null);

					lblMessage.setVisible(true);
					lblMessage.setText(msg_canceled);
				}
				clearValues();
				instance.setVisible(false);

				opendFlg = false;

				return true;
			}
		};
	}

	/*
	 * 札の位置表示位置を調整
	 */
	public void updateFudaCursor(int you, int aite) {
		// Does nothing after a local cancel or when neither side changed. An argument of -1 leaves
		// that cursor where it is.
		if ((cursorYou != you || cursorAite != aite) && !cancelFlg) {

			if (you != -1 && cursorYou != you) {
				setFudaCursor(lblYou, you, false);
				cursorYou = you;

			}
			if (aite != -1 && cursorAite != aite) {
				cursorAite = aite;
			}

			// When both sit on the same side, the opponent marker is drawn 10 pixels lower so the
			// two labels do not overlap.
			if (cursorAite == cursorYou) {
				setFudaCursor(lblAite, cursorAite, true);
			} else {
				setFudaCursor(lblAite, cursorAite, false);
			}

			// The message shows only while the sides differ, which is when the countdown runs.
			if (cursorYou != cursorAite) {
				lblMessage.setVisible(true);
			} else {
				lblMessage.setVisible(false);
			}

			// Any move restarts the countdown, so both players get the full READY_TIME after the
			// last change.
			timeUpdated = 0f;
		}
	}

	/*
	 * 札を開いて情報を確定させる。
	 */
	public void openKoma(int leftTeban, int rightTeban) {
		Image imgLeft = getTebanImage(leftTeban);
		Image imgRight = getTebanImage(rightTeban);


		// The player gets the teban of the side their cursor is on; any cursor value other than
		// RIGHT, including -1, counts as LEFT. Example: with cursorYou RIGHT, openKoma(16, 32)
		// gives tebanYou 32 and tebanAite 16.
		if (cursorYou == RIGHT) {
			tebanYou = rightTeban;
			tebanAite = leftTeban;
		} else {
			tebanYou = leftTeban;
			tebanAite = rightTeban;
		}

		String strMsg;
		// A teban of 16 selects the sente message; every other value selects the gote one.
		if (tebanYou == 16) {
			strMsg = msg_you_are_oya;
		} else {
			strMsg = msg_aite_is_oya;
		}

		imgLeft.setSize(imgKomaLeft.getWidth(), imgKomaLeft.getHeight());
		imgRight.setSize(imgKomaRight.getWidth(), imgKomaRight.getHeight());

		lblTitle.setText(strMsg);
		// Places the two images, sized like the hidden buttons, 28 pixels left and right of the
		// group's origin.
		imgLeft.setX(-(imgLeft.getWidth() + 28f));
		imgRight.setX(28f);
		imgLeft.setY(12f);
		imgRight.setY(12f);

		//札ボタンを隠す
		imgKomaLeft.setVisible(false);
		imgKomaRight.setVisible(false);


		grpOpen.addActor(imgLeft);
		grpOpen.addActor(imgRight);

		komaOpened = true;
	}

	/*
	 * Get Teban Image
	 */
	private Image getTebanImage(int teban) {
		// 16 picks the sentek region; any other value picks gotek.
		String s = (teban == 16 ? "sentek" : "gotek");
		Image img = new Image(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, s));

		return img;
	}

	/*
	 * set cursol label
	 */
	private void setFudaCursor(Label lbl, int leftRight, boolean shift) {
		int shiftY = 0;
		if (shift) {
			shiftY = -10;
		}
		// Old move or blink actions are cleared so the new target replaces them. The label then
		// slides to the Sente or Gote label in 0.25 s and blinks forever: fade in 0.2 s, hold 0.5
		// s, fade out 0.2 s. A value other than LEFT or RIGHT only stops the label.
		lbl.clearActions();
		if (leftRight == LEFT) {
			//you or aite label target
			lbl.addAction(Actions.sequence(Actions.moveTo(lblLeft.getX(), shiftY + lblLeft.getY(), 0.25f), Actions.forever(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(0.5f), Actions.fadeOut(0.2f)))));
		} else if (leftRight == RIGHT) {
			//you or aite label target
			lbl.addAction(Actions.sequence(Actions.moveTo(lblRight.getX(), shiftY + lblRight.getY(), 0.25f), Actions.forever(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(0.5f), Actions.fadeOut(0.2f)))));
		}
	}

	/*
	 * DIALOG表示
	 */
	@Override
	public void show() {
		// sizing
		BaseDialog.resize(instance, 300, 240);

		// Common showing action
		BaseDialog.showVSlide(instance);
	}

	/*
	 * DIALOG非表示
	 */
	@Override
	public void hide() {
		// Hides first, then resets, so the next show starts from a clean state.
		instance.setVisible(false);
		clearValues();
	}

	/*
	 * Auto Decide koma -> pass auto corsole
	 */
	public void autoDecide() {
		// Disables taps, then picks for the player if they have no side or share the opponent's
		// side: the player takes the side opposite the opponent, or LEFT if the opponent has none
		// either. Example: cursorYou -1 and cursorAite LEFT give RIGHT. The result is sent as
		// EVENT_ID_SELECT, like a tap.
		imgKomaLeft.setTouchable(Touchable.disabled);
		imgKomaRight.setTouchable(Touchable.disabled);

		if (cursorYou == -1) {
			if (cursorAite == LEFT) {//自分は右で会ってるはず
				cursorYou = RIGHT;
			} else {
				cursorYou = LEFT;
			}
		}
		if (cursorYou == cursorAite) {
			if (cursorAite == LEFT) {//自分は右で会ってるはず
				cursorYou = RIGHT;
			} else {
				cursorYou = LEFT;
			}
		}

		listener.event(EVENT_ID_SELECT, cursorYou + "");
	}

	/*
	 * @Override on update
	 */
	@Override
	public void act(float delta) {
		// Lets actions such as the marker moves run before the timer is updated.
		super.act(delta);
		updateRedayTime(delta);
	}

	/*
	 * 開始までの時間が経過するのを待つ
	 */
	private void updateRedayTime(float delta) {
		// Stops counting once past READY_TIME, so EVENT_ID_FIXED is sent only once until
		// updateFudaCursor or clearValues sets the timer back to zero.
		if (timeUpdated > READY_TIME) return;
		if (cursorYou == -1 || cursorAite == -1) return;

		if (cursorYou != cursorAite) {
			// Example: at 60 frames per second, delta is about 0.0167, so the event fires about 85
			// frames after the last cursor change.
			timeUpdated += delta;

			if (timeUpdated > READY_TIME) {
				StringBuilder buf = new StringBuilder("Starting...");
				lblMessage.setText(buf.toString());
				listener.event(EVENT_ID_FIXED, null);
				lblMessage.setVisible(true);
			}
		}
	}

	/*
	 * wait message only
	 */
	public void pleaseWait() {
		// Only blocks taps and changes the message; the timer and cursors are left alone.
		waitFlg = true;
		lblMessage.setText(msg_starting);
	}
	
	public boolean hasOpenendFuda() {
		return komaOpened;
	}
	
	/*
	 * show decided teban
	 */
	public void show(int teai, boolean hostFlg) {
		// For teai 1 the host goes on LEFT; because openKoma(16, 32) always gives LEFT the 16
		// teban, the host becomes sente. For teai 2 the host goes on RIGHT, so the guest gets 16.
		// Any other teai shows the dialog without opening the pieces.
		if (teai == 1) {
			if (hostFlg) {
				cursorYou = LEFT;
				cursorAite = RIGHT;
			} else {
				cursorYou = RIGHT;
				cursorAite = LEFT;
			}
			openKoma(16, 32);
		}
		else if (teai == 2){
			if (hostFlg) {
				cursorYou = RIGHT;
				cursorAite = LEFT;
			} else {
				cursorYou = LEFT;
				cursorAite = RIGHT;
			}
			openKoma(16, 32);
		}
		show();
	}
}
