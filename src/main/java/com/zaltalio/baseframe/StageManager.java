/*
 * Runs one current stage each frame and brings a second stage in through the shared Switcher. A
 * change loads the resource keys that the incoming stage reports against the current one, then
 * initializes and sizes that stage and starts the Switcher. When the switch completes, the
 * listener calls flip, which swaps, keeps or disposes stages and releases resources by key
 * difference, and then calls resume, which gives input to the active stage. A waiting stage is
 * drawn over the current stage without replacing it, and is later merged into the current stage's
 * root or cancelled. Game-stage changes, end-stage changes and wait cancellation can also be
 * requested by flag; draw carries them out at its start.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.zaltalio.baseframe.parts.BlankStage;
import com.zaltalio.baseframe.parts.WaitingStage;

public abstract class StageManager {
	
	// フレームレート制御（UPD_LIMITがfalseの間は無効）
	private static final boolean UPD_LIMIT = false;
	/**
	 * Only fixedStep uses these constants, and draw calls it only when UPD_LIMIT is true: 1/30 s
	 * per step, and with MAX_STEPS 3 the carried time is capped at 0.1 s.
	 */
	public static final float TIME_STEP = 1f / 30f;
	private static final float MAX_STEPS = 3f;
	private static final float MAX_TIME_PER_FRAME = TIME_STEP * MAX_STEPS;
	/**
	 * Holds time not yet used up by fixedStep, carried from one frame to the next.
	 */
	float updateTimeLeft;
	private static final int MAX_FPS = 30;
	private static final int MIN_FPS = 15;
	
	public static final String TAG = "StageManager";
	public static final boolean D = false;

	/**
	 * Stays -1 until setSize runs, then 1 for landscape and 0 for portrait; dispose sets it back
	 * to -1.
	 */
	private int orientation = -1;
    boolean flgPause = false;
    /**
     * These flags are set by the ...Ready methods and read and cleared at the start of draw, so
     * the transition runs inside the frame loop.
     */
    boolean transitionGameStageFlg = false;
    boolean transitionEndStageFlg = false;
    boolean cancelWaitStageFlg = false;

	private boolean keepAspectRatio;
	private int width;
	private int height;

	private SpriteBatch spriteBatch;
	private ShapeRenderer shapeRenderer;
	private Switcher switcher;
	
	private BaseStage currentStage;
	private BaseStage nextStage;
	
	/**
	 * True while nextStage is an overlay that stays on screen rather than a replacement waiting to
	 * be swapped in; act, pause, resume and resize then go to nextStage instead of currentStage.
	 */
	private boolean waiting;
	
	private Switcher.SwitcherListener listener;
	
	/**
	 * The abstract getDefaultStage and getGameResource are called here, before any subclass field
	 * initializers run, so their overrides must not depend on subclass fields.
	 */
	protected StageManager() {
		resetScreenSize();
		keepAspectRatio = true;
		spriteBatch = new SpriteBatch();
		switcher = Switcher.getInstance();
		currentStage = getDefaultStage();
		nextStage = null;
		// One listener serves every switch: flip applies the result of the finished mode, then
		// resume hands input to whichever stage is now active.
		listener = new Switcher.SwitcherListener() {
			@Override
			public void onSwitchComplete() {
				flip();
				resume();
			}
		};
		gameResource = getGameResource();
	}

	/** StageManagerの持つ要素をnextStageのものに切り替えます */
	private void flip() {
		// The mode is read before the lock; each branch below matches one of the modes passed to
		// switcher.init in this class.
		int mode = switcher.getMode();
		synchronized (this) {
			switch(mode) {
			case Switcher.SWITCH_MODE_NEXT_SCREEN:
				// The outgoing stage is disposed, and the keys it reports against the incoming
				// stage are released; the incoming stage's resources stay loaded.
				currentStage.dispose();
				// ステージが切り替わるときにリソースを開放する
				disposeStageResource(currentStage.getDiffKeys(nextStage));
				currentStage = nextStage;
				nextStage = null;
				break;
			case Switcher.SWITCH_MODE_WAITING:
				// Both stages are kept, and draw keeps drawing nextStage on top of currentStage.
				waiting = true;
				break;
			case Switcher.SWITCH_MODE_WAITING_CANCEL:
				waiting = false;
				// Only the overlay is thrown away; currentStage carries on unchanged.
				nextStage.dispose();
				// waiting Stageにあるリソースはストックしない
				disposeStageResource(nextStage.getDiffKeys(currentStage));
				nextStage = null;
				break;
			}
		}
	}
	
	/**
	 * 待機モードの場合、一時的にbaseRootを保存し、currentStageのbaseRootに張り込ませる。
	 */
	private void mergeWaiting() {
		// The overlay's root becomes a child of the current stage's base root, so it stays visible
		// after nextStage is replaced by a new stage.
		if(waiting) {
			currentStage.addActorToBaseRoot(nextStage.getRoot());
			waiting = false;
		}
	}

    /**
     * Input is detached first; only the active stage is paused, and the isPause check keeps a
     * stage from being paused twice.
     */
    public void pause() {
        flgPause = true;
		if(currentStage != null) {
			if (!waiting) {
				Gdx.input.setInputProcessor(null);
				if (!currentStage.isPause())
					currentStage.pause();
			} else {
				if(nextStage != null) {
					Gdx.input.setInputProcessor(null);
					if (!nextStage.isPause())
						nextStage.pause();
				}
			}
		}
	}

	public void show() {
        // A new ShapeRenderer is made on each show; an empty active slot is filled with the
        // default stage.
        shapeRenderer = new ShapeRenderer();
		if(!waiting) {
			if(currentStage == null) {
				currentStage  = getDefaultStage();
			}
		} else {
			if(nextStage == null) {
				nextStage = getDefaultStage();
			}
		}
	}

	/**
	 * Synchronized on the same monitor as flip's block; clearing flgPause lets draw start updating
	 * again.
	 */
	public synchronized void resume() {
		if(!waiting) {
			resumeStage(currentStage);
		} else {
			resumeStage(nextStage);
		}
        flgPause = false;
	}

	private void resumeStage(BaseStage stage) {
		if(stage != null) {
			// The resumed stage receives input and registers its game-state listener.
			Gdx.input.setInputProcessor(stage);
			GameState.getInstance().setStateListener(stage.getGameStateListener());
			stage.resume();
		}
	}

	/*********************************
	 * ステージの遷移を管理する
	 *********************************/
	public BaseStage getCurrentStage() {
		return currentStage;
	}

    protected void setCurrentStage(BaseStage stage) {
        this.currentStage = stage;
    }
	
	/****** 画面ID管理は継承先で行う ******/
	
	public void changeStage(BaseStage stage) {
		// Order: the current stage is paused, any overlay is merged, resources are loaded before
		// initialize(), the stage is sized, and the Switcher animates nextStage in and
		// currentStage out.
		currentStage.pause();
		mergeWaiting();
		nextStage = stage;
		loadStageResource(nextStage.getDiffKeys(currentStage));
		nextStage.initialize();
        nextStage.resize();
		switcher.init(Switcher.SWITCH_MODE_NEXT_SCREEN,
				Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADE,
				Switcher.DEFAULT_SWITCH_DURATION,
				nextStage, currentStage, listener);
		switcher.start();
	}

	public void changeStage(int screenId) {
		// The defaults are a fade on both stages over DEFAULT_SWITCH_DURATION (0.8 s).
		changeStage(screenId, Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADE);
	}
	
	public void changeStage(int screenId, int switchType) {
		changeStage(screenId, switchType, Switcher.DEFAULT_SWITCH_DURATION);
	}

	protected void changeStage(int screenId, int switchType, float time_second) {
		currentStage.pause();
		mergeWaiting();
		nextStage = getStageById(screenId);
		loadStageResource(nextStage.getDiffKeys(currentStage));
		nextStage.initialize();
		nextStage.resize();
		switcher.init(Switcher.SWITCH_MODE_NEXT_SCREEN, switchType, time_second,
				nextStage, currentStage, listener);
		switcher.start();
	}

	protected void changeEndStage(int switchType) {
        // The finish stage is switched in over 0.3 s; no resources are loaded for it and the
        // current stage is not paused here.
        mergeWaiting();
        nextStage = getFinishStage();
        nextStage.initialize();
        nextStage.resize();
        switcher.init(Switcher.SWITCH_MODE_NEXT_SCREEN, switchType,
                Switcher.DEFAULT_FINISH_DURATION,
                nextStage, currentStage, listener);
        switcher.start();
    }

	protected void changeGameStage(int switchType) {
		// Same steps as changeStage, but over DEFAULT_WAITING_DURATION (0.3 s) and without pausing
		// the current stage.
		mergeWaiting();
		nextStage = getGameStage();
		loadStageResource(nextStage.getDiffKeys(currentStage));
		nextStage.initialize();
		nextStage.resize();
		switcher.init(Switcher.SWITCH_MODE_NEXT_SCREEN, switchType,
				Switcher.DEFAULT_WAITING_DURATION,
				nextStage, currentStage, listener);
		switcher.start();
	}

	/*********************************
	 * 画面切替途中の読み込み・強制なし切り替えを管理する
	 *********************************/
	public void waitingStage(int eventId) {
		// waiting is set before the switch starts; flip sets it again when the WAITING mode
		// completes, and nothing is loaded for a stage chosen by event id.
		waiting = true;
		nextStage = getWaitingStage(eventId);
		/* 初期化・サイズ設定します */
		nextStage.initialize();
		nextStage.resize();
		switcher.init(Switcher.SWITCH_MODE_WAITING, Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADEIN,
				Switcher.DEFAULT_SWITCH_DURATION,
				nextStage, currentStage, listener);
		switcher.start();
	}
	
	public void waitingStageByStageId(int stageId) {
		waitingStageByStageId(stageId, Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADEIN);
	}
	
	protected void waitingStageByStageId(int stageId, int switchType) {
		waiting = true;
		nextStage = getStageById(stageId);
		// As in changeStage: resources before initialize(), then the size.
		loadStageResource(nextStage.getDiffKeys(currentStage));
		nextStage.initialize();
		nextStage.resize();
		switcher.init(Switcher.SWITCH_MODE_WAITING, switchType, Switcher.DEFAULT_SWITCH_DURATION,
				nextStage, currentStage, listener);
		switcher.start();
	}

	protected void cancelWaitStage() {
		if(waiting) {
			// In and out are swapped here: currentStage is the incoming root and the overlay is
			// the outgoing one, so with fade-out only the overlay fades away. Without a waiting
			// stage, nothing happens.
			switcher.init(Switcher.SWITCH_MODE_WAITING_CANCEL, Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADEOUT,
					Switcher.DEFAULT_SWITCH_DURATION, currentStage, nextStage, listener);
			switcher.start();
		}
	}
	
	protected abstract BaseStage getStageById(int stageId);
	protected abstract BaseStage getDefaultStage();
    protected BaseStage getFinishStage() {
        return new BlankStage(this, true);
    }
	protected abstract BaseStage getGameStage();
    protected BaseStage getWaitingStage(int eventId) {
        return new WaitingStage(this, eventId);
    }

	/**
	 * Each frame, queued transitions run first. Then, unless the manager is paused, only the
	 * Switcher advances while a switch is running, and the stages act only once it has completed.
	 * Both stages are drawn, with nextStage last so it is on top.
	 */
	public void draw(float delta) {

        // ゲーム状態遷移
        if (transitionGameStageFlg) {
            transitionGameStageFlg = false;
            changeGameStage(Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADEIN);
        }
        if (transitionEndStageFlg) {
            transitionEndStageFlg = false;
            changeEndStage(Switcher.SWITCH_HOLD_IN_HOLD_OUT_FADE);
        }
        if (cancelWaitStageFlg) {
            cancelWaitStageFlg = false;
            cancelWaitStage();
        }

		/* currentStageを更新し、Rootを描画します */
		if(currentStage != null) {
			if (!flgPause) {
                if (switcher.isComplete()) {
                    // UPD_LIMIT is false, so this condition always holds and act receives the raw
                    // frame delta.
                    if (!UPD_LIMIT || fixedStep(delta)) {
                        if (waiting) {
                            // 必要に応じて、扱うアクタを変更させ途中更新を禁止する
                            nextStage.act(delta);
                        } else {
                        	currentStage.act(delta);
                        }
                    }
                } else {
                    switcher.update(delta);
                }
            }

			currentStage.draw();
			if(nextStage != null)
				nextStage.draw();
		}
	}

	/**
	 * Returns true if at least one whole step was due, but several due steps still give only one
	 * act call. Example: 0.05 → 0.0167 left, true; then +0.01 → 0.0267, false; a delta of 0.5 is
	 * capped to 0.1 and then drained in three steps.
	 */
	private boolean fixedStep(float delta) {

		updateTimeLeft += delta;
		if(updateTimeLeft > MAX_TIME_PER_FRAME) {
			// reset update time so not to allow update loop to be too long
			updateTimeLeft = MAX_TIME_PER_FRAME;
		}

		/* fixed step for update
		 * */
		boolean isUpdated = false;
		while(updateTimeLeft >= TIME_STEP) {
			updateTimeLeft -= TIME_STEP;	// remove scheduled update time from loop length
			isUpdated = true;
		}
		return isUpdated;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// A square size counts as portrait; only the active stage is resized.
		if(width > height) {
			// 横画面
			orientation = 1;
		} else {
			// 縦画面
			orientation = 0;
		}

		if(!waiting) {
			if(currentStage != null)
				currentStage.resize();
		} else {
			if(nextStage != null)
				nextStage.resize();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}

	public SpriteBatch getBatch() {
		return spriteBatch;
	}

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

	public boolean isWaiting() {
		return waiting;
	}

	public void dispose() {
		// Each renderer is disposed in try/finally, so its field is cleared and the later steps
		// still run even if that dispose throws.
		try {
			if(spriteBatch != null)
				spriteBatch.dispose();
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			spriteBatch = null;
		}
        try {
            if(shapeRenderer != null)
                shapeRenderer.dispose();
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            shapeRenderer = null;
        }
		
		if(nextStage != null) {
			nextStage.dispose();
			nextStage = null;
		}
		
		if(currentStage != null) {
			currentStage.dispose();
			currentStage = null;
		}

		// The label style owns its font, so the font is disposed here.
		if(systemLabelStyle != null) {
			systemLabelStyle.font.dispose();
			systemLabelStyle = null;
		}
		
		orientation = -1;
	}

	private void resetScreenSize() {
		// In landscape, width receives SCREEN_HEIGHT and height receives SCREEN_WIDTH; in portrait
		// they are used as named.
		if(Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
			// 横画面（横長画面）
			width = GameScreen.SCREEN_HEIGHT;
			height = GameScreen.SCREEN_WIDTH;
		} else {
			// 縦画面（縦長画面）
			width = GameScreen.SCREEN_WIDTH;
			height = GameScreen.SCREEN_HEIGHT;
		}
	}

	/* ###################################
	 * シーン共通使用のUIコンポーネントを返します
	 ################################### */

	/* システムラベルのスタイル */
	private Label.LabelStyle systemLabelStyle;

	public Label.LabelStyle getSystemLabelStyle() {
		// Created once on first use and shared by every caller; dispose frees its font.
		if(systemLabelStyle == null) {
			BitmapFont font = new BitmapFont();
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			systemLabelStyle = new Label.LabelStyle(font, Color.WHITE);
		}
		return systemLabelStyle;
	}

	private SettingInfo settingInfo;

	/* セッティングを保存する */
	public void setSettingInfo(SettingInfo setting) {
		this.settingInfo = setting;
	}

	public SettingInfo getSettingInfo() {
		return settingInfo;
	}

	/* ###################################
	 * リソースの管理一括ステージ管理
	 ################################### */
	private GameResource gameResource;

	protected abstract GameResource getGameResource();

	/**
	 * Textures, fonts and skins are queued by id, and TextureManager picks the asset type from the
	 * id range. Sounds and music go to SoundManager. finishLoading then blocks until the queue is
	 * loaded; a null array does nothing.
	 */
	private void loadStageResource(Array<BaseStage.ResourceKey> stageDiffKey) {
		if(stageDiffKey != null) {
			for(BaseStage.ResourceKey rkey : stageDiffKey) {
				switch(rkey.type) {
				case texture:
					TextureManager.getInstance().load(rkey.id, gameResource.getTexturePath(rkey.id));
					break;
				case font:
					TextureManager.getInstance().load(rkey.id, gameResource.getFontPath(rkey.id));
					break;
				case sound:
					SoundManager.getInstance().set(rkey.id, gameResource.getSoundPath(rkey.id));
					break;
				case music:
					SoundManager.getInstance().loadMusic(gameResource.getMusicPath(rkey.id));
					break;
				case skin:
					TextureManager.getInstance().load(rkey.id, gameResource.getSkinPath(rkey.id));
					break;
				}
			}
			TextureManager.getInstance().finishLoading();
		}
	}

	/**
	 * Texture, font and skin keys are all released by id; music is released by its path.
	 */
	private void disposeStageResource(Array<BaseStage.ResourceKey> stageDiffKey) {
		if(stageDiffKey != null) {
			for(BaseStage.ResourceKey rkey : stageDiffKey) {
				switch(rkey.type) {
				case texture:
				case font:
				case skin:
					TextureManager.getInstance().release(rkey.id);
					break;
				case sound:
					SoundManager.getInstance().release(rkey.id);
					break;
				case music:
					SoundManager.getInstance().releaseMusic(gameResource.getMusicPath(rkey.id));
					break;
				}
			}
		}
	}

    // 次回のdrawで遷移する
    public void changeGameStageReady() {
        transitionGameStageFlg = true;
    }

    // 次回のdrawで遷移する
    public void changeEndStageReady() {
        transitionEndStageFlg = true;
    }

    // 次回のdrawで待機をキャンセルする
    public void cancelWaitStageReady() {
        cancelWaitStageFlg = true;
    }


}
