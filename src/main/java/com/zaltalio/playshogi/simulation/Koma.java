package com.zaltalio.playshogi.simulation;

/**
 * Helpers for piece codes: side (16 sente, 32 gote) | kind (1..8), plus 8 when promoted.
 * 0 is an empty square and 64 the wall.
 */
public class Koma {
    private static final String[] NAMES = {"", "歩", "香", "桂", "銀", "金", "角", "飛", "玉",
            "と", "杏", "圭", "全", "", "馬", "龍"};
    private static final String[] DIRECT_LABELS = {"RD", "D", "LD", "R", "L", "LU", "U", "RU",
            "KRD", "KLD", "KLU", "KRU"};

    /** The kind with its promotion bit, 0..15. */
    public static int getKomashu(int koma) {
        return koma & 0x0f;
    }

    public static boolean isSente(int koma) {
        return (koma & 16) != 0;
    }

    public static boolean isGote(int koma) {
        return (koma & 32) != 0;
    }

    public static boolean isSelf(int teban, int koma) {
        return (koma & teban) != 0;
    }

    public static boolean isEnemy(int teban, int koma) {
        return (koma & (teban ^ 48)) != 0;
    }

    public static boolean isSelfKomashu(int teban, int koma, int kind) {
        return isSelf(teban, koma) && getKomashu(koma) == kind;
    }

    public static boolean isEnemyKomashu(int teban, int koma, int kind) {
        return isEnemy(teban, koma) && getKomashu(koma) == kind;
    }

    /** An unpromoted 歩, 香, 桂, 銀, 角 or 飛. */
    public static boolean canPromote(int koma) {
        int kind = getKomashu(koma);
        return kind != 0 && kind < 8 && kind != 5;
    }

    public static String toString(int koma) {
        return NAMES[getKomashu(koma)];
    }

    public static String directLabel(int d) {
        return (d >= 0 && d < DIRECT_LABELS.length) ? DIRECT_LABELS[d] : "";
    }
}
