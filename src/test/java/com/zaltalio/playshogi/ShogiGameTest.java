/*
 * Drives the game headlessly from the menu by clicking buttons by their text. It checks which
 * stage each click reaches and that the records screen sends the big-ad event. It also checks that
 * the menu recreates cleared match data and that a settings change is saved.
 */
package com.zaltalio.playshogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltalio.playshogi.stage.KifuStage;
import com.zaltalio.playshogi.stage.LogoStage;
import com.zaltalio.playshogi.stage.ResultStage;
import com.zaltalio.playshogi.stage.SettingStage;
import com.zaltalio.playshogi.stage.SignInStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShogiGameTest {
    HeadlessGame host;

    @Before
    public void startAtMenu() {
        host = new HeadlessGame().start();
        host.stepUntil(LogoStage.class);
        host.toMenu();
    }

    @After
    public void dispose() {
        host.dispose();
    }

    @Test
    public void menuOpensRecordsAndKifu() {
        // Fifteen frames pass before each click so the newly shown stage has run before a button
        // is looked up by name.
        host.step(15);
        host.click("Rating");
        host.stepUntil(ResultStage.class);
        assertTrue(host.sentEvents.contains(ShogiEvents.EVENT_SHOW_BIG_AD));
        host.step(15);
        host.click("Back");
        host.stepUntil(SignInStage.class);
        host.step(15);
        host.click("Kifu");
        host.stepUntil(KifuStage.class);
    }

    @Test
    public void withNoMatchDataTheRecordsShowAndTheMenuKeepsNewData() {
        host.matchInfo.setMatchData(null);
        // Stage id 6020 is entered directly, so that screen is reached with no match data at all.
        host.game.getStageManager().changeStage(6020);
        host.stepUntil(ResultStage.class);
        host.step(15);
        host.click("Back");
        host.stepUntil(SignInStage.class);
        assertNotNull(host.matchInfo.getMatchData());
        host.step(15);
        host.click("Rating");
        host.stepUntil(ResultStage.class);
    }

    @Test
    public void settingChangedOnSettingsScreenIsSavedAndReadBack() {
        host.step(15);
        host.click("Settings");
        host.stepUntil(SettingStage.class);
        host.step(15);
        host.click("ScreenPortrait");
        host.click("Back");
        host.stepUntil(SignInStage.class);
        // A new ShogiSettingInfo on the same preferences name reads from storage, so 1 here shows
        // the portrait choice was saved, not only held by the settings screen.
        assertEquals(1, new ShogiSettingInfo("SettingPrefs").getScreenMode());
    }
}
