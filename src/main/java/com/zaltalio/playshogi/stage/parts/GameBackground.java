/*
 * Covers the stage with a grid of copies of the "tile2" region from the game texture, laid out
 * from the stage's bottom-left corner. The constructor only delegates to resize. resize discards
 * all existing tiles and rebuilds the grid, so calling it again after the stage size changes
 * replaces the tiles rather than adding more.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;

/**
 * Background that fills the stage with tiles.
 */
public class GameBackground extends Group {
	
	private static String TAG = "GameoverBackground";
	private static boolean D = false;
	float shiftX;
	float shiftY;
	float stageH;
	float stageW;
	TextureRegion rgTile;
	public GameBackground(BaseStage stage) {
		
		resize(stage);
	}
	
	/**
	 * Creates one tile image.
	 * @param w width
	 * @param h height
	 * @return image
	 */
	private Image generateImage(float w,float h){
		TextureRegion r = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "tile2");
		Image img = new Image(r);
		img.setSize(w, h);
		// Centring the origin makes any later scale or rotation of a tile happen about its middle.
		img.setOrigin(w*0.5F, h*0.5F);
		return img;
	}

	/**
	 * Rebuilds the tiles to cover the stage.
	 * @param stage stage to cover
	 */
	public void resize(BaseStage stage) {		
		clearChildren();
		shiftX = 0f;
		shiftY = 0f;
		stageH = stage.getHeight();
		stageW = stage.getWidth();
		
		rgTile = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "tile2");
		float h = rgTile.getRegionHeight();
		float w = rgTile.getRegionWidth();
		// Both loops run up to their bound inclusive, giving iw+1 columns: a 480-wide stage with
		// 64-wide tiles gives iw = 7+1 = 8, so nine columns span 576 pixels and overshoot the edge
		// rather than leave a gap.
		int iw = (int)(stage.getWidth() / w)+1;
		int ih = (int)(stage.getHeight() / h)+1;
		if(D)Gdx.app.log(TAG, "row:"+ih+", col:"+iw+" width:"+w+", height:"+h);

		int stepCt=0;
		float startY = 0f;
		
		for(int j = 0; j <= ih; j++){
			float stepY = h;
			for(int i = 0; i<=iw; i++){
				float x = shiftX + w*i;
				float y = shiftY + startY;
				Image img = generateImage(w,h);
				img.setPosition( x, y);
				addActor(img);
				if(D)Gdx.app.log(TAG, "x:"+x+", y:"+y);
			}
			// Rows stack upward by exactly one tile height, so they meet without overlapping.
			startY += stepY;
			stepCt++;
			if(stepCt>3)stepCt=0;
		}
	}
	
}
