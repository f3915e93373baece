/*
 * Plays moves on GameInfo and checks how a game ends by mate or repetition, that a kifu survives a
 * save and load, and that the history comparator puts newer items first. Every move goes through
 * play, which requires it to be in legalMoves before finishTurn applies it.
 */
package com.zaltalio.playshogi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.zaltalio.playshogi.simulation.GenerateMovesTest;
import com.zaltalio.playshogi.simulation.Te;

import org.junit.Test;
import org.mockito.Mockito;

public class GameInfoTest {

    private static GameInfo newGame() {
        GameInfo game = new GameInfo();
        game.initPlayers();
        game.init();
        game.updateLegalMoves();
        return game;
    }

    private static void play(GameInfo game, int koma, int from, int to, boolean promote) {
        game.nextTe = new Te(koma, from, to, promote, game.kyokumen.get(to));
        assertTrue(game.nextTe.toString(), game.legalMoves.contains(game.nextTe));
        game.finishTurn();
    }

    @Test
    public void aMateEndsTheGameAsTsumi() {
        GameInfo game = newGame();
        // 頭金: the 金 dropped on 5二 is guarded by the 歩 on 5三.
        game.kyokumen = GenerateMovesTest.position(16, 0x51, 40, 0x53, 17, 0x99, 24);
        game.kyokumen.hand[21] = 1;
        // This call is needed after kyokumen is replaced; without it, legalMoves would still hold
        // the starting position's moves and play would reject the drop.
        game.updateLegalMoves();
        play(game, 21, 0, 0x52, false);
        assertTrue(game.kyokumen.isOute());
        // In check with no legal reply, finishTurn ends the game as tsumi.
        assertEquals(0, game.legalMoves.size());
        assertEquals(GameInfo.GAMEOVER_TSUMI, game.gameOverType);
    }

    @Test
    public void theFourthRepetitionIsSennichite() {
        GameInfo game = newGame();
        // The start position recurs after each round of four moves. Before round 4 it has been
        // seen four times and after it five, which is the fourth repetition that ends the game.
        for (int round = 0; round < 4; round++) {
            assertFalse(game.isGameOver());
            play(game, 23, 0x28, 0x38, false);
            play(game, 39, 0x82, 0x72, false);
            play(game, 23, 0x38, 0x28, false);
            play(game, 39, 0x72, 0x82, false);
        }
        assertEquals(GameInfo.GAMEOVER_SENNICHITE, game.gameOverType);
    }

    @Test
    public void aKifuIsSavedAndReadBack() throws Exception {
        Gdx.app = Mockito.mock(Application.class);
        // HeadlessFiles gives the serializer real file access, so the kifu is written under
        // target.
        Gdx.files = new HeadlessFiles();
        GameInfo game = newGame();
        play(game, 17, 0x77, 0x76, false);
        play(game, 33, 0x33, 0x34, false);
        play(game, 22, 0x88, 0x22, true);
        play(game, 36, 0x31, 0x22, false);
        new KifuJSONSerializer("target/engine-test.kf").saveKifuData(game.kifu);

        KifuData read = new KifuJSONSerializer().loadKifuData("target/engine-test.kf");
        assertEquals(game.kifu.teRireki, read.teRireki);
        assertEquals(game.kifu.kyokumenRireki, read.kyokumenRireki);
        // Index 3 is the fourth move, gote's 銀 from 3一 to 2二.
        assertEquals("２二銀(３一)   ", read.teRireki.get(3).toString());
        assertEquals(1, read.kyokumenRireki.get(3).hand[16 | 6]);
        assertEquals(1800, read.kyokumenRireki.get(3).eval);
    }

    @Test
    public void theHistoryListsTheNewestGameFirst() {
        HistoryItem old = new HistoryItem(), recent = new HistoryItem();
        // 40 days is 3,456,000,000 ms, beyond the int maximum of 2,147,483,647, so the product is
        // computed as long.
        recent.date = 40L * 24 * 60 * 60 * 1000;   // 40 days later
        assertTrue(new History().getItemComparator(false).compare(recent, old) < 0);
    }
}
