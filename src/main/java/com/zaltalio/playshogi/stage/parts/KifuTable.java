package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.simulation.Te;

/**
 * Table listing the moves of a game.
 */
public class KifuTable extends Table {
	private static final boolean D = false;
	private static final String TAG = "KifuTable";
	Label.LabelStyle style;
	Label.LabelStyle styleS;
	TextureRegion rgnSente;
	TextureRegion rgnGote;
	int lastTesu = 0;
	private KifuTableListener eventCallback;
	
	TextManager txt;


	public interface KifuTableListener {
		public void  selectIndex(int idx);
	}
    
    
    /**
     * Reads the move index from a label's user object, so it acts only on labels tagged in addTe.
     */
    ChangeListener listener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			if(actor instanceof Label && actor.getUserObject()!=null){
				int index = ((Integer) actor.getUserObject());
				if (eventCallback != null) {
					eventCallback.selectIndex(index);
				}
			}
		}
    };

    public KifuTable(Label.LabelStyle style, Label.LabelStyle styleS) {
    	this.style = style;
    	this.styleS = styleS;
    	rgnSente = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "sentekoma");
    	rgnGote = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "gotekoma");
    	this.txt = TextManager.getInstance();
    	lastTesu = 0;
    }

	
	/**
     * set listener
     * @param listener
     */
    public void setListener (KifuTableListener listener) {
            this.eventCallback = listener;
    }

	/**
	 * @return number of moves added
	 */
	public int getLastTesu(){
		return lastTesu;
	}

	private static String getMessage(String code){
		return TextManager.getInstance().getString(code).replace("\\r\\n", "\r\n");
	}
	
    /**
     * Adds one row for a move.
     * @param te move
     */
    public void addTe(Te te){
    	row();
    	// The displayed move number is 1-based, while the stored index stays 0-based.
    	add(new Label(String.format("%3d",lastTesu+1), style)).left();
    	Image img;
    	// even moves are sente, odd moves gote
    	if(lastTesu%2==0){
    		img = new Image(rgnSente);
    	}else{
    		img =  new Image(rgnGote);
    	}
    	add(img).left().padLeft(12f);
    	Label lbl =new Label(te.toString(), style); 
    	add(lbl ).right().pad(4F).padLeft(12f);
    	if (eventCallback != null) {
    		// Only tagged labels can take focus. With no listener set when a move is added,
    		// setFocus never highlights that row. A click on a tagged label fires a change
    		// event, which the listener turns into selectIndex.
    		lbl.setUserObject(lastTesu);
    		lbl.addListener(listener);
    		lbl.addListener(new ClickListener() {
    			@Override
    			public void clicked(InputEvent event, float x, float y) {
    				event.getListenerActor().fire(new ChangeEvent());
    			}
    		});
		}
    	lastTesu ++;
    }
	
	/**
	 * The index is 0-based, like the value tagged in addTe. The matching label turns yellow and
	 * every other tagged label turns white. The cast assumes only move labels carry a user object.
	 */
	public void setFocus(int index) {
		for(Actor ch : this.getChildren()){
			if(ch.getUserObject()!=null){
				int idx =  (Integer) ch.getUserObject();
				Label lbl = (Label)ch;
				if(idx==index){
					lbl.setColor(Color.YELLOW);
				} else {
					lbl.setColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * Removes all rows and restarts move numbering at 1.
	 */
	public void clearKifu() {
		this.clearChildren();
		lastTesu =0;
	}
    

}
