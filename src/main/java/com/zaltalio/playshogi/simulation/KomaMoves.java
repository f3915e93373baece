package com.zaltalio.playshogi.simulation;

/**
 * Direction tables. A piece on square p moving in direction d lands on p + diff[d], where
 * diff[d] = 16 * diffSuji[d] + diffDan[d]. Directions 0..7 are the eight neighbours, 8..11 the
 * kei jumps. Sente moves toward dan 1.
 * canMove[d][koma] is true if the piece (full code, both colours) can step once in direction d,
 * also for the first step of a slide; canJump[d][koma] is true if it slides any distance in d.
 */
public interface KomaMoves {
    int[] diffSuji = {-1, 0, 1, -1, 1, 1, 0, -1, -1, 1, 1, -1};
    int[] diffDan = {1, 1, 1, 0, 0, -1, -1, -1, 2, 2, -2, -2};
    int[] diff = {-15, 1, 17, -16, 16, 15, -1, -17, -14, 18, 14, -18};
    boolean[][] canMove = Tables.build(false);
    boolean[][] canJump = Tables.build(true);

    class Tables {
        /** The opposite direction of each direction. */
        static final int[] OPPOSITE = {5, 6, 7, 4, 3, 0, 1, 2, 10, 11, 8, 9};
        private static final int[] GOLD = {1, 3, 4, 5, 6, 7};
        private static final int[] ALL = {0, 1, 2, 3, 4, 5, 6, 7};
        private static final int[] DIAGONAL = {0, 2, 5, 7};
        private static final int[] ORTHOGONAL = {1, 3, 4, 6};
        private static final int[] NONE = {};
        // Sente's directions by kind 0..15 (歩香桂銀金角飛玉 と杏圭全 - 馬龍)
        private static final int[][] STEPS = {NONE, {6}, {6}, {10, 11}, {0, 2, 5, 6, 7}, GOLD,
                DIAGONAL, ORTHOGONAL, ALL, GOLD, GOLD, GOLD, GOLD, NONE, ALL, ALL};
        private static final int[][] JUMPS = {NONE, NONE, {6}, NONE, NONE, NONE, DIAGONAL,
                ORTHOGONAL, NONE, NONE, NONE, NONE, NONE, NONE, DIAGONAL, ORTHOGONAL};

        private static boolean[][] build(boolean jump) {
            boolean[][] table = new boolean[12][48];
            int[][] dirs = jump ? JUMPS : STEPS;
            for (int kind = 0; kind < 16; kind++) {
                for (int d : dirs[kind]) {
                    table[d][16 | kind] = true;
                    table[OPPOSITE[d]][32 | kind] = true;
                }
            }
            return table;
        }
    }
}
