/*
 * Callbacks that ShogiCommunicator invokes after decoding each shogi message. Each returns an int
 * that the matching command handler hands back as its readRcvData result.
 */
package com.zaltalio.playshogi.net;

import com.zaltalio.baseframe.net.CommunicatorEventListener;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

public interface ShogiEventListener extends CommunicatorEventListener {

    public int requestResumeData();

    public int receiveGameStart();
    public int receiveGameStart(Kyokumen gameState, int teban);
    /**
     * timeMode receives the first 3-character rule field, and versionAite is 0 when the sender
     * omitted it.
     */
    public int receiveRule(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo, int versionAite);

    public int requestRuleData(PlayerInfo playerInfoAite, int versionAite);

    public int receiveTurnStart(int teban, int gettedChess);
    public int receiveTe(int teban, Te te);
    
    public int receiveCursor(int sndrCursor, int rcvrCursor);
    
    public int receiveTebanIndex(int leftTebanIndex, int rightTebanIndex);

    public int receiveGameOver(int myTeban, int endCommand);

    public int receiveExitGame();

}
