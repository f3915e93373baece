/*
 * Message button with a blinking "New Messages!" label placed above it, driven by the shared
 * GameState. Pressing the button sends MESSAGE_SHOW through GameState, and the constructor sends
 * MESSAGE_RESET once when the box is built. The label stays hidden until the owner calls
 * chekNotiy, which compares the checked and last message indices.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.playshogi.ShogiResource;

/**
 * Message button with a blinking notice for unread messages.
 */
public class MessageBox extends Group {
	
	Image imgNofify;

	Label lblNotifyMsg;
	GameState gs = GameState.getInstance();
	ImageButton btnShow;

	public MessageBox(BaseStage stage){

		BitmapFont fnt = stage.getFont(ShogiResource.FONT_SMALL);
		Label.LabelStyle style =  new Label.LabelStyle(fnt, Color.YELLOW);
		lblNotifyMsg = new Label(stage.getString("New Messages!"), style) ;
		btnShow = new ImageButton(
				stage.findDrawable(ShogiResource.TEXTURE_GAME,"message1"),
				stage.findDrawable(ShogiResource.TEXTURE_GAME,"message2")) ;

		lblNotifyMsg.setY(38);
		// The label blinks once shown but starts out hidden, and only chekNotiy decides when it
		// appears.
		lblNotifyMsg.addAction(ActionUtil.blink(0.3F));
		lblNotifyMsg.setVisible(false);

		addActor(lblNotifyMsg);		
		addActor(btnShow);
		
		btnShow.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				// show messages
				gs.sendEventMsg(AndroidEvents.MESSAGE_SHOW, 0, 0, null);
			}
		});
		
		gs.sendEventMsg(AndroidEvents.MESSAGE_RESET, 0, 0, null);
		
	}

	public void chekNotiy() {
		// The notice shows only while some message is unchecked: a checked index of 3 with a last
		// index of 5 shows it, and equal indices hide it.
		if(gs.getCheckedMessageIndex()<gs.getLastMessageIndex()){
			lblNotifyMsg.setVisible(true);
		}else{
			lblNotifyMsg.setVisible(false);
		}
		
	}
}
