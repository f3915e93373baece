/*
 * Common contract for any player: a type code, side (teban), a running time total, byo-yomi reset
 * and pause, resume and dispose hooks; getType is meant to return one of the PLAYER_ constants.
 */
package com.zaltalio.playshogi.data;

// プレイヤーの基本情報
public interface Player {
    // プレイヤータイプ情報
    public static final int PLAYER_HUMAN = 0;
    public static final int PLAYER_SIKOU = 1;
    public static final int PLAYER_REMOTE = 2;
    public static final int PLAYER_INET = 3;

    public int getTotalTime();
    public void setTotalTime(int time);
    public void addSpentTime( int time );
    public int getTeban();
    public void setTeban( int teban );
    public int getType();
    public void dispose();
    public void pause(); // 操作をポーズする
    public void resume();// 操作を再開する
    public void resetByoYomi( int time );
}
