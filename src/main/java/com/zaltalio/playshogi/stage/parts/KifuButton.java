/*
 * Row of four image buttons for moving through a game record: to the first move, back one, forward
 * one, and to the last. Each button's change listener calls the private move with its MOVE_
 * constant. move forwards that constant to the KifuButtonListener given to the constructor and
 * uses the returned value to enable or disable the button pairs, so the buttons at an end of the
 * record grey out. disableFirst and disableLast can also be called from outside to set the same
 * pairs directly.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;

/**
 * Buttons for stepping through a game record.
 */
public class KifuButton extends Table {
	private static final boolean D = false;
	private static final String TAG = "KifuButton";
    public static interface KifuButtonListener {
    	
        /**
         * @param mode one of MOVE_FIRST, MOVE_PREV, MOVE_NEXT, MOVE_LAST
         * @return -1 at the first move, 1 at the last move
         */
        public int move(int mode);
    }
    
	ImageButton btnFirst;
	ImageButton btnPrev;
	ImageButton btnNext;
	ImageButton btnLast;
	
	KifuButtonListener listener ;
	
	public static final int MOVE_FIRST = 0;
	public static final int MOVE_PREV = 1;
	public static final int MOVE_NEXT = 5;
	public static final int MOVE_LAST = 9;
	

	public KifuButton(KifuButtonListener listener) {
		this.listener = listener;

		TextureManager.getInstance();
		setSize(240F,52F);

		// Two pictures serve all four buttons: first and previous use them as drawn, while last
		// and next use horizontally mirrored copies of the same regions.
		btnFirst = makeButton("btnLast1","btnLast2","btnLast3",false);
		btnPrev = makeButton("btnNext1","btnNext2","btnNext3",false);
		btnLast = makeButton("btnLast1","btnLast2","btnLast3",true);
		btnNext = makeButton("btnNext1","btnNext2","btnNext3",true);

		btnFirst.addListener (new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				move(MOVE_FIRST);
			}
		});
		
		btnPrev.addListener (new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				move(MOVE_PREV);
			}
		});
		
		btnNext.addListener (new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				move(MOVE_NEXT);
			}
		});
		
		btnLast.addListener (new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				move(MOVE_LAST);
			}
		});

		
		row();

		float w = 52F;
		float h = 52F;
		
		// Each cell is fixed at 52x52, and pack then resizes the table to fit its cells, replacing
		// the 240x52 size set earlier.
		add(btnFirst).size(w,h);
		add(btnPrev).size(w,h);
		add(btnNext).size(w,h);
		add(btnLast).size(w,h);

		pack();

	}
	
	/**
	 * A return of -1 disables first and previous, 1 disables next and last, and any other value,
	 * such as 0 in the middle of the record, enables all four; with no listener nothing changes.
	 */
	private void move(int mode){
		if(listener!=null){
			int ret = listener.move(mode);
			if(ret==-1){
				disableFirst(true);
			}else{
				disableFirst(false);
			}
			if(ret==1){
				disableLast(true);
			}else{
				disableLast(false);
			}
		}
	}

	// flg mirrors the regions horizontally
	private ImageButton makeButton(String rsUp, String rsDown, String rsDisable, boolean flg){
		TextureRegion rgnUp;
		TextureRegion rgnDown;
		TextureRegion rgnDisable;
		if(flg){
			// Flipping is done on new TextureRegion copies, so the regions that findRegion hands
			// back, which the unmirrored buttons use under the same names, are left as they are.
			rgnUp = new TextureRegion( TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsUp));
			rgnDown = new TextureRegion( TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsDown));
			rgnDisable = new TextureRegion( TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsDisable));
			rgnUp.flip(true, false);
			rgnDown.flip(true, false);
			rgnDisable.flip(true, false);
			
		}else{
			rgnUp = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsUp);
			rgnDown = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsDown);
			rgnDisable = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, rsDisable);
		}
		ImageButton.ImageButtonStyle btnStyle = new ImageButton.ImageButtonStyle();
		btnStyle.imageDisabled = new TextureRegionDrawable(rgnDisable);
		btnStyle.imageUp = new TextureRegionDrawable(rgnUp);
		btnStyle.imageDown = new TextureRegionDrawable(rgnDown);
		// Shifts the image 1.5 pixels right and up while the button is held, giving a pressed
		// look.
		btnStyle.pressedOffsetX = 1.5F;
		btnStyle.pressedOffsetY = 1.5F;
		return new ImageButton(btnStyle);
	}

	/**
	 * Next and last are always switched together, just as previous and first are in disableFirst.
	 */
	public void disableLast(boolean flg) {
		btnNext.setDisabled(flg);
		btnLast.setDisabled(flg);
		
	}

	public void disableFirst(boolean flg) {
		btnPrev.setDisabled(flg);
		btnFirst.setDisabled(flg);
	}
	

}
