/*
 * Declares the int event codes that this package's components use to tell each other what to do or
 * what happened, grouped by numeric range: 10xxx for tests and callbacks, 11xxx for spinner and
 * orientation, 12xxx for ads, messages and Bluetooth, 17xxx and 18xxx for Google Play match, room
 * and sign-in results, 199xx for shutting down the app, and six-digit 15xxxx and 16xxxx codes for
 * Google Play actions. Every value in the class is different from every other, so a code alone is
 * enough to tell which event is meant.
 */
package com.zaltalio.android;

public class AndroidEvents
{
	//--------------------------------------------------------------
	public static final int TEST_CALLBACK = 10000;
	public static final int OPEN_THRESHOLDJP = 10001;
	
	public static final int SPINNER_SHOW = 11000;
	public static final int SPINNER_DISMISS = 11002;

	//--------------------------------------------------------------
	public static final int APPLICATION_FINISH = 19999;
	/**
	 * Sits in the same 199xx block as APPLICATION_FINISH, so both shutdown codes stay together.
	 */
	public static final int APPLICATION_FINISH_DEALY = 19991;

	//--------------------------------------------------------------
	public static final int ORIENTATION_LOCK = 11500;
	public static final int ORIENTATION_UNLOCK = 11520;
	
	//--------------------------------------------------------------
	//AdView
	public static final int ADVIEW_SHOW = 12000;
	public static final int ADVIEW_HIDE = 12001;
	public static final int ADVIEW_RELOAD = 12010;
	
	//--------------------------------------------------------------
	//GooglePlay
	public static final int GOOGLEPLAY_SIGN_IN = 160001;
	public static final int GOOGLEPLAY_SIGN_OUT = 160011;
	/**
	 * The six-digit Google Play action codes equal this base plus a short action code from the end
	 * of the class, for example GOOGLEPLAY_QUICKMATCH 160044 = 160000 + QUICKMATCH 44, and
	 * GOOGLEPLAY_SIGN_IN 160001 = 160000 + SIGN_IN 1.
	 */
	public static final int GOOGLEPLAY_BASE = 160000;
	
	public static final int GOOGLEPLAY_QUICKMATCH = 160044;
	public static final int GOOGLEPLAY_LOOKAT_MATCHES = 160022;
	public static final int GOOGLEPLAY_SHOW_INVITATIONS = 160024;
	public static final int GOOGLEPLAY_SELECT_PLAYERS = 160033;
	public static final int GOOGLEPLAY_ACHIVEMENT = 160066;
	public static final int GOOGLEPLAY_LEADERBOAD = 160077;
	
	
	/**
	 * Achievement and leaderboard-submit codes are plain five-digit values in 176xx and 177xx, not
	 * base plus action code, so they cannot be derived from GOOGLEPLAY_BASE.
	 */
	public static final int GOOGLEPLAY_ACHIEVEMENTS_UNLOCK = 17610;
	public static final int GOOGLEPLAY_ACHIEVEMENTS_INCREMENT = 17600;
	public static final int GOOGLEPLAY_LEADERBOAD_SUBMIT_SCORE = 17700;
	
	
	/**
	 * Turn-based match operations take steps of ten in 170xx; TAKE_TURN_TO_NEXT 17035 sits between
	 * TAKE_TURN 17030 and LOAD 17040.
	 */
	public static final int GOOGLEPLAY_MATCH_TAKE_TURN_TO_NEXT = 17035;
	public static final int GOOGLEPLAY_MATCH_TAKE_TURN = 17030;
	public static final int GOOGLEPLAY_MATCH_FINISH = 17010;
	public static final int GOOGLEPLAY_MATCH_LEAVE = 17020;
	public static final int GOOGLEPLAY_MATCH_LOAD = 17040;
	public static final int GOOGLEPLAY_MATCH_CANCEL = 17050;
	public static final int GOOGLEPLAY_MATCH_DISMISS = 17060;
	public static final int GOOGLEPLAY_MATCH_REMATCH = 17070;
	public static final int GOOGLEPLAY_SAVEMATCH = 17855;
	
	/**
	 * Room lifecycle codes are in 174xx, peer changes in 1748x in steps of two, and real-time
	 * message send and receive in 175xx.
	 */
	public static final int GOOGLEPLAY_MATCH_ROOM_CREATED = 17450;
	public static final int GOOGLEPLAY_MATCH_ROOM_JOINED = 17460;
	public static final int GOOGLEPLAY_MATCH_ROOM_CONNECTED = 17470;
	public static final int GOOGLEPLAY_MATCH_ROOM_DISCONNECTED = 17475;

