/*
 * Decides whether one move opens a named shogi strategy (戦法) and builds the Moves result for it.
 * checkSenpou picks a checker by the moving piece's kind, and that checker reads the side's
 * current strategy from getTebanSenpou and tries predicates in a fixed order, so the first match
 * wins; it returns null when none matches. Each predicate maps te.from and te.to to (筋, 段) for the
 * side to move, checks the exact squares, then tests nearby squares through checkAreas,
 * checkAreasEnemy or a scan along a file. The board is read before the move is applied, so the
 * helpers treat te.from as vacated and te.to as taken by te.koma.
 */
package com.zaltalio.playshogi.simulation;

/**
 * 
 * 戦法判定
 */
public class Senpou implements Constants {
	@SuppressWarnings("unused")
	private static final String TAG = "Senpou";

	/**
	 * 戦法の判定
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（判定できなかった場合、もしくは戦法でない場合はnull）
	 */
	public static Moves checkSenpou(Te te, Kyokumen k) {
		Moves ret = null;
		// Only kinds 3 to 7 have checkers; any other kind leaves ret null.
		switch (Koma.getKomashu(te.koma)) {
		case 3: // 桂
			ret = checkSenpouKei(te, k);
			break;
		case 4: // 銀
			ret = checkSenpouGin(te, k);
			break;
		case 5: // 金
			ret = checkSenpouKin(te, k);
			break;
		case 6: // 角
			ret = checkSenpouKaku(te, k);
			break;
		case 7: // 飛
			ret = checkSenpouHisya(te, k);
			break;
		}
		return ret;
	}

	/**
	 * 桂馬の戦法を確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（戦法でない場合はnull）
	 */
	private static Moves checkSenpouKei(Te te, Kyokumen k) {
		// ID_IBISHA0 is the value checkIbishaMoved returns when it cannot decide, so 鬼殺し is tried
		// only while the strategy is undecided and 石田流本組み only after one is set.
		if (k.getTebanSenpou() != Moves.ID_IBISHA0) {
			if (isIshidaryuHongumi(te, k)) {
				// toBanpos keeps only those listed squares that are empty or wall on the current
				// board.
				return new Moves(Moves.TYP_SENPOU, Moves.ID_ISHIDARYU_HONGUMI, te.to,
						toBanpos(te, k, new int[][] { { 0, 1, 7 }, { -2, 0, 6 } }));
			}
		} else {
			if (isOnigoroshi(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_ONI_GOROSHI, te.to);
			}
		}
		return null;
	}

	/**
	 * 銀の戦法を確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（戦法でない場合はnull）
	 */
	private static Moves checkSenpouGin(Te te, Kyokumen k) {
		switch (k.getTebanSenpou()) {
		case Moves.ID_IBISHA0:
			// Both 早繰り銀 and 斜め棒銀 end on 4六; 早繰り銀 also requires enemy pieces in place, so it is
			// tried first and 斜め棒銀 catches the rest.
			if (isHayakuriGin(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_HAYAKURIGIN, te.to, toBanpos(te, k, new int[][] { { 2, 1, 1 },
						{ 2, -2, 7 } }));
			} else if (isGenshiBougin(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_GENSHI_BOUGIN, te.to, toBanpos(te, k, new int[][] { { 0, 1, 1 }, { 0, 2, 1 },
						{ 0, -1, 7 } }));
			} else if (isBougin(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_BOUGIN, te.to, toBanpos(te, k, new int[][] { { 0, 1, 1 }, { 0, -2, 7 } }));
			} else if (isNanameBougin(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_NANAME_BOUGIN, te.to, toBanpos(te, k, new int[][] { { 2, 1, 1 },
						{ 2, -2, 7 } }));
			}
			break;
		// Both strategies share the カニカニ銀 silver check.
		case Moves.ID_GENSHI_NAKABISHA:
		case Moves.ID_FURIBISHA:
			if (isKaniKaniGin_Gin(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_KANIKANI_GIN, te.to, toBanpos(te, k, new int[][] { { -1, -2, 7 },
						{ -2, 0, 4 } }));
			}
			break;
		}
		return null;
	}

