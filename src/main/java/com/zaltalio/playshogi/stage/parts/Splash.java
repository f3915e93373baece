/*
 * Draws the overlays shown on top of the shogi board: a central splash panel (start, check, turn,
 * game result, loading), a promotion question popup and a COM connection status panel. Each show
 * method resets and reuses the same image actors, fades its panel in and sets one of the three
 * has-flags. act() counts down startTimer or gameOverTimer, and when it expires it hides the
 * splash and calls back into ShogiView. Fade-outs end in hideAction, whose hide() hides each panel
 * whose flag is false and hides the whole group once all three flags are false. sizeChanged
 * centres the panels, so they land in the middle only after this group's size is set.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.simulation.Koma;

/**
 * スプラッシュ画面表現
 *
 */
public class Splash extends Group {
	private static final boolean D = false;
	private static final String TAG = "Splash";
	
	
	private static final int TYPE_COM=0;
	private static final int TYPE_SPLASH=1;
	private static final int TYPE_ASK=2;

    // ゲーム開始フラグ
    boolean gameStartFlg = false;
    /**
     * Together with gameStartFlg, this picks the ShogiView callback that act() makes when
     * startTimer runs out: startGame if gameStartFlg is set, otherwise setOute if this is set,
     * otherwise startTurn. Every timed show method sets both flags.
     */
    boolean gameOuteFlg = false;

    /**
     * Seconds left on the splash from showStart, showOute or showTeban. act() counts it down only
     * while it is positive, and while it is positive gameOverTimer is not processed at all.
     */
    float startTimer = 0.0f;
    /**
     * Seconds until the result screen from showGameOver closes by itself. While it is positive,
     * hideSplash ignores calls, so only act() can end the result screen.
     */
    float gameOverTimer = 0.0f;
    /**
     * Delay before a touch may end the result screen early; when it reaches zero, waitTouchFlg is
     * raised. With showGameOver's 5.6 and 2.5, a touch is honoured from 2.5 s up to 5.6 s.
     */
    float waitTouchTimer = 0.0f;
    boolean waitTouchFlg = false;

    /**
     * Receives every end-of-splash callback and supplies the piece and turn regions through
     * getAsset().
     */
    ShogiView view;

    TextManager txt;


    Group grpSplash;		// 通常のスプラッシュ画面
    /**
     * splashImage, splashImageSub and the five background images are shared by every central
     * screen with different textures, so each show method has to set the visibility of every image
     * it does not use.
     */
    Image splashImage;
    Image splashImageSub;
    Image splashBg;
    Image splashBgLeft;
    Image splashBgRight;
    Image splashBgTop;
    Image splashBgBottom;
    Label lblDescription;

    /**
     * Shown side by side in the promotion popup: the moving piece's kind and the region at kind
     * plus 8.
     */
    Image imgKoma1, imgKoma2;
    Group grpPromote;
    /**
     * Read by hide(); while it is true, the promotion popup stays visible after another panel
     * fades out.
     */
    boolean hasAskSplash;

    /**
     * Frame cell in the COM table; sizeChanged places imgCom and lblStatus relative to this cell's
     * laid-out position.
     */
    Image imgFrame;
    Image imgCom;
    Label lblStatus;

    /**
     * Last state accepted by updateComState. It starts at 0, which the constructor draws directly.
     */
    int comState;
    /**
     * Single icon region used for every COM state; the states differ only by tint, alpha and
     * animation.
     */
    TextureRegion rgnConnect;

    Label lblComTitle;
    Label lblComMessage;
    Group grpComState;		// COMコネクション状態
    TextButton btnExit;

    /**
     * Localised status texts, fetched once here and chosen by updateIconPosition.
     */
    String ttlDisabled;
    String ttlComInitializing;
    String ttlComListening;
    String ttlComConnecting;
    String ttlComConnected;

    /**
     * Kept true while the central splash should stay on screen; hide() leaves grpSplash visible
     * while this is set, and hasComSplash does the same for the COM panel.
     */
    boolean hasSplash;
    boolean hasComSplash;
    
    /****************************************************************************************************/
    public Splash(ShogiView view){
        // Builds all three panels once. Later show methods only swap drawables, text and actions
        // on these same actors, and the constructor ends with each panel hidden.
        this.view = view;

        // UIスキンの指定
        Skin skin = TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI);

