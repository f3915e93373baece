/*
 * Holds the leaderboard identifier as a public string constant.
 */
package com.zaltalio.playshogi.data;

public class Leaderboads
{
    // リーダーボードのIDを定数に定義
    public static final String ID_TOPPLAYER = "YOUR_LEADERBOARD_ID";
}
