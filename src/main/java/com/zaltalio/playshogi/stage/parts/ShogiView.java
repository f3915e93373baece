/*
 * Declares what game logic can ask of a shogi screen: start and finish of games and turns,
 * setOute, a promotion answer, move completion, koma selection by Position or tegoma index,
 * movable filters, the ad height, and moving koma between suji/dan squares.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.utils.IntArray;
import com.zaltalio.playshogi.ShogiAsset;
import com.zaltalio.playshogi.simulation.Position;

public interface ShogiView {
    void setOute();

    IntArray getMovalbleFilter(Position position, int tegomaIndex);

    ShogiAsset getAsset();

    void startGame();

    void startTurn();

    void answerPromote(boolean promote);

    void finishGame();

    void onMoveFinish(int koma, Position position);

    float getAdHeight();

    int getSelectKoma(Position position);

    int getSelectTegoma(int index);
    
    void moveKoma(int sujiFrom, int danFrom, int sujiTo, int danTo, int tegomaIndex);
}
