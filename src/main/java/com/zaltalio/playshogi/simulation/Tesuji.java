/*
 * Names the tactical pattern a move makes. checkTesuji looks at the moved piece's kind and, for
 * drops (from == 0) of kinds 1 to 4, runs that kind's checker; if none matches, checkOuteHisha is
 * tried. Every checker reads squares through k.get, encoded as suji << 4 | dan, and returns a
 * TYP_TESUJI Moves holding a pattern id and the squares involved, or null. Orientation follows
 * k.teban: 16 uses one set of directions and rank numbers, and any other value uses the mirrored
 * set.
 */
package com.zaltalio.playshogi.simulation;

import com.badlogic.gdx.Gdx;

public class Tesuji implements Constants {
	private static final String TAG = "Tesuji";

	public static Moves checkTesuji(Te te, Kyokumen k) {

	    Moves mv = null;
	    
	    int ks = Koma.getKomashu(te.koma);
	    switch(ks) {
		case 1: // fu
		    if(te.from==0)
			mv=checkFuTesuji(te, k);
		    break;
		case 2: // kyo
		    if(te.from==0)
			mv=checkKyoTesuji(te, k);
		    break;
		case 3: // kei
		    if(te.from==0)
			mv=checkKeiTesuji(te, k);
		    break;
		case 4: // gin
		    if(te.from==0)
			mv=checkGinTesuji(te, k);
		    break;
		default:
		    break;
	    }
	    // A piece-specific match wins. The king-and-kind-7 double attack is looked for only when
	    // no drop pattern matched, which includes every non-drop move.
	    if(mv==null){
		mv=checkOuteHisha(te, k);
	    }
	    
	    return mv;
	}

	private static Moves checkFuTesuji(Te te, Kyokumen k){
	    int t = k.teban;
	    // Direction 1 is forward for teban 16 and direction 6 for the other side. soko is the last
	    // rank and pfu the hanging-drop rank, so teban 16 gives dan 9 and dan 4.
	    int up = (t == 16) ? 1 : 6;
	    int soko = (t == 16) ? 9 : 1;
	    int pfu = (t == 16) ? 4 : 6;

	    // piece directly in front of the dropped fu
	    int front = k.get(te.to - KomaMoves.diff[up]);

	    // An enemy of kind 5, 4, 7, 2 or 14 straight ahead makes a striking drop. This test runs
	    // before the rank tests, so it wins even on the last rank.
	    if(Koma.isEnemyKomashu(t, front, 5) ||
	       Koma.isEnemyKomashu(t, front, 4) ||
	       Koma.isEnemyKomashu(t, front, 7) ||
	       Koma.isEnemyKomashu(t, front, 2) ||
	       Koma.isEnemyKomashu(t, front, 14))
	    {
		return new Moves(Moves.TYP_TESUJI, Moves.ID_TATAKI_NO_FU, te.to);
	    }
	    // A drop on the last rank gives 1006 when an own kind-5 piece stands in front of it, and 1005
	    // otherwise.
	    if((te.to&0xf) == soko){
		if(Koma.isSelfKomashu(t, k.get(te.to - KomaMoves.diff[up]), 5))
		    return new Moves(Moves.TYP_TESUJI, Moves.ID_KINSOKO_FU, te.to);
		return new Moves(Moves.TYP_TESUJI, Moves.ID_SOKO_FU, te.to);
	    }
	    if((te.to&0xf) == pfu)
		return new Moves(Moves.TYP_TESUJI, Moves.ID_TARE_FU, te.to);
	    
	    return null;
	}

	private static Moves checkKyoTesuji(Te te, Kyokumen k){
	    Moves mv = null;

	    int soko = 9;
	    int fromS = te.from >> 4;
	    int fromD = te.from & 0xf;
	    int toS = te.to >> 4;
	    int toD = te.to & 0xf;
	    if(k.teban != 16)
	    {
		fromS = 10 - fromS;
		fromD = 10 - fromD;
		toS = 10 - toS;
		toD = 10 - toD;
		soko = 1;
	    }

	    // Only the drop's rank is tested, read straight from te.to: teban 16 needs dan 9 and the
	    // other side dan 1. Any other drop goes on to the column scan in checkDengakuZashi.
	    if((te.to&0xf) == soko){
		mv=new Moves(Moves.TYP_TESUJI, Moves.ID_GEDANNO_KYO, te.to);
	    }else{
		mv=checkDengakuZashi(te, k);
	    }

	    return mv;
	}

