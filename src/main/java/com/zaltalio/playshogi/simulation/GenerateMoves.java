package com.zaltalio.playshogi.simulation;

import java.util.Vector;

/**
 * Generates the legal moves of the side to move.
 */
public class GenerateMoves implements KomaMoves {

    /**
     * All legal moves of k.teban: moves that leave the own king in check, nifu, uchifuzume and
     * drops or non-promotions onto squares where the piece could never move again are left out.
     * An empty list means tsumi.
     */
    public static Vector<Te> generateLegalMoves(Kyokumen k) {
        Vector<Te> moves = new Vector<Te>();
        int teban = k.teban;
        int[] ban = k.ban;
        int gyoku = k.searchGyoku(teban);
        for (int from = 0x11; from <= 0x99; from++) {
            int koma = ban[from];
            if (!Koma.isSelf(teban, koma)) {
                continue;
            }
            for (int d = 0; d < 12; d++) {
                if (canJump[d][koma]) {
                    for (int to = from + diff[d]; ban[to] != 64 && !Koma.isSelf(teban, ban[to]); to += diff[d]) {
                        addMove(k, moves, koma, from, to, gyoku);
                        if (ban[to] != 0) {
                            break;
                        }
                    }
                } else if (canMove[d][koma]) {
                    int to = from + diff[d];
                    int target = k.get(to);
                    if (target != 64 && !Koma.isSelf(teban, target)) {
                        addMove(k, moves, koma, from, to, gyoku);
                    }
                }
            }
        }
        for (int kind = 1; kind <= 7; kind++) {
            int koma = teban | kind;
            if (k.hand[koma] == 0) {
                continue;
            }
            for (int suji = 1; suji <= 9; suji++) {
                if (kind == 1 && isNifu(ban, suji, koma)) {
                    continue;
                }
                for (int dan = 1; dan <= 9; dan++) {
                    int to = (suji << 4) | dan;
                    if (ban[to] != 0 || isDeadSquare(koma, to) || leavesCheck(ban, koma, 0, to, gyoku)) {
                        continue;
                    }
                    if (kind == 1 && isUchifuzume(k, koma, to)) {
                        continue;
                    }
                    moves.add(new Te(koma, 0, to, false, 0));
                }
            }
        }
        return moves;
    }

    private static void addMove(Kyokumen k, Vector<Te> moves, int koma, int from, int to, int gyoku) {
        int[] ban = k.ban;
        if (leavesCheck(ban, koma, from, to, gyoku)) {
            return;
        }
        if (Koma.canPromote(koma) && (inEnemyCamp(koma, from) || inEnemyCamp(koma, to))) {
            moves.add(new Te(koma, from, to, true, ban[to]));
        }
        if (!isDeadSquare(koma, to)) {
            moves.add(new Te(koma, from, to, false, ban[to]));
        }
    }

    /** Dan counted from the owner's side: 1 is the farthest rank. */
    private static int relativeDan(int koma, int pos) {
        return Koma.isSente(koma) ? (pos & 0x0f) : 10 - (pos & 0x0f);
    }

    private static boolean inEnemyCamp(int koma, int pos) {
        return relativeDan(koma, pos) <= 3;
    }

    /** An unpromoted 歩 or 香 on the last rank, or 桂 on the last two, could never move again. */
    private static boolean isDeadSquare(int koma, int pos) {
        int kind = Koma.getKomashu(koma);
        int dan = relativeDan(koma, pos);
        return ((kind == 1 || kind == 2) && dan == 1) || (kind == 3 && dan <= 2);
    }

    private static boolean isNifu(int[] ban, int suji, int fu) {
        for (int dan = 1; dan <= 9; dan++) {
            if (ban[(suji << 4) | dan] == fu) {
                return true;
            }
        }
        return false;
    }

    /** Plays the move on ban just long enough to see whether the mover's king is attacked. */
    private static boolean leavesCheck(int[] ban, int koma, int from, int to, int gyoku) {
        int captured = ban[to];
        if (from != 0) {
            ban[from] = 0;
        }
        ban[to] = koma;
        int king = (Koma.getKomashu(koma) == 8) ? to : gyoku;
        boolean check = king != 0 && isAttacked(ban, king, (koma & 0x30) ^ 48);
        ban[to] = captured;
        if (from != 0) {
            ban[from] = koma;
        }
        return check;
    }

    /** A 歩 drop that checks the enemy king and leaves it no legal move. */
    private static boolean isUchifuzume(Kyokumen k, int fu, int to) {
        int enemy = k.teban ^ 48;
        if (k.get(to + diff[Koma.isSente(fu) ? 6 : 1]) != (enemy | 8)) {
            return false;
        }
        Kyokumen next = k.clone();
        next.move(new Te(fu, 0, to, false, 0));
        next.teban = enemy;
        return generateLegalMoves(next).isEmpty();
    }

    /** Whether a piece of side by attacks square pos. */
    static boolean isAttacked(int[] ban, int pos, int by) {
        for (int d = 0; d < 12; d++) {
            int p = pos - diff[d];
            if (p < 0 || p >= ban.length) {
                continue;
            }
            int koma = ban[p];
            if ((koma & by) != 0 && canMove[d][koma]) {
                return true;
            }
            if (d < 8) {
                while (koma == 0) {
                    p -= diff[d];
                    koma = ban[p];
                }
                if ((koma & by) != 0 && canJump[d][koma]) {
                    return true;
                }
            }
        }
        return false;
    }
}
