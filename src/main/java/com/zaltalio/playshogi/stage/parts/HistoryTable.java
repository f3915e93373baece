/*
 * Lists saved games as table rows, each a running number followed by a 380x48 group. The group
 * shows the date on its upper line and the mode, result, end reason and move count on its lower
 * line. A listener set through setListener before rows are added receives the file name of a
 * clicked row: addHistoryItem stores the name as the group's user object and attaches the shared
 * click handler, which reads it back. lastfile counts the rows added and numbers them, and
 * clearKifu empties the table and restarts the count.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.HistoryItem;

import java.text.SimpleDateFormat;

/**
 * Table listing past games.
 */
public class HistoryTable extends Table {
	private static final boolean D = false;
	private static final String TAG = "HistoryTable";
	Label.LabelStyle style;
	Label.LabelStyle styleS;
	TextManager txt;
	String strDateFmt;
	String strTe;
	int lastfile=0;
    private HistoryTableListener eventCallback;
	

	public interface HistoryTableListener {
		public void  selectFile(String fname);
	}
    
    
    /**
     * Shared by every clickable row, it reads the file name from the actor the listener is
     * attached to, so a click on any label inside a group still reports that group's name.
     */
    ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Gdx.app.log(TAG, "clicked ");
			Actor actor = event.getListenerActor();
			if (actor instanceof Group && actor.getUserObject()!=null){
				String fileName = (String) actor.getUserObject();
				if (eventCallback != null) {
					eventCallback.selectFile(fileName);
				}
			}
		}
    };

    public HistoryTable(Label.LabelStyle style, Label.LabelStyle styleS) {
    	this.style = style;
    	this.styleS = styleS;
    	this.txt = TextManager.getInstance();
    	lastfile = 0;
    	strDateFmt = txt.getString("date_fmt");
    	strDateFmt = "yyyy-MM-dd HH:mm";
    	strTe = txt.getString("Te");
    }

	
	/**
     * set listener
     * @param listener
     */
    public void setListener (HistoryTableListener listener) {
            this.eventCallback = listener;
    }

	/**
	 * @return number of items added
	 */
	public int getLastFile(){
		return lastfile;
	}

	private static String getMessage(String code){
		// Turns literal backslash-r-backslash-n sequences in the text resource into real line
		// breaks.
		return TextManager.getInstance().getString(code).replace("\\r\\n", "\r\n");
	}
	
    /**
     * Adds one row for a history item.
     */
    public void addHistoryItem(HistoryItem itm){
    	row();
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFmt);

        TextManager txt =  TextManager.getInstance();
    	Group grpItem = new Group();
    	grpItem.setSize(380F, 48F);
    	// %3d pads to three characters, so row 7 shows as "  7" and the numbers line up.
    	add(new Label(String.format("%3d",lastfile+1), style)).left().top();
    	
    	Label lblDt = new Label(sdf.format(itm.date), style);
    	grpItem.addActor(lblDt);
    	lblDt.setPosition(2, 24F);

    	Label lblMd = new Label(txt.getString(GameInfo.getModeName(itm.gameMode)), style);
    	grpItem.addActor(lblMd);
    	lblMd.setPosition(0F, 0F);
    	
    	Label lblResult = new Label(getResult(itm.result), style);
    	grpItem.addActor(lblResult);
    	lblResult.setPosition(120F, 0F);

    	Label lblType = new Label(getGameOverType(itm.gameoverType), style);
    	grpItem.addActor(lblType);
    	lblType.setPosition(190F, 0F);

    	Label lblTesu = new Label(String.format("%3d",itm.tesu)+strTe, style);
    	grpItem.addActor(lblTesu);
    	lblTesu.setPosition(300F, 0F);

    	add(grpItem).right().pad(4F).padLeft(12f);
    	// Rows added before a listener is set never become clickable, and setting one later does
    	// not reach them.
    	if (eventCallback != null) {
    		grpItem.setTouchable(Touchable.enabled);
    		grpItem.addListener(listener);
    		grpItem.setUserObject(itm.fileName);
		}
    	lastfile ++;
    }

	/**
	 * Maps each end-reason constant to a text key; any value not listed shows the "None" text.
	 */
	private CharSequence getGameOverType(int gameoverType) {
		String strResult;
		switch(gameoverType){
			case GameInfo.GAMEOVER_RESIGN:
				strResult=txt.getString("Resign");
				break;
			case GameInfo.GAMEOVER_TIMEUP:
				strResult=txt.getString("Timeup");
				break;
			case GameInfo.GAMEOVER_TSUMI:
				strResult=txt.getString("Tsumi");
				break;
			case GameInfo.GAMEOVER_SENNICHITE:
				strResult=txt.getString("Sennichite");
				break;
			case GameInfo.GAMEOVER_ILLEGALMOVE:
				strResult=txt.getString("IllegalMove");
				break;
			default:
				strResult =  txt.getString("None");
		}
		return strResult;
	}

	/**
	 * Same mapping for the result constants, with "None" for any value outside the five listed.
	 */
	private String getResult(int result) {
		String strResult;
		switch(result){
			case GameInfo.GAMERESULT_DRAW:
				strResult = txt.getString("Draw");
				break;
			case GameInfo.GAMERESULT_LOSE:
				strResult = txt.getString("Lose");
				break;
			case GameInfo.GAMERESULT_WIN:
				strResult = txt.getString("Win");
				break;
			case GameInfo.GAMERESULT_QUIT:
				strResult= txt.getString("Quit");
				break;
			case GameInfo.GAMERESULT_ERROR:
				strResult= txt.getString("Error");
				break;
			default:
				strResult =  txt.getString("None");
		}
		return strResult;
	}

	public void clearKifu() {
		// clearChildren drops both the number labels and the item groups, and with lastfile back
		// at zero the next row added is numbered 1 again.
		this.clearChildren();
		lastfile =0;
	}
    

}
