package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.stage.parts.TitleBackground;

/**
 * タイトル画面
 *
 */
public class TitleStage extends BaseStage {

	TitleBackground hbg;
	Background bg;
	Group copyright;
	Group grpTitle;

	Image imgTitle;
	Image imgCloudL;
	Image imgCloudR;
	Image imgMusya;
	Image imgPlay;
	Label lblTouch;
	Label lblCRight;
	/**
	 * True only from the title's custom action step until the first touch; act polls it and resume
	 * uses it to restart the music.
	 */
	boolean waitTouch;
	boolean doneFlg;
	/**
	 * Set once the screen is touched, so pause() no longer stops the menu music during the move to
	 * the menu.
	 */
	boolean keepPlaying = false;
	/** The copyright label's font, made here and disposed with the stage. */
	BitmapFont fntS;

	/**
	 * 起動
	 *
	 * @param manager
	 */
	public TitleStage(StageManager manager) {
		super(manager);
		// These keys are registered in the constructor, before initialize() reads TEXTURE_TITLE
		// and the music is played.
		putResourceKey(BaseStage.ResourceType.texture, ShogiResource.TEXTURE_TITLE);
		putResourceKey(BaseStage.ResourceType.music, ShogiResource.MUSIC_MENU);
	}

	/**
	 * 初期化
	 */
	public void initialize() {

		SoundManager snd = SoundManager.getInstance();
		// The volume is set here, before the title action first plays the music.
		snd.setMusicVolume(0.38f);

		fntS = new BitmapFont();
		BitmapFont fnt = getFont(ShogiResource.FONT_MEDIUM);
		hbg = new TitleBackground(ShogiResource.TEXTURE_TITLE, this);
		addActor(hbg);
		// The picture background goes in first at 40% alpha, and the dark gradient is drawn above
		// it at 85% alpha, since actors draw in the order they are added.
		hbg.getColor().a = 0.4f;

		bg = new Background(this);
		bg.setGradation(Background.PATTERN_DARK);
		addActor(bg);
		bg.getColor().a = 0.85f;

		//TitleStage title
		grpTitle = new Group();
		// Images draw in the order they are added: musya, left cloud, title, right cloud, play.
		imgMusya = new Image(findRegion(ShogiResource.TEXTURE_TITLE, "musya"));
		grpTitle.addActor(imgMusya);
		imgCloudL = new Image(findRegion(ShogiResource.TEXTURE_TITLE, "cloud2"));
		grpTitle.addActor(imgCloudL);
		imgTitle = new Image(findRegion(ShogiResource.TEXTURE_TITLE, "title"));
		grpTitle.addActor(imgTitle);
		imgCloudR = new Image(findRegion(ShogiResource.TEXTURE_TITLE, "cloud3"));
		grpTitle.addActor(imgCloudR);
		imgPlay = new Image(findRegion(ShogiResource.TEXTURE_TITLE, "play"));
		grpTitle.addActor(imgPlay);

		addActor(grpTitle);
		// The offsets are relative to imgTitle, which stays at the group's origin, so for example
		// musya sits at (120, -2) and the play image at (-20, 120).
		imgMusya.setX(imgTitle.getX() + 120);
		imgMusya.setY(imgTitle.getY() - 2);
		imgCloudL.setX(imgTitle.getX() - 80);
		imgCloudL.setY(imgTitle.getY() - 24);
		imgCloudR.setX(imgTitle.getX() + 100);
		imgCloudR.setY(imgTitle.getY() - 32);
		imgPlay.setX(imgTitle.getX() - 20);
		imgPlay.setY(imgTitle.getY() + 120);

		imgMusya.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		imgMusya.addAction(
			Actions.sequence(
				Actions.delay(0.6f),
				Actions.fadeIn(0.8f)));
		// The scale is applied about the image's default origin.
		imgMusya.setScale(1.2f);

		imgCloudL.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		// moveTo records the cloud's final place (-80, -24) when it is built; setX below then
		// moves the start to -40, so the cloud slides 40 px left into place over 1.7 s while
		// fading in over 1.8 s.
		imgCloudL.addAction(
			Actions.sequence(
				Actions.delay(0.2f),
				Actions.parallel(
					Actions.moveTo(imgCloudL.getX(), imgCloudL.getY(), 1.7f),
					Actions.fadeIn(1.8f))));
		imgCloudL.setX(imgCloudL.getX() + 40.0f);

		imgCloudR.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		// In the same way, the right cloud starts at x 50 and slides 50 px right to 100 over 1.5
		// s.
		imgCloudR.addAction(
			Actions.sequence(
				Actions.delay(0.18f),
				Actions.parallel(
					Actions.moveTo(imgCloudR.getX(), imgCloudR.getY(), 1.5f),
					Actions.fadeIn(1.2f))));
		imgCloudR.setX(imgCloudR.getX() - 50.0f);

		imgPlay.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		imgPlay.addAction(
			Actions.sequence(
				Actions.delay(0.8f),
				Actions.fadeIn(0.4f)));

		imgTitle.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		// The origin is set to the centre so the title scales about its middle, starting from the
		// scale of 8 set below.
		imgTitle.setOrigin(imgTitle.getWidth() * 0.5f, imgTitle.getHeight() * 0.5f);
		imgTitle.addAction(
			Actions.sequence(
				Actions.delay(0.25f),
				new Action() {
					// Returning true ends this step within a single frame, so the sequence moves
					// on to zoomBack; touches made before this point are ignored.
					public boolean act(float delta) {
						waitTouch = true;
						SoundManager sm = SoundManager.getInstance();
						sm.playMusic();
						return true;
					}
				},
				ActionUtil.zoomBack(1.0f, 0.3f)));
		imgTitle.setScale(8.0f);

		String msg_touch_screen = "Touch the screen.";
		String msg_copyright = "(C)2015 Sample.example";
		LabelStyle lblStyle1 = new LabelStyle(fnt, Color.ORANGE);
		LabelStyle lblStyle2 = new LabelStyle(fntS, Color.WHITE);
		lblTouch = new Label(msg_touch_screen, lblStyle1);
		lblCRight = new Label(msg_copyright, lblStyle2);
		copyright = new Group();
		copyright.addActor(lblCRight);

		addActor(lblTouch);
		addActor(copyright);

		// A 1.2 s blink that repeats until act clears it on touch.
		lblTouch.addAction(Actions.forever(Actions.sequence(
			Actions.fadeOut(0.6f),
			Actions.fadeIn(0.6f)
			)));

		waitTouch = false;
		doneFlg = false;
	}

