/*
 * Moves describes one recognized shogi pattern: a type code (tesuji, opening strategy or castle),
 * a pattern id and, optionally, a list of board squares. checkMoves runs three detectors in a
 * fixed priority on copies of the move and position, and returns the first match or null. The
 * instance methods turn the type and id into presentation data: a display name, a color, a
 * duration value and a sound id. hasEffect and getAreas tell whether squares were supplied. All
 * fields are final, but the areas array is handed out as is.
 */
package com.zaltalio.playshogi.simulation;

import com.badlogic.gdx.graphics.Color;
import com.zaltalio.playshogi.ShogiResource;

/**
 * Each instance pairs one TYP_ value with one ID_ value. The id only gets a name when it belongs
 * to the group whose text method its type selects.
 */
public class Moves implements Constants {
	private static final String TAG = Moves.class.getSimpleName();
	private static final boolean D = false;

	/**
	 * ID_NONE is 0 and matches no case in any of the three text methods, so its name is the empty
	 * string.
	 */
	public static final int ID_NONE                   =    0;

	// 手筋
	public static final int ID_TATAKI_NO_FU           = 1001;
	/**
	 * Tesuji ids lie between 1001 and 1209, and getTesujiText is the only method that names them.
	 */
	public static final int ID_RENDA_NO_FU            = 1002;
	public static final int ID_TARE_FU                = 1003;
	public static final int ID_TSUGI_FU               = 1004;
	public static final int ID_SOKO_FU                = 1005;
	public static final int ID_KINSOKO_FU             = 1006;
	public static final int ID_GEDANNO_KYO            = 1100;
	public static final int ID_DENGAKUZASHI           = 1101;
	public static final int ID_KASANEUCHI             = 1102;
	public static final int ID_NARAZUNO_KEI           = 1103;
	public static final int ID_RYODORINO_KEI          = 1204;
	public static final int ID_TSUGI_KEI              = 1205;
	public static final int ID_HANECHIGAINO_KEI       = 1206;
	public static final int ID_KEITOUNO_GIN           = 1207;
	public static final int ID_WARIUCHINO_GIN         = 1208;
	public static final int ID_OUTEBISHYA             = 1209;

	// 先模様
	public static final int ID_IBISHA0                = 4000;
	/**
	 * Opening-strategy ids lie between 4000 and 5700 and are named by getSenpouText. The constants
	 * are not in numeric order, so look an id up by its name, not by where it sits in this list;
	 * an id with no case in that switch, such as ID_IBISHA0, yields "".
	 */
	public static final int ID_HINERI_BISHA           = 4003;
	public static final int ID_YOKOFUDORI             = 4002;
	public static final int ID_IBISHA                 = 4001;
	public static final int ID_KAKU_GAWARI            = 4200;
	public static final int ID_SUJICHIGAI_KAKU        = 4210;
	public static final int ID_MIGI_SHIKEN_BISHA      = 4280;
	public static final int ID_GENSHI_BOUGIN          = 4220;
	public static final int ID_BOUGIN                 = 4230;
	public static final int ID_NANAME_BOUGIN          = 4240;
	public static final int ID_BOUKIN                 = 4250;
	public static final int ID_HAYAKURIGIN            = 4180;
	public static final int ID_ONI_GOROSHI            = 4320;
	public static final int ID_GENSHI_NAKABISHA       = 5500;
	public static final int ID_FURIBISHA              = 5000;
	public static final int ID_SHIKEN_BISHA           = 5001;
	public static final int ID_TSUNOGIN_NAKABISHA     = 5590;
	public static final int ID_KANIKANI_GIN           = 5600;
	public static final int ID_HAYA_ISHIDARYU_SANGENBISHA = 5300;
	public static final int ID_ISHIDARYU_HONGUMI      = 5290;
	public static final int ID_DIRECT_SHIKENBISHA     = 5350;
	public static final int ID_GOKIGEN_NAKABISHA      = 5700;

