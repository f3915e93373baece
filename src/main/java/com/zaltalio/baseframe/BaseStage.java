/*
 * Abstract scene2d stage for screens managed by StageManager. Every actor added through addActor
 * goes into an inner group, which getRoot also returns, so the framework's real root holds that
 * group plus anything added through addActorToBaseRoot. The world is sized by an ExtendViewport
 * whose minimum is the manager's virtual size. resize recomputes the viewport, the cached centre,
 * the optional gutter offset and the orientation hook. The class also gives thin access to the
 * shared texture, sound and text managers, posts platform events as actions, shows a fading toast,
 * and records resource keys so that getDiffKeys can compare a new stage with the old one.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.parts.ActionUtil;

public abstract class BaseStage extends Stage {
	protected static final boolean D = false;
	private Label lblToast;
	/**
	 * When true, setSize offsets baseGroup by the gutters, so children are placed relative to the
	 * centred virtual area rather than the world's corner.
	 */
	protected boolean gutteredLeftBottom = false;
	/**
	 * While set, act is skipped, which freezes actions and actor updates; drawing still goes on.
	 */
	private boolean paused;
	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;
	private static final String TAG = "BaseStage";
	private StageManager manager;
	private int orientation;
	private Label fpsLabel;
	private boolean fps = false;
	private Group baseGroup;
	/**
	 * Half of the stage size is cached here; it is refreshed by the constructor and by setSize,
	 * and returned by getCenterX, getCenterY and getCenterPosition().
	 */
	float halfHeight;
	float halfWidth;
	/**
	 * This holds the keys registered through putResourceKey, which getDiffKeys compares between
	 * stages.
	 */
	Array<ResourceKey> resourceKeys;

	public abstract void initialize();

	public BaseStage(StageManager manager) {
		// The manager's virtual size becomes the viewport's minimum world size, and the manager's
		// batch is shared rather than owned.
		super(new ExtendViewport(manager.getWidth(), manager.getHeight()),
				manager.getBatch());
		this.manager = manager;
		baseGroup = new Group();
		// A non-transform group skips its own matrix when drawing: its position still offsets the
		// children, but scale and rotation do not apply.
		baseGroup.setTransform(false);
		// super.addActor is needed because the overridden addActor would place the group inside
		// itself.
		super.addActor(baseGroup);
		resourceKeys = new Array<ResourceKey>();
		initFPSLabel();
		halfHeight = this.getHeight() * 0.5f;
		halfWidth = this.getWidth() * 0.5f;
	}

	private void initFPSLabel() {
	}

	public void setSize(int width, int height, boolean stretch) {
		dlog("setSize width:" + width + ", height:" + height + " stretch:"
				+ stretch);
		// A fresh camera replaces the old one on every resize, so any earlier camera movement is
		// lost.
		getViewport().setCamera(new OrthographicCamera());
		// An ExtendViewport keeps at least the given size and extends one axis to fit the screen's
		// aspect; other viewports get a fixed world size. The stretch flag is only logged.
		if (getViewport() instanceof ExtendViewport) {
			((ExtendViewport) getViewport()).setMinWorldWidth(width);
			((ExtendViewport) getViewport()).setMinWorldHeight(height);
		} else {
			getViewport().setWorldSize(width, height);
		}
		// Passing true centres the new camera on the world.
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				true);
		// getRoot is overridden, so this sizes baseGroup to the world size, in its actors' units.
		getRoot().setSize(getWidth(), getHeight());

		if (gutteredLeftBottom) {
			baseGroup.setPosition(getGutterWidth(), getGutterHeight());
		}

		// The halves are recomputed after the viewport update, because the world size may have
		// grown.
		halfHeight = this.getHeight() * 0.5f;
		halfWidth = this.getWidth() * 0.5f;
	}

	@Override
	public void addActor(Actor actor) {
		baseGroup.addActor(actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		baseGroup.addActorAfter(actorAfter, actor);
	}

	public void addActorToBaseRoot(Group group) {
		super.addActor(group);
	}

	@Override
	public Group getRoot() {
		return baseGroup;
	}

	@Override
	public void dispose() {

		super.dispose();
		if (manager != null) {
			manager = null;
		}

	}

	public StageManager getManager() {
		return manager;
	}

	public GameState.GameStateListener getGameStateListener() {
		return null;
	}

	public void resize() {
		// The viewport is resized first, so the orientation hooks see the new world size.
		setSize(manager.getWidth(), manager.getHeight(),
				manager.isKeepAspectRatio());
		updatePosition();

	}

	private void updatePosition() {
		// Portrait is chosen only when the width is strictly less than the height: 480x800 is
		// portrait, while 800x480 and a square size are landscape.
		orientation = manager.getWidth() < manager.getHeight() ? ORIENTATION_PORTRAIT
				: ORIENTATION_LANDSCAPE;
		if (isPortrait()) {
			portraitPosition();
		} else {
			landScapePosition();
		}

	}

	protected boolean isPortrait() {
		orientation = manager.getWidth() < manager.getHeight() ? ORIENTATION_PORTRAIT
				: ORIENTATION_LANDSCAPE;
		return orientation == ORIENTATION_PORTRAIT;
	}

	protected boolean isLandscape() {
		orientation = manager.getWidth() < manager.getHeight() ? ORIENTATION_PORTRAIT
				: ORIENTATION_LANDSCAPE;
		return orientation == ORIENTATION_LANDSCAPE;
	}

	public void resume() {
		dlog("baseStage resume");
		paused = false;
	}

	public void pause() {
		dlog("baseStage pause");
		paused = true;
	}

	protected void landScapePosition() {

	}

	protected void portraitPosition() {

	}

	protected void dlog(String msg) {
	}

	public boolean isPause() {
		return paused;
	}

	@Override
	public void draw() {
		super.draw();
		if (fps)
			fpsLabel.setText("fps: " + Gdx.graphics.getFramesPerSecond());
	}

	@Override
	public void act(float delta) {
		if (!paused)
			super.act(delta);
	}

	public float getVWidth() {
		return manager.getWidth();
	}

	public float getVHeight() {
		return manager.getHeight();
	}

	/**
	 * @return half of the difference between the stage width and the virtual width
	 */
	public float getGutterWidth() {
		// This is half the absolute difference, so both branches give a non-negative value. For
		// example, a stage width of 960 against a virtual width of 800 gives 80, and a stage width
		// of 700 against 800 gives 50.
		return this.getWidth() > this.getVWidth() ? (this.getWidth() - this
				.getVWidth()) * 0.5f : (this.getVWidth() - this.getWidth())
				* 0.5f;
	}

	public float getGutterHeight() {
		return this.getHeight() > this.getVHeight() ? (this.getHeight() - this
				.getVHeight()) * 0.5f : (this.getVHeight() - this.getHeight())
				* 0.5f;
	}

	public Vector2 getCenterPosition(Actor actor) {
		// This centres inside baseGroup's size and ignores the actor's scale; getCenterX(actor)
		// and getCenterY(actor) take scale into account.
		return new Vector2((this.getRoot().getWidth() - actor.getWidth()) * .5f,
				(this.getRoot().getHeight() - actor.getHeight()) * .5f);
	}

	public Vector2 getScreenCenterPosition(Actor actor) {
		return new Vector2((this.getWidth() - actor.getWidth()) * .5f,
				(this.getHeight() - actor.getHeight()) * .5f);
	}

	public Vector2 getCenterPosition() {
		 return new Vector2(halfWidth, halfHeight);
	}

	public float getCenterX() { return halfWidth; }

	public float getCenterX(Actor actor) {
		// The scaled width is used. For example, a root 800 wide and an actor 200 wide at scale
		// 0.5 give (800 - 100) * 0.5 = 350.
		return (this.getRoot().getWidth() - actor.getWidth()*actor.getScaleX()) * .5f;
	}

	public float getCenterY() { return halfHeight; }

	public float getCenterY(Actor actor) {
		return (this.getRoot().getHeight() - actor.getHeight()* actor.getScaleY()) * .5f;
	}

	public Vector2 getScreenPosition(Actor actor, float scalex, float scaley) {
		// The fractions pick a point on the stage, and the actor is centred on it. For example,
		// 0.5 and 0.5 on an 800x480 stage place a 100x40 actor at (350, 220).
		return new Vector2(this.getWidth() * scalex - actor.getWidth() * .5f,
				this.getHeight() * scaley - actor.getHeight() * .5f);
	}

	public Vector2 getScreenPosition(float scalex, float scaley) {
		return new Vector2(this.getWidth() * scalex , this.getHeight() * scaley);
	}

	public void setVisible(boolean val, Actor... actors) {
		for (Actor a : actors) {
			a.setVisible(val);
		}
	}

	public NinePatchDrawable findPatch(int baseId, String key) {
		return TextureManager.getInstance().findPatch(baseId, key);
	}

	public TextureRegion findRegion(int baseId, String key) {
		return TextureManager.getInstance().findRegion(baseId, key);
	}

	public TextureRegionDrawable findDrawable(int baseId, String key) {
		// A new drawable wraps the shared region on each call.
		return new TextureRegionDrawable(findRegion(baseId, key));
	}

	public Skin getSkin(int key) {
		return TextureManager.getInstance().getSkin(key);
	}

	public BitmapFont getFont(int key) {
		return TextureManager.getInstance().getFont(key);
	}

	public void playSound(int key) {
		SoundManager.getInstance().play(key);
	}
	
	public void playSound(int key, float volume) {
		SoundManager.getInstance().play(key,volume);
	}
	

	public String getString(String key) {
		return TextManager.getInstance().getString(key);
	}

	public SettingInfo getSettingInfo() {
		// Each call builds a new SettingInfo.
		return new SettingInfo(SettingInfo.SP);
	}

	public void catchBackKey(boolean flg) {
		Gdx.input.setCatchBackKey(flg);
	}

	protected void showAd(boolean flg) {
		// Events are posted as stage actions, so they are delivered from act and wait while the
		// stage is paused.
		if (flg)
			addAction(ActionUtil.event(AndroidEvents.ADVIEW_SHOW));
		else
			addAction(ActionUtil.event(AndroidEvents.ADVIEW_HIDE));
	}

	protected void sendEventDelayed(int event, float delay) {
		addAction(ActionUtil.eventDelayed(event, delay));
	}

	protected void sendEvent(int event) {
		addAction(ActionUtil.event(event));
	}

	protected void putResourceKey(ResourceType type, int id) {
		// Keys are appended without any duplicate check.
		ResourceKey resourceKey = new ResourceKey();
		resourceKey.type = type;
		resourceKey.id = id;
		resourceKeys.add(resourceKey);
	}

	private Array<ResourceKey> getResourceKeys() {
		return resourceKeys;
	}

	public Array<ResourceKey> getDiffKeys(BaseStage oldStage) {
		Array<ResourceKey> diffKeys;
		// With no old stage, or no old key list, the stage's own live array is returned rather
		// than a copy.
		if (oldStage == null) {
			diffKeys = getResourceKeys();
		} else if (oldStage.getResourceKeys() == null) {
			diffKeys = getResourceKeys();
		} else {
			diffKeys = new Array<BaseStage.ResourceKey>();
			diffKeys.addAll(getResourceKeys());
			// Removal compares keys with equals, which matches on type and id. For example,
			// {texture 1, font 2} minus an old {texture 1} leaves {font 2}.
			diffKeys.removeAll(oldStage.getResourceKeys(), false);
		}
		return diffKeys;
	}

	public boolean isGutterLeftBottom() {
		return gutteredLeftBottom;
	}

	public void toast(String text, int skinId) {

		// The first toast creates the label. Later toasts reuse it, cancelling any fade still
		// running and resizing it to the new text.
		if (lblToast == null) {
			lblToast = new Label(text, getSkin(skinId));
			addActor(lblToast);

		} else {
			lblToast.clearActions();
			lblToast.setText(text);
			lblToast.pack();
			lblToast.toFront();
		}
		// The faded label stays on the stage, so it must not take the touches meant for what is below.
		lblToast.setTouchable(Touchable.disabled);
		// The label is centred horizontally and placed at one fifth of the stage height. For
		// example, on a stage 800 wide a 200-wide label sits at x = 300.
		lblToast.setPosition(getCenterX() - lblToast.getWidth() * 0.5f,
				getHeight() * 0.2f);
		// The label starts fully transparent, so the fade action alone makes it visible.
		lblToast.getColor().a = 0f;
		lblToast.addAction(ActionUtil.fadeInOut(0.3f, 1.6f));
		// Adding it again moves the label to the top of baseGroup's children.
		addActor(lblToast);
	}

	public void toast(String text, Label.LabelStyle style) {
		toast(text, style, 1.6f);
	}

	public void toast(String text, Label.LabelStyle style, float durtime) {
		if (lblToast == null) {

			lblToast = new Label(text, style);

			addActor(lblToast);

		} else {
			lblToast.clearActions();
			lblToast.setText(text);
			lblToast.pack();
			lblToast.toFront();
		}
		// The label takes no touches in this variant either; it relies on toFront rather than
		// being added again.
		lblToast.setTouchable(Touchable.disabled);
		lblToast.setPosition(getCenterX() - lblToast.getWidth() * 0.5f,
				getHeight() * 0.2f);
		lblToast.getColor().a = 0f;
		lblToast.addAction(ActionUtil.fadeInOut(0.3f, durtime));
	}

	public void setToastLabelStyle(Label.LabelStyle style) {
		// The label is created early with the given style. If a label already exists, nothing
		// changes, including its style.
		if (lblToast == null) {

			lblToast = new Label(" ", style);

			addActor(lblToast);

		}

	}

	public enum ResourceType {
		texture, font, skin, sound, music

	}

	protected static class ResourceKey {
		ResourceType type;
		int id;

		/**
		 * Two keys are equal when both type and id match, which is what getDiffKeys relies on.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flg = false;
			if (o instanceof ResourceKey) {
				ResourceKey rk = (ResourceKey) o;
				flg = this.type == rk.type && this.id == rk.id;
			}
			return flg;
		}
	}

}