	public static final int GOOGLEPLAY_MATCH_PEERS_CONNECTED = 17480;
	public static final int GOOGLEPLAY_MATCH_PEERS_DISCONNECTED = 17482;
	public static final int GOOGLEPLAY_MATCH_PEERS_LEFT = 17484;
	public static final int GOOGLEPLAY_MATCH_PEERS_DECLINED = 17486;
	
	public static final int GOOGLEPLAY_MATCH_RTM_SENDALL = 17500;
	public static final int GOOGLEPLAY_MATCH_RTM_SENDTO = 17502;
	public static final int GOOGLEPLAY_MATCH_RTM_RECEIVED = 17504;

	public static final int GOOGLEPLAY_SIGN_IN_FAILED = 18100;
	public static final int GOOGLEPLAY_UPDATE_INVITATION_COUNT = 18300;
	public static final int GOOGLEPLAY_INVITATION_COUNT = 18302;
	
	/**
	 * This value is in the 10xxx block, not with the 18xxx sign-in and invitation results around
	 * it.
	 */
	public static final int GOOGLEPLAY_UPDATE_MATCHES_INFO = 10400;
	public static final int GOOGLEPLAY_SIGN_IN_SUCCESS = 18200;

	public static final int GOOGLEPLAY_TRANSITION_STATE = 18800;

	//--------------------------------------------------------------
	public static final int GOOGLEPLAY_TRY_BASE = 150000;
	/**
	 * The TRY codes mirror the GOOGLEPLAY codes on a 150000 base, so each is exactly 10000 below
	 * its partner, for example GOOGLEPLAY_TRY_SELECT_PLAYERS 150033 = 150000 + SELECT_PLAYERS 33.
	 */
	public static final int GOOGLEPLAY_TRY_SIGN_IN = 150001;
	public static final int GOOGLEPLAY_TRY_SIGN_OUT = 150011;

	
	public static final int GOOGLEPLAY_TRY_QUICKMATCH = 150044;
	public static final int GOOGLEPLAY_TRY_LOOKAT_MATCHES = 150022;
	public static final int GOOGLEPLAY_TRY_SHOW_INVITATIONS = 150024;
	public static final int GOOGLEPLAY_TRY_SELECT_PLAYERS = 150033;
	public static final int GOOGLEPLAY_TRY_ACHIVEMENT = 150066;
	public static final int GOOGLEPLAY_TRY_LEADERBOAD = 150077;
	
	//--------------------------------------------------------------
	public static final int SIGN_IN = 1;
	/**
	 * These short action codes are the offsets used by both bases above. The derived constants are
	 * written as literals, not expressions, so changing a code here means changing its GOOGLEPLAY
	 * and GOOGLEPLAY_TRY partners by hand.
	 */
	public static final int SIGN_OUT = 11;
	
	public static final int QUICKMATCH = 44;
	public static final int LOOKAT_MATCHES = 22;
	public static final int SHOW_INVITATIONS = 24;
	public static final int SELECT_PLAYERS = 33;
	public static final int ACHIVEMENT = 66;
	public static final int LEADERBOAD = 77;
	
	//--------------------------------------------------------------
	
	public static final int BLUETOOTH_SETUP = 12510;
	/**
	 * Bluetooth codes run through 125xx in steps of five or ten.
	 */
	public static final int BLUETOOTH_ENABLE = 12520;
	public static final int BLUETOOTH_SCAN = 12525;
	public static final int BLUETOOTH_SCANPAIRED = 12530;
	public static final int BLUETOOTH_SCANUNPAIRED = 12535;
	public static final int BLUETOOTH_CANCELSCAN = 12540;
	
	public static final int BLUETOOTH_SETDISCOVERABLE = 12550;
	public static final int BLUETOOTH_DEVICELIST = 12560;
	
	/**
	 * Message-panel codes take steps of ten in 122xx, leaving 12220 unused.
	 */
	public static final int MESSAGE_SHOW = 12200;
	public static final int MESSAGE_HIDE = 12210;
	public static final int MESSAGE_NEWMESSAGE = 12230;
	public static final int MESSAGE_RESET = 12240;
}
