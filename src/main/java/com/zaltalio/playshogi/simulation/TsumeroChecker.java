/*
 * Judges whether the king of side _k.teban faces a mating threat. update stores the position,
 * finds the king and builds gyokuMap. It then tries enemy drops and enemy moves onto each
 * neighbouring square and sets the flags that isHisshi and isTsumero report, so update must run
 * before either is read. gyokuMap holds, for each of the 8 neighbours, direction bits 0 to 11
 * where enemy control outweighs own control, plus KIKI_SELF or KIKI_WALL. applyTegoma edits
 * tempMap, a copy of gyokuMap, to add or remove a hypothetical piece; tempMap's zero entries are
 * the remaining escape squares, and a count of 0 means mate.
 */
package com.zaltalio.playshogi.simulation;

import com.badlogic.gdx.Gdx;

public class TsumeroChecker {
    private static final String TAG = "TsumeroChecker";
    private boolean hisshiFlg;
    private boolean tsumeroFlg;
    private Kyokumen _k;
    private int posGyoku;
    // 玉への利き
    private short[] gyokuMap = new short[8];
    private short[] tempMap = new short[8];

    // 自駒のあるマスの印
    private static final short KIKI_SELF =  0x2000; // 8192
    // 盤外のマスの印
    private static final short KIKI_WALL = (short)0x8000; // -32768

    public boolean isHisshi(){
	return hisshiFlg;
    }
    
    public boolean isTsumero(){
	return tsumeroFlg;
    }
    
    public void update(Kyokumen k){
	_k = k;
	hisshiFlg = false;
	tsumeroFlg = false;

	// Every helper reads posGyoku and gyokuMap, so both are set first. hasTobigoma runs before the
	// map because its result feeds both the map and the drop test.
	posGyoku = _k.searchGyoku(_k.teban);
	boolean tobigomaFlg = hasTobigoma();
	updateGyokuMap(tobigomaFlg);

	int tumeroNum = 0;
	int hissiNum = 0;
	for(short d=0; d<8; d++){
	    short kikiVal = gyokuMap[d];
	    if(kikiVal == 0 || kikiVal == KIKI_WALL){
		continue;
	    }
	    // Only a neighbour already covered by the enemy and not holding an own piece is a drop
	    // target. A mating drop counts as tsumero when there is no kei space and the own hand
	    // holds something; otherwise it counts as hisshi.
	    if((kikiVal & KIKI_SELF) == 0){
		// 敵の手駒が置ければ、置く
		if(hasEnemyTeGoma(d)){
		    if(!tobigomaFlg & hasSelfTegoma()){
			tumeroNum++;
		    } else {
			hissiNum++;
		    }
		}
	    }

	    // 利きが一つの方向からの玉
	    int kikiNum = getKikiNumber(gyokuMap[d]);
	    boolean checkFlg = false;
	    Gdx.app.log(TAG, "kikiNum d" + d + " " + kikiNum);
	    // Two or more direction bits mean a doubly covered square: bits 0 and 2 set give kikiNum
	    // 2. With a single bit, the lowest set bit is found, and only a line direction below 8 is
	    // followed to see whether more enemy pieces back it up.
	    if(kikiNum > 1){
		checkFlg = true;
	    } else if (kikiNum == 1){
		// 利き駒方向からさらに利きがあるか
		int masu = posGyoku - KomaMoves.diff[d];
		int kikiDirect = 13; 
		for(int i=0; i<12; i++){
		    if(isKiki(kikiVal, i)){
			kikiDirect = i;
			break;
		    }
		}
		if(kikiDirect < 8){
		    // 方向の取りうる数（相手駒）
		    int ekn = getDirectKikiNum((_k.teban==16)? 32 : 16,
					       masu, kikiDirect);
		    if(ekn > 1){
			checkFlg = true;
		    }
		}
	    }
	    if(checkFlg){
		Gdx.app.log(TAG, "moveGoma chk " + d);
		if(hasEnemyMoveGoma(d)){
		    hissiNum++;
		    Gdx.app.log(TAG,"moveHisshi!");
		}
	    }
	}
	    
	if(hissiNum > 0 ){
	    hisshiFlg = true;
	}
	if(tumeroNum > 0 ){
	    tsumeroFlg = true;
	}
	printGyokuMap();
    }

    private boolean hasEnemyMoveGoma(int direct){
	boolean found = true;
	int masu = posGyoku - KomaMoves.diff[direct];
	for(int kd=0; kd<12; kd++){
	    if(!isKiki(gyokuMap[direct], kd)){
		continue;
	    }
	    // Each direction bit names a line toward the square. getMoveKomaPos finds the enemy piece
	    // on that line, which is then tried as a move from its square with promotion allowed.
	    int from = getMoveKomaPos(masu, kd);
	    int koma = _k.get(from);
	    if(koma == 0 || koma == 64){
		continue;
	    }
	    int tsumi = applyTekigoma(direct, koma, true, from);
	    printTempMap();
	    if(tsumi==0){
		// 詰み
		return found;
	    }
	}
	return false;
    }

