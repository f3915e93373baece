/*
 * Holds the record of one game: a list of past positions and a matching list of moves, plus the
 * result, both players' info, sides and game settings. add appends to both lists together,
 * isSennichite scans the position list for repetition, and clear empties both lists. dispose also
 * sets both lists to null, so add and isSennichite must not be called on this object after it.
 */
package com.zaltalio.playshogi.data;

import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

import java.util.Vector;

// 対局データクラス
public class KifuData    // 棋譜データとプレイヤー情報をまとめたクラス
{

    public Vector<Kyokumen>    kyokumenRireki;     // 過去の局面情報を格納する配列
    public Vector<Te>          teRireki;           // 過去の手順を格納する配列
    public long                date;               // 実行日
    public int                 gameOverType;       // 終局形態
    public int                 gameResult;         // 対局結果
    public PlayerInfo          upInfo;             // 上側プレイヤーの勝敗，ID等の情報
    public PlayerInfo          bottomInfo;         // 下側プレイヤーの勝敗，ID等の情報
    public int                 bottomTeban;        // 下側プレイヤーの先後
    public int                 upTeban;            // 上側プレイヤーの先後
    public int                 buttomPlayerType;   // 下側プレイヤータイプ
    public int                 upPlayerType;       // 上側プレイヤータイプ
    public int                 matchType;          // 対局の種類
    public int                 limitTime;          // 持ち時間
    public int                 teaiType;           // 手合割

    public KifuData()
    {
        kyokumenRireki = new Vector<Kyokumen>();
        teRireki       = new Vector<Te>();
    }

    public void clear()
    {
        if (teRireki != null)        {
            teRireki.clear();
        }
        if (kyokumenRireki != null)        {
            kyokumenRireki.clear();
        }
    }

    /**
     * Counts history entries that are equal to kyoku, using Kyokumen.equals, and stops at the
     * fourth match; an empty history or three matches gives false.
     */
    public boolean isSennichite(Kyokumen kyoku)
    {
        // 引数で与えられた局面と同一の局面が履歴に何度現れたかチェック
        int count = 0;
        for (int i = 0; i < kyokumenRireki.size();++i) {
            if (kyokumenRireki.elementAt(i).equals(kyoku)) {      // 局面を調べて
                count++;
                if (count >= 4) {  // 4度目の同一局面なら千日手
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unlike clear, this drops both lists, so any later add or isSennichite on this object throws
     * NullPointerException.
     */
    public void dispose()
    {
        if (kyokumenRireki != null) {
            kyokumenRireki.clear();
            kyokumenRireki = null;
        }
        if (teRireki != null) {
            teRireki.clear();
            teRireki = null;
        }
    }

    /**
     * Each call appends to both lists, so index i of kyokumenRireki always pairs with index i of
     * teRireki; the position is stored through clone() rather than as the caller's object.
     */
    public void add( Kyokumen kyoku, Te te )
    {
        kyokumenRireki.add( kyoku.clone() );
        teRireki.add( te );
    }

}