	// カコイ
	public static final int ID_SOUYAGURA              = 7010;
	/**
	 * Castle ids lie between 7001 and 7350 and are named by getKakoiText; here too the order of
	 * the list is not numeric.
	 */
	public static final int ID_BONANZAKAKOI           = 7040;
	public static final int ID_BIGFOUR                = 7140;
	public static final int ID_MILLENIUM              = 7200;
	public static final int ID_FUNAGAKOI              = 7050;
	public static final int ID_KANIKAKOI              = 7030;
	public static final int ID_AHIRU                  = 7210;
	public static final int ID_KUUCHUROUKAKU          = 7220;
	public static final int ID_DIAMONDMINOGAKOI       = 7290;
	public static final int ID_IBISHA_ANAGUMA_1       = 7100;
	public static final int ID_HAJIMINOGAKOI          = 7080;
	public static final int ID_IBISHA_ANAGUMA_2       = 7120;
	public static final int ID_IBISHA_ANAGUMA_3       = 7130;
	public static final int ID_TENSHUKAKU_MINO        = 7090;
	public static final int ID_HONMINOGAKOI           = 7001;
	public static final int ID_KATAYAGURA             = 7002;
	public static final int ID_KINYAGURA              = 7013;
	public static final int ID_GINYAGURA              = 7014;
	public static final int ID_GINKANMURI_IBISHA      = 7070;
	public static final int ID_KIKUSUIYAGURA          = 7020;
	public static final int ID_GINKANMURI_FURIBISYA   = 7250;
	public static final int ID_KATAMINOGAKOI          = 7230;
	public static final int ID_TAKAMINOGAKOI          = 7240;
	public static final int ID_HAYAGAKOI              = 7260;
	public static final int ID_HIDARIMINOGAKOI        = 7060;
	public static final int ID_KIMURAMINOGAKOI        = 7280;
	public static final int ID_NAKAZUMAI              = 7150;
	public static final int ID_NAKAHARAGAKOI          = 7160;
	public static final int ID_GANGI                  = 7180;
	public static final int ID_HAKOIRIMUSUME          = 7170;
	public static final int ID_HIRAME                 = 7270;
	public static final int ID_CEMENTGAKOI            = 7190;
	public static final int ID_ANAGUMA_1              = 7300;
	public static final int ID_ANAGUMA_2              = 7310;
	public static final int ID_ANAGUMA_3              = 7320;
	public static final int ID_HISHIYAGURA            = 7011;
	public static final int ID_KINMUSOU               = 7330;
	public static final int ID_MIGIGYOKU              = 7340;
	public static final int ID_KAZAGURUMA             = 7350;

	/**
	 * These codes pick the branch in every switch below. Any other value reaches each default:
	 * empty text, yellow, time 0.6 and sound 0.
	 */
	public static final int TYP_TESUJI                = 1;
	public static final int TYP_SENPOU                = 2;
	public static final int TYP_KAKOI                 = 3;

	private final int       _type;
	private final int      _movesId;   // 戦法Id
	/**
	 * The squares for the pattern, exactly as the caller built them, or null when no areas were
	 * given. With the pos constructors, index 0 holds pos.
	 */
	private final int[]      _areas;   // 範囲
	/**
	 * True exactly when one of the area constructors ran, so it tells whether _areas is non-null.
	 */
	private final boolean  _hasEffect;

	/**
	 * Stores the caller's array itself, not a copy. It marks the pattern as having an effect even
	 * when the array is empty.
	 */
	public Moves(int typ, int id, int[] areas) {
		_type          = typ;
		_movesId       = id;
		_areas         = areas;
		_hasEffect     = true;
	}
	/**
	 * No squares: areas stays null and hasEffect is false, so callers must check hasEffect before
	 * using getAreas.
	 */
	public Moves(int typ, int id) {
		_type          = typ;
		_movesId       = id;
		_areas         = null;
		_hasEffect     = false;
	}
	/**
	 * Single-square form: pos is wrapped in a one-element array.
	 */
	public Moves(int typ, int id, int pos) {
		this(typ, id, new int[]{pos});
	}
	public Moves(int typ, int id, int pos, int[] areas) {
		this(typ, id, concat(pos, areas));
	}
	/**
	 * Builds a new array one longer than areas, with pos first and areas copied after it in order.
	 * For example, pos 0x55 with areas {0x44, 0x66} gives {0x55, 0x44, 0x66}.
	 */
	private static int[] concat(int pos, int[] areas){
		final int[] arrays = new int[areas.length + 1];
		arrays[0] = pos;
		System.arraycopy(areas, 0, arrays, 1, areas.length);
		return arrays;
	}

