/*
 * Plays full games through the real UI on a headless host. startGame fills RuleSetting's three
 * lists and starts the game, humanTurn steps frames until the board accepts touches, and move taps
 * two squares. The tests cover promotion prompts, resigning and matta from the pause menu, kifu
 * replay, the CPU playing either side, a handicap with a time limit, and what saveResult stores.
 * Game state is always read through gameInfo, which fetches the current match data on each call.
 */
package com.zaltalio.playshogi.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.zaltalio.playshogi.GameResult;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.KifuData;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.data.Rating;
import com.zaltalio.playshogi.simulation.GenerateMoves;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.parts.KifuButton;
import com.zaltalio.playshogi.stage.parts.RuleSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Games started from the menu, played by taps on the board, and what they leave behind. */
public class GameStageTest {
    HeadlessGame host;

    @Before
    public void startAtMenu() {
        host = new HeadlessGame().start();
        host.stepUntil(LogoStage.class);
        host.toMenu();
    }

    @After
    public void dispose() {
        host.dispose();
    }

    /**
     * Casts the host's match data to ShogiMatchData; because it is called anew each time, it
     * follows whatever GameInfo is current.
     */
    GameInfo gameInfo() {
        return ((ShogiMatchData) host.matchInfo.getMatchData()).getGameInfo();
    }

    /** At most 60 s of game time, and real time for the CPU's thread to think. */
    void until(String what, BooleanSupplier done) throws InterruptedException {
        // 1800 frames over the 60 s of the comment is 30 frames per game second; the 2 ms sleeps
        // add at most 3.6 s of real time for the CPU thread.
        for (int i = 0; i < 1800 && !done.getAsBoolean(); i++) {
            host.step(1);
            Thread.sleep(2);
        }
        // The condition is checked once more because the loop also stops when the 1800 frames run
        // out, and only then is it a failure.
        if (!done.getAsBoolean()) {
            fail("no " + what);
        }
    }

    /** Opens RuleSetting from the menu button, picks the side, handicap and time limit, and starts. */
    GameStage startGame(String button, int teban, int teai, int limit) {
        host.click(button);
        host.step(15);
        // The lists in RuleSetting's table: side, handicap, time limit.
        Group table = (Group) ((Group) HeadlessGame.find(host.stage().getRoot(), RuleSetting.class)).getChildren().get(1);
        // The three SelectBoxes are taken in table order, which the indices below rely on.
        List<SelectBox<?>> lists = new ArrayList<>();
        for (Actor a : table.getChildren()) {
            if (a instanceof SelectBox) {
                lists.add((SelectBox<?>) a);
            }
        }
        // Side index 0 makes the human sente and 1 gote, as theCpuMovesFirstWhenYouAreGote checks.
        lists.get(0).setSelectedIndex(teban);
        lists.get(1).setSelectedIndex(teai);
        lists.get(2).setSelectedIndex(limit);
        host.click("Start");
        return host.stepUntil(GameStage.class);
    }

    /** Steps until the player below (the human) may touch the board, or the game is over. */
    GameStage humanTurn() throws InterruptedException {
        GameStage stage = (GameStage) host.stage();
        // && binds tighter than ||, so a finished game alone ends the wait. Otherwise the stage
        // must be waiting, the turn-over timer run down, the panel touchable and no splash or
        // dialog showing.
        until("turn", () -> gameInfo().isGameOver() || stage.state == GameStage.STATE_WAIT && stage.turnOverTimer <= 0
                && stage.panel.getTouchable() == Touchable.enabled && !stage.splash.isVisible()
                && !stage.dialog.isVisible());
        return stage;
    }

    /**
     * Squares are given as suji times ten plus dan, so 77 is the square 0x77; the CPU test
     * converts Te squares this way.
     */
    void move(int from, int to) throws Exception {
        humanTurn();
        host.tapSquare(from);
        host.tapSquare(to);
    }

    void pauseMenu(String button) throws InterruptedException {
        GameStage stage = humanTurn();
        host.click(stage.btnPause);
        host.step(15);
        host.click(button);
    }

    void resign() throws InterruptedException {
        pauseMenu("Resign");
        host.step(15);
        host.click("Yes");
    }

