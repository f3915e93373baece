/*
 * Tests MainActivity under Robolectric in two ways. The first two tests run the whole game through
 * GameHost, tapping on-screen text and waiting for named stages. The rest build the activity alone
 * and push game events straight into GameState, then check views, dialogs, ads, started intents or
 * received chat. The shared host field lives only for one test and is released after it, so a new
 * host is never built on top of an old one.
 */
package com.zaltalio.playshogi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.android.base.MessageDialog;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.CommunicatorEventListener;
import com.zaltalio.baseframe.net.data.CMessage;
import com.zaltalio.baseframe.net.data.Code64;
import com.zaltalio.playshogi.ShogiEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The Android host's jobs, through MainActivity as Robolectric builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {
    private GameHost host;

    @After
    public void tearDown() {
        // Tests that use activity() alone never set host, so the null check keeps teardown from
        // failing for them.
        if (host != null) host.dispose();
    }

    /** MainActivity without the game loop: the game's messages come as its stages send them. */
    private MainActivity activity() {
        // setup() takes the activity through its startup callbacks, so its views and game helper
        // exist before any event is sent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void send(int code) {
        // The three zero or null arguments leave only the event code to matter to every caller
        // here.
        GameState.getInstance().sendEventMsg(code, 0, 0, null);
        // Idling the main looper runs whatever the event posted to the UI thread, so the views
        // have changed by the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtLogoAndReachesMenu() {
        host = new GameHost();
        assertTrue(host.waitForStage("LogoStage", 20));
        assertTrue(host.waitForStage("TitleStage", 20));
        // The title takes a touch once its opening has played.
        long end = System.currentTimeMillis() + 20000;
        // Each pass waits about a second for the sign-in stage, then taps the title again, giving
        // up after 20 s; the assert below then decides.
        while (!host.waitForStage("SignInStage", 1) && System.currentTimeMillis() < end) {
            host.tap("Touch the screen.");
        }
        // The menu reached after the title is known by its "[CPU]" entry on screen.
        assertTrue(host.screen().contains("[CPU]"));
    }

    @Test
    public void backAndYesFinishTheActivity() {
        host = new GameHost();
        assertTrue(host.waitForStage("TitleStage", 20));
        // Back on the title opens a confirm dialog rather than leaving at once.
        host.tap("back");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        host.tap("Yes");
        long end = System.currentTimeMillis() + 10000;
        while (!host.activity.isFinishing() && System.currentTimeMillis() < end) host.step();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void infoPanelShowsParticipantsAndHides() {
        MainActivity activity = activity();
        BaseGameHelper helper = activity.getGameHelper();
        helper.beginUserInitiatedSignIn();
        helper.startQuickGame(0);
        // A second client in this process takes the room's other seat.
        GoogleApiClient other = new GoogleApiClient(activity, new GoogleApiClient.ConnectionCallbacks() {
            public void onConnected(Bundle hint) { }
            public void onConnectionSuspended(int cause) { }
        }, result -> { });
        other.connect();
        // The auto-match criteria of one to one opponent pair this room with the quick game
        // started above.
        Games.RealTimeMultiplayer.create(other, RoomConfig.builder(new RoomUpdateListener() {
            public void onRoomCreated(int status, Room room) { }
            public void onJoinedRoom(int status, Room room) { }
            public void onLeftRoom(int status, String roomId) { }
            public void onRoomConnected(int status, Room room) { }
        }).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        ArrayList<Participant> participants = helper.getParticipants();
        // Two participants means the second client took the seat beside this activity's own
        // player.
        assertEquals(2, participants.size());

        send(ShogiEvents.EVENT_INFOMATION_SHOW);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_info).getVisibility());
        String me = participants.get(helper.getParticipantIndex()).getDisplayName();
        // 1 - index picks the opponent only because the room holds exactly two players, index 0 or
        // 1.
        String opponent = participants.get(1 - helper.getParticipantIndex()).getDisplayName();
        // Own name goes to the bottom label and the opponent's to the top, as the board is seen
        // from this side.
        assertEquals(me, ((TextView) activity.findViewById(R.id.TextViewBottom)).getText().toString());
        assertEquals(opponent, ((TextView) activity.findViewById(R.id.TextViewTop)).getText().toString());

        send(ShogiEvents.EVENT_INFOMATION_HIDE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_info).getVisibility());
    }

    @Test
    public void bigAdHidesBannerWhileItsInterstitialShowsAndShowsAgainLater() {
        MainActivity activity = activity();
        assertEquals(View.VISIBLE, activity.getDefaultAdView().getVisibility());
        send(ShogiEvents.EVENT_SHOW_BIG_AD);
        // The banner is hidden as soon as the interstitial opens.
        assertEquals(View.GONE, activity.getDefaultAdView().getVisibility());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Dismissing the interstitial is what brings the banner back; the idle lets that callback
        // run.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.getDefaultAdView().getVisibility());
        send(ShogiEvents.EVENT_SHOW_BIG_AD);
        // A second big ad opens a new dialog instead of showing the dismissed one again.
        assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpOpensTheHelpPage() {
        MainActivity activity = activity();
        send(ShogiEvents.OPEN_SHOGI_HELP);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("help.example", intent.getData().getHost());
    }

    @Test
    public void messageShowOpensChatDialog() {
        activity();
        send(AndroidEvents.MESSAGE_SHOW);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatLineFromPeerReachesChatDialog() {
        activity();
        Communicator com = CommunicatorManager.getInstance().getCommunicator();
        ComService bluetooth = mock(ComService.class);
        // With the service mocked as Bluetooth, the communicator takes the incoming line as a
        // peer's chat.
        when(bluetooth.getServiceType()).thenReturn(ComService.SERVICE_BLUETOOTH);
        com.setComService(bluetooth);
        // A mocked listener takes the communicator's own callbacks, so only the app's chat
        // handling is tested.
        com.setEventListener(mock(CommunicatorEventListener.class));
        // The body is built as two shorts and an int in Code64 ahead of the text "hello".
        String body = Code64.encodeShort((short) 1).append(Code64.encodeShort((short) 0))
                .append(Code64.encodeInt(1)).append("hello").toString();
        com.receive(Communicator.COMMAND_SENDMSG, 1, 0, 1, body);
        shadowOf(Looper.getMainLooper()).idle();
        send(AndroidEvents.MESSAGE_SHOW);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listViewMsg);
        // The line arrived before the dialog opened, yet it is listed, so the dialog shows the
        // messages kept so far.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("hello", ((CMessage) list.getAdapter().getItem(0)).getMsg());
    }
}
