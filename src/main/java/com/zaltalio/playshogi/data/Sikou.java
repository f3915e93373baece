/*
 * A single shared CPU player that picks moves by iterative deepening: think runs a negamax
 * alpha-beta search at depths 1 up to the set depth. Each search orders legal moves by a quick
 * score and keeps its result in a transposition table indexed by the position hash. The root call
 * records its best move in rootBest, so think returns the choice of the deepest finished pass. The
 * time fields only keep the Player interface's clock bookkeeping.
 */
package com.zaltalio.playshogi.data;

import com.zaltalio.playshogi.simulation.GenerateMoves;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.TTEntry;
import com.zaltalio.playshogi.simulation.Te;

import java.util.Arrays;
import java.util.Vector;

/**
 * The CPU player: a depth-limited alpha-beta search over the legal moves, scored by the
 * material balance Kyokumen.eval, with a transposition table of TTEntry.
 */
public class Sikou implements Player {
    private static final int INFINITE = 1000000;
    private static final int MATE = 100000;
    private static final int TT_SIZE = 1 << 16;
    private static Sikou instance;

    private final TTEntry[] table = new TTEntry[TT_SIZE];
    private int depth = 3;
    private Te rootBest;
    private int teban;
    private int totalSec;

    /**
     * Created lazily on first call; the depth and the transposition table then persist across
     * games until dispose clears the table.
     */
    public static Sikou getInstance() {
        if (instance == null) {
            instance = new Sikou();
        }
        return instance;
    }

    /** Search depth in plies: the difficulty. */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Returns the best move for kyokumen.teban, or Te.getToryo() if there is no legal move.
     * The search works on the position given, so pass a clone of the game's position.
     */
    public Te think(Kyokumen kyokumen) {
        rootBest = Te.getToryo();
        for (int d = 1; d <= depth; d++) {
            search(kyokumen, d, d, -INFINITE, INFINITE);
        }
        return rootBest;
    }

    /** Negamax: the value for the side to move, searching remain more plies. */
    private int search(Kyokumen k, int depth, int remain, int alpha, int beta) {
        if (remain == 0) {
            // eval is read from sente's side (teban 16), so it is negated when gote moves, keeping
            // every value relative to the mover.
            return k.teban == 16 ? k.eval : -k.eval;
        }
        int hash = k.hashCode();
        // The index is the low 16 bits of the hash, for example 0x12345 maps to slot 0x2345;
        // different positions can share a slot, hence the HashVal check.
        int index = hash & (TT_SIZE - 1);
        TTEntry entry = table[index];
        Te hashMove = null;
        if (entry != null && entry.HashVal == hash) {
            hashMove = entry.best;
            // A stored value is reused only below the root and only if it was searched at least as
            // deep and its bound type decides this window; the root always searches so rootBest is
            // set.
            if (remain < depth && entry.remainDepth >= remain
                    && (entry.flag == TTEntry.EXACTLY_VALUE
                    || entry.flag == TTEntry.LOWER_BOUND && entry.value >= beta
                    || entry.flag == TTEntry.UPPER_BOUND && entry.value <= alpha)) {
                return entry.value;
            }
        }

        Vector<Te> moves = GenerateMoves.generateLegalMoves(k);
        if (moves.isEmpty()) {
            // No legal move means the mover is mated; subtracting remain makes a mate found nearer
            // the root worse for the loser, for example -100002 at remain 2 against -100001 at
            // remain 1.
            return -MATE - remain;
        }
        for (Te te : moves) {
            // Ordering score: captured piece value times four, plus 200 for a promotion, minus 100
            // for a drop, plus INFINITE so the stored hash move is tried first.
            te.value = Kyokumen.KOMA_VALUE[te.capture & 0x0f] * 4 + (te.promote ? 200 : 0)
                    - (te.from == 0 ? 100 : 0) + (hashMove != null && te.equals(hashMove) ? INFINITE : 0);
        }
        moves.sort((a, b) -> b.value - a.value);

        // The original alpha is kept to tell afterwards whether no move raised it, which makes the
        // result only an upper bound.
        int alpha0 = alpha;
        int bestValue = -INFINITE;
        Te best = null;
        Te second = null;
        for (Te te : moves) {
            Kyokumen next = k.clone();
            next.move(te);
            // XOR with 48 swaps the side, 16 and 32, on the clone so the parent position is
            // untouched.
            next.teban ^= 48;
            int value = -search(next, depth, remain - 1, -beta, -alpha);
            if (value > bestValue) {
                bestValue = value;
                // second keeps the move that was best until this one beat it.
                second = best;
                best = te;
                if (value > alpha) {
                    alpha = value;
                    if (alpha >= beta) {
                        // Once alpha reaches beta the remaining moves are skipped, and the result
                        // stands as a lower bound.
                        break;
                    }
                }
            }
        }

        if (remain == depth) {
            rootBest = best;
        }
        // An occupied slot is overwritten even when it held another position.
        if (entry == null) {
            entry = new TTEntry();
            table[index] = entry;
        }
        entry.HashVal = hash;
        entry.best = best;
        entry.second = second;
        entry.flag = bestValue <= alpha0 ? TTEntry.UPPER_BOUND
                : bestValue >= beta ? TTEntry.LOWER_BOUND : TTEntry.EXACTLY_VALUE;
        entry.depth = depth;
        entry.tesu = k.tesu;
        entry.value = bestValue;
        entry.remainDepth = remain;
        return bestValue;
    }

    @Override
    public int getTeban() {
        return teban;
    }

    @Override
    public int getType() {
        return PLAYER_SIKOU;
    }

    @Override
    public void setTeban(int _t) {
        teban = _t;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Forgets the transposition table; the instance stays usable. */
    public void dispose() {
        Arrays.fill(table, null);
    }

    @Override
    public int getTotalTime() {
        return totalSec;
    }

    @Override
    public void setTotalTime(int sec) {
        totalSec = sec;
    }

    @Override
    public void resetByoYomi(int limitTime) {
        // The clock is set to one minute less than limitTime, in seconds: limitTime 10 gives 540.
        totalSec = (limitTime - 1) * 60;
    }

    @Override
    public void addSpentTime(int elapsedTime) {
        totalSec += elapsedTime;
    }
}