	private static Moves checkKeiTesuji(Te te, Kyokumen k)
	{
	    Moves mv = null;

	    int eline = 3;
	    int t = k.teban;
	    int fromS = te.from >> 4;
	    int fromD = te.from & 0xf;
	    int toS = te.to >> 4;
	    int toD = te.to & 0xf;
	    // v flips the offsets for the other side. With squares as suji << 4 | dan, 18 is one suji
	    // plus two dan and 14 is one suji minus two dan. For teban 16 and te.to 0x55, posL is
	    // 0x43, posR 0x63, posBL 0x47 and posBR 0x67.
	    int v = 1;

	    if (k.teban != 16){
		fromS = 10 - fromS;
		fromD = 10 - fromD;
		toS = 10 - toS;
		toD = 10 - toD;
		v = -1;
	    }

	    // squares the kei hits, and the squares behind it
	    int posL = te.to - v * 18;
	    int posR = te.to - v * -14;
	    int posBL = te.to - v * 14;
	    int posBR = te.to - v * -18;

	    int enemy = 0;
	    if(Koma.isEnemy(k.teban, k.get(posL)) && k.get(posL) != (k.teban & 1))
	    {
		enemy++;
	    }
	    if(Koma.isEnemy(k.teban, k.get(posR)) && k.get(posR) != (k.teban & 1))
	    {
		enemy++;
	    }
	    int backKei = 0;
	    if(k.get(posBL) == (k.teban & 3)){
		backKei++;
	    }
	    if(k.get(posBR) == (k.teban & 3)){
		backKei++;
	    }
	    // A promoted drop never qualifies. A drop on rank eline (mirrored for teban 32) wins over the
	    // two-target case.
	    if((enemy > 0) && !te.promote)
	    {
		Gdx.app.log(TAG, "te koma:" + te.koma);
		Gdx.app.log(TAG, "   teban:" + t);
		Gdx.app.log(TAG, "   koma :" + (te.koma ^ t));
		Gdx.app.log(TAG, "   koma :" + (t | 1));
		if((toD == eline) && !te.promote)
		{
		    mv=new Moves(Moves.TYP_TESUJI, Moves.ID_NARAZUNO_KEI, new int[]{te.to, posL, posR});
		}else{
		    // The fork needs enemies on both target squares and a moved piece whose code XOR teban
		    // is exactly 3, so a piece carrying an extra bit such as 8 fails.
		    if((enemy==2) && ((te.koma^t)==3))
		    {
			mv=new Moves(Moves.TYP_TESUJI, Moves.ID_RYODORINO_KEI, new int[]{te.to, posL, posR});
		    }
		}
	    }
	    
	    return mv;
	}

	private static Moves checkDengakuZashi(Te te, Kyokumen k)
	{
	    int upDirect = 1;
	    int downDirect = 6;
	    if(k.teban != 16){
		upDirect = 6;
		downDirect = 1;
	    }
	    int pos = te.to;
	    int ooGoma = 0;
	    int eGoma = 0;
	    int empty = 0;

	    // scan forward until the wall (64) or an own piece
	    pos -= KomaMoves.diff[upDirect];
	    int koma = k.get(pos);
	    while(koma != 64){
		if(Koma.isEnemy(k.teban, koma)){
		    int ks = Koma.getKomashu(koma);
		    if(ks == 4 || ks == 5 || ks == 7 || ks == 6 || ks == 8){
			ooGoma++;
		    }
		    eGoma++;
		}
		if(koma == 0){
		    empty++;
		}
		if(Koma.isSelf(k.teban, koma)){
		    break;
		}
		pos -= KomaMoves.diff[upDirect];
		koma = k.get(pos);
	    }
	    // Two or more enemies of kinds 4 to 8 on the line give a skewer in two cases: an own piece
	    // right behind the drop can move forward, or at least one empty square lay on the scanned
	    // line. If neither holds, the backed-drop test below still runs.
	    if(eGoma >= 2 && ooGoma > 1){
		koma = k.get(te.to - KomaMoves.diff[downDirect]);
		if(Koma.isSelf(k.teban, koma) && KomaMoves.canMove[upDirect][koma]){
		    return new Moves(Moves.TYP_TESUJI, Moves.ID_DENGAKUZASHI, te.to);
		}
		if(empty > 0){
		    return new Moves(Moves.TYP_TESUJI, Moves.ID_DENGAKUZASHI, te.to);
		}
	    }
	    // own kyo directly behind
	    koma = k.get(te.to - KomaMoves.diff[downDirect]);
	    if(Koma.isSelfKomashu(k.teban, koma, 2)){
		return new Moves(Moves.TYP_TESUJI, Moves.ID_KASANEUCHI, te.to);
	    }
	    return null;
	}

