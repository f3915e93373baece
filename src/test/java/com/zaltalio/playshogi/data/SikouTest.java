/*
 * Checks the CPU player Sikou. At depth 1 it takes an undefended piece and resigns when it has no
 * legal move. Inside a CPU game its answers are legal, come within five seconds and do not end the
 * game within four plies.
 */
package com.zaltalio.playshogi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltalio.playshogi.simulation.GenerateMovesTest;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

import org.junit.Test;

public class SikouTest {

    @Test
    public void takesAHangingPieceAtDepthOne() {
        // Sente 飛 on 2八 can take the unguarded gote 金 on 2四.
        Kyokumen k = GenerateMovesTest.position(16, 0x28, 23, 0x24, 37, 0x59, 24, 0x51, 40);
        Sikou sikou = Sikou.getInstance();
        // setDepth changes the instance getInstance returns, and the resign check below runs at
        // this depth too.
        sikou.setDepth(1);
        assertEquals(new Te(23, 0x28, 0x24, false, 0), sikou.think(k));

        // No legal move: the CPU resigns.
        k = GenerateMovesTest.position(32, 0x51, 40, 0x52, 21, 0x53, 17, 0x99, 24);
        assertTrue(sikou.think(k).isToryo());
    }

    @Test
    public void cpuGameAnswersWithALegalMoveAtTheDefaultDepth() {
        GameInfo game = new GameInfo();
        game.setMode(GameInfo.GAME_CPU);
        game.initPlayers();
        game.init();
        game.updateLegalMoves();
        Sikou cpu = (Sikou) game.player[GameInfo.PLAYER_UP];
        for (int ply = 0; ply < 4; ply++) {
            long start = System.currentTimeMillis();
            // The same Sikou answers all four plies, for both sides, because each position is
            // handed to it whoever is to move.
            Te te = cpu.think(game.kyokumen.clone());
            assertTrue(System.currentTimeMillis() - start < 5000);
            assertTrue(game.legalMoves.contains(te));
            game.nextTe = te;
            game.finishTurn();
            assertFalse(game.isGameOver());
        }
    }
}
