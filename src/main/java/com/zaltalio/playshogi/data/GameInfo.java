/*
 * Holds the state of one shogi game: the two players, the current position, the game record, the
 * legal moves, whose turn it is, and the mode and result codes. The setters pick the mode and the
 * teban mode. initPlayers must then run, because the constructor leaves both player slots null and
 * init, initTeban and initKyokumen all call setTeban or getTeban on them. The caller puts the
 * chosen move in nextTe and calls finishTurn. finishTurn records the move, applies it, switches
 * the side to move, charges time, and ends the game when there is no legal move or a sennichite.
 * gameOver copies the result into kifu.
 */
package com.zaltalio.playshogi.data;

import com.badlogic.gdx.Gdx;
import com.zaltalio.playshogi.simulation.Constants;
import com.zaltalio.playshogi.simulation.GenerateMoves;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.simulation.TsumeroChecker;

import java.util.Vector;

public class GameInfo implements Constants {
    private final static String TAG = "GameInfo";

    private final static boolean D = false;

    private boolean _komaAnimation, _showSenpou;
    private boolean _enableSound;

    /**
     * Only setPause and startConnected choose a state here (PAUSE or NONE); every other state is
     * written from outside through setState or setGameState.
     */
    public static final int STATE_NONE = 0, STATE_INIT = 1, STATE_READY = 2, STATE_RUN = 3,
            STATE_PAUSE = 4, STATE_RESUME = 5, STATE_GAMEOVER = 6, STATE_FINISH = 7;

    /**
     * initPlayers builds distinct players only for SHOGIBAN, REMOTE and CPU; any other mode gets
     * two Human players, and getModeName names only those three modes.
     */
    public static final int GAME_PLAYER = 0, GAME_SHOGIBAN = 1, GAME_REMOTE = 2, GAME_INET = 30,
            GAME_GPLAY = 40, GAME_CPU = 10;

    public static final int LANG_ENG = 0, LANG_JP = 1;

    public static final int GCOUNT_INIT = 1, GCOUNT_GAME_INFO = 2, GCOUNT_GAME_START = 3,
            GCOUNT_GAME_BEGIN = 4;

    /** 手番モード **/
    public static final int TEBANMODE_SENTEDOWN = 0, TEBANMODE_SENTEUP = 1;

    public static final int TEAI_HIRATE = 0;

    private boolean gameStartFlg, gameOverFlg;

    /** ゲーム結果 **/
    public static final int GAMERESULT_NONE = 0, GAMEOVER_NONE = 0, GAMERESULT_ERROR = 99999,
            GAMERESULT_QUIT = 77777, GAMERESULT_WIN = 50000, GAMERESULT_LOSE = 10000,
            GAMERESULT_DRAW = 30000;
    /**
     * gameOver appends the final position to the record only for TSUMI and SENNICHITE.
     */
    public static final int GAMEOVER_SENNICHITE = 101, GAMEOVER_TSUMI = 102,
            GAMEOVER_ILLEGALMOVE = 103, GAMEOVER_TIMEUP = 104, GAMEOVER_RESIGN = 105,
            GAMEOVER_DATAERROR = 901;
    public static final float DEFAULT_RATING = 1000;
    /**
     * Results are from the lower player's view: timeUp, toryo and the checks in finishTurn give
     * WIN when the player at PLAYER_UP loses the game.
     */
    public int gameResult;
    public int gameOverType;

    /**
     * Indices into player[]; uraTebanPlayer maps one to the other.
     */
    public final static int PLAYER_UP = 0, PLAYER_DOWN = 1;

    public final static int ML = 3;

    /**
     * Handed to Sikou only inside initPlayers, so a new value from setSikouDepth takes effect at
     * the next initPlayers call.
     */
    private int sikouDepth = 3; // 思考ルーチンの探索深さ

    /** プレイヤー **/
    public Player player[];

    /** 局面 **/
    public Kyokumen kyokumen;

    /** 手番のインデックス（Player[]内の） */
    public int tebanPlayer;

    public int lang;

    /**
     * 受信メッセージ
     */
    public String receiveData;

    /**
     * [Inetのみ] counter, to see if new message arrived
     */
    public int counter;

    /**
     * [Inetのみ] ホストかどうか
     */
    public boolean isHost;

    /**
     * サーバーのIP address
     */
    public String address;