	private static Moves checkGinTesuji(Te te, Kyokumen k)
	{
	    int t = k.teban;
	    int up = (t == 16) ? 1 : 6;
	    int eKoma = 0;
	    int[] eKomaPos = new int[2];
	    int keiCount = 0;

	    // A neighbour is inspected only if the dropped piece can move in direction rd from
	    // k.oppositeDirect. Enemy kind-1 pieces are ignored, and a kind-3 enemy straight ahead is
	    // counted separately. An enemy that cannot move along this direction is recorded as a
	    // target.
	    for(int direct=0; direct<8; direct++){
		int rd = k.oppositeDirect(direct);
		if(!KomaMoves.canMove[rd][te.koma]){
		    continue;
		}
		Gdx.app.log(TAG, "direct:" + direct);
		int pos = te.to;
		pos -= KomaMoves.diff[direct];
		int koma = k.get(pos);
		if(!Koma.isEnemy(t, koma)){
		    continue;
		}
		if(Koma.getKomashu(koma) == 1){
		    continue;
		}
		if(direct == up && Koma.getKomashu(koma) == 3){
		    Gdx.app.log(TAG, "find ke:" + up);
		    keiCount++;
		    continue;
		}
		Gdx.app.log(TAG, "koma:" + Koma.toString(koma));
		if(!KomaMoves.canMove[direct][koma]){
		    Gdx.app.log(TAG, "can't move:" + direct);
		    eKomaPos[eKoma] = pos;
		    eKoma++;
		    // Stopping at two keeps eKomaPos in range and already meets the split test below,
		    // which takes precedence over the kei pattern.
		    if(eKoma == 2){
			break;
		    }
		}else{
		    Gdx.app.log(TAG, "can move:" + direct);
		}
	    }

	    if(eKoma >= 2)
		return new Moves(Moves.TYP_TESUJI, Moves.ID_WARIUCHINO_GIN, new int[]{te.to, eKomaPos[0], eKomaPos[1]});
	    if(keiCount > 0)
		return new Moves(Moves.TYP_TESUJI, Moves.ID_KEITOUNO_GIN, te.to);
	    return null;
	}

	private static Moves checkOuteHisha(Te te, Kyokumen k)
	{
	    int t = k.teban;

	    boolean oute=false, hisha=false;
	    int poute=0, phisha=0;
	    int x,y;
	    // Step moves are checked over all 12 directions at te.to + diff[x]. A kind-8 enemy marks
	    // the king, and a kind-7 enemy, tested with its 8 bit cleared, marks the other target.
	    // Both loops stop once both have been found.
	    for(x=0; x<12 && (!oute || !hisha); x++){
		if(KomaMoves.canMove[x][te.koma]){
		    y = te.to + KomaMoves.diff[x];
		    int koma = k.get(y);
		    if(Koma.isEnemyKomashu(t, koma, 8)){
			oute=true;
			poute=y;
		    }else if(Koma.isEnemyKomashu(t, koma & ~8, 7))
		    {
			hisha=true;
			phisha=y;
		    }
		}
	    }
	    for(x=0; x<8 && (!oute || !hisha); x++){
		if(KomaMoves.canJump[x][te.koma]){
		    y = te.to + KomaMoves.diff[x];
		    int koma = k.get(y);
		    // A slide stops at the wall, at an own piece or at the first enemy, so only the first
		    // enemy on each line can become a target.
		    while(koma != 64 && !Koma.isSelf(t, koma)){
			if(Koma.isEnemyKomashu(t, koma, 8)){
			    oute=true;
			    poute=y;
			    break;
			}
			if(Koma.isEnemyKomashu(t, koma & ~8, 7))
			{
			    hisha=true;
			    phisha=y;
			    break;
			}
			if(Koma.isEnemy(t, koma)){
			    break;
			}
			y += KomaMoves.diff[x];
			koma = k.get(y);
		    }
		}
	    }
	    	    
	    if(oute && hisha)
		return new Moves(Moves.TYP_TESUJI, Moves.ID_OUTEBISHYA, new int[]{te.to, poute, phisha});
	    
	    return null;
	}

}