        // Medium yellow style for titles; the small white style below is for secondary text.
        Label.LabelStyle lblStyle = new Label.LabelStyle(
        		TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM),
        		Color.YELLOW);

        Label.LabelStyle lblStyleS = new Label.LabelStyle(
        		TextureManager.getInstance().getFont(ShogiResource.FONT_SMALL),
        		Color.WHITE);

        // The skin's style is copied so that replacing the font changes only these buttons and not
        // the skin's shared style.
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
        btnStyle.font = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);

        txt = TextManager.getInstance();

        // スプラッシュグループを作っておく
        grpSplash = new Group();
        // All splash image positions are computed from this fixed 380 x 320 size.
        grpSplash.setSize(380, 320);

        splashImage = new Image();
        splashImage.setScaling(Scaling.fit);

        splashImageSub = new Image();
        splashImageSub.setScaling(Scaling.fit);

        splashBg = new Image();
        splashBg.setScaling(Scaling.fit);

        splashBgLeft = new Image();
        splashBgLeft.setScaling(Scaling.fit);

        splashBgRight = new Image();
        splashBgRight.setScaling(Scaling.fit);

        splashBgTop = new Image();
        splashBgTop.setScaling(Scaling.fit);

        splashBgBottom = new Image();
        splashBgBottom.setScaling(Scaling.fit);

        // Result text under the game-over image; resetSplash empties it, so other screens show no
        // text.
        lblDescription = new Label("", new Label.LabelStyle(
        		TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM),
        		Color.WHITE));

        // Children draw in the order they are added: frame, phoenixes and clouds first, then the
        // main images and the label on top.
        grpSplash.addActor(splashBg);
        grpSplash.addActor(splashBgLeft);
        grpSplash.addActor(splashBgRight);
        grpSplash.addActor(splashBgTop);
        grpSplash.addActor(splashBgBottom);
        grpSplash.addActor(splashImage);
        grpSplash.addActor(splashImageSub);
        grpSplash.addActor(lblDescription);

        imgKoma1 = new Image();
        imgKoma1.setScaling(Scaling.fit);

        imgKoma2 = new Image();
        imgKoma2.setScaling(Scaling.fit);

        // 成り選択ポップアップを作成しておく

        final String txtPromoteTitle = txt.getString("Do you promote?");
        final String txtPromoteMessage = txt.getString("you can choose to promote this piece.");
        final String txtCancel = txt.getString("No");
        final String txtOk = txt.getString("Yes");

        TextButton btnCancel = new TextButton(txtCancel, btnStyle);
        TextButton btnOk = new TextButton(txtOk,btnStyle);

        grpPromote = new Group();

        Table tbl1 = new Table();
        // The origin is put at the centre so that setRotation(180) in showAskPromote turns the
        // popup in place for the second player.
        grpPromote.setSize(320, 320);
        grpPromote.setOrigin(grpPromote.getWidth() * 0.5f, grpPromote.getHeight() * 0.5f);
        tbl1.setFillParent(true);

        tbl1.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_e"));
        // Layout: title across both columns, the two 80 px piece images, the message (which takes
        // the spare space), then No on the left and Yes on the right.
        tbl1.add(new Label(txtPromoteTitle, lblStyle)).center().colspan(2).pad(10).row();
        tbl1.add(imgKoma1).size(80, 80).center();
        tbl1.add(imgKoma2).size(80, 80).center().row();
        tbl1.add(new Label(txtPromoteMessage, lblStyleS)).center().colspan(2).pad(10).expand().row();
        tbl1.add(btnCancel).size(120, 58).left().pad(10);
        tbl1.add(btnOk).size(120, 58).right().pad(10);

        grpPromote.addActor(tbl1);

        // Both buttons lead to answerPromote, which closes the popup and passes the choice on to
        // the view.
        btnCancel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				answerPromote(false);
			}
		});

        btnOk.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				answerPromote(true);
			}
		});


        // COM接続(COMアイコン)のアニメーションを追加
        imgFrame = new Image(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_e"));

        // 64 px icon inside the 80 px frame cell; sizeChanged's offset of 8 centres it, since (80
        // - 64) / 2 = 8.
        imgCom = new Image();
        imgCom.setSize(64, 64);
        imgCom.setScaling(Scaling.fit);

        // ステータス
        lblStatus = new Label("Status", lblStyleS);
        
        // The status text pulses on a two-second cycle: one second fading in, one second fading
        // out.
        lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1.0f),Actions.fadeOut(1.0f))));

        // COM接続ステータスアイコンの読み込み
        rgnConnect = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_IMAGES, "comicon");

        // COMステータスエリアの作成
        lblComTitle = new Label("Title", lblStyle);
        lblComMessage = new Label("Message", lblStyle);

        grpComState = new Group();

        Table tbl = new Table();
        grpComState.setSize(420, 320);
        tbl.setFillParent(true);

        tbl.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "menuskin"));
        tbl.add(lblComTitle).left();
        tbl.add(imgFrame).size(80, 80).right().row();
        tbl.add(lblComMessage).center().colspan(2).expand().row();

        grpComState.addActor(tbl);
        // The icon and status label sit directly on the group rather than in the table, so they
        // must be placed by hand in sizeChanged.
        grpComState.addActor(imgCom);
        grpComState.addActor(lblStatus);

        // 閉じるボタンの追加
        btnExit = new TextButton(txt.getString("Exit"), btnStyle);
        grpComState.addActor(btnExit);
        // Stays hidden until showExitButton(true); its handler comes from setExitButtonListener.
        btnExit.setVisible(false);

        // 全体追加
        this.addActor(grpSplash);
        this.addActor(grpPromote);
        this.addActor(grpComState);

        // Packing lays out both tables now, so imgFrame has coordinates when sizeChanged reads
        // them.
        tbl.pack();
        tbl1.pack();

        ttlDisabled = txt.getString("Disabled");
        ttlComInitializing = txt.getString("Initializing");
        ttlComListening = txt.getString("Listening");
        ttlComConnecting = txt.getString("connecting");
        ttlComConnected = txt.getString("connected");
        // Runs after the status strings are loaded because state 0 uses ttlDisabled. It is also
        // the only setup for state 0, since updateComState ignores a repeat of the current value.
        updateIconPosition(comState);

        hasSplash = false;
        hasComSplash = false;

        grpSplash.setVisible(false);
        grpComState.setVisible(false);
        grpPromote.setVisible(false);

    }

    // テクスチャリージョンを作成
    TextureRegion loadRegion(String name) {
        // Loads the file as a new texture, uses Nearest filtering when shrinking and Linear when
        // enlarging, and returns a region covering the whole texture.
        Texture texture = new Texture(name);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    /**
     * お片付け
     */
    private void hide() {

    	// A panel is hidden only when its own flag is clear, so fading out one panel leaves
    	// another active panel on screen.
    	if (!hasSplash) grpSplash.setVisible(false);
    	if (!hasAskSplash) grpPromote.setVisible(false);
    	if (!hasComSplash) grpComState.setVisible(false);

    	if (!hasSplash && !hasAskSplash && !hasComSplash) {
    		this.setVisible(false);
    	}
    }

    // スプラッシュリセット
    private void resetSplash() {

        // The colour is restored because earlier sequences end with these images faded out, as
        // the second turn image in showTeban(int), or tinted, as the result images of
        // showGameOver(). The top image's alpha is restored because showGameOver() fades it in a
        // loop. Clearing actions also stops the endless pulse started by showWaiting().
        splashImage.setColor(Color.WHITE);
        splashImageSub.setColor(Color.WHITE);
        splashBgTop.getColor().a = 1.0f;
        splashImage.clearActions();
        splashImageSub.clearActions();
        splashBg.clearActions();
        splashBgTop.clearActions();
        splashBgBottom.clearActions();

        // Clearing the label means only showGameOver, which sets it again, shows any description.
        lblDescription.setText("");
    }

    // フェードアウト後に隠すアクション
    Action hideAction = new Action() {
		// Runs after a fade-out and finishes in the same frame by returning true. hide() checks
		// the flags as they are at that moment, and a show call during the fade clears the group's
		// actions, so this never runs for that fade.
		@Override
		public boolean act(float delta) {
			hide();
			return true;
		}
	};

    /**
     * COMスプラッシュ画面を隠す
     */
    public void hideComSplash() {
        // Alpha is set back to 1 after clearing actions so the fade-out starts from full even if a
        // fade-in was cut short. The flag is cleared even when the panel is already hidden.
        if (grpComState.isVisible()) {
            grpComState.clearActions();
            grpComState.getColor().a = 1.0f;
            grpComState.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), hideAction));
        }
        hasComSplash = false;
    }

    /**
     * スプラッシュ全体を隠す
     */
    public void hideSplash() {
        // Ignored while the result screen's timer runs; in that case hasSplash is also left
        // unchanged.
        if (grpSplash.isVisible() && !(gameOverTimer > 0)) {
            grpSplash.clearActions();
            grpSplash.getColor().a = 1.0f;
            grpSplash.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.fade), hideAction));
            hasSplash = false;
        }
    }

    public boolean hasSplash() {
    	return hasSplash;
    }

    public boolean hasComSplash() {
    	return hasComSplash;
    }

    public boolean hasAskSplash() {
    	return hasAskSplash;
    }

    /**
     * COM接続中メッセージを表示する
     * @param title メッセージタイトル
     * @param message メッセージ本文
     */
    public void showComMessage(String title, String message) {
        // Without a state, the icon, status label and frame are hidden and only the title and
        // message are shown.
        showComMessage(title, message, false);
    }

    /**
     * COM接続中メッセージを表示する
     * @param title メッセージタイトル
     * @param message メッセージ本文
     */
    public void showComMessage(String title, String message, int comState) {
        // The icon and status text are updated before the panel is shown, so the panel fades in
        // already showing the new state.
        updateComState(comState);
        showComMessage(title, message, true);
    }
    
    /**
     * COM接続状態を表示する(サブ関数)
     * @param title
     * @param message
     * @param comIcon
     */
    private void showComMessage(String title, String message, boolean comIcon) {

        imgCom.setVisible(comIcon);
        lblStatus.setVisible(comIcon);
        imgFrame.setVisible(comIcon);

        lblComTitle.setText(title);
        lblComMessage.setText(message);
        // The parent is made visible again because hide() may have hidden the whole group.
        this.setVisible(true);

        grpComState.clearActions();
        // Clearing actions also drops a pending fade-out and its hideAction, which would otherwise
        // hide the panel just after it is shown.
        grpComState.getColor().a=0.0f;
        grpComState.addAction(Actions.sequence(Actions.fadeIn(0.25f)));
        grpComState.setVisible(true);
        hasComSplash=true;
    }

    /**
     * 成り確認表示
     * このキャラが成れる事を確認します
     * @param koma 移動元駒
     */
    public void showAskPromote(int koma) {
        showAskPromote(koma,false);
    }

    /**
     * 成り確認表示
     * このキャラが成れる事を確認します。
     * 後手番は表示が反転されます。
     * @param koma 移動元駒
     * @param invert 後手は逆さまに
     */
    public void showAskPromote(int koma,boolean invert){
        // The rotation is set on every call, so a second-player popup does not stay upside down
        // for the next first-player question.
        if(invert) {
            grpPromote.setRotation(180);
        } else {
            grpPromote.setRotation(0);
        }
        grpSplash.setVisible(false);
        this.setVisible(true);

        // The first image shows the kind from Koma.getKomashu; the second shows the region at that
        // kind plus 8.
        int ks=Koma.getKomashu(koma);
        int ksTo=ks+8;
        TextureRegion rgnFrom = view.getAsset().getKomaRegion(ks);
        TextureRegion rgnTo = view.getAsset().getKomaRegion(ksTo);

        imgKoma1.setDrawable(new TextureRegionDrawable(rgnFrom));
        imgKoma2.setDrawable(new TextureRegionDrawable(rgnTo));

        grpPromote.clearActions();
        // Starts transparent and fades in over 0.25 s; hasAskSplash then keeps the popup up until
        // answerPromote or hideAskSplash.
        grpPromote.getColor().a = 0.0f;
        grpPromote.addAction(Actions.sequence(Actions.fadeIn(0.25f)));

        grpPromote.setVisible(true);
        hasAskSplash = true;
    }

    /**
     * スタート画面を表示します
     */
    public void showStart() {
    	
        // Clears tints, fades and loops left over from an earlier screen before this one is set
        // up.
        resetSplash();
        
        // With gameStartFlg set, act() calls view.startGame() when startTimer runs out.
        gameStartFlg = true;
        gameOuteFlg = false;

        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        NinePatchDrawable bg = TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_b");

        splashBg.setDrawable(bg);
        splashBg.setFillParent(true);
        splashBg.setSize(grpSplash.getWidth(), grpSplash.getHeight());

        // 鳳凰画像
        TextureRegion rgnBgLeft = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "houou");
        splashBgLeft.setDrawable(new TextureRegionDrawable(rgnBgLeft));
        // Each phoenix is scaled by 1.2 around its centre; the right one is also turned 180
        // degrees so the pair mirror each other.
        splashBgLeft.setOrigin(rgnBgLeft.getRegionWidth() * 0.5f, rgnBgLeft.getRegionHeight() * 0.5f);
        splashBgLeft.setSize(rgnBgLeft.getRegionWidth(), rgnBgLeft.getRegionHeight());
        splashBgLeft.setScale(1.2f);

        TextureRegion rgnBgRight = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "houou");
        splashBgRight.setDrawable(new TextureRegionDrawable(rgnBgRight));
        splashBgRight.setSize(rgnBgRight.getRegionWidth(), rgnBgRight.getRegionHeight());
        splashBgRight.setOrigin(rgnBgRight.getRegionWidth() * 0.5f, rgnBgRight.getRegionHeight() * 0.5f);
        splashBgRight.setRotation(180);
        splashBgRight.setScale(1.2f);

        // クラウド画像
        TextureRegion rgnBgTop = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "cloud1");
        splashBgTop.setDrawable(new TextureRegionDrawable(rgnBgTop));
        splashBgTop.setSize(rgnBgTop.getRegionWidth(), rgnBgTop.getRegionHeight());
        splashBgTop.setOrigin(rgnBgTop.getRegionWidth() * 0.5f, rgnBgTop.getRegionHeight() * 0.5f);
        splashBgTop.setScale(0.8f);

        TextureRegion rgnBgBottom = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "cloud1");
        splashBgBottom.setDrawable(new TextureRegionDrawable(rgnBgBottom));
        splashBgBottom.setSize(rgnBgBottom.getRegionWidth(), rgnBgBottom.getRegionHeight());
        splashBgBottom.setOrigin(rgnBgBottom.getRegionWidth() * 0.5f, rgnBgBottom.getRegionHeight() * 0.5f);
        splashBgBottom.setRotation(180);
        splashBgBottom.setScale(0.8f);

        // ゲーム画像
        TextureRegion rgnGame = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "taikyoku");
        splashImage.setDrawable(new TextureRegionDrawable(rgnGame));
        splashImage.setSize(rgnGame.getRegionWidth(), rgnGame.getRegionHeight());
        splashImage.setOrigin(rgnGame.getRegionWidth() * 0.5f, rgnGame.getRegionHeight() * 0.5f);
        // Actions run only from the next act() onward, so the zoom action starts from the 2.5
        // scale set on the following line; the same holds for the sub image.
        splashImage.addAction(ActionUtil.zoomBack(1.0f, 0.2f));
        splashImage.setScale(2.5f);

        // 開始
        TextureRegion rgnStart = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "kaishi");
        splashImageSub.setDrawable(new TextureRegionDrawable(rgnStart));
        splashImageSub.setSize(rgnStart.getRegionWidth(), rgnStart.getRegionHeight());
        splashImageSub.setOrigin(rgnStart.getRegionWidth() * 0.5f, rgnStart.getRegionHeight() * 0.5f);
        splashImageSub.addAction(ActionUtil.zoomBack(1.0f, 0.2f));
        splashImageSub.setScale(2.5f);

        // --- 画像調整
        float x;
        float y;

        // Titles are centred horizontally, with the main one 16 px above the middle and the sub
        // one 16 px below it. For example, a 200 px wide image in the 380 x 320 group gets x =
        // (380 - 200) / 2 = 90 and y = 160 + 16 = 176.
        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;
        y = grpSplash.getHeight() * 0.5f + 16;
        splashImage.setPosition(x, y);

        x = (grpSplash.getWidth() - splashImageSub.getWidth()) * 0.5f;
        y = grpSplash.getHeight() * 0.5f - splashImageSub.getHeight() - 16;
        splashImageSub.setPosition(x, y);

        // The phoenixes are flush with the left and right edges and centred vertically.
        x = 0;
        y = (grpSplash.getHeight() - splashBgLeft.getHeight()) * 0.5f;
        splashBgLeft.setPosition(x, y);

        x = grpSplash.getWidth() - splashBgRight.getWidth();
        y = (grpSplash.getHeight() - splashBgRight.getHeight()) * 0.5f;
        splashBgRight.setPosition(x, y);

        // The clouds are inset 30 px from the top-left and bottom-right corners.
        x = 30;
        y = grpSplash.getHeight() - splashBgTop.getHeight() - 30;
        splashBgTop.setPosition(x, y);

        x = grpSplash.getWidth() - splashBgBottom.getWidth() - 30;
        y = 30;
        splashBgBottom.setPosition(x, y);

        // -- アニメ開始
        splashImage.setVisible(true);
        splashImageSub.setVisible(true);
        splashBg.setVisible(false);
        splashBgLeft.setVisible(true);
        splashBgRight.setVisible(true);
        splashBgTop.setVisible(true);
        splashBgBottom.setVisible(true);

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        grpSplash.addAction(Actions.sequence(Actions.fadeIn(0.75f)));
        grpSplash.setVisible(true);

        // The group takes 0.75 s to fade in, and after 1.0 s act() starts the fade-out and calls
        // startGame.
        startTimer = 1.0f;
        hasSplash = true;
    }


    /**
     * 王手を表示します
     */
    public void showOute(int player) {

        resetSplash();

        gameStartFlg = false;
        // With gameOuteFlg set, act() calls view.setOute() when the timer ends.
        gameOuteFlg = true;

        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        splashImageSub.setVisible(false);
        splashBg.setVisible(false);
        splashBgLeft.setVisible(false);
        splashBgRight.setVisible(false);
        splashBgTop.setVisible(false);
        splashBgBottom.setVisible(false);

        // 王手
        TextureRegion rgnOute = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "oute");
        splashImage.setDrawable(new TextureRegionDrawable(rgnOute));
        splashImage.setSize(rgnOute.getRegionWidth(), rgnOute.getRegionHeight());
        splashImage.setOrigin(rgnOute.getRegionWidth() * 0.5f, rgnOute.getRegionHeight() * 0.5f);
        splashImage.addAction(ActionUtil.zoomBounceBack(1.0f, 0.3f));
        splashImage.setScale(2.5f);

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        // The group fades in for 0.15 s, holds for 0.4 s and fades out for 0.15 s, so it is
        // already transparent at 0.7 s, before startTimer's 0.8 s ends.
        grpSplash.addAction(Actions.sequence(Actions.fadeIn(0.15f), Actions.delay(0.4f), Actions.fadeOut(0.15f)));
        grpSplash.setVisible(true);

        float x;
        float y;

        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashImage.getHeight()) * 0.5f;

        splashImage.setPosition(x, y);

        // Only splashImage is shown, and it is centred on both axes.
        startTimer = 0.8f;
        hasSplash = true;
    }

    // 対局開始
    public void showTeban(int sentePlayer){

        // Shows both turn images at once, then fades the second away before play begins.
        resetSplash();

        gameStartFlg = false;
        gameOuteFlg = false;

        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        splashBg.setVisible(false);
        splashBgLeft.setVisible(false);
        splashBgRight.setVisible(false);
        splashBgTop.setVisible(false);
        splashBgBottom.setVisible(false);

        // 先手
        TextureRegion rgnTeban1 = view.getAsset().getTebanRegion(16);
        splashImage.setDrawable(new TextureRegionDrawable(rgnTeban1));
        splashImage.setSize(rgnTeban1.getRegionWidth(), rgnTeban1.getRegionHeight());

        // 後手
        TextureRegion rgnTeban2 = view.getAsset().getTebanRegion(32);
        splashImageSub.setDrawable(new TextureRegionDrawable(rgnTeban2));
        splashImageSub.setSize(rgnTeban2.getRegionWidth(), rgnTeban2.getRegionHeight());
        // The second image starts fading at 0.8 s and is gone by 1.05 s, while the group itself
        // fades in between 0.2 s and 0.45 s.
        splashImageSub.addAction(Actions.sequence(Actions.delay(0.8f, Actions.fadeOut(0.25f))));

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        grpSplash.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.25f)));
        grpSplash.setVisible(true);

        float x;
        float y1,y2;

        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;

        // 先手が手前
        if (sentePlayer == 0) {
            y1 = grpSplash.getHeight() - splashImage.getHeight();
            y2 = 0;
        } else {
            y1 = 0;
            y2 = grpSplash.getHeight() - splashImageSub.getHeight();
        }

        splashImage.setPosition(x, y1);
        splashImageSub.setPosition(x, y2);

        splashImage.setVisible(true);
        splashImageSub.setVisible(true);

        // Both flags are false, so after 1.5 s act() calls view.startTurn().
        startTimer = 1.5f;
        hasSplash = true;

    }

    /**
     * スプラッシュ画面中央に先手番または後手番の表示を行う。
     * @param player プレイヤー種別
     * @param teban 表示する先手または後手の種別。
     */
    public void showTeban(int player,int teban) {

        // Shows a single turn image; the teban value is passed straight to getTebanRegion.
        resetSplash();

        gameStartFlg = false;
        gameOuteFlg = false;

        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        splashImageSub.setVisible(false);
        splashBg.setVisible(false);
        splashBgLeft.setVisible(false);
        splashBgRight.setVisible(false);
        splashBgTop.setVisible(false);
        splashBgBottom.setVisible(false);

        // 先手または後手画像を表示(共通)
        TextureRegion rgnTeban  = view.getAsset().getTebanRegion(teban);
        splashImage.setDrawable(new TextureRegionDrawable(rgnTeban));
        splashImage.setSize(rgnTeban.getRegionWidth(), rgnTeban.getRegionHeight());

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        grpSplash.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.25f)));
        grpSplash.setVisible(true);

        float x;
        float y;

        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;

        // 先手が手前
        if (player == 0) {
            y = grpSplash.getHeight() - splashImage.getHeight();
        } else {
            y = 0;
        }

        splashImage.setPosition(x, y);

        splashImage.setVisible(true);

        // The fade-in ends at 0.45 s, just before act() begins hiding at 0.5 s and calls
        // startTurn.
        startTimer = 0.5f;
        hasSplash = true;

    }

    /**
     * COMメッセージを変更します
     */
    public void setComMessage(String title,String message){
        // Changes only the text; visibility and fades are untouched, so the panel must already be
        // shown by showComMessage.
        lblComTitle.setText(title);
        lblComMessage.setText(message);
    }

    @Override
    protected void sizeChanged() {
        // scene2d calls this when this group's size changes. Each panel is centred; for example,
        // in a 1280 x 720 group the COM panel goes to ((1280 - 420) / 2, (720 - 320) / 2) = (430,
        // 200).
        float x,y;

        // ----- COM接続ステータス
        x=(this.getWidth()-grpComState.getWidth())*0.5f;
        y=(this.getHeight()-grpComState.getHeight())*0.5f;
        grpComState.setPosition(x, y);

        // COMアイコン、キラキラ位置調整
        Vector2 pos= new Vector2(imgFrame.getX(), imgFrame.getY());
        imgCom.setPosition(pos.x + 8, pos.y + 8);
        // The status label sits 22 px below the frame and 4 px to its left.
        lblStatus.setPosition(pos.x - 4, pos.y - 22);

        // ボタン
        x = (grpComState.getWidth() - 160) * 0.5f;
        btnExit.setSize(160, 64);
        btnExit.setPosition(x, 16);

        x = (this.getWidth() - grpPromote.getWidth()) * 0.5f;
        y = (this.getHeight() - grpPromote.getHeight()) * 0.5f;
        grpPromote.setPosition(x, y);

        // スプラッシュ画面座標調整
        x=(this.getWidth()-grpSplash.getWidth())*0.5f;
        y=(this.getHeight()-grpSplash.getHeight())*0.5f;
        grpSplash.setPosition(x, y);

    }

    /**
     * COM接続ステータス変更
     * @param state ステータス
     */
    public void updateComState(int state){

    	// A repeat of the current state is ignored, so the looping fade on the icon is not
    	// restarted every call. comState starts at 0, whose icon and status the constructor
    	// already set.
    	if (comState == state) return;
    	comState = state;

        // アイコン位置変更
        updateIconPosition(state);
    }

    /**
     * アイコン位置変更
     *   状態値に従って調整
     */
    private void updateIconPosition(int state) {

        //いつでも表示
        imgFrame.setVisible(true);
        lblStatus.setVisible(true);
        imgCom.setVisible(true);
        imgCom.setColor(Color.WHITE);
        imgCom.getColor().a = 1.0f;

        switch(state){
        // Disabled with a grey icon at half transparency.
        case -1:
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.setColor(Color.LIGHT_GRAY);
            imgCom.getColor().a = 0.5f;
            lblStatus.setText(ttlDisabled);
            break;
        // States 0 and 99 draw the same thing: a static, opaque grey icon with the disabled text.
        case 0:
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.setColor(Color.LIGHT_GRAY);
            imgCom.clearActions();
            imgCom.getColor().a = 1.0f;
            lblStatus.setText(ttlDisabled);
            break;
        case 1:      // 初期化中
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.setColor(Color.LIGHT_GRAY);
            imgCom.clearActions();
            imgCom.getColor().a = 1.0f;
            lblStatus.setText(ttlComInitializing);
            break;
        // Listening: an orange icon that starts transparent and loops 0.5 s fade in, 0.3 s hold
        // and 0.5 s fade out, a 1.3 s cycle.
        case 2:      // 待ち受け中
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.clearActions();
            imgCom.setColor(Color.ORANGE);
            imgCom.getColor().a = 0.0f;
            imgCom.addAction(Actions.forever(Actions.sequence(
                    				Actions.fadeIn(0.5f),
                    				Actions.delay(0.3f),
                    				Actions.fadeOut(0.5f)
                    				)));
            lblStatus.setText(ttlComListening);
            break;
        // Connecting: a green icon blinking on a 0.6 s cycle.
        case 10:     // 接続中
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.setColor(Color.GREEN);
            imgCom.clearActions();
            imgCom.getColor().a = 0.0f;
            imgCom.addAction(Actions.forever(Actions.sequence(
            				Actions.fadeIn(0.3f),
            				Actions.fadeOut(0.3f)
            				)));
            lblStatus.setText(ttlComConnecting);
            break;
        // Connected: a steady, opaque green icon.
        case 15:     // 接続済
        	imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
        	imgCom.setColor(Color.GREEN);
        	imgCom.clearActions();
        	imgCom.getColor().a = 1.0f;
            lblStatus.setText(ttlComConnected);
        	break;
        case 99:
            imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
            imgCom.setColor(Color.LIGHT_GRAY);
            imgCom.clearActions();
            imgCom.getColor().a = 1.0f;
            lblStatus.setText(ttlDisabled);
            break;
        // Any other value keeps the white, opaque reset from above, along with the previous
        // drawable, actions and status text.
        default:
            break;
        }
    }

    public void showExitButton(boolean quit) {
        btnExit.setVisible(quit);
    }

    /**
     * 成り確認返答(内部利用)
     * @param promote
     */
    private void answerPromote(boolean promote) {
        // The popup is closed before the view is told the answer, so anything the view shows in
        // response is not hidden afterwards.
        hideAskSplash();
        view.answerPromote(promote);
    }

	@Override
	public void act(float delta) {
		// Child actions, including fades and hideAction, run before the timers are checked.
		super.act(delta);

		// startTimer takes priority: gameOverTimer is looked at only when startTimer is not
		// positive.
		if (startTimer > 0) {
			startTimer -= delta;
			if (startTimer <= 0) {
				// 開始 
				hideSplash();
				if (gameStartFlg) {
					view.startGame();
				}else if (gameOuteFlg){
					view.setOute();
				}else{
					view.startTurn();
				}
			}
		} else if (gameOverTimer > 0){

			// ゲームオーバー終了
			gameOverTimer -= delta;
			// The result screen ends by itself when the full 5.6 s has passed.
			if (gameOverTimer <= 0) {
				hideSplash();
				view.finishGame();
			}

			// 待機タイマー
			if (waitTouchTimer > 0) {
				waitTouchTimer -= delta;
				if (waitTouchTimer <= 0) {
					waitTouchFlg=true;
				}
			}

			// 待機タッチ
			if (waitTouchFlg && gameOverTimer > 0 && Gdx.input.isTouched()) {
				gameOverTimer = -1;
				waitTouchFlg = false;
				hideSplash();
				view.finishGame();
			}

			}

	}
	
    /**
     * ゲームオーバー時画面を表示します
     * @param tebanPlayer 手番プレイヤー
     * @param gameOverType ゲームオーバー種別
     */
    public void showGameOver(int tebanPlayer, int gameOverType) {

    	resetSplash();

        // 状態初期化
        grpComState.clearActions();
        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        splashBgLeft.setVisible(false);
        splashBgRight.setVisible(false);
        splashBgTop.setVisible(false);
        splashBgBottom.setVisible(false);

        String strResult, strType;
        String strBgRing = "ring";
        String strBgWhite = "whiteball";

        // Chooses the result texture name, the reason texture name, the text and the tint.
        switch (gameOverType) {
            case GameInfo.GAMEOVER_SENNICHITE:			// 千日手
                strResult = "";
                strType = "sennichite";

                // For SENNICHITE, tebanPlayer 1 maps to "win". For TSUMI, TIMEUP and RESIGN, the
                // same value maps to "lose".
                if (tebanPlayer == 1) {
                    strResult = "win";
                    lblDescription.setText(txt.getString("You Win"));
                    splashImage.setColor(ShogiResource.COLOR_ORANGE);
                } else {
                    strResult = "lose";
                    lblDescription.setText(txt.getString("You Lose"));
                    splashImage.setColor(ShogiResource.COLOR_BLUE);
                }
                break;
            // For checkmate, time-up and resignation, tebanPlayer 1 gives "lose" with blue, and
            // any other value gives "win" with orange.
            case GameInfo.GAMEOVER_TSUMI:			// 詰み
                strResult = "";
                strType = "tsumi";

                if (tebanPlayer == 1) {
                    strResult = "lose";
                    lblDescription.setText(txt.getString("You Lose"));
                    splashImage.setColor(ShogiResource.COLOR_BLUE);
                } else {
                    strResult = "win";
                    lblDescription.setText(txt.getString("You Win"));
                    splashImage.setColor(ShogiResource.COLOR_ORANGE);
                }
                break;
            case GameInfo.GAMEOVER_TIMEUP:			// 時間切れ
                strType = "timeup";
                strResult = "";
                if (tebanPlayer == 1) {
                    strResult = "lose";
                    lblDescription.setText(txt.getString("You Lose"));
                    splashImage.setColor(ShogiResource.COLOR_BLUE);
                } else {
                    strResult = "win";
                    lblDescription.setText(txt.getString("You Win"));
                    splashImage.setColor(ShogiResource.COLOR_ORANGE);
                }
                break;
            case GameInfo.GAMEOVER_RESIGN:			// 投了
                strType = "toryo";
                strResult = "";
                if (tebanPlayer == 1) {
                    strResult = "lose";
                    lblDescription.setText(txt.getString("You Lose"));
                    splashImage.setColor(ShogiResource.COLOR_BLUE);
                } else {
                    strResult = "win";
                    lblDescription.setText(txt.getString("You Win"));
                    splashImage.setColor(ShogiResource.COLOR_ORANGE);
                }
                break;
            // Any other ending is a draw: yellow, with no reason image and a description from
            // getDescription.
            default:
                // 引き分け
                strResult = "draw";
                strType = "";
                lblDescription.setText(getDescription(gameOverType));
                splashImage.setColor(ShogiResource.COLOR_YELLOW);
                break;
        }

        // リング(後ろの輝くアニメ)
        TextureRegion rgnRing = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, strBgRing);
        splashBgBottom.setDrawable(new TextureRegionDrawable(rgnRing));
        splashBgBottom.setSize(rgnRing.getRegionWidth(), rgnRing.getRegionHeight());
        splashBgBottom.setOrigin(rgnRing.getRegionWidth() * 0.5f, rgnRing.getRegionHeight() * 0.5f);
        // The ring behind the result spins forever at a scale of 1.6.
        splashBgBottom.addAction(Actions.forever(ActionUtil.rotate(45)));
        splashBgBottom.setScale(1.6f);

        // 玉
        TextureRegion rgnWhite = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, strBgWhite);
        splashBgTop.setDrawable(new TextureRegionDrawable(rgnWhite));
        splashBgTop.setOrigin(rgnWhite.getRegionWidth() * 0.5f, rgnWhite.getRegionHeight() * 0.5f);
        splashBgTop.setSize(rgnWhite.getRegionWidth(), rgnWhite.getRegionHeight());
        // The ball pulses forever on a 2.8 s cycle at a scale of 4.6.
        splashBgTop.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1.4f,Interpolation.pow2In), Actions.fadeIn(1.4f,Interpolation.pow2Out))));
        splashBgTop.setScale(4.6f);

        // 中央(勝敗)
        TextureRegion rgnResult = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, strResult);
        splashImage.setDrawable(new TextureRegionDrawable(rgnResult));
        splashImage.setSize(rgnResult.getRegionWidth(), rgnResult.getRegionHeight());
        splashImage.setOrigin(rgnResult.getRegionWidth() * 0.5f, rgnResult.getRegionHeight() * 0.5f);
        // The result image waits 0.25 s, then runs the zoom from its starting scale of 3.0.
        splashImage.addAction(Actions.sequence(Actions.delay(0.25f),ActionUtil.zoomBack(1, 0.25f)));
        splashImage.setScale(3.0f);

        // 理由表示 tsumi等
        if (strType != "") {
            TextureRegion rgnType = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, strType);
            splashImageSub.setDrawable(new TextureRegionDrawable(rgnType));
            splashImageSub.setSize(rgnType.getRegionWidth(), rgnType.getRegionHeight());
            splashImageSub.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.4f)));
            splashImageSub.setColor(ShogiResource.COLOR_YELLOW2);
            splashImageSub.setVisible(true);
        } else {
            splashImageSub.setVisible(false);
        }

        // スクリーン
        float x;
        float y;

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        grpSplash.addAction(Actions.sequence(Actions.fadeIn(0.5f)));
        grpSplash.setVisible(true);
        splashBgBottom.setVisible(true);
        splashBgTop.setVisible(true);

        splashImage.setVisible(true);

        // The result image is centred and then moved 60 px down, the reason image 80 px up and the
        // text 160 px down.
        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashImage.getHeight()) * 0.5f;
        splashImage.setPosition(x, y - 60);

        x = (grpSplash.getWidth() - splashImageSub.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashImageSub.getHeight()) * 0.5f;
        splashImageSub.setPosition(x, y + 80);

        x = (grpSplash.getWidth() - splashBgBottom.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashBgBottom.getHeight()) * 0.5f;
        splashBgBottom.setPosition(x, y);

        x = (grpSplash.getWidth() - splashBgTop.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashBgTop.getHeight()) * 0.5f;
        splashBgTop.setPosition(x, y);

        x = (grpSplash.getWidth() - lblDescription.getWidth()) * 0.5f;
        y = grpSplash.getHeight() * 0.5f;
        lblDescription.setPosition(x, y - 160);

        // No startTimer is set here, and act() handles these timers only once a running startTimer
        // has run out.
        gameOverTimer = 5.6f;	// 5.6秒後に対局終了
        waitTouchTimer = 2.5f;	// 2.5秒後に待機
        waitTouchFlg = false;
        hasSplash = true;

    }

    /**
     * ゲームオーバー時の「その他」の説明文を返す
     * @param gameOverType ゲームオーバー種別
     */
    private String getDescription(int gameOverType) {
    	// Returns the same fixed text for every type.
    	return "そのたの原因で引き分け";
    }

    /**
     * ロード中表示を表示します。
     * タイマー開始しないので、ロード終了後はhideSplash()を明示的に
     * 呼び出してください。
     */
    public void showLoading() {
    	showWaiting(true);
    }

	/**
	 * スプラッシュ画面Wait状態を表示します。
	 * タイマー開始しないので、ロード終了後はhideSplash()を明示的に
	 * 呼び出してください。
	 */
	public void showWaiting() {
    	showWaiting(false);
    }

    /**
     * スプラッシュ画面Wait状態を表示します。
     * タイマー開始しないので、ロード終了後はhideSplash()を明示的に
     * 呼び出してください。
     * @param load
     */
    public void showWaiting(boolean load) {

        // The loading screen: a spinning circle behind a pulsing image, with no timer.
        resetSplash();

    	// Splashを表示
        grpPromote.setVisible(false);
        grpComState.setVisible(false);
        this.setVisible(true);

        splashImageSub.setVisible(false);
        splashBg.setVisible(false);
        splashBgLeft.setVisible(false);
        splashBgRight.setVisible(false);
        splashBgTop.setVisible(false);
        splashBgBottom.setVisible(false);


        // 回転する円
        TextureRegion rgnCircle = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "circle");

        // Top 画像
        splashBgTop.setDrawable(new TextureRegionDrawable(rgnCircle));
        splashBgTop.setSize(rgnCircle.getRegionWidth(), rgnCircle.getRegionHeight());
        splashBgTop.setOrigin(rgnCircle.getRegionWidth() * 0.5f, rgnCircle.getRegionHeight() * 0.5f);
        splashBgTop.setScale(2.5f);
        // The circle rotates forever at a scale of 2.5.
        splashBgTop.addAction(Actions.forever(ActionUtil.rotate()));
        splashBgTop.setVisible(true);

        // loading
        TextureRegion rgnResult = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "loading");
        splashImage.setDrawable(new TextureRegionDrawable(rgnResult));
        splashImage.setSize(rgnResult.getRegionWidth(), rgnResult.getRegionHeight());
        // The image pulses on a 0.8 s cycle; resetSplash stops this loop on the next screen.
        splashImage.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.4f,Interpolation.pow2In), Actions.fadeIn(0.4f,Interpolation.pow2Out))));

        // スクリーン
        float x;
        float y;

        grpSplash.clearActions();
        grpSplash.getColor().a = 0.0f;
        grpSplash.addAction(Actions.sequence(Actions.fadeIn(0.125f)));
        grpSplash.setVisible(true);

        x = (grpSplash.getWidth() - splashImage.getWidth()) * 0.5f;
        y = (grpSplash.getHeight() - splashImage.getHeight()) * 0.5f;
        splashImage.setPosition(x, y);

        // The circle is centred on the image: a 200 px image at x = 90 with a 100 px circle puts
        // the circle at 90 + 50 = 140.
        x += (splashImage.getWidth()-splashBgTop.getWidth())*0.5f;
        y += (splashImage.getHeight()-splashBgTop.getHeight())*0.5f;
        splashBgTop.setPosition(x, y);

        // hasSplash stays true until hideSplash is called, because no timer ends this screen.
        hasSplash = true;
    }
    
    // 終了ボタンリスナーの追加
    public void setExitButtonListener(ChangeListener listener) {
        // Each call adds another listener; earlier listeners stay attached.
        this.btnExit.addListener(listener);
    }

    /**
     * 成り確認を隠す
     */
    public void hideAskSplash() {
        grpSplash.setVisible(false);
        // The flag is cleared before hide() so hide() removes the popup at once, with no fade, and
        // hides the whole group if no other flag is set.
        hasAskSplash = false;
        hide();
    }

}
