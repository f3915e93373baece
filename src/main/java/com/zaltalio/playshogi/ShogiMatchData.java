/*
 * Turns a match's GameInfo room state into a JSON object with the keys "counter" and "data", and
 * restores it by handing both values back to the GameInfo already set on this object.
 */
package com.zaltalio.playshogi;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.zaltalio.baseframe.MatchData;
import com.zaltalio.playshogi.data.GameInfo;

/**
 * The shogi match carried by MatchInfo: its GameInfo, sent as the latest room data
 * (counter and text) in turn-based matches.
 */
public class ShogiMatchData extends MatchData {
	private GameInfo gameInfo;

	public ShogiMatchData() {
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	@Override
	public String persist() {
		JsonValue json = new JsonValue(JsonValue.ValueType.object);
		json.addChild("counter", new JsonValue(gameInfo.counter));
		json.addChild("data", new JsonValue(gameInfo.receiveData));
		return json.toJson(JsonWriter.OutputType.json);
	}

	@Override
	public void unpersist(String data) {
		JsonValue json = new JsonReader().parse(data);
		// unpersist needs setGameInfo first because it updates the existing GameInfo rather than
		// creating one; a missing "data" key gives null.
		gameInfo.updateRoomData(json.getInt("counter"), json.getString("data", null));
	}

	@Override
	public void copy(MatchData other) {
		// The GameInfo reference is shared, so both match objects then update the same game state.
		gameInfo = ((ShogiMatchData) other).gameInfo;
	}
}
