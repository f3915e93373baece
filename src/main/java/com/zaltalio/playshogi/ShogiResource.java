/*
 * Maps the game's integer resource IDs to asset file paths for textures, the UI skin, fonts,
 * sounds and music, and holds shared colours and leaderboard ID strings. Each path lookup starts
 * from a fallback path and overrides it in a switch, so an ID with no case still yields a path
 * rather than null or an error. Every member is static, and ShogiGame passes these paths to
 * TextureManager and SoundManager at startup.
 */
package com.zaltalio.playshogi;

import com.badlogic.gdx.graphics.Color;
import com.zaltalio.baseframe.TextManager;

import java.util.ArrayList;

public class ShogiResource {
	/**
	 * Within each lookup method the IDs must differ, since duplicate case labels do not compile.
	 */
	public static final int SKIN_UI = 80001;
	public static final int FONT_SMALL = 81001;
	public static final int FONT_MEDIUM = 81002;
    public static final int FONT_LARGE = 81004;
    public static final int FONT_MOVES = 81005;

	public static final int TEXTURE_IMAGES = 10102;

	public static final int MUSIC_MENU = 40002;
	public static final int MUSIC_GAME = 40030;


    public static final int PLAYER_YOU = 0;

    public static final int PARTICLE_FINISH = 0;

    public static final int SOUND_CLICK = 20000;

	public static final int TEXTURE_TITLE = 10110;
	public static final int TEXTURE_MENU = 10120;
	public static final int TEXTURE_KOMA = 10130;
	public static final int TEXTURE_GAME = 10080;
	public static final int TEXTURE_GAMEOVER = 10140;

    public static final String ID_LEADERBOAD_HIGHSCORE = "YOUR_LEADERBOARD_ID_HIGHSCORE";
    public static final String ID_LEADERBOAD_HIGHSCORE_MULTI = "YOUR_LEADERBOARD_ID_HIGHSCORE_MULTI";
    public static final String ID_LEADERBOAD_HIGHSCORE_TRIP = "YOUR_LEADERBOARD_ID_HIGHSCORE_TRIP";

	public static final int SOUND_COMON = 20808;
	public static final int SOUND_COMOFF = 20809;
	public static final int SOUND_SELECT = 20015;
	public static final int SOUND_KOMA = 20010;
	public static final int SOUND_MOVE = 20020;
	public static final int SOUND_WIN = 20050;
	public static final int SOUND_LOSE = 20040;
	public static final int SOUND_START = 20060;
	public static final int SOUND_TAIKO = 20070;
	public static final int SOUND_FUE1 = 20072;
	public static final int SOUND_FUE2 = 20074;
	public static final int SOUND_SHAKU = 20076;
	public static final int SOUND_HYOSHI = 20078;
	public static final int SOUND_TOUKEN = 20080;
	public static final int SOUND_SHUN = 20081;
    public static final int SOUND_GAMEOVER = 20130;
    public static final int SOUND_CANCEL1 = 20200;
    public static final int SOUND_CANCEL2 = 20210;
    public static final int SOUND_FINISH = 20600;
    public static final int SOUND_INVITATION = 20810;

    /**
     * These alias libGDX's shared Color constants, whose fields are mutable, so changing a
     * component through COLOR_RED would also change Color.RED everywhere.
     */
    public static final Color COLOR_RED = Color.RED;
    public static final Color COLOR_BLUE = Color.BLUE;
    public static final Color COLOR_YELLOW = Color.YELLOW;
    /**
     * The int constructor reads its argument as packed RGBA8888, so each literal is a whole
     * colour.
     */
    public static final Color COLOR_YELLOW2 = new Color(-373800705);
    public static final Color COLOR_ORANGE = new Color(-780137729);
    public static final Color COLOR_GRAY = Color.GRAY;
    public static final Color COLOR_BROWN = new Color(1109727487);