    @Test
    public void twoPlayersPromoteCheckAndResignThenTheKifuScreenReplaysTheGame() throws Exception {
        // Cancel on RuleSetting returns to SignInStage without starting a game.
        host.click("ShogiBan");
        host.step(15);
        host.click("Cancel");
        host.step(30);
        assertTrue(host.stage() instanceof SignInStage);
        startGame("ShogiBan", 0, 0, 0);
        move(77, 76);
        move(33, 34);
        move(88, 22);
        // The move from 88 to 22 ends in the enemy camp, so the game asks about promotion and Yes
        // accepts it.
        host.step(20);
        host.click("Yes");
        move(93, 94);
        move(22, 33);
        humanTurn();
        assertTrue(gameInfo().kyokumen.isOute());
        // Sente's 16 | 14 now stands on 0x33, where the piece from 22 moved.
        assertEquals(16 | 14, gameInfo().kyokumen.ban[0x33]);
        pauseMenu("Resign");
        host.step(15);
        host.click("No");   // the game goes on, with no move taken back
        humanTurn();
        assertEquals(5, gameInfo().kifu.teRireki.size());
        resign();
        host.stepUntil(ResultStage.class);
        assertEquals(GameInfo.GAMEOVER_RESIGN, gameInfo().gameOverType);
        // A resigned two-player game adds nothing to totalGame in the saved results.
        assertEquals(0, new ShogiSettingInfo("SettingPrefs").loadResults().totalGame);

        host.step(15);
        host.click("Kifu");
        KifuStage kifuStage = host.stepUntil(KifuStage.class);
        host.step(30);
        host.click("Shogi-ban");
        host.step(30);
        assertEquals("３三馬(２二)", kifuStage.kifu.teRireki.get(4).toString().trim());
        // teRireki has a sixth entry, index 5, after the five moves, so the resignation is
        // recorded as well.
        assertNotNull(HeadlessGame.find(kifuStage.getRoot(), "  6Te Gote : " + kifuStage.kifu.teRireki.get(5)));
        Group buttons = (Group) HeadlessGame.find(kifuStage.getRoot(), KifuButton.class);
        // Child 0 brings kifuIndex to 0, since each later click on child 2 raises it by one, from
        // 1 to 5.
        host.click(buttons.getChildren().get(0));
        for (int i = 1; i <= 5; i++) {
            host.click(buttons.getChildren().get(2));
            assertEquals(i, kifuStage.kifuIndex);
        }
        assertNotNull(HeadlessGame.find(kifuStage.getRoot(), "  5Te Sente : " + kifuStage.kifu.teRireki.get(4)));
        // Clicking the list entry for move index 3 shows the board after that move, at kifuIndex
        // 4.
        host.click(HeadlessGame.find(kifuStage.getRoot(), kifuStage.kifu.teRireki.get(3).toString()));   // a move in the list
        assertEquals(4, kifuStage.kifuIndex);
    }

    @Test
    public void cpuAnswersEachMoveMattaTakesBackTwoAndRecordsShowTheResult() throws Exception {
        startGame("CPU", 0, 0, 0);
        move(77, 76);
        move(27, 26);
        humanTurn();
        KifuData kifu = gameInfo().kifu;
        // Four entries after two human moves means the CPU answered each one.
        assertEquals(4, kifu.teRireki.size());
        // kyokumenRireki.get(i) is the position before move i, so index 2 is the board after the
        // CPU's first answer, which matta must restore by taking back two moves.
        Kyokumen afterFirstAnswer = kifu.kyokumenRireki.get(2);
        pauseMenu("Matta");
        humanTurn();
        assertEquals(2, kifu.teRireki.size());
        assertEquals(afterFirstAnswer, gameInfo().kyokumen);

        // To the end: the human plays the first legal move on the board that it may leave
        // unpromoted, and answers the promotion prompt with No.
        for (int ply = 0; ply < 300 && !gameInfo().isGameOver(); ply++) {
            for (Object o : gameInfo().legalMoves) {
                Te te = (Te) o;
                // A from of 0 marks a drop, so only board moves left unpromoted are chosen, and
                // any promotion prompt is refused below.
                if (te.from != 0 && !te.promote) {
                    // Converts hex squares to tap form, e.g. 0x52 becomes 5 * 10 + 2 = 52.
                    move((te.from >> 4) * 10 + (te.from & 15), (te.to >> 4) * 10 + (te.to & 15));
                    break;
                }
            }
            host.step(20);
            if (((GameStage) host.stage()).splash.hasAskSplash()) {
                host.click("No");
            }
            humanTurn();
        }
        assertEquals(GameInfo.GAMEOVER_TSUMI, gameInfo().gameOverType);
        // The human moved first as sente, so odd indices are the CPU's moves and each must be
        // legal in the position before it.
        for (int i = 1; i < kifu.teRireki.size(); i += 2) {   // the CPU's moves, as gote
            assertEquals(32, kifu.kyokumenRireki.get(i).teban);
            assertTrue(GenerateMoves.generateLegalMoves(kifu.kyokumenRireki.get(i)).contains(kifu.teRireki.get(i)));
        }

        host.stepUntil(ResultStage.class);
        GameResult result = new ShogiSettingInfo("SettingPrefs").loadResults();
        assertEquals(1, result.totalCPU);
        assertEquals(1, result.totalCPULose);
        assertEquals(1000, result.highestRating);
        host.step(15);
        assertNotNull(HeadlessGame.find(host.stage().getRoot(), "    1"));
    }

