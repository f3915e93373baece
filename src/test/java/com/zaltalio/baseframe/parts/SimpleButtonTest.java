/*
 * Checks that SimpleButtons share a font texture. One button is made first, then the mock GL's
 * record is cleared. Adding three more buttons to the menu stage must then never call
 * glGenTexture.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.zaltalio.playshogi.HeadlessGame;

import org.junit.Test;
import org.mockito.Mockito;

public class SimpleButtonTest {

    @Test
    public void aMenuOfButtonsMakesNoFontTexturePerButton() {
        HeadlessGame host = new HeadlessGame().start();
        try {
            host.toMenu();
            new SimpleButton("Start", host.game.getStageManager());
            Mockito.clearInvocations(Gdx.gl);
            for (String text : new String[] {"CPU", "WiFi", "Settings"}) {
                host.stage().addActor(new SimpleButton(text, host.game.getStageManager()));
            }
            Mockito.verify(Gdx.gl, Mockito.never()).glGenTexture();
        } finally {
            host.dispose();
        }
    }
}
