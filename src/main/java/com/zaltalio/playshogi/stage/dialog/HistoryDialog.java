/*
 * Modal dialog that lists saved history entries in a vertically scrolling table so one can be
 * picked for loading. Picking an entry makes the table call selectFile, which sends EVENT_ID_LOAD
 * with the file name to the listener and fades the dialog out. The Cancel button sends
 * EVENT_ID_CANCEL instead. setHistory must be called before the first show(), because show() reads
 * the stored History to fill the table.
 */
package com.zaltalio.playshogi.stage.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.History;
import com.zaltalio.playshogi.data.HistoryItem;
import com.zaltalio.playshogi.stage.parts.HistoryTable;

public class HistoryDialog extends BaseDialog implements HistoryTable.HistoryTableListener {
	private static final boolean D = false;
	private static final String TAG = "HistoryDialog";
	
	public static final int EVENT_ID_LOAD = 104;
	public static final int EVENT_ID_CANCEL = 105;
	
	final HistoryDialog instance;
	
	public static final int WIDTH = 460;
	public static final int HEIGHT = 360;
	
	TextButton btnCancel;
	History history;
	HistoryTable historyTable;
	BitmapFont fnt;
	
	
	public HistoryDialog(BaseStage stage) {
		super(stage, "Select Menu", stage.getSkin(ShogiResource.SKIN_UI), "HistoryDialog");
		
		Skin skin = stage.getSkin(ShogiResource.SKIN_UI);
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		fnt = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
		btnStyle.font = fnt;
		
		// The click listener below uses instance to close the dialog, because this inside it
		// refers to the listener.
		instance = this;
		btnCancel = new TextButton(stage.getString("Cancel"), btnStyle);
		btnCancel.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.log(TAG, "click! btn cancel");
				listener.event(EVENT_ID_CANCEL, null);
				instance.hideFade(instance, 0.25f);
			}
		});
		// The 412 by 48 button sits at (24, 8), so its top edge at 56 stays just under the list
		// group placed at y 58.
		float btnW = 412;
		float btnH = 48;
		btnCancel.setSize(btnW, btnH);
		float left = 24;
		float bottom = 8;
		btnCancel.setPosition(left, bottom);
		addActor(btnCancel);
		
		Label.LabelStyle style = new Label.LabelStyle(TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM), Color.WHITE);
		Label.LabelStyle styleS = new Label.LabelStyle(TextureManager.getInstance().getFont(ShogiResource.FONT_SMALL), Color.WHITE);
		historyTable = new HistoryTable(style, styleS);
		historyTable.setListener(this);
		
		ScrollPane scroll = new ScrollPane(historyTable, TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI));
		scroll.setColor(1, 1, 1, 0.85f);
		// With the 460 by 360 dialog, the list area is 460 - 24 = 436 wide and 360 - 24 - 62 = 274
		// high.
		float tableW = (WIDTH - 24);
		float tableH = (HEIGHT - 24 - 62);
		scroll.setSize(tableW , tableH);
		scroll.setPosition(4, 4);
		scroll.setClamp(true);
		// Horizontal scrolling is off, so the table only scrolls vertically, and clamping keeps it
		// from scrolling past its ends.
		scroll.setScrollingDisabled(true, false);
		
		Group groupList = new Group();
		groupList.setSize(tableW , tableH);
		groupList.addActor(scroll);
		groupList.setVisible(true);
		groupList.setPosition(12, 58);
		addActor(groupList);
		
		setModal(true);
		setMovable(false);
		opendFlg = false;
		setVisible(false);
	}
	
	public void setHistory(History history) {
		this.history = history;
	}
	
	@Override
	public void show(){
		resize(instance, WIDTH, HEIGHT);
		setCenter(instance);
		instance.getColor().a = 0f;
		instance.showFade(instance, 0.25f);
		// Only entries not yet in the table are appended, so repeated shows keep the earlier rows.
		updateHistory();
	}
	
	private void updateHistory() {
		// Appends list items from the index historyTable reports through the end of the list. For
		// example, with last 3 and 5 items, only items 3 and 4 are added. A null list, or one no
		// longer than last, adds nothing.
		int last = historyTable.getLastFile();
		Array<HistoryItem> list = history.list;
		if(list != null && list.size > last) {
			for(int i = last; i < list.size; i++) {
				historyTable.addHistoryItem(list.get(i));
			}
		}
	}
	
	@Override
    public void hide(){
    	opendFlg = false;
        this.setVisible(false);
    }

	@Override
	public void selectFile(String filename) {
		Gdx.app.log(TAG, "select File " + filename);
		// The file name chosen in the table is passed on unchanged as the event data.
		listener.event(EVENT_ID_LOAD, filename);
		instance.hideFade(instance, 0.25f);
	}

}