	/**
	 * 金の戦法を確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（戦法でない場合はnull）
	 */
	private static Moves checkSenpouKin(Te te, Kyokumen k) {
		if (k.getTebanSenpou() == Moves.ID_IBISHA0 && isBoukin(te, k)) {
			// The offsets name the 2五 pawn and the 2八 rook, seen from the gold's 2六 destination.
			return new Moves(Moves.TYP_SENPOU, Moves.ID_BOUKIN, te.to, toBanpos(te, k, new int[][] { { 0, 1, 1 }, { 0, -2, 7 } }));
		}
		return null;
	}

	/**
	 * 角の戦法を確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（戦法でない場合はnull）
	 */
	private static Moves checkSenpouKaku(Te te, Kyokumen k) {
		switch (k.getTebanSenpou()) {
		case Moves.ID_IBISHA0:
			if (isKakugawari(te, k)) {
				// From a 2二 destination the offset {-6, -6} maps back to 8八, the bishop's starting
				// square.
				return new Moves(Moves.TYP_SENPOU, Moves.ID_KAKU_GAWARI, te.to, toBanpos(te, k, new int[][] { { -6, -6, 6 } }));
			}
			break;
		case Moves.ID_KAKU_GAWARI:
			// 筋違い角 is checked only after 角換わり has been recorded for this side.
			if (isSujichigaiKaku(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_SUJICHIGAI_KAKU, te.to);
			}
			break;
		}
		return null;
	}

