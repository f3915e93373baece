/*
 * Drives ShogiGame through HeadlessGame up to the settled menu before each test, and disposes it
 * after. One test checks the centring arithmetic on a resized screen. The other checks that a
 * stage asked for by id is built and shows its text while the manager waits to switch to it.
 */
package com.zaltalio.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.stage.TitleStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

public class StageManagerTest {

    HeadlessGame host;

    @Before
    public void start() {
        host = new HeadlessGame().start();
        host.toMenu();
    }

    @After
    public void dispose() {
        host.dispose();
    }

    @Test
    public void onAScreenOfTwiceTheWorldsPixelsAnActorIsCentredInTheWorld() {
        // The mock screen is 960x1600, twice the 480x800 the game starts with, while the stage's
        // world keeps its size.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 960; }
            public int getHeight() { return 1600; }
        };
        host.game.resize(960, 1600);
        BaseStage stage = host.stage();
        Actor actor = new Actor();
        actor.setSize(100, 40);
        assertEquals(480, stage.getWidth(), 0);
        // getCenterX gives (480 - 100) / 2 = 190 and getCenterY gives (800 - 40) / 2 = 380, so the
        // world stays 480x800 on the larger screen.
        assertEquals(190, stage.getCenterX(actor), 0);
        assertEquals(380, stage.getCenterY(actor), 0);
    }

    @Test
    public void aWaitingStageChosenByIdIsInitializedAndShows() throws ReflectiveOperationException {
        StageManager manager = host.game.getStageManager();
        manager.waitingStageByStageId(1002);
        // Sixty frames at HeadlessGame's 1/30 s each give the waiting stage two seconds of game
        // time.
        host.step(60);
        assertTrue(manager.isWaiting());
        // nextStage is private, so reflection reads the stage that is waiting to come in.
        Field next = StageManager.class.getDeclaredField("nextStage");
        next.setAccessible(true);
        BaseStage waiting = (BaseStage) next.get(manager);
        assertTrue(waiting instanceof TitleStage);
        assertNotNull(HeadlessGame.find(waiting.getRoot(), "Touch the screen."));
    }
}
