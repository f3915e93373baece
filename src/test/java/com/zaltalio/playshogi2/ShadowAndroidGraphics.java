package com.zaltalio.playshogi2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The renderer's stand-in under Robolectric: the GL surface counts as GL ES 2.0 capable, so
 * AndroidApplication comes up; its GL thread never draws (the headless backend runs the game).
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