	public int getType(){
		return _type;
	}
	/**
	 * Returns the held array, so changes the caller makes show through this Moves. It is null
	 * whenever hasEffect is false.
	 */
	public int[] getAreas(){
		return _areas;
	}
	public int getId(){
		return _movesId;
	}

	// 手筋判定
	public static Moves checkMoves(Te _tePrev, Te _te, Kyokumen _kyokumen) {
		// Detection runs on clones, so the detectors receive these objects rather than the
		// caller's Te and Kyokumen.
		Kyokumen kyokumen = _kyokumen.clone();
		Te te = (Te)_te.clone();
		Moves mv;

		// 手筋
		mv = Tesuji.checkTesuji(te, kyokumen);
		// Priority is tesuji, then opening strategy, then castle. A later detector runs only when
		// every earlier one returned null, so a move that fits several groups is reported as the
		// first one it fits.
		if (mv == null) {
			// 先模様
			mv = Senpou.checkSenpou(te, kyokumen);
			if (mv == null) {
				// カコイ
				mv = Kakoi.checkKakoi(te, kyokumen);
			}
		}
		// Null means none of the three detectors matched.
		return mv;
	}

	/*
	 * 手筋・先模様・カコイ
	 */
	public String getText(){
		String str;
		// Chooses the name table by type. An id from another group, such as castle id 7010 under
		// TYP_TESUJI, finds no case and gives the empty string.
		switch(_type){
		case TYP_TESUJI :
			str = getTesujiText(_movesId);
			break;
		case TYP_SENPOU :
			str = getSenpouText(_movesId);
			break;
		case TYP_KAKOI :
			str = getKakoiText(_movesId);
			break;
		default :
			str = "";
			break;
		}
		return str;
	}
	/**
	 * Returns the Japanese tesuji name, or the empty string for any id without a case.
	 */
	public static String getTesujiText(int id) {
		String str;
		switch(id) {
		// 手筋
		case ID_TATAKI_NO_FU           :  str = "叩きの歩"; break;
		case ID_RENDA_NO_FU            :  str = "連打の歩"; break;
		case ID_TARE_FU                :  str = "垂れ歩"; break;
		case ID_TSUGI_FU               :  str = "継ぎ歩"; break;
		case ID_SOKO_FU                :  str = "底歩"; break;
		case ID_KINSOKO_FU             :  str = "金底の歩"; break;
		case ID_GEDANNO_KYO            :  str = "下段の香"; break;
		case ID_DENGAKUZASHI           :  str = "田楽刺し"; break;
		case ID_KASANEUCHI             :  str = "かさね打ち"; break;
		case ID_NARAZUNO_KEI           :  str = "成らずの桂"; break;
		case ID_RYODORINO_KEI          :  str = "両取りの桂"; break;
		case ID_TSUGI_KEI              :  str = "継ぎ桂"; break;
		case ID_HANECHIGAINO_KEI       :  str = "はね違いの桂"; break;
		case ID_KEITOUNO_GIN           :  str = "桂頭の銀"; break;
		case ID_WARIUCHINO_GIN         :  str = "割打ちの銀"; break;
		case ID_OUTEBISHYA             :  str = "王手飛車"; break;
		default                        :  str = ""; break;
		}
		return str;
	}
	/**
	 * Returns the Japanese strategy name, or the empty string for any id without a case here.
	 */
	public static String getSenpouText(int id) {
		String str;
		switch(id) {
		// 先模様
		case ID_HINERI_BISHA           :  str = "ひねり飛車"; break;
		case ID_YOKOFUDORI             :  str = "横歩取り"; break;
		case ID_IBISHA                 :  str = "居飛車"; break;
		case ID_KAKU_GAWARI            :  str = "角替り"; break;
		case ID_SUJICHIGAI_KAKU        :  str = "筋違い角"; break;
		case ID_MIGI_SHIKEN_BISHA      :  str = "右四間飛車"; break;
		case ID_GENSHI_BOUGIN          :  str = "原始棒銀"; break;
		case ID_BOUGIN                 :  str = "棒銀"; break;
		case ID_NANAME_BOUGIN          :  str = "斜め棒銀"; break;
		case ID_BOUKIN                 :  str = "棒金"; break;
		case ID_HAYAKURIGIN            :  str = "早繰り銀"; break;
		case ID_ONI_GOROSHI            :  str = "鬼殺し"; break;
		case ID_GENSHI_NAKABISHA       :  str = "原始中飛車"; break;
		case ID_FURIBISHA              :  str = "振飛車"; break;
		case ID_SHIKEN_BISHA           :  str = "四間飛車"; break;
		case ID_TSUNOGIN_NAKABISHA     :  str = "ツノ銀中飛車"; break;
		case ID_KANIKANI_GIN           :  str = "カニカニ銀"; break;
		case ID_HAYA_ISHIDARYU_SANGENBISHA : str = "早石田流三間飛車"; break;
		case ID_ISHIDARYU_HONGUMI      :  str = "石田流本組"; break;
		case ID_DIRECT_SHIKENBISHA     :  str = "ダイレクト四間飛車"; break;
		case ID_GOKIGEN_NAKABISHA      :  str = "ゴキゲン中飛車"; break;
		case ID_KAZAGURUMA             :  str = "風車"; break;
		default                        :  str = ""; break;
		}
		return str;
	}

