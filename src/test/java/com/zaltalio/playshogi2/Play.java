package com.zaltalio.playshogi2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: mvn -q test -Dtest=Play -Dtaps="Touch the screen.,CPU"
 * prints the screen, then for each tap (a button's or label's text, or "back") taps it and prints
 * the screen again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Play {
    @Test
    public void play() throws Exception {
        GameHost host = new GameHost();
        String taps = System.getProperty("taps", "");
        // The app opens at the logo, which goes on to the title by itself.
        host.waitForStage("LogoStage", 20);
        System.out.println(host.screen());
        host.waitForStage("TitleStage", 20);
        settle(host);
        System.out.println(host.screen());
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            System.out.println("> " + tap.trim() + (host.tap(tap.trim()) ? "" : "   (nothing to tap by that text)"));
            settle(host);
            System.out.println(host.screen());
        }
        host.dispose();
    }

    /** Lets the screen run until it stops changing for three seconds (at most 15 s). */
    private void settle(GameHost host) {
        String last = null;
        long stable = System.currentTimeMillis(), end = stable + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 3000) {
            host.step();
            String now = host.screen();
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            }
        }
    }
}
