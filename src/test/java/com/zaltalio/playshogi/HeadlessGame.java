package com.zaltalio.playshogi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.Switcher;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.playshogi.stage.SignInStage;
import com.zaltalio.playshogi.stage.TitleStage;
import com.zaltalio.playshogi.stage.parts.ShogiBanPanel;

import org.mockito.Mockito;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: ShogiGame on libGDX's headless backend with a GL20 that does nothing, stepped
 * frame by frame on the test's thread; this object is the game's Android host.
 */
public class HeadlessGame implements IActivityRequestHandler {
    /** Gdx.files.local: the kifu and history files. */
    public static final File LOCAL_DIR = new File("target/test-local");
    /** Under the user's home, as the backend keeps preferences there. */
    public static final String PREFS_DIR = ".prefs/playshogi-test";

    public final MatchInfo matchInfo = new MatchInfo();
    public final List<Integer> sentEvents = new ArrayList<Integer>();
    public ComService comService;
    public boolean wifiConnected;
    public ShogiGame game;
    private boolean touched;
    /** The frame being stepped, and the one in which Back went down (-1: Back is up). */
    private long frame, backFrame = -1;

    /** Starts the game with no stored preferences or local files. */
    public HeadlessGame start() {
        LOCAL_DIR.mkdirs();
        for (File f : LOCAL_DIR.listFiles()) {
            f.delete();
        }
        new File(new File(System.getProperty("user.home"), PREFS_DIR), "SettingPrefs").delete();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;   // the backend's own loop stays off
        config.preferencesDirectory = PREFS_DIR;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        final Files files = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, m, args) -> m.getName().equals("local")
                        ? files.absolute(new File(LOCAL_DIR, (String) args[0]).getAbsolutePath())
                        : m.invoke(files, args));
        Gdx.graphics = new MockGraphics() {
            public float getDeltaTime() { return 1 / 30f; }
            public int getWidth() { return 480; }
            public int getHeight() { return 800; }
        };
        Gdx.input = new MockInput() {
            public boolean isTouched() { return touched; }
            public boolean isKeyPressed(int key) { return key == Input.Keys.BACK && backFrame >= 0; }
            public boolean isKeyJustPressed(int key) { return key == Input.Keys.BACK && backFrame == frame; }
        };
        mockGL();
        newSwitcher();
        game = new ShogiGame(this);
        game.create();
        game.resize(480, 800);
        return this;
    }

    /**
     * The switcher is one per process; each game here gets its own, so a switch that an earlier
     * game left running reports to that game's manager, not from this game's loop.
     */
    public static void newSwitcher() {
        try {
            Field f = Switcher.class.getDeclaredField("switcher");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The GPU's stand-in: a GL20 that does nothing, but compiles and links every shader. */
    public static void mockGL() {
        GL20 gl = Mockito.mock(GL20.class);
        Mockito.when(gl.glCreateShader(Mockito.anyInt())).thenReturn(1);
        Mockito.when(gl.glCreateProgram()).thenReturn(1);
        Mockito.doAnswer(i -> status(i.getArgument(1), i.getArgument(2))).when(gl)
                .glGetShaderiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
        Mockito.doAnswer(i -> status(i.getArgument(1), i.getArgument(2))).when(gl)
                .glGetProgramiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    private static Object status(int pname, IntBuffer out) {
        out.put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
        return null;
    }

    public void step(int frames) {
        for (int i = 0; i < frames; i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            game.render();
            frame++;
        }
    }

    /** Back goes down (held until it goes up), as libGDX reports it: just pressed in the next frame only. */
    public void back(boolean down) {
        backFrame = down ? frame : -1;
    }

    public BaseStage stage() {
        return game.getStageManager().getCurrentStage();
    }

    /** Steps until the current stage is of the given class (at most 20 s of game time). */
    public <T extends BaseStage> T stepUntil(Class<T> stageClass) {
        for (int i = 0; i < 600 && !stageClass.isInstance(stage()); i++) {
            step(1);
        }
        if (!stageClass.isInstance(stage())) {
            fail("still on " + stage().getClass().getSimpleName() + ", not " + stageClass.getSimpleName());
        }
        return stageClass.cast(stage());
    }

    /** From the start through the logo and the title's touch to the menu, settled. */
    public SignInStage toMenu() {
        stepUntil(TitleStage.class);
        step(60);
        tap();
        SignInStage menu = stepUntil(SignInStage.class);
        step(15);
        return menu;
    }

    /** A touch anywhere on the screen for one frame. */
    public void tap() {
        touched = true;
        step(1);
        touched = false;
    }

    /** Touches the middle of the button or label showing the text, then steps one frame. */
    public void click(String text) {
        Actor actor = find(stage().getRoot(), text);
        assertNotNull("nothing shows " + text, actor);
        click(actor);
    }

    /** Touches a board square given as suji and dan, e.g. 77, then steps one frame. */
    public void tapSquare(int square) throws ReflectiveOperationException {
        Vector2 p = squareOnScreen(stage(), square);
        stage().touchDown((int) p.x, (int) p.y, 0, 0);
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
        step(1);
    }

    /** Where a board square (suji and dan, e.g. 77) of the stage's ShogiBanPanel is on the screen. */
    public static Vector2 squareOnScreen(BaseStage stage, int square) throws ReflectiveOperationException {
        ShogiBanPanel panel = (ShogiBanPanel) find(stage.getRoot(), ShogiBanPanel.class);
        float size = field(panel, "sizeKoma");
        int col = square / 10 - 1, row = square % 10 - 1;
        if (field(panel, "bottomTeban") == 16) {   // sente below: suji 9 on the left, dan 9 at the bottom
            col = 8 - col;
            row = 8 - row;
        }
        return stage.stageToScreenCoordinates(panel.localToStageCoordinates(new Vector2(
                field(panel, "_offsetX") + (col + 0.5f) * size, field(panel, "_offsetY") + (row + 0.5f) * size)));
    }

    private static float field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).floatValue();
    }

    public void click(Actor actor) {
        Vector2 p = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage().touchDown((int) p.x, (int) p.y, 0, 0);
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
        step(1);
    }

    /** The first actor of the class, depth first. */
    public static Actor find(Group group, Class<?> type) {
        for (Actor a : group.getChildren()) {
            Actor found = type.isInstance(a) ? a : a instanceof Group ? find((Group) a, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible button or label showing the text, or null. */
    public static Actor find(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) {
                continue;
            }
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)
                    || a instanceof Label && ((Label) a).getText().toString().equals(text)) {
                return a;
            }
            Actor found = a instanceof Group ? find((Group) a, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void dispose() {
        game.dispose();
    }

    @Override
    public void sendEventMsg(int eventID, int param1, int param2, Object param3) {
        sentEvents.add(eventID);
    }

    @Override
    public int getInviationCount() {
        return 0;
    }

    @Override
    public boolean isWifiConnected() {
        return wifiConnected;
    }

    @Override
    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    @Override
    public ComService getComService(int service) {
        return comService;
    }

    @Override
    public ComDevice getBtDevice() {
        return null;
    }
}
