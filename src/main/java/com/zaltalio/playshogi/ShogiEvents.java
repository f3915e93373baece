/*
 * Defines the integer event IDs passed to ShogiGame.sendEvent. That method turns the transition
 * IDs into stage changes and relays the information, ad and NFC IDs as messages through GameState.
 * The values are compile-time constants so that they can serve as switch case labels, and two
 * equal values would stop that switch from compiling.
 */
package com.zaltalio.playshogi;

public class ShogiEvents {
    /**
     * Every ID is an offset from this base, so changing the base shifts all of the values together
     * and keeps them distinct.
     */
    private static final int EVENT_BASE = 0;
	public static final int EVENT_TRANSITION_TO_DEFAULT = EVENT_BASE + 1;
    public static final int EVENT_TRANSITION_TO_LOGO = EVENT_BASE + 2;
    public static final int EVENT_TRANSITION_TO_TITLE = EVENT_BASE + 3;
    public static final int EVENT_TRANSITION_TO_MENU = EVENT_BASE + 4;

    public static final int EVENT_TRANSITION_TO_GAME = EVENT_BASE + 5;
    public static final int EVENT_TRANSITION_TO_GAMERESULT = EVENT_BASE + 6;
    public static final int EVENT_TRANSITION_TO_RESULT = EVENT_BASE + 10;
    public static final int EVENT_TRANSITION_TO_OPTION = EVENT_BASE + 11;
    public static final int EVENT_TRANSITION_TO_HELP = EVENT_BASE + 12;

    public static final int EVENT_TRANSITION_TO_SELECT = EVENT_BASE + 15;
    public static final int EVENT_TRANSITION_TO_SHOGIBAN = EVENT_BASE + 16;
    public static final int EVENT_TRANSITION_TO_CPUGAME = EVENT_BASE + 17;
    public static final int EVENT_TRANSITION_TO_GAMEOVER = EVENT_BASE + 20;
    public static final int EVENT_TRANSITION_TO_LANMATCH = EVENT_BASE + 30;
    public static final int EVENT_TRANSITION_TO_NETGAME = EVENT_BASE + 31;
    public static final int EVENT_TRANSITION_TO_LANMATCH2 = EVENT_BASE + 32;
    public static final int EVENT_TRANSITION_TO_NETGAME2 = EVENT_BASE + 33;
    public static final int EVENT_TRANSITION_TO_BTMATCH = EVENT_BASE + 34;
    public static final int EVENT_TRANSITION_TO_TRIP = EVENT_BASE + 35;
    public static final int EVENT_TRANSITION_TO_BGTEST = EVENT_BASE + 36;
    public static final int EVENT_TRANSITION_TO_STAGE = EVENT_BASE + 37;
    public static final int EVENT_TRANSITION_TO_KIFU = EVENT_BASE + 38;

    /**
     * ShogiGame.sendEvent relays the information and ad IDs here, and NFC_MESSAGE, to
     * GameState.sendEventMsg instead of changing stage.
     */
    public static final int EVENT_INFOMATION_SHOW = EVENT_BASE + 40;
    public static final int EVENT_INFOMATION_HIDE = EVENT_BASE + 42;
    public static final int EVENT_SHOW_BIG_AD = EVENT_BASE + 50;
    public static final int OPEN_SHOGI_HELP = EVENT_BASE + 60;
    public static final int NFC_MESSAGE = EVENT_BASE + 70;

}