    private int getMoveKomaPos(int masu, int direct){
	Gdx.app.log(TAG,"getMoveKoma " + masu + ", " + direct);
	int pos = masu;
	int step = 0;
	pos -= KomaMoves.diff[direct];
	int koma = _k.get(pos);
	while(koma != 64){
	    Gdx.app.log(TAG,"chk  dan:"+(pos&0xf)+ ",suji:" + (pos>>4) + " koma:" + Koma.toString(koma));
	    if(Koma.isSelf(_k.teban, koma)){
		break;
	    } else if(Koma.isEnemy(_k.teban, koma)){
		// An enemy counts only if it is adjacent and can step this way, or if it slides in one of
		// the 8 line directions. Any other enemy, or any own piece, ends the search with 0.
		if(!KomaMoves.canMove[direct][koma] || step != 0){
		    if(direct >= 8 || !KomaMoves.canJump[direct][koma]){
			break;
		    }
		}
		return pos;
	    }
	    pos -= KomaMoves.diff[direct];
	    koma = _k.get(pos);
	    step++;
	}
	return 0;
    }
    private boolean hasSelfTegoma(){
	boolean found = false;
	for(int komaIndex = 0; komaIndex<=7; komaIndex++){
	    int koma = _k.getTegoma(_k.teban, komaIndex);
	    if(koma != 0){
		found = true;
		break;
	    }
	}
	return found;
    }
    private boolean hasEnemyTeGoma(int d){
	int eTeban = 16;
	boolean found = false;
	Gdx.app.log(TAG,"hasEnemyTeGoma d" + d);
	if(_k.teban == 16){
	    eTeban = 32;
	}
	for(int komaIndex = 0; komaIndex<=7; komaIndex++){
	    int koma = _k.getTegoma(eTeban, komaIndex);
	    if(koma != 0){
		Gdx.app.log(TAG,"koma " + Koma.toString(koma));
		// The hand value is OR-ed with the enemy teban to form a piece code. The first drop that
		// leaves zero escapes returns true.
		int tsumi = applyTekigoma(d, (eTeban | koma), false, 0);
		if(tsumi==0){
		    // 詰み
		    return true;
		}
	    }
	}
	return found;
    }

    private int applyTegoma(int pos, int koma, int sign, boolean onFlg){
	int suji = pos >> 4;
	int dan = pos & 0xf;
	int direct;
	int x, y;
	// 駒の方向を調べる
	for(direct=0; direct<12; direct++){
	    if(KomaMoves.canMove[direct][koma]){
		x = pos + KomaMoves.diff[direct] * sign;
		for(int gd = 0; gd<8; gd++){
		    int target = (posGyoku -
				  KomaMoves.diff[gd]);
		    if(x == target){
			if(onFlg){
			    tempMap[gd] |= (1<<direct);
			} else {
			    tempMap[gd] &= (~(1<<direct));
			}
			break;
		    }
		}
	    }
	}
	// 飛び利き
	for(direct=0; direct<8; direct++){
	    if(KomaMoves.canJump[direct][koma]){
		x=pos;
		int step = 0;
		x+= KomaMoves.diff[direct] * sign;
		y=_k.get(x);
		while(y != 64 && step < 3 && !Koma.isSelf(_k.teban,y)){
		    int gd = 0;
		    for(gd = 0; gd<8; gd++){
			int target = (posGyoku - KomaMoves.diff[gd]);
			if(x == target){
			    if(onFlg){
				tempMap[gd] |= (1<<direct);
			    } else {
				tempMap[gd] &= (~(1<<direct));
			    }
			    break;
			}
		    }
		    x+= KomaMoves.diff[direct] * sign;
		    y=_k.get(x);
		    step++;
		}
	    }
	}
	int evadeNum = 0;
	// Only entries equal to 0 count as escapes, so own-piece squares and the wall never do. For
	// example, three neighbours with no bits set give 3.
	for(int gd = 0; gd<8; gd++){
	    if(tempMap[gd] == 0){
		Gdx.app.log(TAG,"space:" + gd);
		evadeNum++;
	    }
	}
	Gdx.app.log(TAG,"evadeNum:" + evadeNum);
	return evadeNum;

    }

