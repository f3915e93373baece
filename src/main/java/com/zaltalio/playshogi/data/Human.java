/*
 * A local human player that stores its teban and a running total of seconds. getInput turns a
 * short text move into a Te for the given position, reading the piece codes from that position.
 */
package com.zaltalio.playshogi.data;

import com.zaltalio.playshogi.simulation.Constants;
import com.zaltalio.playshogi.simulation.GenerateMoves;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

public class Human implements Player, Constants {
    private static final String TAG = "Human";
    String inputStr;
    int totalSec;
    private int teban;

    public Human() {
        inputStr = "";
        totalSec = 0;
    }

    /**
     * プレイヤーの入力を取得する(ゲーム種別によっては実装しない)
     */
    public Te getInput(String input, Kyokumen k) {
        // Returns null for "%TORYO", for "p", for a 5-character input whose last character is not
        // '*', and for any input whose first four characters are not all digits.
        Te m = null;
        if (input.equals("%TORYO")) {
            // 投了時は手を返さない
        } else if (input.equals("p")) {
            printGouhouTe(k);
        } else {

            boolean isNari = false;
            // Four digits give the source square and then the target square, and a fifth character
            // '*' marks promotion.
            if (input.length() == 5) {
                if (input.substring(4, 5).equals("*")) {
                    isNari = true;
                } else {

                    return m;
                }
            }

            int from_j, from_d, to_j, to_d;
            try {
                from_j = Integer.parseInt(input.substring(0, 1));
                from_d = Integer.parseInt(input.substring(1, 2));
                to_j = Integer.parseInt(input.substring(2, 3));
                to_d = Integer.parseInt(input.substring(3, 4));
            } catch (Exception e) {
                return m;
            }

            // 持ち駒を打つ場合の駒の設定
            int komatype = 0;
            // A leading 0 means a drop: the second digit is the piece code ORed with the side to
            // move, and the source square becomes 0.
            if (from_j == 0) {
                komatype = k.teban | from_d;
                from_d = 0;
            }

            // Each square is packed as first digit shifted left by 4 plus second digit; for
            // example "7776" gives from = 119 and to = 118.
            int from = (from_j << 4) + from_d;
            int to = (to_j << 4) + to_d;

            if (from_j != 0) {
                komatype = k.get(from);
            }
            m = new Te(komatype, from, to, isNari, k.get(to));

        }

        return m;
    }

    /**
     * 局面kに応じた合法手を生成する。
     */
    public void printGouhouTe(Kyokumen k) {

        GenerateMoves.generateLegalMoves(k);
    }

    @Override
    public int getTeban() {
        return teban;
    }

    @Override
    public int getType() {
        return PLAYER_HUMAN;
    }

    @Override
    public void setTeban(int _t) {
        teban = _t;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {

    }

    @Override
    public int getTotalTime() {
        return totalSec;
    }

    @Override
    public void setTotalTime(int sec) {
        totalSec = sec;
    }

    /**
     * Example: limitTime 3 gives (3 - 1) * 60 = 120 seconds.
     */
    @Override
    public void resetByoYomi(int limitTime) {
        totalSec = (limitTime - 1) * 60;
    }

    @Override
    public void addSpentTime(int elapsedTime) {
        totalSec += elapsedTime;
    }

}
