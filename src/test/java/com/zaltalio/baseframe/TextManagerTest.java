/*
 * Checks TextManager lookups: a key that is itself a phrase, double space included, comes back
 * unchanged. A code key reads its text, and result_format2 takes total, wins and losses in that
 * order.
 */
package com.zaltalio.baseframe;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import org.junit.Test;

public class TextManagerTest {

    @Test
    public void phraseKeyShowsAsItselfAndCodeKeyReadsItsText() {
        Gdx.files = new HeadlessFiles();
        TextManager txt = TextManager.getInstance();
        assertEquals("Decide the  first move(Sente)", txt.getString("Decide the  first move(Sente)"));
        assertEquals("Do you resign?", txt.getString("confirm_message1"));
        assertEquals("3 games: 2 wins 1 losses", String.format(txt.getString("result_format2"), 3, 2, 1));
    }
}