    private int applyTekigoma(int d, int koma, 
			      boolean promote, int from){
	int pos = posGyoku - KomaMoves.diff[d];
	boolean promotable = false;
	// Promotion is tried only for a promotable piece landing in the zone: dan 7 or more when teban
	// is 16, and dan 3 or less otherwise. So dan 8 qualifies for teban 16.
	if(promote && Koma.canPromote(koma)){
	    // 成れるか？
	    int dan = pos & 0xf;
	    if(_k.teban == 16){
		if(dan >= 7){
		    promotable = true;
		}
	    } else {
		if(dan <= 3){
		    promotable = true;
		}
	    }
	}

	// まず逃げ場をチェック
	for(int idx = 0; idx<8; idx++){
	    tempMap[idx] = gyokuMap[idx];
	}
	int y;
	int sign = -1;
	// For a board move, the piece's control is first removed from its old square and sign 1 is
	// used at the new square; a drop keeps sign -1. tempMap is recopied from gyokuMap before each
	// trial, so trials do not pile up.
	if(from != 0){
	    //駒を動かす場合はfrom pos駒を抜く
	    y = applyTegoma(from,koma,-1,false);
	    sign = 1;
	}
	y = applyTegoma(pos,koma, sign, true);
	// The promoted piece (koma | 8) is retried from a fresh copy only when the unpromoted piece
	// left an escape, and its count replaces the first.
	if(promotable && y > 0){
	    // 逃げ場が残れば、成った駒で調べ直す
	    for(int idx = 0; idx<8; idx++){
		tempMap[idx] = gyokuMap[idx];
	    }
	    // 動かす前の駒抜き
	    if(from != 0){
		y = applyTegoma(from,koma,-1,false);
	    }
	    int pKoma = koma | 8;
	    y = applyTegoma(pos,pKoma, sign, true);
	}
	return y;
    }
    void updateGyokuMap(boolean hasTobigomaFlg){
	for(int i=0; i<8; i++){
	    gyokuMap[i] = 0;
	    tempMap[i] = 0;
	}

	for(int d=0; d<8; d++){
	    int posD = posGyoku - KomaMoves.diff[d];
	    if(_k.get(posD) == 64){
		gyokuMap[d] = KIKI_WALL;
	    } else {
		// The |= reads gyokuMap[d] before the call. Edits that getKikiGomaValue makes to other
		// entries therefore stay and feed later directions, while its writes to entry d itself are
		// replaced by this result.
		gyokuMap[d] |= getKikiGomaValue(d, posD, hasTobigomaFlg);
	    }
	}
    }
    // 玉のまわりの空き地のうち、桂馬で飛べるものがあるか?
    private boolean hasTobigoma(){
	for(int d=8;d<12;d++){
	    int masu = posGyoku - KomaMoves.diff[d];
	    int koma = _k.get(masu);
	    // Only an empty knight-jump square counts, and only when the enemy hand holds a kei that
	    // can make this jump. The kei is code 35 or 19, the enemy teban OR kind 3.
	    if(koma == 0){
		// 相手の桂
		int enemyKei;
		if(_k.teban == 16){
		    enemyKei = 35;
		} else {
		    enemyKei = 19;
		}
		if(_k.hand[enemyKei] > 0 
		   && (KomaMoves.canMove[d][enemyKei])){
		    Gdx.app.log(TAG, "hasKeiSpace");
		    return true;
		}
	    }
	}
	return false;
    }
    boolean isKiki(short val, int shift){
	int mask = (1<<shift);
	return ((val & mask) != 0);
    }
    String printKikiValue(short val){
	StringBuilder buf;
	if(val == KIKI_WALL){
	    return "W";
	}
	buf = new StringBuilder("");
	buf.append("(" + val + ")");
	for(int d=0; d<12; d++){
	    if(isKiki(val, d)){
		buf.append(Koma.directLabel(d));
	    }
	}
	if((val & KIKI_SELF) != 0){
	    buf.append("\u25c7");
	}
	return buf.toString();
    }
    int getKikiNumber(short val){
	int num = 0;
	// Only bits 0 to 11 are counted, so KIKI_SELF adds nothing: KIKI_SELF | 0b11 gives 2.
	if(KIKI_WALL == val){
	    return num;
	}
	for(int d=0; d<12; d++){
	    if(isKiki(val, d)){
		num++;
	    }
	}
	return num;
    }

