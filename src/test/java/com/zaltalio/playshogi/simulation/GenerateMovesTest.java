package com.zaltalio.playshogi.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

public class GenerateMovesTest {

    /** A position with the side to move and pairs of square, piece code. */
    public static Kyokumen position(int teban, int... squareKoma) {
        Kyokumen k = new Kyokumen();
        for (int i = 0; i < squareKoma.length; i += 2) {
            k.ban[squareKoma[i]] = squareKoma[i + 1];
        }
        k.teban = teban;
        k.initAll();
        return k;
    }

    @Test
    public void startingPositionsHaveThirtyMovesAndHandicapsLackPieces() {
        Kyokumen k = new Kyokumen();
        k.initHirate();
        assertEquals(30, GenerateMoves.generateLegalMoves(k).size());
        assertEquals(0, k.eval);

        // 2枚落ち given by gote: no 飛 on 8二 nor 角 on 2二; sente keeps both.
        k.init(true, 5);
        assertEquals(0, k.ban[0x82]);
        assertEquals(0, k.ban[0x22]);
        assertEquals(23, k.ban[0x28]);
        assertEquals(1800, k.eval);
        // 香落ち given by sente: its 9九 香 is gone.
        k.init(false, 1);
        assertEquals(0, k.ban[0x99]);
        assertEquals(18, k.ban[0x19]);
        assertEquals(-300, k.eval);
        k.teban = 32;
        assertEquals(30, GenerateMoves.generateLegalMoves(k).size());
    }

    @Test
    public void fuDropsRefuseNifuUchifuzumeAndTheLastRank() {
        // Gote 玉 1一 with its own 桂 on 2一; sente 銀 3三 covers 2二, 香 1九 guards 1二.
        Kyokumen k = position(16, 0x11, 40, 0x21, 35, 0x33, 20, 0x19, 18, 0x59, 24, 0x57, 17);
        k.hand[17] = 1;
        Vector<Te> moves = GenerateMoves.generateLegalMoves(k);
        assertFalse(moves.contains(new Te(17, 0, 0x12, false, 0)));   // uchifuzume
        assertFalse(moves.contains(new Te(17, 0, 0x55, false, 0)));   // nifu
        assertFalse(moves.contains(new Te(17, 0, 0x41, false, 0)));   // could never move
        assertTrue(moves.contains(new Te(17, 0, 0x14, false, 0)));

        // Without the 香 the king can take the 歩, so the check is no mate and the drop stands.
        k.ban[0x19] = 0;
        assertTrue(GenerateMoves.generateLegalMoves(k).contains(new Te(17, 0, 0x12, false, 0)));
    }

    @Test
    public void promotionIsOfferedInTheCampAndForcedOnDeadSquares() {
        Kyokumen k = position(16, 0x52, 17, 0x44, 20, 0x35, 19, 0x99, 24, 0x11, 40);
        Vector<Te> moves = GenerateMoves.generateLegalMoves(k);
        assertTrue(moves.contains(new Te(17, 0x52, 0x51, true, 0)));
        assertFalse(moves.contains(new Te(17, 0x52, 0x51, false, 0)));
        assertTrue(moves.contains(new Te(20, 0x44, 0x43, true, 0)));
        assertTrue(moves.contains(new Te(20, 0x44, 0x43, false, 0)));
        assertTrue(moves.contains(new Te(19, 0x35, 0x43, true, 0)));
        assertTrue(moves.contains(new Te(19, 0x35, 0x43, false, 0)));
        assertFalse(moves.contains(new Te(20, 0x44, 0x55, true, 0)));
        assertTrue(moves.contains(new Te(20, 0x44, 0x55, false, 0)));

        // Gote's 歩 promotes on dan 9 only.
        k = position(32, 0x58, 33, 0x11, 40, 0x99, 24);
        moves = GenerateMoves.generateLegalMoves(k);
        assertEquals(1, moves.stream().filter(te -> te.to == 0x59).count());
        assertTrue(moves.contains(new Te(33, 0x58, 0x59, true, 0)));
    }

    @Test
    public void checksMustBeAnswered() {
        // Gote 玉 5一 checked by the 飛 on 5五: only moves that end the check remain.
        Kyokumen k = position(32, 0x51, 40, 0x55, 23, 0x61, 37, 0x99, 24);
        assertTrue(k.isOute());
        Vector<Te> moves = GenerateMoves.generateLegalMoves(k);
        assertTrue(moves.contains(new Te(37, 0x61, 0x52, false, 0)));
        assertFalse(moves.contains(new Te(37, 0x61, 0x62, false, 0)));
        for (Te te : moves) {
            Kyokumen next = k.clone();
            next.move(te);
            assertFalse(te.toString(), next.isOute());
        }
    }

    @Test
    public void equalSquaresAreOneKey() {
        HashSet<Position> squares = new HashSet<Position>();
        squares.add(new Position(0x55));
        assertTrue(squares.contains(new Position(5, 5)));
    }
}
