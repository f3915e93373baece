/*
 * Round-trips a GameInfo's turn data through persist, the custom UTF byte encoding and unpersist,
 * as one side's move would reach the other. It checks that the counter and a string with
 * full-width characters, quotes and a newline arrive intact.
 */
package com.zaltalio.playshogi;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.playshogi.data.GameInfo;

import org.junit.Test;
import org.mockito.Mockito;

public class ShogiMatchDataTest {

    @Test
    public void turnDataSentAsBytesReachesTheOtherSidesGameInfo() {
        Gdx.app = Mockito.mock(Application.class);
        ShogiMatchData mine = new ShogiMatchData();
        mine.setGameInfo(new GameInfo());
        mine.getGameInfo().updateRoomData(3, "７六歩 \"quoted\"\n");
        ShogiMatchData theirs = new ShogiMatchData();
        theirs.setGameInfo(new GameInfo());
        theirs.unpersist(BaseUtil.bytesToStringUTFCustom(BaseUtil.stringToBytesUTFCustom(mine.persist())));
        assertEquals(3, theirs.getGameInfo().counter);
        assertEquals("７六歩 \"quoted\"\n", theirs.getGameInfo().receiveData);
    }
}
