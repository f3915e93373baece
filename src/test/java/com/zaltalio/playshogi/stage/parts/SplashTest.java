/*
 * Puts a Splash on the menu stage of a headless game, with a mocked ShogiView, and checks how the
 * next splash behaves after a game-over splash. The texture 10080 is loaded synchronously before
 * the Splash is built. Each test shows a game over, lets 180 steps pass so its timer ends it, and
 * then checks the splash shown after it.
 */
package com.zaltalio.playshogi.stage.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.ShogiResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

/** The splash screens shown one after another on the same Splash, acted by the menu's stage. */
public class SplashTest {
    HeadlessGame host;
    ShogiView view = Mockito.mock(ShogiView.class);
    Splash splash;

    @Before
    public void onTheMenu() {
        host = new HeadlessGame().start();
        host.toMenu();
        TextureManager.getInstance().load(10080, ShogiResource.getTexturePath(10080));
        TextureManager.getInstance().finishLoading();
        splash = new Splash(view);
        host.stage().addActor(splash);
    }

    @After
    public void dispose() {
        host.dispose();
    }

    @Test
    public void aGameOverAfterOneThatEndedByItsTimerStillWaitsBeforeATouchEndsIt() {
        splash.showGameOver(0, 104);
        // The first verify sees one finishGame call from the timer.
        host.step(180);   // 6 s untouched: the timer ends it
        Mockito.verify(view).finishGame();
        splash.showGameOver(0, 104);
        // A tap straight after the second game over must not end it: the splash is still up and
        // finishGame has still been called only once.
        host.tap();
        assertTrue(splash.hasSplash());
        Mockito.verify(view).finishGame();
    }

    @Test
    public void aStartAfterAGameOverShowsItsImagesUntinted() {
        splash.showGameOver(1, 105);
        host.step(180);
        splash.showStart();
        // Neither image may keep a tint from the game-over splash.
        assertEquals(Color.WHITE, splash.splashImage.getColor());
        assertEquals(Color.WHITE, splash.splashImageSub.getColor());
    }

    @Test
    public void theWaitScreenShownAgainAfterAGameOverStartsAfresh() {
        splash.showGameOver(0, 102);
        host.step(180);
        splash.showWaiting();
        splash.showWaiting();
        // Calling showWaiting twice must leave one action on each actor, full opacity on the top
        // background, and an empty description.
        assertEquals(1, splash.splashBgTop.getActions().size);   // the circle's one spin
        assertEquals(1, splash.splashImage.getActions().size);
        assertEquals(1f, splash.splashBgTop.getColor().a, 0);
        assertEquals("", splash.lblDescription.getText().toString());
    }
}