    public int getDirectKikiNum(int teban, int masu, int direct){
	int num = 0;
	int pos = masu;
	int step = 0;
	
	// Walks outward from masu against diff[direct], counting pieces of the requested side that
	// bear on masu. The adjacent piece counts if it can step this way; pieces behind it count only
	// if they slide in a direction below 8. Stacked pieces therefore add up: a rook behind an
	// adjacent gold on its line gives 2. A piece of the other side, or a requested-side piece that
	// cannot reach, ends the walk. The own king is passed over, not counted.
	pos -= KomaMoves.diff[direct];
	int koma = _k.get(pos);
	while(koma != 64){
	    if(teban != _k.teban){
		// 敵駒がある場合
		if(Koma.isSelf(_k.teban, koma)){
		    break;
		} else if(Koma.isEnemy(_k.teban, koma)){
		    if(!KomaMoves.canMove[direct][koma] || step != 0){
			// 飛駒以外は1マスチェック
			if(direct >= 8 || !KomaMoves.canJump[direct][koma]){
			    break;
			}
		    }
		    num++;
		}
	    } else {
		// 自駒の場合
		if(Koma.isEnemy(_k.teban, koma)){
		    break;
		} else if(Koma.isSelf(_k.teban, koma)
			  && (Koma.getKomashu(koma) != 8)){
		    if(!KomaMoves.canMove[direct][koma] || step != 0){
			// 飛駒以外は1マスチェック
			if(direct >= 8 || !KomaMoves.canJump[direct][koma]){
			    break;
			}
		    }
		    num++;
		}
	    }
	    pos -= KomaMoves.diff[direct];
	    koma = _k.get(pos);
	    step++;
	}
	return num;
    }

    // 方向ごとに敵の利きが自駒の利きより多ければ、その方向のビットを立てて返す。
    // 合計で敵の利きが多くなければ、自駒のマスは KIKI_SELF、それ以外は 0 を返す。
    short getKikiGomaValue(int d, int masu, boolean hasTobigoma){
	short kikiValue = 0;

	int skTotal = 0;
	int ekTotal = 0;

	int dKoma = _k.get(masu);

	// An own piece on the square counts as one defender and tags the result with KIKI_SELF. A
	// possible kei drop counts as one extra attacker.
	if(Koma.isSelf(_k.teban, dKoma)){
	    Gdx.app.log(TAG,"selfKoma d"+d);
	    kikiValue = (short)(gyokuMap[d] | KIKI_SELF);
	    skTotal = 1;
	}
	// 桂打ちの余地があれば、敵の利きを一つ多く数える
	if(hasTobigoma){
	    ekTotal++;
	}
	if(Koma.isEnemy(_k.teban, dKoma)){
	    // 駒をとって利きを仮に算出した後に、利用する。
	    int idx = 0;
	    for(idx = 0; idx<8; idx++){
		tempMap[idx] = gyokuMap[idx];
	    }
	    applyTegoma(masu,dKoma, 1, true);
	    for(idx = 0; idx<8; idx++){
		gyokuMap[idx] = tempMap[idx];
	    }
	    printGyokuMap();
	}

	for(int direct = 0; direct<12; direct++){
	    int m = masu - KomaMoves.diff[direct];
	    int koma = _k.get(m);
	    int suji = m >> 4;
	    int dan = m & 0xf;
	    // 連続する敵・自駒に利きを持つか、
	    // 該当方向に差があれば反映、同数相打ちの場合は含まない
	    // 盤外でない場合
	    if(koma != 64){
		int ek = getDirectKikiNum(
		    (_k.teban==16)? 32 : 16,
		    masu, direct);
		int sk = getDirectKikiNum(_k.teban, masu, direct);
		Gdx.app.log(TAG,"direct:" + direct + " ek:" +
			    ek + ", sk:" + sk);
		// A direction sets its bit only when attackers outnumber defenders. Ek 2 and sk 1 in
		// direction 3 set 0x8, while a 1 to 1 tie sets nothing.
		if(ek > sk){
		    kikiValue = (short)((1<<direct) | kikiValue);
		}
		// 最終的な集計でも使う
		ekTotal += ek;
		skTotal += sk;
	    }
	}
	Gdx.app.log(TAG,"ekTotal:" + ekTotal + ", skTotal:" + skTotal);
	if(ekTotal <= skTotal){
	    // 敵の利きが多くなければ利きなしとする
	    if(Koma.isSelf(_k.teban, dKoma)){
		kikiValue = KIKI_SELF;
	    } else {
		kikiValue = 0;
	    }
	}
	return kikiValue;
    }
    void printGyokuMap(){
	Gdx.app.log(TAG, "*** gyokumap ***");
	for(int d=0; d<8; d++){
	    Gdx.app.log(TAG, "--" + Koma.directLabel(d) + "-- : ("+printKikiValue(gyokuMap[d])+")");
	}
    }
    void printTempMap(){
	Gdx.app.log(TAG, "*** tempmap ***");
	for(int d=0; d<8; d++){
	    Gdx.app.log(TAG, "--" + Koma.directLabel(d) + "-- : ("+printKikiValue(tempMap[d])+")");
	}
    }

}
