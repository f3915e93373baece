/*
 * Computes a player's rating change, not a new rating, from the game result, both players'
 * ratings, their experience and the match length. Draws and other results give 0.
 */
package com.zaltalio.playshogi.data;

public class Rating
{
    private static final String TAG = "Rating";
    private static final boolean D = false;

    // ランクテーブル
    static int[] ranks = { 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000,
            1100, 1200, 1300, 1400, 1500, 1600, 1800, 2000, 2200, 2400, 2600, 2800, 3000 };

    //------------------------------------------------------------
    // 対局結果からレーティングの増減値を計算する
    //------------------------------------------------------------
    public static float getNewRating(int gameResult, PlayerInfo infoYou, PlayerInfo infoHim, int matchLength )
    {
        float myRate = infoYou.rating;
        float hisRate = infoHim.rating;
        // The change grows with the square root of the match length; for example, length 100 gives
        // 10.
        float mv = (float) Math.sqrt( matchLength );
        // For equal ratings this gives 1/10^1 = 0.1, so ep2 = 0.9. ep is at most 1, so ep2 is never
        // negative.
        float ep = Math.min( 1.0f, 1.0f / (float)Math.pow( 10.0, ( myRate-hisRate)*matchLength/2000+1 ));
        float ep2 = 1.0f - ep;
        float myRate2 = 0.0f;
        // Starts at 5 and drops by 1 per 100 of experience including this match, with a floor of
        // 1; for example, exp 150 and length 50 give 3.
        float exp = Math.max( 1.0f, 5.0f-(infoYou.exp+matchLength)/100.0f );

        // 自分のレーティングが上の時と下の場合に分ける
        if (infoYou.rating > infoHim.rating) {
            if ( gameResult == GameInfo.GAMERESULT_WIN ) {
                myRate2 = exp * 4 * mv * ep;
            } else if ( gameResult == GameInfo.GAMERESULT_LOSE ) {
                myRate2 = exp * 4 * mv * ep2 * -1.0f;
            }
        } else {
            if ( gameResult == GameInfo.GAMERESULT_WIN ) {
                myRate2 = exp * 4 * mv * ep2;
            } else if ( gameResult == GameInfo.GAMERESULT_LOSE ) {
                myRate2 = exp * 4 * mv * ep * -1.0f;
            }
        }

        return myRate2;
    }
}
