/*
 * Clears each frame to a fixed colour and passes every libGDX screen lifecycle call on to the
 * shared StageManager, which does the drawing, pausing, resuming and showing; hide and dispose do
 * nothing here. On resize it picks a fixed 480 by 800 or 800 by 480 stage size by orientation and
 * ignores the real pixel size.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public class GameScreen implements Screen {
	private static final String	TAG							= "GameScreen";
	
	public static final int		SCREEN_WIDTH				= 480;
	public static final int		SCREEN_HEIGHT				= 800;

	private static final float	DEFAULT_CLEAR_COLOUR_RED	= 0;
	private static final float	DEFAULT_CLEAR_COLOUR_GREEN	= 0;
	private static final float	DEFAULT_CLEAR_COLOUR_BLUE	= 0;
	private static final float	DEFAULT_CLEAR_COLOUR_ALPHA	= 1.0f;

	private float				clearColourR				= DEFAULT_CLEAR_COLOUR_RED;
	private float				clearColourB				= DEFAULT_CLEAR_COLOUR_BLUE;
	private float				clearColourG				= DEFAULT_CLEAR_COLOUR_GREEN;
	private float				clearColourA				= DEFAULT_CLEAR_COLOUR_ALPHA;
	
	private	StageManager	stageManager;

	public GameScreen(StageManager stageManager) {
		this.stageManager = stageManager;
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		stageManager.pause();		
	}

	@Override
	public void render(float delta) {
		// The clear colour fields keep their defaults of zero with alpha 1, so each frame starts
		// from opaque black before the stage draws over it.
		Gdx.gl.glClearColor(clearColourR, clearColourB, clearColourG, clearColourA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stageManager.draw(delta);
	}

	@Override
	public void resize(int width, int height) {
		// A landscape window such as 1280 by 720 gives setSize(800, 480), while a square or
		// portrait window gives setSize(480, 800).
		if ( width  > height) {
			stageManager.setSize(SCREEN_HEIGHT, SCREEN_WIDTH);
		} else {
			stageManager.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		}
	}

	@Override
	public void resume() {
		 stageManager.resume();
	}

	@Override
	public void show() {
		 stageManager.show();
	}

	@Override
	public void dispose() {
	}
}
