package com.zaltalio.playshogi.simulation;

// 置換表のエントリー
public class TTEntry {

	/**
	 * Tells whether value is exact, a lower bound or an upper bound.
	 */
	public final static int EXACTLY_VALUE = 0;
	public final static int LOWER_BOUND   = 1;
	public final static int UPPER_BOUND   = 2;
	/**
	 * Hash of the position this entry was stored for.
	 */
	public int HashVal;      // ハッシュ値
	public Te best;          // 最善手
	public Te second;        // 次善手
	public int flag;         // 評価値の種類
	public int depth;        // 通常探索の深さ
	public int tesu;         // 手数
	public int value;        // 評価値
	public int remainDepth;  // 残り深さ
}