	/**
	 * Returns the Japanese castle name, or the empty string for any id without a case here.
	 */
	public static String getKakoiText(int id) {
		String str;
		switch(id) {
		// カコイ
		case ID_SOUYAGURA              :  str = "総矢倉"; break;
		case ID_BONANZAKAKOI           :  str = "BONANZA囲い"; break;
		case ID_BIGFOUR                :  str = "ビッグフォー"; break;
		case ID_MILLENIUM              :  str = "ミレニアム"; break;
		case ID_FUNAGAKOI              :  str = "船囲い"; break;
		case ID_KANIKAKOI              :  str = "カニ囲い"; break;
		case ID_AHIRU                  :  str = "アヒル"; break;
		case ID_KUUCHUROUKAKU          :  str = "空中楼閣"; break;
		case ID_DIAMONDMINOGAKOI       :  str = "ダイアモンド美濃囲い"; break;
		case ID_IBISHA_ANAGUMA_1       :  str = "穴熊１　居飛車"; break;
		case ID_HAJIMINOGAKOI          :  str = "端美濃囲い"; break;
		case ID_IBISHA_ANAGUMA_2       :  str = "穴熊２　居飛車"; break;
		case ID_IBISHA_ANAGUMA_3       :  str = "穴熊３　居飛車"; break;
		case ID_TENSHUKAKU_MINO        :  str = "天守閣美濃囲い"; break;
		case ID_HONMINOGAKOI           :  str = "本美濃矢倉"; break;
		case ID_KATAYAGURA             :  str = "片矢倉"; break;
		case ID_KINYAGURA              :  str = "金矢倉"; break;
		case ID_GINYAGURA              :  str = "銀矢倉"; break;
		case ID_GINKANMURI_IBISHA      :  str = "銀冠　居飛車"; break;
		case ID_KIKUSUIYAGURA          :  str = "菊水矢倉"; break;
		case ID_GINKANMURI_FURIBISYA   :  str = "銀冠　振飛車"; break;
		case ID_KATAMINOGAKOI          :  str = "片美濃囲い"; break;
		case ID_TAKAMINOGAKOI          :  str = "高美濃囲い"; break;
		case ID_HAYAGAKOI              :  str = "早囲い"; break;
		case ID_HIDARIMINOGAKOI        :  str = "左美濃囲い"; break;
		case ID_KIMURAMINOGAKOI        :  str = "木村美濃囲い"; break;
		case ID_NAKAZUMAI              :  str = "中住まい"; break;
		case ID_NAKAHARAGAKOI          :  str = "中原囲い"; break;
		case ID_GANGI                  :  str = "雁木"; break;
		case ID_HAKOIRIMUSUME          :  str = "箱入り娘"; break;
		case ID_HIRAME                 :  str = "ヒラメ"; break;
		case ID_CEMENTGAKOI            :  str = "セメント囲い"; break;
		case ID_ANAGUMA_1              :  str = "穴熊１"; break;
		case ID_ANAGUMA_2              :  str = "穴熊２"; break;
		case ID_ANAGUMA_3              :  str = "穴熊３"; break;
		case ID_HISHIYAGURA            :  str = "菱矢倉"; break;
		case ID_KINMUSOU               :  str = "金無双"; break;
		case ID_MIGIGYOKU              :  str = "右玉"; break;
		default                        :  str = ""; break;
		}
		return str;
	}