	/**
	 * 毎フレーム呼ばれる
	 */
	public void act(float delta) {
		super.act(delta);

		// タッチされるのを待っているとき
		if (waitTouch && Gdx.input.isTouched()) {
			// waitTouch is cleared first because isTouched stays true for every frame the finger
			// is held, and this block must run only once.
			waitTouch = false;
			lblTouch.clearActions();
			// Two blinks of 0.2 + 0.2 s take 0.8 s before EVENT_TRANSITION_TO_MENU is appended. The
			// stage's own 0.6 s fade-out finishes first.
			SequenceAction s = Actions.sequence(Actions.repeat(2, Actions.sequence(
				Actions.fadeOut(0.2f), Actions.fadeIn(0.2f))));
			SoundManager snd = SoundManager.getInstance();
			snd.play(ShogiResource.SOUND_CLICK);
			keepPlaying = true;
			s.addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_MENU));
			this.addAction(Actions.fadeOut(0.6f, Interpolation.exp5In));

			lblTouch.addAction(s);
		}
	}

	public void resume() {
		// Music restarts only while still waiting for a touch; after a touch, keepPlaying has kept
		// it playing.
		if (waitTouch) {
			SoundManager snd = SoundManager.getInstance();
			snd.playMusic();
		}
		super.resume();
	}

	public void pause() {
		if (!keepPlaying) {
			SoundManager snd = SoundManager.getInstance();
			snd.pauseMusic();
		}
		super.pause();
	}

	@Override
	public void dispose() {
		super.dispose();
		// fntS is created in initialize, so it is disposed here along with the stage.
		fntS.dispose();
	}

	/**
	 * 縦横切替時・スリープ復帰時
	 */
	public void resize() {
		super.resize();
		updatePositions();
	}

	/**
	 * 要素の表示位置変更
	 */
	private void updatePositions() {

		// In portrait with a stage height of 800 and a title height of 200, y = 40 + (800 - 230) *
		// 0.5 = 325; landscape's 80 puts the group 25 px lower than 30 would.
		float shiftY = 30.0f;
		if (isLandscape()) {
			shiftY = 80.0f;
		}
		grpTitle.setX((getWidth() - imgTitle.getWidth()) * 0.5f);
		grpTitle.setY(40 + (getHeight() - (imgTitle.getHeight() + shiftY)) * 0.5f);

		lblTouch.setX((getWidth() - lblTouch.getWidth()) * 0.5f);
		// The prompt is centred horizontally and placed 116 px below the title group's origin.
		lblTouch.setY(grpTitle.getY() - 116);
		copyright.setX(getWidth() - lblCRight.getWidth() - 18);
		copyright.setY(2);

		hbg.resize(this);
		bg.resize();
	}
}