    /**
     * ゲストからのゲームクリア要求が来ているかどうか
     */
    public boolean goverReceive;

    /**
     * 合法手リスト
     */
    public Vector legalMoves;

    /**
     * インターネットで１プレイヤーあたりの持ち時間
     */
    public int limitTime;

    /**
     * ゲーム棋譜
     */
    public KifuData kifu;

    /**
     * All values are in seconds; a limitTime of 0 (the default) makes finishTurn skip time
     * charging entirely.
     */
    public final static int MINIMUM_LIMITTIME = 30, LIMIT_TIME_3MIN = 180, LIMIT_TIME_1MIN = 60,
            DEFAULT_LIMIT_TIME = 0;

    /**
     * 次の着手 (候補手)
     */
    public Te nextTe;

    /**
     * These three are reset by clear, while isHost, limitTime, tebanPlayer and the players
     * themselves keep their values.
     */
    private int _mode;
    private int _tebanMode;
    private int _teaiMode;

    public int state;

    /**
     * Set back to 0 after every applied move in finishTurn.
     */
    public int elapsedTime;

    /**
     * Created only in init(int, int), so isHisshi and isTsumero need that call first.
     */
    private TsumeroChecker tsumeroChecker;

    /**
     * 詰めろ・必至チェッカーの更新をするか
     */
    public boolean tsumeroCheckFlg = false;

    private boolean _hasNewMsg;

    /**
     * Both slots of the two-element player array stay null until initPlayers fills them.
     */
    public GameInfo() {
        player = new Player[2];
        setDefaultValues();
    }

    private void setDefaultValues() {
        _mode = GAME_SHOGIBAN;
        _tebanMode = TEBANMODE_SENTEDOWN;
        _teaiMode = TEAI_HIRATE;
        tebanPlayer = PLAYER_DOWN;
        limitTime = DEFAULT_LIMIT_TIME;
        isHost = false;
        gameOverFlg = false;
        gameOverType = GAMEOVER_NONE;
        gameResult = GAMERESULT_NONE;
        _komaAnimation = true;
        _showSenpou = true;
        elapsedTime = 0;
    }

    /**
     * kifu and legalMoves are emptied in place rather than dropped. kyokumen becomes null, so
     * getTebanPlayerIndex returns -1 and updateLegalMoves does nothing until a new position is
     * set.
     */
    public void clear() {
        gameOverFlg = false;
        gameOverType = GAMEOVER_NONE;
        gameResult = GAMERESULT_NONE;
        _tebanMode = TEBANMODE_SENTEDOWN;
        _teaiMode = TEAI_HIRATE;
        gameStartFlg = false;

        kyokumen = null;
        nextTe = null;
        if (legalMoves != null) {
            legalMoves.clear();
        }
        if (kifu != null) {
            kifu.clear();
        }
        _mode = GAME_SHOGIBAN;
        counter = 0;
        elapsedTime = 0;
    }
    public boolean isEnabledSound() {
        return _enableSound;
    }

    public void setEnableSound(boolean flg) {
        _enableSound = flg;
    }

    public void setKomaAnimation(boolean komaAnimation) {
        this._komaAnimation = komaAnimation;
    }

    public boolean isKomaAnimation() {
        return _komaAnimation;
    }

    public void setShowSenpou(boolean showSenpou) {
        this._showSenpou = showSenpou;
    }

    public boolean showSenpou() {
        return _showSenpou;
    }

    /**
     * 改行区切りの設定文字列（ホストの手番、手合い）から初期化する。
     */
    public void init(String setting) {

        // The setting needs at least three newline-separated integers; fewer lines throw
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] vals = setting.split("\n");

        int val1 = Integer.valueOf(vals[0].trim());
        int val2 = Integer.valueOf(vals[1].trim());
        int val3 = Integer.valueOf(vals[2].trim());

