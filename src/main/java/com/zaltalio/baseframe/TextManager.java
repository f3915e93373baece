package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

/**
 * Display texts by key. Loads data/strings.txt ("key=value" per line, kept as written) on first
 * use; a key with no entry is shown as itself.
 */
public class TextManager {
	public static final String STRINGS_PATH = "data/strings.txt";

	private static TextManager instance = null;

	private final Map<String, String> texts = new HashMap<String, String>();

	public static synchronized TextManager getInstance() {
		if (instance == null) {
			instance = new TextManager();
			instance.load(Gdx.files.internal(STRINGS_PATH).readString("UTF-8"));
		}
		return instance;
	}

	private void load(String data) {
		for (String line : data.split("\r?\n")) {
			int sep = line.indexOf('=');
			if (sep > 0) {
				texts.put(line.substring(0, sep), line.substring(sep + 1));
			}
		}
	}

	public String getString(String key) {
		String text = texts.get(key);
		return text != null ? text : key;
	}
}
