package com.zaltalio.playshogi.simulation;

import java.util.Arrays;

/**
 * A position. ban is indexed by square (suji << 4 | dan); every cell off the 9x9 board is 64.
 * hand is indexed by teban | kind. Fields are plain so that libGDX Json can write and read kifu.
 */
public class Kyokumen implements Cloneable, KomaMoves {
    /** Material value by kind 0..15; pieces in hand count as their unpromoted kind. */
    public static final int[] KOMA_VALUE = {0, 100, 300, 350, 500, 550, 800, 1000, 0,
            500, 500, 500, 550, 0, 1000, 1200};
    /** Kind on dan 9 (sente) by suji. */
    private static final int[] BACK_RANK = {0, 2, 3, 4, 5, 8, 5, 4, 3, 2};
    /** Gote's squares emptied by each handicap 1..9 (mirrored with 0xaa - pos for sente). */
    private static final int[][] OCHI = {{0x11}, {0x22}, {0x82}, {0x82, 0x11}, {0x82, 0x22},
            {0x82, 0x22, 0x11, 0x91}, {0x82, 0x22, 0x11, 0x91, 0x21, 0x81},
            {0x82, 0x22, 0x11, 0x91, 0x21, 0x81, 0x31, 0x71},
            {0x82, 0x22, 0x11, 0x91, 0x21, 0x81, 0x31, 0x71, 0x41, 0x61}};

    public int[] ban;
    public int[] hand;
    public int[] spentTime;
    /** Side to move, 16 or 32. */
    public int teban;
    public int tesu;
    /** Material balance, positive when sente is ahead. */
    public int eval;
    /** Senpou state of sente [0] and gote [1]. */
    public int[] senpou;

    public Kyokumen() {
        ban = new int[16 * 11];
        hand = new int[48];
        spentTime = new int[2];
        senpou = new int[]{Moves.ID_IBISHA0, Moves.ID_IBISHA0};
        teban = 16;
        clearBan();
    }

    private void clearBan() {
        Arrays.fill(ban, 64);
        for (int suji = 1; suji <= 9; suji++) {
            for (int dan = 1; dan <= 9; dan++) {
                ban[(suji << 4) | dan] = 0;
            }
        }
    }

    public void initHirate() {
        clearBan();
        Arrays.fill(hand, 0);
        for (int suji = 1; suji <= 9; suji++) {
            ban[(suji << 4) | 9] = 16 | BACK_RANK[suji];
            ban[(suji << 4) | 7] = 16 | 1;
        }
        ban[0x28] = 16 | 7;
        ban[0x88] = 16 | 6;
        for (int pos = 0x17; pos <= 0x99; pos++) {
            if (Koma.isSente(ban[pos])) {
                ban[0xaa - pos] = ban[pos] ^ 48;
            }
        }
        teban = 16;
        senpou[0] = senpou[1] = Moves.ID_IBISHA0;
        initAll();
    }

    /**
     * Hirate with handicap teai (1..9) taken from gote if goteOchi, else from sente.
     */
    public void init(boolean goteOchi, int teai) {
        initHirate();
        if (teai >= 1 && teai <= OCHI.length) {
            for (int pos : OCHI[teai - 1]) {
                ban[goteOchi ? pos : 0xaa - pos] = 0;
            }
        }
        initAll();
    }

    /** Recomputes eval after ban or hand were written directly. */
    public void initAll() {
        eval = 0;
        for (int pos = 0x11; pos <= 0x99; pos++) {
            if (ban[pos] != 64) {
                eval += value(ban[pos]);
            }
        }
        for (int kind = 1; kind <= 7; kind++) {
            eval += (hand[16 | kind] - hand[32 | kind]) * KOMA_VALUE[kind];
        }
    }

    /** Sente-positive material value of a piece code (0 for empty). */
    static int value(int koma) {
        int v = KOMA_VALUE[koma & 0x0f];
        return Koma.isSente(koma) ? v : Koma.isGote(koma) ? -v : 0;
    }

    /** ban[pos], or 64 outside the array. */
    public int get(int pos) {
        return (pos >= 0 && pos < ban.length) ? ban[pos] : 64;
    }

    /** Plays te in place; teban and tesu are left to the caller. */
    public void move(Te te) {
        if (te.from == 0) {
            hand[te.koma]--;
            ban[te.to] = te.koma;
            return;
        }
        int captured = ban[te.to];
        if (captured != 0) {
            int taken = (te.koma & 0x30) | (captured & 7);
            hand[taken]++;
            eval += value(taken) - value(captured);
        }
        ban[te.from] = 0;
        ban[te.to] = te.promote ? te.koma | 8 : te.koma;
        eval += value(ban[te.to]) - value(te.koma);
    }

    /** The square of teban's king, or 0 if there is none. */
    public int searchGyoku(int teban) {
        for (int pos = 0x11; pos <= 0x99; pos++) {
            if (ban[pos] == (teban | 8)) {
                return pos;
            }
        }
        return 0;
    }

    /** The piece code shown in hand slot index (0..7: 飛角金銀桂香歩), or 0 if none is held. */
    public int getTegoma(int teban, int index) {
        if (index < 0 || index >= 7) {
            return 0;
        }
        int koma = teban | (7 - index);
        return hand[koma] > 0 ? koma : 0;
    }

    public int getTebanSenpou() {
        return senpou[teban == 16 ? 0 : 1];
    }

    public void setSenpou(int id) {
        senpou[teban == 16 ? 0 : 1] = id;
    }

    /** The side to move is in check. */
    public boolean isOute() {
        int gyoku = searchGyoku(teban);
        return gyoku != 0 && GenerateMoves.isAttacked(ban, gyoku, teban ^ 48);
    }

    public int oppositeDirect(int d) {
        return Tables.OPPOSITE[d];
    }

    @Override
    public Kyokumen clone() {
        try {
            Kyokumen k = (Kyokumen) super.clone();
            k.ban = ban.clone();
            k.hand = hand.clone();
            k.spentTime = spentTime.clone();
            k.senpou = senpou.clone();
            return k;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Same board, hands and side to move (for sennichite). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Kyokumen)) {
            return false;
        }
        Kyokumen k = (Kyokumen) o;
        return teban == k.teban && Arrays.equals(ban, k.ban) && Arrays.equals(hand, k.hand);
    }

    @Override
    public int hashCode() {
        return (Arrays.hashCode(ban) * 31 + Arrays.hashCode(hand)) * 31 + teban;
    }
}
