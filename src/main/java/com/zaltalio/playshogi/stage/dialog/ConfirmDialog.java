/*
 * Modal yes/no dialog. The constructor builds a message label above two buttons. show() sizes it
 * to 320 by 200 and fades it in from transparent. Either button, or cancelDialog(), reports
 * EVENT_ID_YES or EVENT_ID_NO to the listener and then fades it out. Set the text with setMessage
 * before showing.
 */
package com.zaltalio.playshogi.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.GameInfo;

public class ConfirmDialog extends BaseDialog {
	
	
	public static final int EVENT_ID_YES = 102;
	public static final int EVENT_ID_NO = 103;
	
	
	/**
	 * Captured so the anonymous click listeners can reach the dialog, since this inside them
	 * refers to the listener.
	 */
	final ConfirmDialog instance = this;
	
	static final int WIDTH = 320;
	static final int HEIGHT = 200;
	
	GameInfo gameInfo;
	BitmapFont fnt;
	Skin imgSkin;
	Label lblMessage;
	
	public ConfirmDialog(BaseStage stage, GameInfo _gameInfo) {
		super(stage, "Confirm Menu", TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI), "ConfirmDialog");
		gameInfo = _gameInfo;
		
		Skin skin = TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI);
		// Copies the skin's default button style, so replacing its font with FONT_MEDIUM leaves
		// the style shared through the skin unchanged.
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		fnt = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		btnStyle.font = fnt;

		TextManager txt = TextManager.getInstance();
		String strYes = txt.getString("Yes");
		String strNo = txt.getString("No");
		
		TextButton buttonYes = new TextButton(strYes, btnStyle);
		buttonYes.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_YES, null);
				instance.hideFade(instance, 0.25f);
			}
		});

		TextButton buttonNo = new TextButton(strNo, btnStyle);
		buttonNo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_NO, null);
				instance.hideFade(instance, 0.25f);
			}
		});
		
		Label.LabelStyle style = new Label.LabelStyle(fnt, Color.WHITE);
		lblMessage = new Label("message", style);
		
		//---------------------------
		// レイアウト
		add(lblMessage).colspan(2);
		row();
		// The label spans both columns of the row above; only the Yes button carries the 10-pixel
		// padding.
		add(buttonYes).size(120, 48).pad(10);
		add(buttonNo).size(120, 48);
		
		setMovable(false);
		setModal(true);
		setVisible(false);
	}
	
	public void setMessage(String msg) {
		lblMessage.setText(msg);
	}
	
	@Override
	public void show(){
		resize(instance, WIDTH, HEIGHT);
		
		instance.getColor().a = 0f;//透明から開始
		instance.showFade(instance, 0.25f);
	}
	
	@Override
    public void hide(){
    	// Closes at once with no fade, clearing the open flag and the visibility.
    	opendFlg = false;
        this.setVisible(false);
    }
    
    public void cancelDialog() {
    	// Reports the same event as the No button, so a listener cannot tell a cancel from a No
    	// click; only the value passed to hideFade differs.
    	listener.event(EVENT_ID_NO, null);
		instance.hideFade(instance, 0.30f);
    }

}
