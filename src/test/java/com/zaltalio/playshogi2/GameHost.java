package com.zaltalio.playshogi2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.android.base.net.BluetoothUtility;
import com.zaltalio.android.base.net.BtService;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.ShogiGame;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.simulation.Koma;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi.stage.parts.ShogiBanPanel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** Another phone in Bluetooth range; this one's Bluetooth starts off. */
    public final BtPeer peer;
    private final App app;
    private final TapInput input = new TapInput();

    public GameHost() {
        this(1);
    }

    /** @param peerVersion the game's version on the other phone (this one's is 1) */
    public GameHost(int peerVersion) {
        // A fresh process: ShogiGame, BtService and BluetoothUtility keep themselves in static fields.
        try {
            for (Field f : new Field[] {ShogiGame.class.getDeclaredField("stageManager"),
                    BtService.class.getDeclaredField("instance"), BluetoothUtility.class.getDeclaredField("instance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        LOCAL_DIR.mkdirs();
        // The host reads Auto SignIn from the device's preferences before the game runs: the same
        // setting as the game's, which the headless backend keeps under ~/.prefs/playshogi.
        Properties saved = new Properties();
        File prefs = new File(System.getProperty("user.home"), ".prefs/playshogi/SettingPrefs");
        if (prefs.exists()) {
            try (InputStream in = new FileInputStream(prefs)) {
                saved.loadFromXML(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(ShogiSettingInfo.SP_AUTO_SIGNIN, Boolean.parseBoolean(saved.getProperty(ShogiSettingInfo.SP_AUTO_SIGNIN)))
                .commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = (ShogiGame) activity.getGame();
        peer = new BtPeer(peerVersion);
        // This machine's network counts as the device's Wi-Fi (LAN play).
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        HeadlessGame.mockGL();
        HeadlessGame.newSwitcher();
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

    /**
     * Google Play's own screen that the app opened (waiting room, player picker, inbox,
     * leaderboard, achievements), open until answered; the stand-in shows none. Null if none.
     */
    public Intent playScreen() {
        ShadowActivity.IntentForResult r = shadowOf(activity).peekNextStartedActivityForResult();
        String action = r == null ? null : r.intent.getAction();
        return action != null && action.startsWith("stand-in.games.") ? r.intent : null;
    }

    /** Closes Google Play's screen with this result, as the user or the screen itself would. */
    public void closePlayScreen(int resultCode, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(r.requestCode, resultCode, data);
    }

    /**
     * Answers Google Play's open screen as its user would: the player picker with that player chosen
     * (the other player known here), the inbox with that player's pending invitation.
     */
    public boolean pick(String name, Player other) {
        Intent screen = playScreen();
        if (screen != null && screen.getAction().endsWith("SELECT_OPPONENTS") && other.getDisplayName().equals(name)) {
            closePlayScreen(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS,
                    new ArrayList<String>(Collections.singletonList(other.getPlayerId()))));
            return true;
        }
        List<Invitation> found = new ArrayList<Invitation>();
        if (screen != null && screen.getAction().endsWith("INVITATION_INBOX")) {
            Games.Invitations.loadInvitations(activity.getGameHelper().getApiClient()).setResultCallback(result -> {
                for (Invitation i : result.getInvitations()) {
                    if (i.getInviter().getDisplayName().equals(name)) found.add(i);
                }
            });
        }
        if (found.isEmpty()) return false;
        closePlayScreen(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, found.get(0)));
        return true;
    }

    /** Lets both threads run for a moment. The waiting room closes by itself once the room is connected. */
    public void step() {
        Intent screen = playScreen();
        if (screen != null && screen.getAction().endsWith("WAITING_ROOM")
                && activity.getGameHelper().getMatchInfo().getStatus() == 1) {
            closePlayScreen(Activity.RESULT_OK, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        peer.step();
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
        BaseGameHelper helper = activity.getGameHelper();
        sb.append("Google Play: ").append(GameState.getInstance().isSignIn() && helper.isSignedIn()
                ? "signed in as " + Games.Players.getCurrentPlayer(helper.getApiClient()).getDisplayName() : "signed out")
                .append(", invitations: ").append(activity.getInviationCount()).append('\n');
        if (activity.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE) {
            sb.append("info panel: ").append(((TextView) activity.findViewById(R.id.TextViewTop)).getText()).append(" / ")
                    .append(((TextView) activity.findViewById(R.id.TextViewBottom)).getText()).append('\n');
        }
        Intent screen = playScreen();
        if (screen != null) sb.append("google play screen: ").append(screen.getAction().substring(15)).append('\n');
        Intent request = systemRequest();
        if (request != null) sb.append("system request: ").append(request.getAction()).append("\n  [Allow]\n  [Deny]\n");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("android dialog: ").append(shadowOf(d).getTitle()).append('\n');
            ListView list = listInDialog();
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                sb.append("  [").append(rowText(list, i)).append("]\n");
            }
            if (d instanceof AlertDialog) sb.append("  ").append(shadowOf((AlertDialog) d).getMessage()).append('\n');
            for (Button b : inDialog(Button.class)) {
                sb.append("  [").append(b.getText()).append("]\n");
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
            } else if (a instanceof ShogiBanPanel) {
                board((ShogiBanPanel) a, sb);
            } else if (a instanceof ImageButton) {
                sb.append("  [image]\n");
            } else if (a instanceof SelectBox) {
                sb.append("  [select: ").append(((SelectBox<?>) a).getSelected()).append("]\n");
            } else if (a instanceof Group) {
                list((Group) a, sb);
            }
        }
    }

    /** The position shown: dan 1 to 9 down, suji 9 to 1 across, "v" before gote's pieces; then the hands. */
    private void board(ShogiBanPanel panel, StringBuilder sb) {
        Kyokumen k;
        try {
            Field f = ShogiBanPanel.class.getDeclaredField("kyokumen");
            f.setAccessible(true);
            k = (Kyokumen) f.get(panel);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (k == null) return;
        sb.append("   9  8  7  6  5  4  3  2  1\n");
        for (int dan = 1; dan <= 9; dan++) {
            sb.append("  ");
            for (int suji = 9; suji >= 1; suji--) {
                int koma = k.get(suji << 4 | dan);
                sb.append(koma == 0 ? " ・" : (Koma.isGote(koma) ? "v" : " ") + Koma.toString(koma));
            }
            sb.append(' ').append(dan).append('\n');
        }
        for (int teban : new int[] {16, 32}) {
            sb.append(teban == 16 ? "  sente hand:" : "  gote hand:");
            for (int kind = 1; kind <= 7; kind++) {
                if (k.hand[teban | kind] > 0) sb.append(' ').append(Koma.toString(kind)).append(k.hand[teban | kind]);
            }
            sb.append('\n');
        }
    }

    /** A Bluetooth request the program made of the system, which asks the user. */
    private Intent systemRequest() {
        Intent i = shadowOf(activity).peekNextStartedActivity();
        return i != null && String.valueOf(i.getAction()).startsWith("android.bluetooth.adapter.action.REQUEST") ? i : null;
    }

    /** The shown views of this type in the Android dialog on top, in order; none without one. */
    private static <T extends View> List<T> inDialog(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<T> found = new ArrayList<T>();
        return d != null && d.isShowing() ? viewsIn(d.getWindow().getDecorView(), type, found) : found;
    }

    private static <T extends View> List<T> viewsIn(View v, Class<T> type, List<T> found) {
        if (v.getVisibility() != View.VISIBLE) return found;
        if (type.isInstance(v)) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            viewsIn(((ViewGroup) v).getChildAt(i), type, found);
        }
        return found;
    }

    /** Puts the text into the text field of the Android dialog on top, as the keyboard would. */
    public boolean type(String text) {
        List<EditText> fields = inDialog(EditText.class);
        if (fields.isEmpty()) return false;
        fields.get(0).setText(text);
        return true;
    }

    /** The list of the Android dialog on top that has its rows. */
    private static ListView listInDialog() {
        for (ListView list : inDialog(ListView.class)) {
            if (list.getAdapter() != null) return list;
        }
        return null;
    }

    /** The texts of a list's row, as it shows them. */
    private String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View v = ((ViewGroup) row).getChildAt(i);
            if (v instanceof TextView && ((TextView) v).length() > 0) sb.append(sb.length() > 0 ? "  " : "").append(((TextView) v).getText());
        }
        return sb.toString();
    }

    /**
     * Taps the button or label with this text ("On#3": the third one of that text; "image" for a
     * button that shows only a picture), or a board
     * square given as two digits (77: suji 7, dan 7); "back" presses Back. An Android dialog on top takes the
     * tap on its button or list row of that text, and Back closes Google Play's screen on top; a
     * system request takes Allow or Deny. An item of a select box on the screen is chosen from its
     * list. piece1 and piece2 are the furigoma's left and right piece. Without "#", the topmost match
     * is tapped, as a touch finds it: an open dialog's button before the screen's under it.
     */
    public boolean tap(String text) {
        Intent request = systemRequest();
        if (request != null && (text.equals("Allow") || text.equals("Deny"))) {
            shadowOf(activity).getNextStartedActivity();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean discoverable = BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(request.getAction());
            if (text.equals("Allow") && discoverable) {
                shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
            } else if (text.equals("Allow")) {
                shadowOf(adapter).setEnabled(true);
            }
            // The activity was behind the system's dialog meanwhile.
            onGame(() -> {
                game.pause();
                game.resume();
                return null;
            });
            step();
            return true;
        }
        ListView list = listInDialog();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (("  " + rowText(list, i) + "  ").contains("  " + text + "  ")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                step();
                return true;
            }
        }
        for (Button b : inDialog(Button.class)) {
            if (text.contentEquals(b.getText())) {
                b.performClick();
                step();
                return true;
            }
        }
        if (text.equals("back") && playScreen() != null) {
            closePlayScreen(Activity.RESULT_CANCELED, null);
            step();
            return true;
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
        // An item of a select box on the screen: a touch on the box opens its list, a touch on the item picks it.
        SelectBox<String> box = onGame(() -> {
            BaseStage s = game.getStageManager().getCurrentStage();
            return s == null ? null : selectHolding(s.getRoot(), text);
        });
        if (box != null) {
            press(onGame(() -> onScreen(box, box.getWidth() / 2, box.getHeight() / 2)));
            com.badlogic.gdx.scenes.scene2d.ui.List<String> items = box.getList();
            // The list shows a few items at a time: it is scrolled to the item, as a drag would.
            float y = onGame(() -> {
                Drawable bg = items.getStyle().background;
                float itemY = items.getHeight() - (bg == null ? 0 : bg.getTopHeight())
                        - (box.getItems().indexOf(text, false) + 0.5f) * items.getItemHeight();
                box.getScrollPane().scrollTo(0, itemY, 0, 0, false, true);
                box.getScrollPane().updateVisualScroll();
                return itemY;
            });
            step();
            press(onGame(() -> onScreen(items, items.getWidth() / 2, y)));
            return true;
        }
        Vector2 at = onGame(() -> {
            BaseStage s = game.getStageManager().getCurrentStage();
            if (s != null && text.matches("[1-9][1-9]") && HeadlessGame.find(s.getRoot(), ShogiBanPanel.class) != null) {
                return HeadlessGame.squareOnScreen(s, Integer.parseInt(text));   // a board square
            }
            Matcher nth = Pattern.compile("(.+)#([0-9]+)").matcher(text);
            List<Actor> found = new ArrayList<Actor>();
            if (s != null) find(s.getRoot(), nth.matches() ? nth.group(1) : text, found);
            int i = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : found.size() - 1;
            Actor a = i >= 0 && i < found.size() ? found.get(i) : null;
            Group pieces = s == null ? null : (Group) HeadlessGame.find(s.getRoot(), ReadyDialog.class);
            if (a == null && text.matches("piece[12]") && pieces != null && pieces.isVisible()) {   // a furigoma piece, left or right
                for (Actor c : pieces.getChildren()) {
                    if (c instanceof ImageButton && (a == null || text.equals("piece2"))) a = c;
                }
            }
            return a == null ? null : onScreen(a, a.getWidth() / 2, a.getHeight() / 2);
        });
        if (at == null) return false;
        press(at);
        return true;
    }

    private static Vector2 onScreen(Actor a, float x, float y) {
        return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
    }

    private void press(Vector2 at) {
        int x = (int) at.x, y = (int) at.y;
        input.press(false, () -> touch(true, x, y), () -> touch(false, x, y));
    }

    /** The visible select box that holds an item of this text (RuleSetting's hold texts). */
    @SuppressWarnings("unchecked")
    private SelectBox<String> selectHolding(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof SelectBox && ((SelectBox<String>) a).getItems().contains(text, false)) return (SelectBox<String>) a;
            SelectBox<String> box = a instanceof Group ? selectHolding((Group) a, text) : null;
            if (box != null) return box;
        }
        return null;
    }

    private void touch(boolean down, int x, int y) {
        InputProcessor p = input.getInputProcessor();
        if (p == null) return;
        if (down) p.touchDown(x, y, 0, Input.Buttons.LEFT);
        else p.touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    private void find(Group group, String text, List<Actor> found) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof TextButton && text.contentEquals(((TextButton) a).getText())) found.add(a);
            if (a instanceof Label && text.contentEquals(((Label) a).getText())) found.add(a);
            if (a instanceof ImageButton && text.equals("image")) found.add(a);
            if (a instanceof Group && !(a instanceof TextButton)) find((Group) a, text, found);
        }
    }

    /** Ends the game loop and waits for the game to be disposed. */
    public void dispose() {
        peer.dispose();
        try {
            app.exit();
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
        /** The frame that first saw Back down: libGDX's "just pressed" holds for that frame only. */
        private volatile long backFrame = -1;
        private boolean catchBack;

        void press(boolean key, Runnable down, Runnable up) {
            onGame(() -> {
                if (key) {
                    back = true;
                    backFrame = -1;
                }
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
        @Override public boolean isKeyJustPressed(int key) {
            if (back && backFrame < 0) backFrame = Gdx.graphics.getFrameId();
            return back && key == Input.Keys.BACK && backFrame == Gdx.graphics.getFrameId();
        }
        @Override public void setInputProcessor(InputProcessor p) { processor = p; }
        @Override public InputProcessor getInputProcessor() { return processor; }
        @Override public void setCatchBackKey(boolean c) { catchBack = c; }
        @Override public boolean isCatchBackKey() { return catchBack; }
    }
}