	/**
	 * 飛車の戦法を確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 戦法手（戦法でない場合はnull）
	 */
	private static Moves checkSenpouHisya(Te te, Kyokumen k) {
		int iBish = k.teban;
		switch (k.getTebanSenpou()) {
		case Moves.ID_IBISHA0:
			// isDirectShikenBisha and isShikenBisha both need 2八→6八; the direct form adds a
			// move-count limit and fuller surroundings, so it goes first. In the same way, 原始中飛車,
			// カニカニ銀 and ゴキゲン中飛車 all need 2八→5八, and the earlier test takes precedence.
			if (isDirectShikenBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_DIRECT_SHIKENBISHA, te.to);
			} else if (isShikenBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_SHIKEN_BISHA, te.to);
			} else if (isYokofuDori(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_YOKOFUDORI, te.to);
			} else if (isHineriBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_HINERI_BISHA, te.to);
			} else if (isMigiShikenBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_MIGI_SHIKEN_BISHA, te.to);
			} else if (isHayaIshidaryuSangenBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_HAYA_ISHIDARYU_SANGENBISHA, te.to, toBanpos(te, k, new int[][] {
						{ 0, 3, 1 }, { 0, 2, 0 }, { 0, 1, 0 } }));
			} else if (isGenshiNakabisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_GENSHI_NAKABISHA, te.to);
			} else if (isTsunoGinNakabisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_TSUNOGIN_NAKABISHA, te.to, toBanpos(te, k, areaTsunoGinNakabisha()));
			} else if (isKaniKaniGin_Hisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_KANIKANI_GIN, te.to, toBanpos(te, k, new int[][] { { 1, 2, 4 },
						{ -1, 2, 4 } }));
			} else if (isGokigenNakaBisha(te, k)) {
				return new Moves(Moves.TYP_SENPOU, Moves.ID_GOKIGEN_NAKABISHA, te.to, toBanpos(te, k, areaGokigenNakaBisha()));
			} else {
				// When no named pattern fits, the rook's destination file alone classifies the
				// side; this result carries no square.
				iBish = checkIbishaMoved(te, k);
				if (iBish != Moves.ID_IBISHA0) {
					return new Moves(Moves.TYP_SENPOU, iBish);
				}
			}
			break;
		}
		return null;
	}

	/**
	 * 飛車の移動先から居飛車か振り飛車かを確認
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @return 4000なら判定できなかった。4001なら居飛車、5000なら振り飛車
	 */
	private static int checkIbishaMoved(Te te, Kyokumen k) {
		// A square packs 筋 in the high nibble and 段 in the low nibble, e.g. 0x78 is 7筋8段.
		int s = te.to >> 4;
		int d = te.to & 15;
		if (k.teban != 16) {
			// Mirroring with 10 - x lets the same constants serve both sides; 8筋2段 becomes 2筋8段.
			s = 10 - s;
			d = 10 - d;
		}
		// Example: a destination that normalizes to 2筋6段 gives s = 2 < 5, so 居飛車. 7筋 or 5筋 gives
		// 振り飛車. Only 2筋2段 stays undecided.
		if (d == 2 && s == 2) {
			return Moves.ID_IBISHA0; // わからない
		} else if (s < 5) {
			return Moves.ID_IBISHA; // 居飛車
		}
		return Moves.ID_FURIBISHA;
	}

	/**
	 * 指定された全てのポジションに指定の自駒（0なら空き）があるか
	 * 
	 * @param area
	 *            判定するポジションを{筋差, 段差, 駒種（0は空き）}の配列で指定
	 * @param te
	 *            今回の手
	 * @param k
	 *            盤面
	 * @return 全て該当すればtrue
	 */
	private static boolean checkAreas(int[][] area, Te te, Kyokumen k) {
		boolean ret = false;
		int teban = k.teban;
		for (int[] p : area) {
			int pos;
			// For teban 16 the offsets are subtracted; otherwise they are added, which mirrors
			// them. Example: te.to = 4筋6段 (0x46) with {2, 1} gives 0x46 - 0x21 = 0x25, that is
			// 2筋5段.
			if (teban == 16) {
				pos = te.to - (p[0] * 16 + p[1]);
			} else {
				pos = te.to + (p[0] * 16 + p[1]);
			}
			int kom = Koma.getKomashu(k.get(pos));
			// Kind 0 asks for an empty square after the move. It fails if the mover lands there,
			// and it fails if a piece sits there unless that piece is the one leaving te.from.
			if (p[2] == 0) {
				if (kom == 0 && te.to == pos) {
					return ret;
				} else if (kom != 0 && te.from != pos)
					return ret;
			} else {
				// Any enemy piece fails the check, even on te.to where the mover would capture.
				if (Koma.isEnemy(teban, k.get(pos))) {
					return ret;
				}
				// The kind is met either by a piece that stays put (not the mover leaving that
				// square) or by the mover arriving there with that kind.
				if (kom == p[2] && (Koma.getKomashu(te.koma) != p[2] || te.from != pos)) {
					// 指定の駒がその位置に残っている場合
				} else if (te.to != pos || Koma.getKomashu(te.koma) != p[2]) {
					// 指定の駒の移動先でもない場合
					return ret;
				}
			}
		}
		return true;
	}

	/**
	 * 指定された全てのポジションに指定の敵の駒が存在するか
	 * 
	 * @param area
	 *            判定するポジションを{筋差, 段差, 駒種}の配列で指定
	 * @param te
	 *            今回の手
	 * @param k
	 *            盤面
	 * @return 全て該当すればtrue
	 */
	private static boolean checkAreasEnemy(int[][] area, Te te, Kyokumen k) {
		boolean ret = false;
		int teban = k.teban;
		for (int[] p : area) {
			int pos;
			if (teban == 16) {
				pos = te.to - (p[0] * 16 + p[1]);
			} else {
				pos = te.to + (p[0] * 16 + p[1]);
			}
			int kom = Koma.getKomashu(k.get(pos));
			// This mirrors checkAreas with the sides swapped; any own piece on a listed square
			// fails. Kind 0 has no empty-square meaning here.
			if (Koma.isSelf(teban, k.get(pos))) {
				return ret;
			}
			if (kom == p[2] && (Koma.getKomashu(te.koma) != p[2] || te.from != pos)) {
				// 指定の駒がその位置に残っている場合
			} else if (te.to != pos || Koma.getKomashu(te.koma) != p[2]) {
				// 指定の駒の移動先でもない場合
				return ret;
			}
		}
		return true;
	}

	/**
	 * 指定範囲を整理する
	 * 
	 * @param te
	 *            手
	 * @param k
	 *            盤面
	 * @param area
	 *            指定範囲
	 * @return 指定範囲のうち、空きまたは壁の盤上位置
	 */
	private static int[] toBanpos(Te te, Kyokumen k, int[][] area) {
		int teban = k.teban;
		// banarea is sized for the case where every square qualifies; alast counts the squares
		// actually kept.
		int[] banarea = new int[area.length];
		int alast = 0;
		for (int[] p : area) {
			int pos;
			if (teban == 16) {
				pos = te.to - (p[0] * 16 + p[1]);
			} else {
				pos = te.to + (p[0] * 16 + p[1]);
			}
			int kom = k.get(pos);
			// The raw value is tested, not the kind, so only 0 and 64 are kept; 64 is also the
			// value the file scans below stop at.
			if (kom == 0 || kom == 64) {
				// 空き、壁ならば記録する
				banarea[alast] = pos;
				alast++;
				continue;
			}
		}
		// The result is trimmed to the kept count, so it may have length zero.
		int[] ret = new int[alast];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = banarea[i];
		}
		return ret;
	}

	// ---------------------------------------------------
	// 戦法を探るためのメソッド
	// ---------------------------------------------------
	/**
	 * 早繰り銀に該当するか（銀３七→４六）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isHayakuriGin(Te te, Kyokumen k) {
		boolean ret = false;
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		// Only 3七→4六 continues. The enemy tables then need a pawn on 5三, a silver on 3三 and a gold
		// on 3二. The own tables need pawns on 4七, 3六 and 2五 and the rook on 2八.
		if (fs == 3 && fd == 7 && ts == 4 && td == 6) {
		} else {
			return ret;
		}

		if(!checkAreasEnemy(areaHayakuriGinEnemy(), te, k)) return ret;

		return checkAreas(areaHayakuriGinSelf(), te, k);
	}

	/**
	 * 角換わりに該当するか（角８八→２二で相手の角を取る）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isKakugawari(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		// 角は8の８と2の2(角換わり)
		if (fs == 8 && fd == 8
				&& ts == 2 && td == 2
				&& Koma.isEnemyKomashu(k.teban, k.get(te.to), 6)) {
			return true;
		}
		return false;
	}

	/**
	 * 原始棒銀に該当するか（銀３八→２七）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isGenshiBougin(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		// upDirect picks the KomaMoves.diff entry that, subtracted from a square, steps forward
		// for the side moving: 1 for teban 16, 6 otherwise.
		int upDirect = 1;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
		}

		if (fs == 3 && fd == 8
				&& ts == 2 && td == 7) {
		} else {
			return false;
		}
		
		// From 2七 these offsets need the rook on 2八 and kind 8 on 5九.
		if (!checkAreas(new int[][] {
				{ 0, -1, 7 }, /* 飛 */
				{ -3, -2, 8 },
		}, te, k)) {
			return false;
		}
		// 前方１つ目か２つ目に自分の歩
		if (Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[upDirect]), 1)
				|| Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[upDirect] * 2), 1)) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 棒銀に該当するか（２筋の銀）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isBougin(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		int upDirect = 1;
		int downDirect = 6;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
			downDirect = 1;
		}

		// Only the destination file is tested. The silver can come from anywhere, provided the
		// file has an own pawn one step ahead and the own rook two steps behind.
		if (ts == 2) {
		} else {
			return false;
		}
		
		// 前方に自分の歩、後方２つ目に自分の飛車
		if (Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[upDirect]), 1)
				&& Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[downDirect] * 2), 7)) {
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 斜め棒銀に該当するか（銀→４六）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isNanameBougin(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (ts == 4 && td == 6) {
		} else {
			return false;
		}
		
		// From 4六: a pawn on 2五, empty 3六, 2六 and 2七, and the rook on 2八.
		if (!checkAreas(new int[][] {
				{ 2, 1, 1},		// 歩
				{ 1,0,0 },		// 何もなし
				{ 2,0,0 },		// 何もなし
				{ 2,-1,0 },		// 何もなし
				{ 2,-2, 7},		// 飛
	        }, te, k)) {
			return false;
		}

		return true;
	}

	/**
	 * 棒金に該当するか（金→２六）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isBoukin(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (ts == 2 && td == 6) {
		} else {
			return false;
		}
		
		// From 2六: a pawn on 2五, empty 2七 and the rook on 2八.
		if (!checkAreas(new int[][] {
				{ 0, 1, 1 }, 	// 歩
				{ 0,-1, 0 }, 	// 何もなし
				{ 0,-2, 7 }, 	// 飛
	        }, te, k)) {
			return false;
		}
		return true;
	}

	/**
	 * 筋違い角に該当するか（角→４五で、斜め前に相手の歩）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isSujichigaiKaku(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		int ulDirect = 2;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			ulDirect = 7;
		}

		if (ts == 4 && td == 5) {
		} else {
			return false;
		}

		// ulDirect picks the diagonal step, 2 or 7 by side; the square reached must hold an enemy
		// pawn.
		int pos = te.to - KomaMoves.diff[ulDirect];
		if (Koma.isEnemyKomashu(k.teban, k.get(pos), 1)) {
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 四間飛車に該当するか（飛２八→６八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isShikenBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		int upDirect = 1;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
		}

		if (fd == 8 && fs == 2 && td == 8 && ts == 6) {
		} else {
			return false;
		}

		// 飛車道上の駒判定
		int p = te.to;
		int increase = KomaMoves.diff[upDirect];
		p -= increase;
		// The scan walks forward from the square ahead of 6八 until value 64. An own pawn first
		// gives true, any other piece first gives false, and reaching 64 with no piece also gives
		// false.
		for (int kom = k.get(p); kom != 64; p -= increase, kom = k.get(p)) {
			if (Koma.isSelfKomashu(k.teban, kom, 1)) {
				return true;
			}
			if (Koma.isSelf(k.teban, kom) || Koma.isEnemy(k.teban, kom)) {
				return false;
			}
		}

		return false;
	}

	/**
	 * 横歩取りに該当するか（飛２四→３四で相手の歩を取る）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isYokofuDori(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (fs == 2 && fd == 4 && ts == 3 && td == 4) {
		} else {
			return false;
		}

		int kom = k.get(te.to);
		// The 3四 destination must hold an enemy pawn, so the rook captures it.
		if (Koma.isEnemyKomashu(k.teban, kom, 1)) {
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 捻り飛車に該当するか（飛２六→３六）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isHineriBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		int upDirect = 1;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
		}

		if (fs == 2 && fd == 6 && ts == 3 && td == 6) {
		} else {
			return false;
		}

		// 飛車道上の駒判定
		int p = te.to;
		int increase = KomaMoves.diff[upDirect];
		p -= increase;
		for (int kom = k.get(p); kom != 64; p -= increase, kom = k.get(p)) {
			// The first piece met ahead of 3六 must be an enemy pawn; any other piece, or none
			// before 64, gives false.
			if (Koma.isEnemyKomashu(k.teban, kom, 1)) {
				return true;
			}
			if (Koma.isSelf(k.teban, kom) || Koma.isEnemy(k.teban, kom)) {
				return false;
			}
		}

		return false;
	}

	/**
	 * 右四間飛車に該当するか（飛２八→４八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isMigiShikenBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		int upDirect = 1;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
		}

		if (fd == 8 && fs == 2 && td == 8 && ts == 4) {
		} else {
			return false;
		}
		// Either an own pawn on 4七, or an empty 4七 with an own pawn on 4六.
		if (Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[upDirect]), 1)) {
		} else if (k.get(te.to - KomaMoves.diff[upDirect]) == 0
				&& Koma.isSelfKomashu(k.teban, k.get(te.to - KomaMoves.diff[upDirect] * 2), 1)) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 早石田三間飛車に該当するか（飛２八→７八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isHayaIshidaryuSangenBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (fd == 8 && fs == 2 && td == 8 && ts == 7) {
		} else {
			return false;
		}
				
		// From 7八: a pawn on 7五, empty 7六 and 7七, and the bishop on 8八.
		if (!checkAreas(new int[][] {
	            { 0, 3, 1 },		// 歩
	            { 0, 2, 0 },		// 何もなし
	            { 0, 1, 0 },		// 何もなし
	            { -1, 0, 6 },		// 角
		}, te, k)) {
			return false;
		}
		return true;
	}

	/**
	 * 石田流本組みか（桂８九→７七）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isIshidaryuHongumi(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (fs == 8 && fd == 9 && ts == 7 && td == 7) {
		} else {
			return false;
		}

		// From 7七: pawn 7五, rook 7六, bishop 9七, golds 5八 and 4九, silver 3八.
		if (!checkAreas(new int[][] {
				{ 0, 2, 1 },  // 歩
	            { 0, 1, 7 },  // 飛
	            { -2, 0, 6 }, // 角
	            { 2, -1, 5 }, // 金
	            { 3, -2, 5 }, // 金
	            { 4, -1, 4 }, // 銀
		}, te, k)) {
			return false;
		}
		
		return true;
	}

	/**
	 * 鬼殺しに該当するか（桂８九→７七）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isOnigoroshi(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			// Move-count cap: tesu up to 4 for this side and up to 5 for teban 16.
			if(k.tesu>4) return false;	// ４手目まで
		}else if(k.tesu>5) return false;

		if (fs == 8 && fd == 9 && ts == 7 && td == 7) {
		} else {
			return false;
		}
		
		// An enemy pawn must be on 3四 and an own pawn on 7六.
		if (checkAreasEnemy(new int[][] { { 4, 3, 1 }, }, te, k)
				&& checkAreas(new int[][] { { 0, 1, 1 }, }, te, k)) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 序盤に直接四間飛車に振ったか（飛２八→６八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isDirectShikenBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			if(k.tesu>4) return false;	// ４手目まで
		}else if(k.tesu>5) return false;

		if (fs == 2 && fd == 8 && ts == 6 && td == 8) {
		} else {
			return false;
		}
		
		// An enemy pawn on 3四. The own checks then need a pawn on 7六, empty 7七 and 7八, and the
		// bishop on 8八.
		if (checkAreasEnemy(new int[][] {
	            { 3, 4, 1 }, /* 歩 */
		}, te, k)) {
		} else {
			return false;
		}
		
		if (checkAreas(new int[][] {
	            { -1, 2, 1 }, /* 歩 */
	            { -1, 1, 0 }, /* 駒なし */
	            { -1, 0, 0 }, /* 駒なし */
	            { -2, 0, 6 }, /* 角 */
		}, te, k)) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 原始中飛車に該当するか（飛２八→５八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isGenshiNakabisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;
		int upDirect = 1;
		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
			upDirect = 6;
		}

		if (fd == 8 && fs == 2 && td == 8 && ts == 5) {
		} else {
			return false;
		}

		// 飛車道上の駒判定（直前のマスは除く）
		int p = te.to;
		int cnt = 0;
		int increase = KomaMoves.diff[upDirect];
		p -= increase;
		// cnt skips the first square ahead (5七) whatever it holds. The first piece after it must
		// be an own pawn.
		for (int kom = k.get(p); kom != 64; p -= increase, kom = k.get(p)) {
			if (cnt > 0) {
				if (Koma.isSelfKomashu(k.teban, kom, 1)) {
					return true;
				}
				if (Koma.isSelf(k.teban, kom) || Koma.isEnemy(k.teban, kom)) {
					return false;
				}
			}
			cnt++;
		}
		return false;
	}

	/**
	 * カニカニ銀に該当するか（銀５七→４六）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isKaniKaniGin_Gin(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		// From 4六 the table needs the rook on 5八, a pawn on 5六, a silver on 6六, golds on 4九 and
		// 6九, and kind 8 on 5九.
		if (fs == 5 && fd == 7 && ts == 4 && td == 6) {
		} else {
			return false;
		}
		return checkAreas(areaKaniKaniGin_Gin(), te, k);
	}

	/**
	 * カニカニ銀に該当するか（飛２八→５八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isKaniKaniGin_Hisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (fs == 2 && fd == 8 && ts == 5 && td == 8) {
		} else {
			return false;
		}

		// From 5八: kind 8 on 5九, golds on 4九 and 6九, a pawn on 5六, and silvers on 4六 and 6六.
		return checkAreas(areaKaniKaniGin_Hisha(), te, k);
	}

	/**
	 * 角銀中飛車に該当するか（飛→５九）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isTsunoGinNakabisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		// Only the destination 5九 is fixed. The table needs silvers on 4七 and 6七, the bishop on 7七
		// and a gold on 7八.
		if (ts == 5 && td == 9) {
		} else {
			return false;
		}
		return checkAreas(areaTsunoGinNakabisha(), te, k);
	}

	/**
	 * ゴキゲン中飛車に該当するか（飛２八→５八）
	 * 
	 * @param te
	 *            一手
	 * @param k
	 *            盤面
	 * @return 該当時、true
	 */
	private static boolean isGokigenNakaBisha(Te te, Kyokumen k) {
		int fs = te.from >> 4, fd = te.from & 15;
		int ts = te.to >> 4, td = te.to & 15;

		if (k.teban != 16) {
			fs = 10 - fs;
			fd = 10 - fd;
			ts = 10 - ts;
			td = 10 - td;
		}

		if (fs == 2 && fd == 8 && ts == 5 && td == 8) {
		} else {
			return false;
		}

		// From 5八: pawns on 6七, 5六 and 7六 and the bishop on 8八.
		return checkAreas(areaGokigenNakaBisha(), te, k);
	}

	/**
	 * 早繰り銀、相手側のポジション
	 * 
	 * @return 配列
	 */
	private static int[][] areaHayakuriGinEnemy() {
		// Offsets are {筋差, 段差, kind} from the 4六 destination; this table is for checkAreasEnemy,
		// so each kind must be an enemy piece.
		return new int[][] {
				{ -1, 3, 1 }, /* 歩 */
				{ 1, 3, 4 }, /* 銀 */
				{ 1, 4, 5 }, /* 金 */
		};
	}

	/**
	 * 早繰り銀、自分側のポジション
	 * 
	 * @return 配列
	 */
	private static int[][] areaHayakuriGinSelf() {
		// Read by checkAreas, so each entry must be an own piece after the move.
		return new int[][] {
				{ 0, -1, 1 }, /* 歩 */
				{ 1, 0, 1 }, /* 歩 */
				{ 2, 1, 1 }, /* 歩 */
				{ 2, -2, 7 }, /* 飛 */
		};
	}

	/**
	 * 角銀中飛車のポジション
	 * 
	 * @return 配列
	 */
	private static int[][] areaTsunoGinNakabisha() {
		return new int[][] {
				// 銀
				{ 1, 2, 4 },
				{ -1, 2, 4 },
				// 角
				{ -2, 2, 6 },
				// 金
				{ -2, 1, 5 }, };
	}

	/**
	 * カニカニ銀のポジション（飛車）
	 * 
	 * @return 配列
	 */
	private static int[][] areaKaniKaniGin_Hisha() {
		// The first entry has no label; kind 8 is required on 5九.
		return new int[][] {
				{ 0, -1, 8 },
				{ 1, -1, 5 }, // 金
				{ -1, -1, 5 }, // 金
				{ 0, 2, 1 }, // 歩
				{ 1, 2, 4 }, // 銀
				{ -1, 2, 4 }, // 銀
				};
	}

	/**
	 * カニカニ銀のポジション（銀）
	 * 
	 * @return 配列
	 */
	private static int[][] areaKaniKaniGin_Gin() {
		// Each table is built fresh per call, so no caller shares a mutable array.
		return new int[][] {
				{ -1, -2, 7 }, /* 飛 */
				{ -1, 0, 1 }, /* 歩 */
				{ -2, 0, 4 }, /* 銀 */
				{ 0, -3, 5 }, /* 金 */
				{ -1, -3, 8 },
				{ -2, -3, 5 }, /* 金 */
				};
	}

	/**
	 * ゴキゲン中飛車のポジション
	 * 
	 * @return 配列
	 */
	private static int[][] areaGokigenNakaBisha() {
		// The three pawn entries and the bishop entry all apply to the 5八 destination.
		return new int[][] {
				{ -1, 1, 1 }, 
				{ 0, 2, 1 }, 
				{ -2, 2, 1 }, 
				{ -3, 0, 6 }, };
	}
}