	/**
	 * Unknown types fall back to yellow, so callers always get a non-null Color.
	 */
	public Color getColor(){
		Color col;
		switch(_type){
		case TYP_TESUJI : // 手筋
			col = Color.ORANGE;
			break;
		case TYP_SENPOU : // 先模様
			col = Color.PINK;
			break;
		case TYP_KAKOI : // カコイ
			col = Color.CYAN;
			break;
		default :
			col = Color.YELLOW;
			break;
		}
		return col;
	}

	/**
	 * Returns a lower-case romanized key for the type, or the empty string for unknown types.
	 */
	public String getTypeText(){
		String str;
		switch(_type){
		case TYP_TESUJI : // 手筋
			str = "tesuji";
			break;
		case TYP_SENPOU : // 先模様
			str = "senpou";
			break;
		case TYP_KAKOI : // カコイ
			str = "kakoi";
			break;
		default :
			str = "";
			break;
		}
		return str;
	}

	@Override
	public String toString(){
		// No separator is added between the key and the name. Castle id 7010 gives
		// "type:kakoi総矢倉", and an unknown type gives just "type:" because this switch has no
		// default.
		StringBuilder bf = new StringBuilder("type:" + getTypeText());
		switch(_type){
		case TYP_TESUJI : // 手筋
			bf.append(getTesujiText(_movesId));
			break;
		case TYP_SENPOU : // 先模様
			bf.append(getSenpouText(_movesId));
			break;
		case TYP_KAKOI : // カコイ
			bf.append(getKakoiText(_movesId));
			break;
		}
		return bf.toString();
	}

	/**
	 * The value rises with the group: 0.8 for tesuji, 1.6 for strategy, 1.8 for castle, and 0.6
	 * for unknown types.
	 */
	public float getTime(){
		float time;
		switch(_type){
		case TYP_TESUJI : // 手筋
			time = 0.8f;
			break;
		case TYP_SENPOU : // 先模様
			time = 1.6f;
			break;
		case TYP_KAKOI : // カコイ
			time = 1.8f;
			break;
		default :
			time = 0.6f;
			break;
		}
		return time;
	}

	/**
	 * Strategy and castle share one sound, and unknown types return 0.
	 */
	public int getSound(){
		int sound;
		switch(_type){
		case TYP_TESUJI : // 手筋
		    sound = ShogiResource.SOUND_SHUN;
			break;
		case TYP_SENPOU : // 先模様
		case TYP_KAKOI : // カコイ
		    sound = ShogiResource.SOUND_TOUKEN;
		    break;
		default :
		    sound = 0;
			break;
		}
		return sound;
	}

	/**
	 * True only for instances built through an areas constructor.
	 */
	public boolean hasEffect(){
		return _hasEffect;
	}

}
