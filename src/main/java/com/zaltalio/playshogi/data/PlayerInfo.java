/*
 * Keeps one player's win, loss, draw, quit and error counts, rating, experience and ID, and turns
 * them into a compact string and back with Code64. encode joins the fields in a fixed order, and
 * decode reads them back at fixed widths. updateRating records one finished game. getStartKey
 * creates the ID on first use and hashes it with the current rating, and isValid compares a key
 * against that hash.
 */
package com.zaltalio.playshogi.data;

import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.net.data.Code64;
import com.zaltalio.basframe.crypt.RandomKey;

public class PlayerInfo
{
    private static final String TAG = "PlayerInfo";
    private static final boolean D = false;
    private static final int SIZE_ID = 10;
    public String name;
    public int win;
    public int lose;
    int draw;
    int quit;
    int error;
    public float rating = 1000;  // 新規ユーザの場合はこの値を設定する
    int  exp  = 0;  // 経験値(対局の長さを加算)
    short senpou1;
    short senpou2;
    short senpou3;
    short kakoi1;
    short kakoi2;
    short kakoi3;
    public String id = null; // プレイヤーID

    @Override
    public String toString() {
        String ret = "";
        ret += "win = " + win;
        ret += "lose = " + lose;
        ret += "rating = " + rating;
        ret += "exp = " + exp;
        return ret;
    }

    // プレイヤーの情報のエンコード
    public static StringBuilder encode( PlayerInfo info ) {
        StringBuilder data = Code64.encodeInt( info.win );
        data.append( Code64.encodeInt( info.lose ) );
        data.append( Code64.encodeInt( info.draw ) );
        data.append( Code64.encodeInt( info.quit ) );
        data.append( Code64.encodeInt( info.error ) );
        data.append( Code64.encodeFloat( info.rating ) );
        data.append( Code64.encodeInt( info.exp ) );
        data.append( Code64.encodeShort( info.senpou1 ) );
        data.append( Code64.encodeShort( info.senpou2 ) );
        data.append( Code64.encodeShort( info.senpou3 ) );
        data.append( Code64.encodeShort( info.kakoi1 ) );
        data.append( Code64.encodeShort( info.kakoi2 ) );
        data.append( Code64.encodeShort( info.kakoi3 ) );
        // The ID is appended as-is after the numeric fields, with no Code64 encoding, and decode
        // takes it as the last SIZE_ID characters.
        data.append( info.id );
        return data;
    }
    // プレイヤーの情報のデコード
    public static PlayerInfo decode( String data ) {
        // Field spans assumed by decode: five ints at [0,6) to [24,30), rating [30,42), exp
        // [42,48), six shorts of 3 chars from 48 to 66, and the ID [66,76), so a complete string
        // is 76 characters.
        int start = 0, end = 6;
        int strLen = data.length();
        PlayerInfo info = new PlayerInfo();
        // The first field is read before any length check, so data must be at least 6 characters.
        // After each field, if the next span would pass the end, the partly filled info is
        // returned and the remaining fields keep their defaults, such as rating 1000 and id null.
        info.win = Code64.decodeInt( data.substring( start, end ) );  start = end;    end += 6;   if ( end > strLen ) { return info; }
        info.lose = Code64.decodeInt( data.substring( start, end ) );  start = end;   end += 6;   if ( end > strLen ) { return info; }
        info.draw = Code64.decodeInt( data.substring( start, end ) );  start = end;   end += 6;   if ( end > strLen ) { return info; }
        info.quit = Code64.decodeInt( data.substring( start, end ) );  start = end;   end += 6;   if ( end > strLen ) { return info; }
        info.error = Code64.decodeInt( data.substring( start, end ) );  start = end;   end += 12;   if ( end > strLen ) { return info; }
        info.rating = Code64.decodeFloat( data.substring( start, end ) );  start = end;   end += 6;   if ( end > strLen ) { return info; }
        info.exp = Code64.decodeInt( data.substring( start, end ) );  start = end;   end += 3;   if ( end > strLen ) { return info; }
        info.senpou1 = Code64.decodeShort( data.substring( start, end ) );  start = end;   end += 3;   if ( end > strLen ) { return info; }
        info.senpou2 = Code64.decodeShort( data.substring( start, end ) );  start = end;   end += 3;   if ( end > strLen ) { return info; }
        info.senpou3 = Code64.decodeShort( data.substring( start, end ) );  start = end;   end += 3;   if ( end > strLen ) { return info; }
        info.kakoi1 = Code64.decodeShort( data.substring( start, end ) );  start = end;   end += 3;   if ( end > strLen ) { return info; }
        info.kakoi2 = Code64.decodeShort( data.substring( start, end ) );  start = end;    end += 3;   if ( end > strLen ) { return info; }
        info.kakoi3 = Code64.decodeShort( data.substring( start, end ) );  start = end;    end += SIZE_ID;   if ( end > strLen ) { return info; }
        // Exactly SIZE_ID characters are taken; anything after position 76 is ignored.
        info.id = data.substring( start, end );
        return info;
    }

    /**
     * Result codes other than the five listed change no counter. The rating and exp change only
     * when matchLength is positive, and a non-positive newRating keeps the old rating. For
     * example, a win with newRating 1012.5 and matchLength 40 gives win+1, rating 1012.5 and
     * exp+40.
     */
    public void updateRating( int gameResult, float newRating, int matchLength ) {
        if ( gameResult == GameInfo.GAMERESULT_WIN ) {
            win++;
        } else if ( gameResult == GameInfo.GAMERESULT_LOSE ) {
            lose++;
        } else if ( gameResult == GameInfo.GAMERESULT_DRAW ) {
            draw++;
        } else if ( gameResult == GameInfo.GAMERESULT_QUIT ) {
            quit++;
        } else if ( gameResult == GameInfo.GAMERESULT_ERROR ) {
            error++;
        }

        if ( matchLength > 0 ) {
            if (newRating > 0) {
                rating = newRating;
            }
            exp += matchLength;
        }
    }

    /**
     * The first call assigns a random 10-character alphanumeric ID, so it changes the object. The
     * key is the MD5 of the ID followed by the rating text, for example the ID plus "1000.0" for a
     * new player. The key changes whenever the rating does.
     */
    public String getStartKey() {
        if ( id == null ) {
            id = new RandomKey( SIZE_ID ).nextString( RandomKey.Type.AlphaNumeric );  // プレイヤーIDを作成する
        }
        String key = BaseUtil.md5( id + String.valueOf( rating ) );
        return key;
    }

    /**
     * Goes through getStartKey, so it can also create the ID, and a key taken before updateRating
     * changes the rating no longer matches.
     */
    public boolean isValid( String key ) {
        if ( key == null ) {
            return false;
        }
        if ( key .equals( getStartKey() ) ) {
            return true;
        }
        return false;
    }

}
