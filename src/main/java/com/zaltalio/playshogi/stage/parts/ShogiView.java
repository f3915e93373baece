package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.utils.IntArray;
import com.zaltalio.playshogi.ShogiAsset;
import com.zaltalio.playshogi.simulation.Position;

/**
 * Contract for the shogi screen: game-flow callbacks, selection queries and piece moves, with
 * method names as spelled.
 */
public interface ShogiView {
    void setOute();

    IntArray getMovalbleFilter(Position pos, int koma);

    ShogiAsset getAsset();

    void startGame();

    void startTurn();

    void answerPromote(boolean prom);

    void finishGame();

    void onMoveFinish(int flag, Position pos);

    float getAdHeight();

    int getSelectKoma(Position pos);

    int getSelectTegoma(int player);
    
    void moveKoma(int koma, int xy, int targetKoma, int targetXy, int flag);
}
