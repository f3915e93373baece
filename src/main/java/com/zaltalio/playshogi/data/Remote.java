/*
 * Player for a remote opponent that only keeps its side and a time total in seconds; pause, resume
 * and dispose do nothing, and getType always returns PLAYER_REMOTE.
 */
package com.zaltalio.playshogi.data;

// リモート対局相手のプレイヤー
public class Remote implements Player
{
    private static final String TAG = "Remote";
    int  teban;
    private int totalSec = 0;

    @Override
    public int getTotalTime()
    {
        return totalSec;
    }
    @Override
    public void setTotalTime( int spentTime )
    {
        totalSec = spentTime;
    }

    @Override
    public void resetByoYomi( int time )
    {
        // Sets the total to (time-1)*60; for example, time 3 gives 120, and time 0 gives -60.
        totalSec = (time-1)*60;
    }
    @Override
    public int getTeban()
    {
        return teban;
    }
    @Override
    public void setTeban( int _teban )
    {
        teban = _teban;
    }

    @Override
    public int getType()
    {
        return PLAYER_REMOTE;
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void addSpentTime( int spentTime )
    {
        // Adds to the total, so totalSec counts up from whatever setTotalTime or resetByoYomi last
        // set.
        totalSec += spentTime;
    }
}