        init(val1, val2);
    }

    /**
     * Needs both player slots filled, because initTeban and the kifu setup below read and write
     * their teban.
     */
    public void init(int hostTeban, int teai) {

        // The lower side, this instance's player, gets 16 when this instance is the host and the
        // host holds 16, or when it is the guest and the host holds 32.
        if (hostTeban == 16 && isHost || hostTeban == 32 && !isHost) {
            initTeban(TEBANMODE_SENTEDOWN);
            tebanPlayer = GameInfo.PLAYER_DOWN;
        } else {
            initTeban(TEBANMODE_SENTEUP);
            tebanPlayer = GameInfo.PLAYER_UP;
        }

        // For a handicap, teai below 10 is passed as is, and teai of 10 or more is reduced by 9
        // with the flag flipped. With hostTeban 32, teai 3 calls init(true, 3) and teai 12 calls
        // init(false, 3); with hostTeban 16 both flags are inverted.
        kyokumen = new Kyokumen();
        if (teai == GameInfo.TEAI_HIRATE) {
            kyokumen.initHirate();
        } else {
            if (hostTeban == 32) {
                if (teai < 10) {
                    kyokumen.init(true, teai);
                } else {
                    kyokumen.init(false, (teai - 9));
                }
            } else {
                if (teai < 10) {
                    kyokumen.init(false, teai);
                } else {
                    kyokumen.init(true, (teai - 9));
                }
            }
        }

        // Set after kyokumen.init so the move counter starts at 1 for every handicap.
        kyokumen.tesu = 1;
        tsumeroChecker = new TsumeroChecker();

        // 棋譜情報初期化
        kifu = new KifuData();
        // kifu copies each player's teban as just set by initTeban, so it must come after the
        // teban branch above.
        kifu.bottomTeban = player[PLAYER_DOWN].getTeban();
        kifu.upTeban = player[PLAYER_UP].getTeban();
        kifu.limitTime = limitTime;
        kifu.matchType = _mode;
        gameStartFlg = false;
        gameOverFlg = false;
    }

    /**
     * Acting as host, 16 is passed for SENTEDOWN and 32 otherwise, so the branch in init(int, int)
     * picks the same teban mode again. For example, SENTEDOWN gives 16 with isHost true, which
     * calls initTeban(TEBANMODE_SENTEDOWN).
     */
    public void init() {
        isHost = true;
        init(_tebanMode == TEBANMODE_SENTEDOWN ? 16 : 32, _teaiMode);
    }

    /**
     * Always starts an even position with teban 16 to move at tesu 1. The side to move is
     * PLAYER_UP only if upTeban is 16; the players' own teban values are not changed here.
     */
    public void initKyokumen(int upTeban, int downTeban) {
        kyokumen = new Kyokumen();
        kyokumen.initHirate();
        kyokumen.teban = 16;
        kyokumen.tesu = 1;
        _tebanMode = TEBANMODE_SENTEDOWN;

        if (upTeban == kyokumen.teban) {
            tebanPlayer = PLAYER_UP;
        } else {
            tebanPlayer = PLAYER_DOWN;
        }

        kifu = new KifuData();
        kifu.bottomTeban = player[PLAYER_DOWN].getTeban();
        kifu.upTeban = player[PLAYER_UP].getTeban();
        kifu.limitTime = limitTime;

    }
    public boolean isGameStart() {
        return gameStartFlg;
    }

    public void gameStart() {
        gameStartFlg = true;
        gameOverFlg = false;
    }

    public boolean isGameOver() {
        return gameOverFlg;
    }

    /**
     * Needs kifu to be non-null, since it writes the result and ending type into the record.
     */
    public void gameOver() {
        gameOverFlg = true;
        gameStartFlg = false;

        if (gameOverType == GameInfo.GAMEOVER_TSUMI || gameOverType == GameInfo.GAMEOVER_SENNICHITE) {
            kifu.kyokumenRireki.add(kyokumen);
        }
        kifu.gameResult = gameResult;
        kifu.gameOverType = gameOverType;
    }

    /**
     * Does nothing once the game is over, so a late time-out cannot overwrite an earlier result.
     * If UP is on turn, UP ran out of time and the result is WIN.
     */
    public void timeUp() {
        if (isGameOver()) {
            return;
        }
        gameOverType = GAMEOVER_TIMEUP;
        if (tebanPlayer == PLAYER_UP) {
            gameResult = GAMERESULT_WIN;
        } else {
            gameResult = GAMERESULT_LOSE;
        }
        gameOver();
    }

    /**
     * The player on turn resigns, so UP on turn gives WIN, and DOWN on turn gives LOSE.
     */
    public void toryo() {

        if (isGameOver()) {
            return;
        }
        gameOverType = GAMEOVER_RESIGN;
        if (tebanPlayer == PLAYER_UP) {
            gameResult = GAMERESULT_WIN;
        } else {
            gameResult = GAMERESULT_LOSE;
        }

        gameOver();
    }

    public void setGameState(int gameState) {
        this.state = gameState;
    }

    public int getGameState() {
        return state;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMode() {
        return _mode;
    }

    public void setMode(int gameMode) {
        _mode = gameMode;
    }

    public void setTeaiMode(int teaiMode) {
        _teaiMode = teaiMode;
    }

    public void setTebanMode(int val) {
        _tebanMode = val;
    }

    public int getTebanMode() {
        return _tebanMode;
    }

    /**
     * Gives the two players opposite teban values 16 and 32, and puts tebanPlayer on the side
     * holding 16.
     */
    public void initTeban(int tebanMode) {
        _tebanMode = tebanMode;

        if (_tebanMode == TEBANMODE_SENTEDOWN) {
            player[PLAYER_UP].setTeban(32);
            player[PLAYER_DOWN].setTeban(16);
            tebanPlayer = PLAYER_DOWN;
        } else {
            player[PLAYER_UP].setTeban(16);
            player[PLAYER_DOWN].setTeban(32);
            tebanPlayer = PLAYER_UP;
        }

    }

    /**
     * 選択モードに移行可能かを決める。
     * CPUの思考時間中に駒を動かせないようにするため。
     */
    public boolean isMovableKoma() {

        // True only when the player at tebanPlayer holds the teban that the position says is to
        // move; kyokumen must be non-null here.
        boolean ret = false;
        if (player != null) {
            if (player[tebanPlayer].getTeban() == kyokumen.teban) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * mode, tebanModeをもとに、プレイヤーオブジェクトを初期化する
     */
    public void initPlayers() {

        // Default is SENTEDOWN: the upper player holds 32 and the lower holds 16. SENTEUP swaps
        // them.
        int tebanUp = 32, tebanDown = 16;
        if (_tebanMode == TEBANMODE_SENTEUP) {
            tebanUp = 16;
            tebanDown = 32;
        }

        switch (_mode) {
            case GAME_SHOGIBAN:
                player[PLAYER_UP] = new Human();
                player[PLAYER_DOWN] = new Human();
                player[PLAYER_UP].setTeban(tebanUp);
                player[PLAYER_DOWN].setTeban(tebanDown);
                break;
            case GAME_REMOTE:
                player[PLAYER_UP] = new Remote();
                player[PLAYER_DOWN] = new Human();
                player[PLAYER_UP].setTeban(tebanUp);
                player[PLAYER_DOWN].setTeban(tebanDown);
                break;
            case GAME_CPU:
                // The upper slot is always the non-human side in REMOTE and CPU modes.
                player[PLAYER_UP] = Sikou.getInstance();
                player[PLAYER_UP].setTotalTime(0); // the same Sikou plays every CPU game
                player[PLAYER_DOWN] = new Human();
                player[PLAYER_UP].setTeban(tebanUp);
                player[PLAYER_DOWN].setTeban(tebanDown);
                ((Sikou) player[PLAYER_UP]).setDepth(sikouDepth);
                break;
            default:
                player[PLAYER_UP] = new Human();
                player[PLAYER_DOWN] = new Human();
                player[PLAYER_UP].setTeban(tebanUp);
                player[PLAYER_DOWN].setTeban(tebanDown);
                break;
        }

    }

    /**
     * With no position the previous list is kept unchanged.
     */
    public void updateLegalMoves() {
        if (kyokumen != null) {
            legalMoves = GenerateMoves.generateLegalMoves(kyokumen);
        }
    }

    public int getTeban(int index) {
        return player[index].getTeban();
    }

    public int getTeban() {
        return player[tebanPlayer].getTeban();
    }

    /**
     * プレイヤーとターンの対応を裏返す(先手⇔後手）
     */
    public int uraTebanPlayer(int turn) {
        // Returns PLAYER_UP for PLAYER_DOWN and PLAYER_DOWN for any other value.
        return (turn == PLAYER_DOWN ? PLAYER_UP : PLAYER_DOWN);
    }

    /**
     * 現在の手番のプレイヤーインデックスを返す
     */
    public int getTebanPlayerIndex() {
        // Derived from the position's teban rather than from tebanPlayer. It gives -1 with no
        // position, 0 when player[0] holds the side to move, and 1 otherwise.
        int ret = 0;
        if (kyokumen == null) {
            ret = -1;
        } else if (player[0].getTeban() != kyokumen.teban) {
            ret = 1;
        }

        return ret;
    }

    /**
     * 現在の手番のプレイヤータイプを返す
     */
    public int getTebanPlayerType() {
        return player[tebanPlayer].getType();
    }

    /**
     * 現在の手番のプレイヤーインスタンスを返す
     *
     * @return Player
     */
    public Player getTebanPlayer() {
        return player[tebanPlayer];
    }

    /**
     * 千日手が成立したかどうか
     *
     * @return boolean
     */
    public boolean isSennichite() {
        if (kifu != null) {
            return kifu.isSennichite(kyokumen);
        } else {
            return false;
        }
    }

    /**
     * True only when the version reported by libGDX is 10 or higher.
     */
    public static boolean isAvailableSecureBtSocket() {
        if (Gdx.app.getVersion() == 0 || Gdx.app.getVersion() < 10) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Adds to the position's per-index time array; this is separate from the Player totals that
     * finishTurn charges.
     */
    public void addSpentTime(int diff) {
        kyokumen.spentTime[tebanPlayer] += diff;
    }

    public void printGameInfo() {
        if (_tebanMode == TEBANMODE_SENTEDOWN) {
            Gdx.app.log(TAG, "Player UP :GOTE");
            Gdx.app.log(TAG, "     Down :SENTE");
        } else {
            Gdx.app.log(TAG, "Player UP :SENTE");
            Gdx.app.log(TAG, "     Down :GOTE");
        }

        Gdx.app.log(TAG, "tebanPlayer:" + tebanPlayer);

        if (kyokumen != null) {
            Gdx.app.log(TAG, "kyokumen teban:" + kyokumen.teban);
        }
    }

    /**
     * Both slots become null, so initPlayers must run again before this object is reused.
     */
    public void dispose() {

        if (player[0] != null) {
            player[0].dispose();
            player[0] = null;
        }
        if (player[1] != null) {
            player[1].dispose();
            player[1] = null;
        }

        if (kifu != null) {
            kifu.dispose();
        }

    }

    /**
     * Accepts only a strictly higher counter, so repeated or older messages are ignored; e.g.
     * after counter 5, another 5 or a 4 leaves receiveData unchanged. clear resets the counter to
     * 0.
     */
    public void updateRoomData(int counter, String data) {
        if (this.counter < counter) {
            Gdx.app.log(TAG, "updateRoomData:" + counter + " : " + data);
            receiveData = data;
            this.counter = counter;
        }
    }

    public String getModeName() {
        return GameInfo.getModeName(_mode);
    }

    /**
     * Any mode other than the three listed gives a three-space string.
     */
    public static String getModeName(int mode) {
        switch (mode) {
            case GAME_SHOGIBAN:
                return "Shogi-ban";
            case GAME_CPU:
                return "CPU Match";
            case GAME_REMOTE:
                return "Multiplay";
            default:
                return "   ";
        }
    }

    public void setSikouDepth(int d) {
        sikouDepth = d;
    }

    public boolean getHasMsg() {
        return _hasNewMsg;
    }

    public synchronized void setHasMsg(boolean val) {
        _hasNewMsg = val;
    }

    /**
     * Needs kifu, kyokumen and nextTe to be non-null. A resign or time-over move is recorded but
     * not applied, and the side to move does not change.
     */
    public void finishTurn() {

        // Recorded before the branches, so resign and time-over moves also enter the record.
        kifu.add(kyokumen, nextTe);

        if (nextTe.isToryo()) {
            // 投了
            toryo();
        } else if (nextTe.isTimeOver()) {
            // 時間切れ
            timeUp();
        } else {
            kyokumen.move(nextTe); // 次の局面
            kyokumen.tesu++; // インクリメント

            // Flips the side to move between the two teban values 16 and 32.
            if (kyokumen.teban == 16) {
                kyokumen.teban = 32;
            } else {
                kyokumen.teban = 16;
            }

            // Legal moves are generated for the new side to move, which the mate check below
            // relies on.
            updateLegalMoves();

            // tebanPlayer has not been updated yet at this point, so the time is charged to the
            // player who just moved.
            if (limitTime > 0) {
                // 持ち時間の消費
                getTebanPlayer().addSpentTime(nextTe.spentTime);
                // Keeps at least MINIMUM_LIMITTIME seconds left. For example, with limitTime 180
                // and a total of 170, the 10 seconds left are under 30, so the total is set to
                // 150, leaving 30.
                if (limitTime - getTebanPlayer().getTotalTime() < MINIMUM_LIMITTIME) {
                    // 持ち時間がX秒未満なら、X秒に修正する。
                    getTebanPlayer().setTotalTime(limitTime - MINIMUM_LIMITTIME);
                }
            }

            elapsedTime = 0;
            nextTe.spentTime = 0;


            // tebanPlayer is recomputed from the flipped position teban, not toggled blindly.
            if (getTeban(PLAYER_UP) == kyokumen.teban) {
                tebanPlayer = PLAYER_UP;
            } else {
                tebanPlayer = PLAYER_DOWN;
            }

            // -- 合法手数が0ならば、相手の詰みとする
            if (legalMoves.size() == 0) {
                gameOverType = GAMEOVER_TSUMI;
                if (tebanPlayer == PLAYER_UP) {
                    gameResult = GAMERESULT_WIN;
                } else {
                    gameResult = GAMERESULT_LOSE;
                }
                gameOver();
            } else if (isSennichite()) {
                gameOverType = GAMEOVER_SENNICHITE;
                if (tebanPlayer == PLAYER_UP) {
                    gameResult = GAMERESULT_LOSE;
                } else {
                    gameResult = GAMERESULT_WIN;
                }
                gameOver();
            } else if (tsumeroCheckFlg) {
                tsumeroChecker.update(kyokumen);
            }

        }

    }
    public boolean isHisshi() {
        return tsumeroChecker.isHisshi();
    }

    public boolean isTsumero() {
        return tsumeroChecker.isTsumero();
    }

    /**
     * Pauses only while a game is running; it does nothing before the start or after the game is
     * over.
     */
    public void setPause() {
        if (gameOverFlg || !gameStartFlg) {
            return;
        }
        state = GameInfo.STATE_PAUSE;
    }

    public void startConnected() {
        if (gameStartFlg) {
            state = GameInfo.STATE_PAUSE;
        } else {
            state = GameInfo.STATE_NONE;
        }

    }

    /**
     * ゲーム種別と持ち時間インデックスから持ち時間(秒)を返す。
     */
    public int getLimitTime(int inetMode, int limitTimeIndex) {
        // inetMode 4 maps index 1 to 180, 2 to 300 and anything else to 30 seconds. Other modes
        // map 1 to 30, 2 to 180, 3 to 300 and 4 to 900, and anything else to 0, which means no
        // limit.
        switch (inetMode) {
            case 4:
                switch (limitTimeIndex) {
                    case 1:
                        return GameInfo.LIMIT_TIME_3MIN;
                    case 2:
                        return 300;
                    default:
                        return GameInfo.MINIMUM_LIMITTIME;
                }
            default:
                switch (limitTimeIndex) {
                    case 1:
                        return GameInfo.MINIMUM_LIMITTIME;
                    case 2:
                        return GameInfo.LIMIT_TIME_3MIN;
                    case 3:
                        return 300;
                    case 4:
                        return 900;
                    default:
                        return GameInfo.DEFAULT_LIMIT_TIME;
                }
        }
    }

    public int getTeaiMode() {
        return _teaiMode;
    }

    /**
     * Codes 1 to 9 have names, and 0 or any other value gives "Hirate".
     */
    public static String getTeainName(int teai) {
        switch (teai) {
            case 1:
                return "KouOchi";
            case 2:
                return "KakuOchi";
            case 3:
                return "HisyaOchi";
            case 4:
                return "HiKouOchi";
            case 5:
                return "2maiOchi";
            case 6:
                return "4maiOchi";
            case 7:
                return "6maiOchi";
            case 8:
                return "8maiOchi";
            case 9:
                return "10maiOchi";
            default:
                return "Hirate";
        }
    }

    /**
     * Names the second values that getLimitTime returns; 0 and anything else give "None".
     */
    public static String getLimitTimeName(int seconds) {
        switch (seconds) {
            case LIMIT_TIME_3MIN:
                return "3min";
            case MINIMUM_LIMITTIME:
                return "30sec";
            case 300:
                return "5min";
            case 900:
                return "15min";
            default:
                return "None";
        }
    }
}
