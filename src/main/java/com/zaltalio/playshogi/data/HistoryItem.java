/*
 * Plain record of one saved game as listed by History, filled from its record file.
 */
package com.zaltalio.playshogi.data;

public class HistoryItem {

    public long date;
    public int gameMode;
    public String opponentName;
    public int result;
    public int gameoverType;
    public String fileName;
    public int tesu;

    public boolean expired;

    public HistoryItem() {
    }

}
