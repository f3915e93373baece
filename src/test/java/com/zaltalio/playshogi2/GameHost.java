package com.zaltalio.playshogi2;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.ShogiGame;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi.stage.parts.ShogiBanPanel;

import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The program as it starts here: MainActivity built by Robolectric (the host; its GL view never
 * draws), ShogiGame's loop on libGDX's headless backend with a GL that does nothing, a 480x800
 * screen and an input that taps by text.
 */
public class GameHost {
    /** Gdx.files.local (kifu and history files); preferences are under ~/.prefs/playshogi. */
    public static final File LOCAL_DIR = new File("target/local");
    public final MainActivity activity;
    public final ShogiGame game;
    private final App app;
    private final TapInput input = new TapInput();

    public GameHost() {
        // A fresh process: ShogiGame keeps its stage manager in a static field.
        try {
            Field f = ShogiGame.class.getDeclaredField("stageManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        LOCAL_DIR.mkdirs();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = (ShogiGame) activity.getGame();
        // This machine's network counts as the device's Wi-Fi (LAN play).
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> compiled = inv -> {
            int p = inv.getArgument(1);
            ((IntBuffer) inv.getArgument(2)).put(0, p == GL20.GL_COMPILE_STATUS || p == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        };
        doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/playshogi";
        app = new App(new ApplicationListener() {
            public void create() {
                Gdx.input = input;
                final Files files = Gdx.files;
                Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                        (proxy, m, args) -> m.getName().equals("local")
                                ? files.absolute(new File(LOCAL_DIR, (String) args[0]).getAbsolutePath())
                                : m.invoke(files, args));
                final MockGraphics clock = (MockGraphics) Gdx.graphics;
                Gdx.graphics = new MockGraphics() {
                    public float getDeltaTime() { return clock.getDeltaTime(); }
                    public long getFrameId() { return clock.getFrameId(); }
                    public int getWidth() { return 480; }
                    public int getHeight() { return 800; }
                    public int getBackBufferWidth() { return 480; }
                    public int getBackBufferHeight() { return 800; }
                };
                game.create();
                game.resize(480, 800);
            }
            public void resize(int width, int height) { game.resize(width, height); }
            public void render() { game.render(); }
            public void pause() { game.pause(); }
            public void resume() { game.resume(); }
            public void dispose() { game.dispose(); }
        }, config);
        // What the host handed to the GL thread (which never runs here), such as a sign-in's result.
        for (Runnable r : activity.getRunnables()) app.postRunnable(r);
        activity.getRunnables().clear();
    }

    /** Runs on the game's thread and waits for the answer, while the UI thread runs its messages. */
    public <T> T onGame(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        app.postRunnable(task);
        while (!task.isDone()) step();
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets both threads run for a moment. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits up to the given seconds for the current stage's class to be the one named. */
    public boolean waitForStage(String simpleName, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (simpleName.equals(onGame(() -> stageName()))) return true;
            step();
        }
        return false;
    }

    private String stageName() {
        BaseStage s = game.getStageManager().getCurrentStage();
        return s == null ? "" : s.getClass().getSimpleName();
    }

    /** What the screen holds: the stage, its visible labels and buttons, and an Android dialog on top. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        onGame(() -> {
            sb.append("stage: ").append(stageName()).append('\n');
            BaseStage s = game.getStageManager().getCurrentStage();
            if (s != null) list(s.getRoot(), sb);
            return null;
        });
        if (activity.isFinishing()) sb.append("activity finished\n");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("android dialog: ").append(shadowOf(d).getTitle()).append('\n');
            if (d instanceof AlertDialog) {
                sb.append("  ").append(shadowOf((AlertDialog) d).getMessage()).append('\n');
                for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) d).getButton(b);
                    if (button != null) sb.append("  [").append(button.getText()).append("]\n");
                }
            }
        }
        return sb.toString();
    }

    private void list(Group group, StringBuilder sb) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof TextButton) {
                sb.append("  [").append(((TextButton) a).getText()).append("]\n");
            } else if (a instanceof Label) {
                sb.append("  ").append(((Label) a).getText()).append('\n');
            } else if (a instanceof Group) {
                list((Group) a, sb);
            }
        }
    }

    /**
     * Taps the button or label with this text; "back" presses Back; two digits such as 77 tap that
     * board square (suji, dan); piece1 and piece2 the furigoma's left and right piece. An Android
     * dialog on top takes the tap on its button of that text.
     */
    public boolean tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) d).getButton(b);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    step();
                    return true;
                }
            }
        }
        if (text.equals("back")) {
            if (input.isCatchBackKey()) {
                input.press(true, () -> input.getInputProcessor().keyDown(Input.Keys.BACK), () -> input.getInputProcessor().keyUp(Input.Keys.BACK));
            } else {
                activity.onBackPressed();
            }
            step();
            return true;
        }
        Vector2 at = onGame(() -> {
            BaseStage s = game.getStageManager().getCurrentStage();
            Actor a = s == null ? null : find(s.getRoot(), text);
            if (a == null && text.matches("[1-9][1-9]") && HeadlessGame.find(s.getRoot(), ShogiBanPanel.class) != null) {
                return HeadlessGame.squareOnScreen(s, Integer.parseInt(text));   // a board square
            }
            Group pieces = (Group) HeadlessGame.find(s.getRoot(), ReadyDialog.class);
            if (a == null && text.matches("piece[12]") && pieces != null && pieces.isVisible()) {   // a furigoma piece, left or right
                for (Actor c : pieces.getChildren()) {
                    if (c instanceof ImageButton && (a == null || text.equals("piece2"))) a = c;
                }
            }
            if (a == null) return null;
            Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            return s.stageToScreenCoordinates(v);
        });
        if (at == null) return false;
        int x = (int) at.x, y = (int) at.y;
        input.press(false, () -> touch(true, x, y), () -> touch(false, x, y));
        return true;
    }

    private void touch(boolean down, int x, int y) {
        InputProcessor p = input.getInputProcessor();
        if (p == null) return;
        if (down) p.touchDown(x, y, 0, Input.Buttons.LEFT);
        else p.touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    private Actor find(Group group, String text) {
        // The topmost first, as a touch finds it: an open dialog before the screen under it.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor a = group.getChildren().get(i);
            if (!a.isVisible()) continue;
            if (a instanceof TextButton && text.contentEquals(((TextButton) a).getText())) return a;
            if (a instanceof Label && text.contentEquals(((Label) a).getText())) return a;
            if (a instanceof Group && !(a instanceof TextButton)) {
                Actor found = find((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Ends the game loop and waits for the game to be disposed. */
    public void dispose() {
        app.exit();
        try {
            app.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static class App extends HeadlessApplication {
        App(ApplicationListener listener, HeadlessApplicationConfiguration config) {
            super(listener, config);
        }

        void join() throws InterruptedException {
            mainLoopThread.join(10000);
        }
    }

    /** Holds a touch or key down for a few frames, so both event listeners and polling stages see it. */
    private class TapInput extends MockInput {
        private InputProcessor processor;
        private volatile boolean touched;
        private volatile boolean back;
        private boolean catchBack;

        void press(boolean key, Runnable down, Runnable up) {
            onGame(() -> {
                if (key) back = true;
                else touched = true;
                down.run();
                return null;
            });
            for (int i = 0; i < 5; i++) step();
            onGame(() -> {
                touched = back = false;
                up.run();
                return null;
            });
            step();
        }

        @Override public boolean isTouched() { return touched; }
        @Override public boolean isTouched(int pointer) { return pointer == 0 && touched; }
        @Override public boolean isKeyPressed(int key) { return back && key == Input.Keys.BACK; }
        @Override public void setInputProcessor(InputProcessor p) { processor = p; }
        @Override public InputProcessor getInputProcessor() { return processor; }
        @Override public void setCatchBackKey(boolean c) { catchBack = c; }
        @Override public boolean isCatchBackKey() { return catchBack; }
    }
}
