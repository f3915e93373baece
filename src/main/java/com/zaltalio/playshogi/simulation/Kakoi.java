/*
 * Detects whether a move completes one of a fixed set of castle formations for the side to move.
 * checkKakoi picks one ordered list of candidate tables from the side's opening class and tries
 * each in turn. For the first table that checkAreas accepts, it builds a Moves record whose square
 * list comes from toBanpos. Both helpers turn table rows into board squares by the same rule:
 * either a fixed square or an offset from an anchor square, mirrored for the side whose teban is
 * not 16.
 */
package com.zaltalio.playshogi.simulation;

public class Kakoi implements Constants {
	private static final boolean D = false;
	private static final String TAG = "Kakoi";
	
	public static int NONE = 0;
	
	/**
	 * Returns a TYP_KAKOI Moves record for the first matching table, or null when none matches;
	 * the table method is called again to build the square list, which yields equal rows because
	 * every table is a fresh literal.
	 */
	public static Moves checkKakoi(Te te, Kyokumen b) {
		Moves k = null;
		// Sides whose opening class is below ID_FURIBISHA are tried against the first list and all
		// others against the second, so a castle from the other list is never reported.
		if (b.getTebanSenpou() < Moves.ID_FURIBISHA) {
			// Order matters because the first match wins: areaSouYagura and areaHishiYagura
			// contain every row of areaKinYagura plus one more, so they come first and the fuller
			// formation is reported.
			if (checkAreas(areaKataYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KATAYAGURA, toBanpos(te, b, areaKataYagura()));
			} else if (checkAreas(areaSouYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_SOUYAGURA, toBanpos(te, b, areaSouYagura()));
			} else if (checkAreas(areaHishiYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HISHIYAGURA, toBanpos(te, b, areaHishiYagura()));
			} else if (checkAreas(areaKinYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KINYAGURA, toBanpos(te, b, areaKinYagura()));
			} else if (checkAreas(areaGinYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_GINYAGURA, toBanpos(te, b, areaGinYagura()));
			} else if (checkAreas(areaKikusuiYagura(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KIKUSUIYAGURA, toBanpos(te, b, areaKikusuiYagura()));
			} else if (checkAreas(areaKaniKakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KANIKAKOI, toBanpos(te, b, areaKaniKakoi()));
			} else if (checkAreas(areaBonanzaKakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_BONANZAKAKOI, toBanpos(te, b, areaBonanzaKakoi()));
			} else if (checkAreas(areaFunaKakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_FUNAGAKOI, toBanpos(te, b, areaFunaKakoi()));
			} else if (checkAreas(areaHidariMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HIDARIMINOGAKOI, toBanpos(te, b, areaHidariMinoGakoi()));
			} else if (checkAreas(areaGinkanmuriIbisya(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_GINKANMURI_IBISHA, toBanpos(te, b, areaGinkanmuriIbisya()));
			} else if (checkAreas(areaTenshukakuMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_TENSHUKAKU_MINO, toBanpos(te, b, areaTenshukakuMinoGakoi()));
			} else if (checkAreas(areaIbishaAnaguma3(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_IBISHA_ANAGUMA_3, toBanpos(te, b, areaIbishaAnaguma3()));
			} else if (checkAreas(areaIbishaAnaguma2(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_IBISHA_ANAGUMA_2, toBanpos(te, b, areaIbishaAnaguma2()));
			} else if (checkAreas(areaIbishaAnaguma1(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_IBISHA_ANAGUMA_1, toBanpos(te, b, areaIbishaAnaguma1()));
			} else if (checkAreas(areaBigFour(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_BIGFOUR, toBanpos(te, b, areaBigFour()));
			} else if (checkAreas(areaHajiMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HAJIMINOGAKOI, toBanpos(te, b, areaHajiMinoGakoi()));
			} else if (checkAreas(areaNakazumai(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_NAKAZUMAI, toBanpos(te, b, areaNakazumai()));
			} else if (checkAreas(areaNakaharaGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_NAKAHARAGAKOI, toBanpos(te, b, areaNakaharaGakoi()));
			} else if (checkAreas(areaHakoiriMusume(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HAKOIRIMUSUME, toBanpos(te, b, areaHakoiriMusume()));
			} else if (checkAreas(areaCementGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_CEMENTGAKOI, toBanpos(te, b, areaCementGakoi()));
			} else if (checkAreas(areaGangi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_GANGI, toBanpos(te, b, areaGangi()));
			} else if (checkAreas(areaMillenium(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_MILLENIUM, toBanpos(te, b, areaMillenium()));
			} else if (checkAreas(areaAhiru(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_AHIRU, toBanpos(te, b, areaAhiru()));
			} else if (checkAreas(areaKuuchuRoukaku(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KUUCHUROUKAKU, toBanpos(te, b, areaKuuchuRoukaku()));
			}
		} else {
			// areaMinoKakoi and areaDiamondMinoGakoi each extend areaHonMinoGakoi by one row, so
			// both are tried before it.
			if (checkAreas(areaMinoKakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HONMINOGAKOI, toBanpos(te, b, areaMinoKakoi()));
			} else if (checkAreas(areaDiamondMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_DIAMONDMINOGAKOI, toBanpos(te, b, areaDiamondMinoGakoi()));
			} else if (checkAreas(areaHonMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HONMINOGAKOI, toBanpos(te, b, areaHonMinoGakoi()));
			} else if (checkAreas(areaTakaMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_TAKAMINOGAKOI, toBanpos(te, b, areaTakaMinoGakoi()));
			} else if (checkAreas(areaGinKanmuriFuribisya(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_GINKANMURI_FURIBISYA, toBanpos(te, b, areaGinKanmuriFuribisya()));
			} else if (checkAreas(areaHayaGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HAYAGAKOI, toBanpos(te, b, areaHayaGakoi()));
			} else if (checkAreas(areaHirame(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_HIRAME, toBanpos(te, b, areaHirame()));
			} else if (checkAreas(areaKimuraMinoGakoi(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KIMURAMINOGAKOI, toBanpos(te, b, areaKimuraMinoGakoi()));
			} else if (checkAreas(areaAnaguma3(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_ANAGUMA_3, toBanpos(te, b, areaAnaguma3()));
			} else if (checkAreas(areaAnaguma2(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_ANAGUMA_2, toBanpos(te, b, areaAnaguma2()));
			} else if (checkAreas(areaAnaguma1(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_ANAGUMA_1, toBanpos(te, b, areaAnaguma1()));
			} else if (checkAreas(areaKinMusou(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_KINMUSOU, toBanpos(te, b, areaKinMusou()));
			} else if (checkAreas(areaMigiGyoku(), te, b)) {
				k = new Moves(Moves.TYP_KAKOI, Moves.ID_MIGIGYOKU, toBanpos(te, b, areaMigiGyoku()));
			}
		}
		return k;
	}

	/**
	 * Produces one square per table row, in row order, using the same derivation as checkAreas, so
	 * the reported squares are exactly the ones that were checked.
	 */
	private static int[] toBanpos(Te te, Kyokumen b, int[][] k) {
		final int teban = b.teban;
		int target = b.searchGyoku(teban);
		
		// When te moves a kind-8 piece, relative rows are measured from its destination, so the
		// formation is judged around where that piece will stand after the move.
		if (Koma.getKomashu(te.koma)==8) {
			target = te.to;
		}
		
		int[] banpos = new int[k.length];
		int i = 0;

		// Worked example for teban 16 with target 0x28: row {-2,-1,5} has offset -2*0x10-1 =
		// -0x21, so the square is 0x28+0x21 = 0x49; for the other side the offset is added
		// instead.
		for (int[] p : k) {
			// p = {p[0], p[1], 駒種別}、座標は p[0]*0x10 + p[1]
			if (p[2]==8) {
				// 0xaa - (f*0x10 + r) equals (10-f)*0x10 + (10-r), so row {2,8,8} gives 0x28 for
				// teban 16 and 0x82 for the other side.
				if (teban == 16) {
					// 座標指定
					banpos[i] = p[0]*0x10 + p[1];
				} else {
					// 座標指定
					banpos[i] = 0xaa - (p[0]*0x10 + p[1]);
				}
			} else {
				// Subtracting for teban 16 and adding otherwise flips the offset's direction, so
				// one table serves both sides.
				if (teban == 16) {
					// target相対座標指定
					banpos[i] = (target-(p[0]*0x10 + p[1]));
				} else {
					// target相対座標指定
					banpos[i] = target+(p[0]*0x10 + p[1]);
				}
			}
			i++;
		}
		return banpos;
	}

	/**
	 * Accepts only when every row will hold after te and te itself supplies at least one row, so a
	 * formation that already stood, or that te does not touch, yields false.
	 */
	private static boolean checkAreas(int[][] k, Te te, Kyokumen b) {
		// Set only by a row that te changes; it stays false if every row is satisfied without the
		// move.
		boolean isTe = false;
		final int teban = b.teban;
		int target = b.searchGyoku(teban);

		if (Koma.getKomashu(te.koma)==8) {
			target = te.to;
		}

		for (int[] p : k) {
			// p = {p[0], p[1], 駒種別}、座標は p[0]*0x10 + p[1]
			int abspos;
			if (p[2]==8) {
				if (teban == 16) {
					// 座標指定
					abspos = p[0]*0x10 + p[1];
				} else {
					// 座標指定
					abspos = 0xaa - (p[0]*0x10 + p[1]);
				}
			} else {
				if (teban == 16) {
					// target相対座標指定
					abspos = target-(p[0]*0x10 + p[1]);
				} else {
					// target相対座標指定
					abspos = target+(p[0]*0x10 + p[1]);
				}
			}
			// Only the piece kind is read here; ownership is tested by isSelfKomashu for non-empty
			// rows, while a kind-0 row rejects a piece of either side.
			int koma = Koma.getKomashu(b.get(abspos));
			// For a kind-0 row, an occupied square counts only if te moves that piece away, which
			// also marks the move as contributing; an empty square fails if te lands on it.
			if (p[2]==0) {
				// 空きマスであること
				if (koma != 0 && te.from == abspos) { 
					isTe = true;
				} else if (koma != 0 || te.to == abspos) {
					return false;
				}
			} else if (!Koma.isSelfKomashu(teban,b.get(abspos),p[2])
					|| (Koma.getKomashu(te.koma) == p[2] && te.from == abspos)) {
				// 自駒が無いか動かす場合は、この手でその駒が入ること
				if (te.to == abspos && Koma.getKomashu(te.koma) == p[2]) {
					// The required piece is absent or is being moved off this square, so te must
					// bring a piece of that kind here; moving a required piece away fails unless
					// te also lands on the same square.
					isTe = true;
				} else {
					return false;
				}
			}
		}
		// Reaching here means no row failed; the result then depends only on whether te
		// contributed.
		return isTe;
	}

	// -----------------------------------
	// 各要素は {p[0], p[1], 駒種別}
	// 駒種別 8 の要素は絶対座標、それ以外は玉からの相対座標
	// 駒種別 0 は空きマスであること
	// -----------------------------------

	private static int[][] areaMinoKakoi() {
		// With the anchor at 0x28 and teban 16, these rows resolve to 0x28, 0x38, 0x49, 0x58 and
		// 0x16.
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 },
				{ -2, -1, 5 },
				{ -3, 0, 5 },
				{ 1, 2, 1 } 
		};
	}

	/**
	 * The relative rows all have non-negative offsets, so for teban 16 every checked square lies
	 * at or below the anchor value.
	 */
	private static int[][] areaKataYagura() {
		return new int[][] {
				{ 7, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 5 },
				{ 0, 1, 4 }
		};
	}

	private static int[][] areaSouYagura() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 4 }, 
				{ 2, 1, 5 },
				{ 3, 1, 4 }
		};
	}

	private static int[][] areaHishiYagura() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 4 }, 
				{ 2, 1, 5 },
				{ 2, 2, 4 }
		};
	}

	/**
	 * These rows are the first four of areaSouYagura and areaHishiYagura, which is why checkKakoi
	 * tries those tables first.
	 */
	private static int[][] areaKinYagura() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 4 }, 
				{ 2, 1, 5 }
		};
	}

	/**
	 * Shares its first three rows with areaKinYagura but needs kind 4 instead of kind 5 at {2,1},
	 * so the two tables never both match.
	 */
	private static int[][] areaGinYagura() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 4 }, 
				{ 2, 1, 4 },
		};
	}

	public static int[][] areaGinkanmuriIbisya() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 0, 1, 4 },
				{ 1, 0, 5 }, 
				{ 2, 1, 5 }
		};
	}

	public static int[][] areaKimuraMinoGakoi() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 5 }, 
				{ -2, 1, 4 }
		};
	}

	public static int[][] areaHayaGakoi() {
		return new int[][] {
				{ 3, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -1, -1, 5 }
		};
	}

	public static int[][] areaHirame() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -2, -1, 5 },
				{ -3, -1, 5 }
		};
	}

	public static int[][] areaKazaGuruma1() {
		// The two kind-0 rows require empty squares, so this table can also be completed by a move
		// that vacates one of them.
		return new int[][] {
				{ 3, 8, 8 }, 
				{ -1, 0, 5 }, 
				{ 0, 1, 3 },
				{ -1, 1, 4 }, 
				{ -2, 0, 0 },
				{ -2, 1, 0 },
				{ -3, 0, 6 },
				{ -4, 0, 5 },
				{ -3, 1, 4 }, 
				{ -4, 1, 3 }
		};
	}
	public static int[][] areaHajiMinoGakoi() {
		return new int[][] {
				{ 9, 8, 8 }, 
				{ 1, 0, 4 }, 
				{ 2, 0, 5 },
				{ 2, -1, 5 }
		};
	}

	private static int[][] areaHidariMinoGakoi() {
		return new int[][] {
				{ 8, 8, 8 }, 
				{ 1, 0, 4 }, 
				{ 2, -1, 5 },
				{ 3, 0, 5 }
		};
	}
	
	/**
	 * The two relative rows lie two files on either side of the anchor, so both sides of the
	 * anchor file are checked.
	 */
	public static int[][] areaNakazumai() {
		return new int[][] {
				{ 5, 8, 8 }, 
				{ 2, 0, 5 }, 
				{ -2, 0, 5 }
		};
	}

	/**
	 * The absolute row is {6,9}, not rank 8, so for teban 16 the anchor must stand at 0x69.
	 */
	public static int[][] areaNakaharaGakoi() {
		return new int[][] {
				{ 6, 9, 8 }, 
				{ 1, 0, 5 }, 
				{ -1, 1, 5 },
				{ 2, 1, 4 }, 
				{ -2, 1, 4 }
		};
	}

	public static int[][] areaBigFour() {
		return new int[][] {
				{ 9, 9, 8 }, 
				{ 1, 0, 3 }, 
				{ 0, 1, 2 },
				{ 1, 1, 5 }, 
				{ 2, 1, 5 },
				{ 1, 2, 4 }, 
				{ 2, 2, 4 }
		};
	}

	private static int[][] areaBonanzaKakoi() {
		return new int[][] {
				{ 7, 8, 8 }, 
				{ 0, 1, 4 }, 
				{ 1, 0, 5 }, 
				{ 2, 0, 5 }
		};
	}

	private static int[][] areaFunaKakoi() {
		return new int[][] {
				{ 7, 8, 8 }, 
				{ 0, -1, 4 }, 
				{ 1, -1, 5 }, 
				{ 2, 0, 5 }, 
				{ 3, 0, 4 }
		};
	}

	/**
	 * These are the first four rows of the two larger ibisha anaguma tables, which checkKakoi
	 * tries before this one.
	 */
	public static int[][] areaIbishaAnaguma1() {
		return new int[][] {
				{ 9, 9, 8 }, 
				{ 1, 0, 3 }, 
				{ 1, 1, 4 }, 
				{ 0, 1, 2 }
		};
	}

	public static int[][] areaIbishaAnaguma2() {
		return new int[][] {
				{ 9, 9, 8 }, 
				{ 1, 0, 3 }, 
				{ 1, 1, 4 }, 
				{ 0, 1, 2 },
				{ 2, 1, 5 } 
		};
	}

	public static int[][] areaIbishaAnaguma3() {
		return new int[][] {
				{ 9, 9, 8 }, 
				{ 1, 0, 3 }, 
				{ 1, 1, 4 }, 
				{ 0, 1, 2 },
				{ 2, 1, 5 },
				{ 2, 0, 5 } 
		};
	}

	public static int[][] areaTenshukakuMinoGakoi() {
		return new int[][] {
				{ 8, 7, 8 }, 
				{ 0, -1, 6 }, 
				{ 1, -1, 4 }, 
				{ 2, -2, 5 },
				{ 3, -1, 5 } 
		};
	}

	private static int[][] areaKaniKakoi() {
		return new int[][] {
				{ 6, 9, 8 }, 
				{ 0, 1, 4 }, 
				{ 1, 1, 5 }, 
				{ -1, 1, 5 } 
		};
	}

	public static int[][] areaKataMinoGakoi() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -2, -1, 5 } 
		};
	}
	
	public static int[][] areaHonMinoGakoi() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -2, -1, 5 }, 
				{ -3, 0, 5 } 
		};
	}
	
	public static int[][] areaTakaMinoGakoi() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -2, -1, 5 }, 
				{ -2, 1, 5 } 
		};
	}
	
	public static int[][] areaGinKanmuriFuribisya() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 5 },
				{ 0, 1, 4 }, 
				{ -2, 1, 5 } 
		};
	}

	public static int[][] areaDiamondMinoGakoi() {
		return new int[][] {
				{ 2, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ -2, 1, 4 }, 
				{ -2, -1, 5 }, 
				{ -3, 0, 5 } 
		};
	}

	/**
	 * Like areaKazaGuruma1, this table includes empty-square rows at {-1,0} and {-1,1}, which a
	 * vacating move can satisfy.
	 */
	public static int[][] areaKazaGuruma2() {
		return new int[][] {
				{ 4, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, 1, 3 }, 
				{ 0, 1, 4 },
				{ -1, 0, 0 },
				{ -1, 1, 0 },
				{ -2, 0, 6 },
				{ -3, 0, 5 },
				{ -2, 1, 4 }, 
				{ -3, 1, 3 }
		};
	}

	private static int[][] areaKikusuiYagura() {
		return new int[][] {
				{ 8, 9, 8 }, 
				{ 0, 1, 4 }, 
				{ 1, 1, 5 }, 
				{ 1, 2, 3 }, 
				{ 2, 2, 5 }
		};
	}
	
	/**
	 * For teban 16 with the anchor at 0x19, {0,1,2} resolves to 0x18 and {-1,0,3} resolves to
	 * 0x29.
	 */
	public static int[][] areaAnaguma1() {
		return new int[][] {
				{ 1, 9, 8 }, 
				{ 0, 1, 2 }, 
				{ -1, 0, 3 }, 
				{ -1, 1, 4 } 
		};
	}
	public static int[][] areaAnaguma2() {
		return new int[][] {
				{ 1, 9, 8 }, 
				{ 0, 1, 2 }, 
				{ -1, 0, 3 }, 
				{ -1, 1, 4 }, 
				{ -2, 0, 5 } 
		};
	}
	public static int[][] areaAnaguma3() {
		return new int[][] {
				{ 1, 9, 8 }, 
				{ 0, 1, 2 }, 
				{ -1, 0, 3 }, 
				{ -1, 1, 4 }, 
				{ -2, 0, 5 },
				{ -2, 1, 5 }
		};
	}
	public static int[][] areaKinMusou() {
		return new int[][] {
				{ 3, 8, 8 }, 
				{ 0, -1, 4 }, 
				{ -1, 0, 5 }, 
				{ -2, 0, 5 }
		};
	}
	public static int[][] areaMigiGyoku() {
		return new int[][] {
				{ 3, 8, 8 }, 
				{ -1, 0, 5 }, 
				{ 0, 1, 3 }, 
				{ -1, 1, 4 }
		};
	}

	public static int[][] areaCementGakoi() {
		return new int[][] {
				{ 7, 8, 8 }, 
				{ 1, 0, 5 },
				{ 2, 0, 5 },
				{ 1, 1, 4 },
				{ 2, 1, 4 }
		};
	}

	public static int[][] areaHakoiriMusume() {
		return new int[][] {
				{ 7, 8, 8 }, 
				{ 1, 0, 5 }, 
				{ 1, -1, 5 },
				{ 0, -1, 4 },
				{ -1, 0, 6 }
		};
	}

	public static int[][] areaMillenium() {
		return new int[][] {
				{ 8, 9, 8 }, 
				{ 0, 1, 4 }, 
				{ 1, 0, 4 }, 
				{ 1, 1, 5 },
				{ 2, 2, 5 }
		};
	}

	public static int[][] areaGangi() {
		return new int[][] {
				{ 6, 9, 8 }, 
				{ 1, 1, 5 },
				{ -1, 1, 5 },
				{ 0, 2, 4 },
				{ 1, 2, 4 }
		};
	}

	/**
	 * The rows come in mirrored pairs, {-1,0}/{1,0} and {-2,-1}/{2,-1}, so the pattern is
	 * symmetric about the anchor file.
	 */
	public static int[][] areaAhiru() {
		return new int[][] {
				{ 5, 8, 8 }, 
				{ -1, 0, 4 }, 
				{ 1, 0, 4 }, 
				{ -2, -1, 5 },
				{ 2, -1, 5 }
		};
	}

	/**
	 * The absolute row resolves to 0x86 for teban 16 and to 0xaa-0x86 = 0x24 for the other side.
	 */
	public static int[][] areaKuuchuRoukaku() {
		return new int[][] {
				{ 8, 6, 8 }, 
				{ 0, -1, 5 }, 
				{ 1, -1, 3 }, 
				{ 1, 0, 4 }
		};
	}
	
}
