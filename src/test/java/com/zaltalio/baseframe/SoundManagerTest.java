/*
 * Checks that SoundManager keeps one loaded track at a time. Gdx.audio is mocked, so two loadMusic
 * calls get two mock Music objects in turn. The first must be disposed when the second loads, and
 * the second must stay alive.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import org.junit.After;
import org.junit.Test;
import org.mockito.Mockito;

public class SoundManagerTest {

    @After
    public void terminate() {
        SoundManager.terminate();
    }

    @Test
    public void loadingTheNextStagesTrackFreesTheOneBefore() {
        Gdx.files = new HeadlessFiles();
        Gdx.audio = Mockito.mock(Audio.class);
        Music game = Mockito.mock(Music.class);
        Music menu = Mockito.mock(Music.class);
        // Given two values, thenReturn makes the first newMusic call return game and the second
        // return menu.
        Mockito.when(Gdx.audio.newMusic(Mockito.any())).thenReturn(game, menu);
        SoundManager sm = SoundManager.getInstance();
        sm.loadMusic("data/sound/game.ogg");
        sm.loadMusic("data/sound/menu.ogg");
        Mockito.verify(game).dispose();
        Mockito.verify(menu, Mockito.never()).dispose();
    }
}