    public static String getTexturePath(int id) {
        String path = "";
        // Although default is written first, it runs only when no case matches. TEXTURE_IMAGES has
        // no case, so it resolves to data/images.atlas like any unknown ID.
        switch(id) {
            default:
                path = "data/images.atlas";
                break;
            case TEXTURE_TITLE:
                path = "data/title.atlas";
                break;
            case TEXTURE_KOMA:
                path = "data/koma.atlas";
                break;
            case TEXTURE_GAME:
                path = "data/game.atlas";
                break;
            case TEXTURE_GAMEOVER:
                path = "data/gameover.atlas";
                break;
            case TEXTURE_MENU:
                path = "data/menu.atlas";
                break;
        }
        return path;
    }
	
	public static String getSkinPath(int id) {
		// Every ID, SKIN_UI or not, resolves to the same skin file.
		String path = "data/uiskin.json";
		switch(id) {
		case SKIN_UI:
			path = "data/uiskin.json";
			break;
		}
		return path;
	}
	
	public static String getFontPath(int id) {
		// The fallback is the same as the FONT_MEDIUM path, so an unknown font ID loads the medium
		// font.
		String path = "data/Font/shogiFnt.fnt";
		switch(id) {
		case FONT_SMALL:
			path = "data/Font/shogiFntS.fnt";
			break;
		case FONT_MEDIUM:
			path = "data/Font/shogiFnt.fnt";
			break;
        case FONT_LARGE:
            path = "data/Font/shogiFntL.fnt";
            break;
        case FONT_MOVES:
            path = "data/Font/shogiFntMoves.fnt";
            break;
		}
		return path;
	}

    public static Color getColor(int colorId) {
        return Color.BLACK;
    }

	public static String getSoundPath(int id) {
		// SOUND_CLICK maps to click1.mp3. IDs with no case, such as SOUND_WIN or SOUND_FINISH,
		// resolve to this default click.ogg.
		String path = "data/sounds/click.ogg";
		switch(id) {
		case SOUND_CLICK:
			path = "data/sounds/click1.mp3";
			break;
		case SOUND_SELECT:
			path = "data/sounds/setup.mp3";
			break;
		case SOUND_KOMA:
			path = "data/sounds/koma.ogg";
			break;
        case SOUND_COMON:
            path = "data/sounds/com1.mp3";
            break;
        case SOUND_COMOFF:
            path = "data/sounds/com2.mp3";
            break;
		case SOUND_MOVE:
			path = "data/sounds/move.mp3";
			break;
		case SOUND_TAIKO:
			path = "data/sounds/taiko2.mp3";
			break;
		case SOUND_FUE1:
			path = "data/sounds/fue.mp3";
			break;
		case SOUND_FUE2:
			path = "data/sounds/fue2.mp3";
			break;
		case SOUND_SHAKU:
			path = "data/sounds/shaku.mp3";
			break;
		case SOUND_HYOSHI:
			path = "data/sounds/hyoshi.mp3";
			break;
		case SOUND_TOUKEN:
			path = "data/sounds/touken.mp3";
			break;
		case SOUND_SHUN:
			path = "data/sounds/shun.mp3";
			break;
			case SOUND_START:
				path = "data/sounds/taiko02.mp3";
				break;
            case SOUND_GAMEOVER:
                path = "data/sounds/gameover1.mp3";
                break;
            case SOUND_INVITATION:
                path = "data/sounds/invitation.mp3";
                break;
		}
		return path;
	}

	public static String getMusicPath(int id) {
		// Unknown music IDs fall back to the menu track, the same path as MUSIC_MENU.
		String path = "data/menu.mp3";
		switch(id) {
        case MUSIC_MENU:
            path = "data/menu.mp3";
            break;
		case MUSIC_GAME:
			path = "data/game.mp3";
			break;
		}
		return path;
    }


    public static ArrayList<String> getMessageData(int id) {
        return null;
    }

    private static String getMessage(String name) {
        // The pattern is the four stored characters backslash, r, backslash, n, and each is
        // replaced with a real CR LF, so text stored as line1\r\nline2 becomes two lines.
        return TextManager.getInstance().getString(name).replace("\\r\\n", "\r\n");
    }

	public static float getAdHeight() {
		return 60;
	}

	/**
	 * The class has only static members, so an instance carries no state.
	 */
	public ShogiResource() {
	}

}
