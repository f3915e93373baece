/*
 * Te is one shogi move: the piece, the origin and destination squares packed as suji<<4|dan, a
 * promotion flag, the captured piece, a score and the thinking time. Resignation is the move whose
 * fields are all zero. Time over has the same zero fields but spentTime at SPENT_TIME_OVER.
 * Equality compares only the piece, the squares and promotion. encode and decode turn the move
 * into Code64 text for transfer, with the fields in a fixed order.
 */
package com.zaltalio.playshogi.simulation;

import com.zaltalio.baseframe.net.data.Code64;

import java.io.Serializable;

public class Te implements Cloneable, Constants, Serializable {
	/**
	 * Sentinel thinking time: any spentTime at or above it counts as time over.
	 */
	public static final int SPENT_TIME_OVER = 99999;

	/** 駒種 */
	public int koma;

	/** 着手前の位置。持ち駒を打つ場合は0 */
	public int from;

	/** 着手後の位置 */
	public int to;

	/** 成る場合true、それ以外はfalse */
	public boolean promote;

	/** とった場合は　取られた駒の種類　とらない場合は0 */
	public int capture;

	/**
	 * この指し手の評価値
	 */
	public int value;

	/** 思考時間 */
	public int spentTime;

	public Te(int _koma, int _from, int _to, boolean _promote, int _capture, int _spentTime) {
		koma = _koma;
		from = _from;
		to = _to;
		promote = _promote;
		capture = _capture;
		value = 0;
		spentTime = _spentTime;
	}

	public Te(int _koma, int _from, int _to, boolean _promote, int _capture) {
		koma = _koma;
		from = _from;
		to = _to;
		promote = _promote;
		capture = _capture;
		value = 0;
		spentTime = 0;
	}

	public Te() {
		capture = 0;
		to = 0;
		from = 0;
		koma = 0;
		promote = false;
		value = 0;
		spentTime = 0;
	}

	public static Te getToryo() {
		return new Te(0, 0, 0, false, 0);
	}

	public static Te getTimeOver() {
		return new Te(0, 0, 0, false, 0, SPENT_TIME_OVER);
	}

	public boolean isTimeOver() {
		return spentTime >= SPENT_TIME_OVER;
	}

	public boolean equals(Te te) {
		return (te.koma == koma && te.from == from && te.to == to  && te.promote == promote);
	}

	@Override
	public boolean equals(Object _te) {
		Te te = (Te)_te;
		return (te == null) ? false : equals(te);
	}

	@Override
	public Object clone() {
		// The copy keeps every field except value, which the constructor resets to 0.
		return new Te(koma, from, to, promote, capture, spentTime);
	}

	@Override
	public String toString() {
		// equals ignores spentTime, so a time-over move also prints as resignation. Otherwise the
		// squares are unpacked with >>4 and &0x0f to index sujiStr and danStr, and a drop (from 0)
		// shows 打 instead of an origin.
		return equals(getToryo()) ?
				" 投了 " :
				"" + sujiStr[to >> 4] + danStr[to & 0x0f] + Koma.toString(koma) + (promote ? "成" : "") +
				((from == 0) ?
					"打" + "   ":
					"(" + sujiStr[from >> 4] + danStr[from & 0x0f] + ")"
				 ) + (promote ? "" : "   ");
	}

	public boolean isToryo() {
		// Time over is checked first because getTimeOver also has koma, from and to all zero.
		return (isTimeOver()) ? false : (koma == 0 && from == 0 && to == 0);
	}

	// ================================================================
	// 通信用
	// ================================================================
	public static StringBuilder encode(Te te) {
	    // The field order here must match decode: koma, from, to, promote, capture, spentTime.
	    // value is not sent.
	    StringBuilder sb = Code64.encodeInt(te.koma);
		sb.append(Code64.encodeInt(te.from));
        sb.append(Code64.encodeInt(te.to));
		sb.append(Code64.encodeBoolean(te.promote));
		sb.append(Code64.encodeInt(te.capture));
		sb.append(Code64.encodeInt(te.spentTime));
		return sb;
	}

	public static Te decode(String data) {
	    final Te te = new Te();
        int p1 = 0;
        // decode reads fixed widths, 6 characters per int and 1 for the boolean, so a full record
        // is 31 characters.
        int p2 = 6;
        int strLen = data.length();
        te.koma = Code64.decodeInt(data.substring(p1, p2));
        p1 = p2;
        p2 += 6;
        // Each later field is read only if enough characters remain, so a short string leaves the
        // remaining fields at the Te() defaults. A string under 6 characters makes the first
        // substring throw.
        if (p2 <= strLen) {
            te.from = Code64.decodeInt(data.substring(p1, p2));
            p1 = p2;
            p2 += 6;
            if (p2 <= strLen) {
                te.to = Code64.decodeInt(data.substring(p1, p2));
                p1 = p2;
                p2 += 1;
                if (p2 <= strLen) {
                    te.promote = Code64.decodeBoolean(data.substring(p1, p2));
                    p1 = p2;
                    p2 += 6;
                    if (p2 <= strLen) {
                        te.capture = Code64.decodeInt(data.substring(p1, p2));
                        p1 = p2;
                        p2 += 6;
                        if (p2 <= strLen) {
                            te.spentTime = Code64.decodeInt(data.substring(p1, p2));
                        }
                    }
                }
            }
        }
		return te;
	}
}
