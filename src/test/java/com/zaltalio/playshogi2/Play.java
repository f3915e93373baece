package com.zaltalio.playshogi2;

import com.google.android.gms.games.Games;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.simulation.Koma;
import com.zaltalio.playshogi.simulation.Kyokumen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * The start: mvn -q test -Dtest=Play -Dtaps="Touch the screen.,CPU"
 * prints the screen, then for each tap (a button's or label's text, or "back") taps it and prints
 * the screen again. "peer:quick", "peer:invite" and "peer:7776" (a move from 7-7 to 7-6) are
 * done by the other participant of a Google Play room, a second client of the stand-in in this
 * process ("peer:accept": it accepts the invitation it was sent); "pick:NAME" answers Google
 * Play's player picker or invitation inbox with that player; "type:TEXT" puts TEXT into the text
 * field of the Android dialog on top, and "peer:say:TEXT" has the other participant send it as
 * its chat line. "peer:join": the other phone in Bluetooth range joins this one; in a Bluetooth
 * game "peer:7776" is its move. A move is made only with a piece of the side that player drew.
 * "wait:TEXT" waits until the screen shows the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Play {
    private RoomPeer peer;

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
            String t = tap.trim();
            if (t.isEmpty()) continue;
            boolean done;
            if (t.startsWith("wait:")) {
                // Waits, up to two minutes, until the screen shows that text (e.g. the other instance's move).
                long end = System.currentTimeMillis() + 120000;
                while (!(done = host.screen().contains(t.substring(5))) && System.currentTimeMillis() < end) host.step();
            } else if (t.equals("peer:join")) {
                // The other phone in range joins this one; nobody answers it unless this one listens.
                host.peer.connect();
                done = true;
            } else if (t.startsWith("peer:")) {
                done = peer(host, t.substring(5));
            } else if (t.startsWith("type:")) {
                done = host.type(t.substring(5));
            } else if (t.startsWith("pick:")) {
                if (peer == null) peer = new RoomPeer();
                done = host.pick(t.substring(5), peer.client.getPlayer());
            } else {
                done = host.tap(t);
            }
            System.out.println("> " + t + (done ? "" : "   (nothing to tap by that text)"));
            settle(host);
            System.out.println(host.screen());
            if (peer != null) printGot("the other participant", peer.events);
            printGot("the other phone", host.peer.events);
        }
        host.dispose();
    }

    private void printGot(String who, BlockingQueue<String> events) {
        List<String> got = new ArrayList<String>();
        events.drainTo(got);
        if (!got.isEmpty()) System.out.println(who + " got: " + got + "\n");
    }

    private boolean peer(GameHost host, String what) {
        ComService service = CommunicatorManager.getInstance().getCommunicator().getComService();
        boolean bluetooth = service != null && service.getServiceType() == ComService.SERVICE_BLUETOOTH;
        if (what.matches("[1-9]{4}") && bluetooth) {
            int[] move = move(host, what, host.peer.teban);
            if (move != null) host.peer.move(move[0], move[1], move[2]);
            return move != null;
        }
        if (peer == null) peer = new RoomPeer();
        if (what.equals("quick")) {
            peer.quickMatch();
        } else if (what.startsWith("say:") && peer.getState() != 0) {
            peer.say(what.substring(4));
        } else if (what.equals("accept")) {
            peer.accept();
        } else if (what.equals("invite") && host.activity.getGameHelper().isSignedIn()) {
            peer.invite(Games.Players.getCurrentPlayerId(host.activity.getGameHelper().getApiClient()));
        } else if (what.matches("[1-9]{4}")) {
            int[] move = move(host, what, peer.teban);
            if (move == null) return false;
            peer.move(move[0], move[1], move[2]);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The piece, from and to of a move given as four digits (7776: from 7-7 to 7-6), where the piece on
     * that square of this game's board, the same position on both sides, is of the given side; else null.
     */
    private int[] move(GameHost host, String what, int teban) {
        int from = (what.charAt(0) - '0') << 4 | (what.charAt(1) - '0');
        int to = (what.charAt(2) - '0') << 4 | (what.charAt(3) - '0');
        Kyokumen board = host.onGame(() -> ((ShogiMatchData) GameState.getInstance().getMatchInfo().getMatchData())
                .getGameInfo().kyokumen);
        int koma = board == null ? 0 : board.ban[from];
        return koma == 0 || (Koma.isGote(koma) ? 32 : 16) != teban ? null : new int[] {koma, from, to};
    }

    /** Lets the screen run until it stops changing for three seconds (at most 15 s). */
    private void settle(GameHost host) {
        String last = null;
        long stable = System.currentTimeMillis(), end = stable + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 3000) {
            host.step();
            if (peer != null) peer.com.updateConnected();
            String now = host.screen();
            if (!now.equals(last)) {
                last = now;
                stable = System.currentTimeMillis();
            }
        }
    }
}
