package com.zaltalio.playshogi.simulation;

/**
 * Labels of the board coordinates, indexed 1..9 (index 0 is unused).
 */
public interface Constants {
    String[] sujiStr = {"", "１", "２", "３", "４", "５", "６", "７", "８", "９"};
    String[] danStr = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
}