    @Test
    public void backHeldInThePauseMenuAsksOnceAndTheQuestionStays() throws Exception {
        startGame("ShogiBan", 0, 0, 0);
        GameStage stage = humanTurn();
        host.click(stage.btnPause);
        host.step(15);
        // back(true) holds the back key down across the 60 frames below, and the confirm dialog
        // must stay open the whole time.
        host.back(true);
        for (int i = 0; i < 60; i++) {
            host.step(1);
            assertTrue("frame " + i, stage.dialog.isVisibleConfirm());
        }
        host.back(false);
        host.step(15);
        host.click("No");
        humanTurn();
    }

    @Test
    public void resigningWhileTheCpuIsToMoveLosesTheGame() throws Exception {
        startGame("CPU", 0, 0, 0);
        move(77, 76);
        // pauseMenu would wait for the human's turn, so the pause button is clicked directly while
        // the CPU is to move.
        until("the CPU's turn", () -> gameInfo().tebanPlayer == GameInfo.PLAYER_UP);
        host.click(((GameStage) host.stage()).btnPause);
        host.step(15);
        host.click("Resign");
        host.step(15);
        host.click("Yes");
        host.stepUntil(ResultStage.class);
        assertEquals(GameInfo.GAMERESULT_LOSE, gameInfo().gameResult);
        assertEquals(1, new ShogiSettingInfo("SettingPrefs").loadResults().totalCPULose);
    }

    @Test
    public void theCpuMovesFirstWhenYouAreGote() throws Exception {
        startGame("CPU", 1, 0, 0);
        humanTurn();
        assertEquals(32, gameInfo().player[GameInfo.PLAYER_DOWN].getTeban());
        // tesu is 2 after the CPU's single opening move, so the count starts at 1.
        assertEquals(2, gameInfo().kyokumen.tesu);
    }

    @Test
    public void aHandicapGameStartsFromItsPositionAndTimeUpEndsIt() throws InterruptedException {
        // Handicap index 2 and time-limit index 1; the limit index gives a limitTime of 30.
        startGame("ShogiBan", 0, 2, 1);
        humanTurn();
        assertEquals(0, gameInfo().kyokumen.ban[0x88]);
        assertEquals(32 | 6, gameInfo().kyokumen.ban[0x22]);
        assertEquals(30, gameInfo().limitTime);
        // No move is made, so the clock runs out within the 60 game seconds that until allows.
        until("time up", () -> host.stage() instanceof ResultStage);
        assertEquals(GameInfo.GAMEOVER_TIMEUP, gameInfo().gameOverType);
    }

    @Test
    public void aNetworkResultMovesTheRatingAndIsReadBack() {
        // The GameStage is built directly, with no UI steps, only to call saveResult on a finished
        // remote game.
        GameStage stage = new GameStage(host.game.getStageManager());
        stage.gameInfo = new GameInfo();
        stage.gameInfo.setMode(GameInfo.GAME_REMOTE);
        stage.gameInfo.initPlayers();
        stage.gameInfo.init();
        stage.gameInfo.kifu.upInfo = new PlayerInfo();
        stage.gameInfo.kifu.upInfo.rating = 1200;
        stage.gameInfo.gameResult = GameInfo.GAMERESULT_WIN;
        stage.saveResult();

        ShogiSettingInfo saved = new ShogiSettingInfo("SettingPrefs");
        // getNewRating returns the change; added to 1000, it must match the stored rating within
        // 0.01.
        float rating = 1000 + Rating.getNewRating(GameInfo.GAMERESULT_WIN, new PlayerInfo(), stage.gameInfo.kifu.upInfo, 1);
        assertTrue(rating > 1000);
        PlayerInfo stronger = new PlayerInfo();
        stronger.rating = 3500;   // more than 2000 above: still no loss for a win
        assertTrue(Rating.getNewRating(GameInfo.GAMERESULT_WIN, new PlayerInfo(), stronger, 1) >= 0);
        assertEquals(rating, saved.loadPlayerInfo().rating, 0.01f);
        assertEquals(1, saved.loadPlayerInfo().win);
        GameResult result = saved.loadResults();
        assertEquals(1, result.totalMultiWin);
        assertEquals((int) rating, result.highestRating);
        assertEquals(0, result.totalCPU);
    }
}
