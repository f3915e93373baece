/*
 * Maps integer resource ids to asset file paths, a Color and lists of message strings, which
 * implementations supply.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public interface GameResource {
	 String getTexturePath(int id);
	 String getFontPath(int id);
	 String getSkinPath(int id);
	 String getSoundPath(int id);
	 String getMusicPath(int id);
	Color getColor(int id);
	 ArrayList<String> getMessageData(int id);
}
