/*
 * Draws a per-player clock, a turn indicator and status badges with a libGDX Batch, keeping one
 * set of fields for teban 16 and another for any other teban. Callers push data in through
 * setTeban, setTime and setState, call update once per frame to run down the timers, and then call
 * drawTime, drawTeban and drawState, which only read that state. setTime and setState start short
 * timers that update counts down, giving a shrinking seconds figure and a growing badge. The teban
 * stored by setTeban decides which side blinks and which side's changes animate.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.ShogiResource;

public class PlayerInfoRenderer {
    public static final String TAG = "PlayerInfoRenderer";
    public static final float WIDTH_TIME = 158;
    public static final float HEIGHT_TIME = 52;
    /**
     * Marks a time that has not been set yet; drawTime hides the Min and Sec captions while a
     * field still holds this value.
     */
    static final String NOTIME = " ";

    /**
     * Seconds left at or below which the clock turns into an alert, and only while the minutes are
     * zero.
     */
    static final int TIME_ALERT = 30;
    static final float SECCHANGE_TIME = 0.8f;
    static final float TEBAN_BLINK_TIME = 2f;
    static final float TSUMERO_TIME = 0.3f;

    static final int STATE_NONE = 0;
    static final int STATE_TSUMERO = 1;
    static final int STATE_HISSHI = 2;

    static final float timeHalfW = WIDTH_TIME / 2;
    static final float timeHalfH = HEIGHT_TIME / 2;

    BitmapFont fntTime;
    BitmapFont fntTimeS;

    TextureRegion rgnTebanBg, rgnTebanSente, rgnTebanGote;
    TextureRegion rgnTsumero, rgnHisshi, rgnSperior;
    TextureRegion rgnTimeBg;

    /**
     * Only adds debug text next to the badges in drawState.
     */
    boolean showSub = false;//サブタイトル表示
    /**
     * Total elapsed time from update; drawTeban uses it modulo TEBAN_BLINK_TIME to pick the blink
     * phase.
     */
    float stateTime = 0;
    int gameMode = 1;
    /**
     * -1 matches no side until setTeban is called, so nothing blinks and no change animates.
     */
    int teban = -1;

    /**
     * A copy of ORANGE, because drawTeban rewrites its alpha every frame and must not change the
     * shared constant.
     */
    Color tebanColor = new Color(Color.ORANGE);
    Color timeColor = Color.WHITE;
    Color alertColorSente = ShogiResource.COLOR_RED;
    Color alertColorGote = ShogiResource.COLOR_RED;

    String senteMin = NOTIME;
    String senteSec = NOTIME;
    String goteMin = NOTIME;
    String goteSec = NOTIME;
    String strMin = "Min";
    String strSec = "Sec";
    boolean senteAlert = false;
    boolean goteAlert = false;

    /**
     * Seconds left in the enlarge effect on each side's seconds figure, set by setTime and run
     * down by update.
     */
    float senteChangeTimer = 0;
    float goteChangeTimer = 0;
    float senteScale = 1.0f;
    float goteScale = 1.0f;
    /**
     * One timer shared by both sides, so a later setState restarts the badge animation no matter
     * which side it was started for.
     */
    float tsumeroTimer = 0;
    int senteState = 0, goteState = 0;

    int eval = 0;

    public PlayerInfoRenderer() {
        TextureManager mgr = TextureManager.getInstance();
        fntTime = mgr.getFont(ShogiResource.FONT_MEDIUM);
        fntTime.setColor(Color.WHITE);
        fntTimeS = mgr.getFont(ShogiResource.FONT_SMALL);
        fntTimeS.setColor(Color.WHITE);

        rgnTebanBg = mgr.findRegion(ShogiResource.TEXTURE_GAME, "tebanbg");
        rgnTebanSente = mgr.findRegion(ShogiResource.TEXTURE_GAME, "tebansente");
        rgnTebanGote = mgr.findRegion(ShogiResource.TEXTURE_GAME, "tebangote");
        rgnTsumero = mgr.findRegion(ShogiResource.TEXTURE_GAME, "tebangote");
        rgnHisshi = mgr.findRegion(ShogiResource.TEXTURE_GAME, "tebangote");
        rgnSperior = mgr.findRegion(ShogiResource.TEXTURE_GAME, "yuusei");
        rgnTimeBg = mgr.findRegion(ShogiResource.TEXTURE_GAME, "timebg");
    }

    /**
     * Scale is taken from the timer before it is reduced, so the first frame after setTime(…,
     * true) draws at 1 + 0.8 = 1.8; the scale then shrinks by delta per frame and snaps to 1.0
     * once the timer reaches zero or below.
     */
    public void update(float delta) {
        stateTime += delta;
        if (senteChangeTimer > 0) {
            senteScale = 1.0f + senteChangeTimer;
            senteChangeTimer -= delta;
        } else {
            senteScale = 1.0f;
        }
        if (goteChangeTimer > 0) {
            goteScale = 1.0f + goteChangeTimer;
            goteChangeTimer -= delta;
        } else {
            goteScale = 1.0f;
        }
        if (tsumeroTimer > 0) {
            tsumeroTimer -= delta;
        }
    }

    /**
     * The background is rotated 180 degrees about its own centre when rotate is set, but the text
     * is always drawn upright at fixed offsets from x and y.
     */
    public void drawTime(Batch batch, float parentAlpha, int teban, float x, float y, boolean rotate) {
        if (rotate) {
            batch.draw(rgnTimeBg, x, y, timeHalfW, timeHalfH,
                    WIDTH_TIME, HEIGHT_TIME, 1, 1, 180);
        } else {
            batch.draw(rgnTimeBg, x, y, timeHalfW, timeHalfH,
                    WIDTH_TIME, HEIGHT_TIME, 1, 1, 0);
        }
        if (teban == 16) {
            fntTimeS.setColor(Color.WHITE);
            if (senteMin != NOTIME)
                fntTimeS.draw(batch, strMin, x + 64, y + 20);
            if (senteSec != NOTIME)
                fntTimeS.draw(batch, strSec, x + 120, y + 20);
            if (senteAlert) {
                fntTime.setColor(alertColorSente);
            } else {
                fntTime.setColor(timeColor);
            }
            // Only the seconds figure uses the animated scale, and the scale is set back to 1
            // afterwards so later draws with this font start unscaled.
            fntTime.getData().setScale(1.0f);
            fntTime.draw(batch, senteMin, x + 32, y + 32);
            fntTime.getData().setScale(senteScale);
            fntTime.draw(batch, senteSec, x + 86, y + 32);
            fntTime.getData().setScale(1.0f);

        } else {
            fntTimeS.setColor(Color.WHITE);
            if (goteMin != NOTIME)
                fntTimeS.draw(batch, strMin, x + 64, y + 20);
            if (goteSec != NOTIME)
                fntTimeS.draw(batch, strSec, x + 120, y + 20);

            if (goteAlert) {
                fntTime.setColor(alertColorGote);
            } else {
                fntTime.setColor(timeColor);
            }
            fntTime.getData().setScale(1.0f);
            fntTime.draw(batch, goteMin, x + 32, y + 32);
            fntTime.getData().setScale(goteScale);
            fntTime.draw(batch, goteSec, x + 86, y + 32);
            fntTime.getData().setScale(1.0f);
        }
    }


    /**
     * The blink depends on the stored teban matching the argument; any other teban is drawn grey.
     */
    public void drawTeban(Batch batch, float parentAlpha, int teban, float x, float y) {
        //bg
        batch.draw(rgnTebanBg, x, y);

        //手番なら点滅、そうでなければグレー
        if (this.teban == teban) {
            // v runs from -1 to 1 over each 2-second cycle, so the curve input |v/2| falls from
            // 0.5 to 0 and climbs back; alpha sits at 0.6 in the middle of the cycle, when the
            // input is 0, and is highest at its ends.
            float v = (stateTime % TEBAN_BLINK_TIME) - TEBAN_BLINK_TIME / 2;
            tebanColor.a = 0.6f;
            tebanColor.a += 0.4f * Interpolation.circle.apply(Math.abs(v / TEBAN_BLINK_TIME));
            batch.setColor(tebanColor);
        } else {
            batch.setColor(Color.GRAY);
        }

        if (teban == 16) {
            batch.draw(rgnTebanSente, x + 8, y + 8);
        } else {
            batch.draw(rgnTebanGote, x + 8, y + 8);
        }
        // Resets the batch tint so later draws are not left orange or grey.
        batch.setColor(Color.WHITE);
    }

    public void drawState(Batch batch, float parentAlpha, int teban, float x, float y, boolean rotate) {
        int state;
        if (teban == 16) {
            state = senteState;
        } else {
            state = goteState;
        }

        // A rotated panel puts the badges 64 above y, an upright one 32 below it.
        float py = rotate ? y + 64 : y - 32;
        float scale=1.0f;
        // Grows the badge from 0 to full size as the shared timer runs out: with 0.15 of 0.3
        // seconds left, scale = 1 - 0.5 = 0.5; a side that is not the stored teban is drawn at
        // full size.
        if (this.teban == teban && tsumeroTimer > 0) {
            float v = tsumeroTimer / TSUMERO_TIME;
            scale = 1-v;
        }
        float px = x+8;
        // The superior mark appears for teban 16 with a positive eval or teban 32 with a negative
        // eval, drawn at 75% size.
        boolean yusei = (teban == 16 && eval > 0) ||
                (teban == 32 && eval < 0);
        if (eval != 0 && yusei) {
            batch.setColor(ShogiResource.COLOR_YELLOW2);
            batch.draw(rgnSperior, px, py, 0, 0, rgnSperior.getRegionWidth(), rgnSperior.getRegionHeight(), 0.75f, 0.75f, 0);
            if(showSub)fntTimeS.draw(batch, "[Sperior]", px, py+10);
        }

        px = x+72;
        if (state == STATE_TSUMERO) {
            batch.draw(rgnTsumero, px, py, 0, 0, rgnTsumero.getRegionWidth(), rgnTsumero.getRegionHeight(), scale, scale, 0);
            if(showSub)fntTimeS.draw(batch, "[Tsumero]", px, py);
        } else if (state == STATE_HISSHI) {
            batch.draw(rgnHisshi, px, py, 0, 0, rgnHisshi.getRegionWidth(), rgnHisshi.getRegionHeight(), scale, scale, 0);
            if(showSub)fntTimeS.draw(batch, "[Hisshi]", px, py);
        }
        batch.setColor(Color.WHITE);
    }

    public void setTeban(int teban) {
        this.teban = teban;
    }

    /**
     * Replaces eval and this side's state and restarts the shared timer; hisshi takes priority
     * over tsumero, and with both false the state goes back to STATE_NONE and the timer to 0.
     */
    public void setState(int teban, int eval, boolean tsumero, boolean hisshi) {
        this.eval = eval;
        int state = STATE_NONE;
        tsumeroTimer = 0;
        if (hisshi) {
            state = STATE_HISSHI;
            tsumeroTimer = TSUMERO_TIME;
        } else if (tsumero) {
            state = STATE_TSUMERO;
            tsumeroTimer = TSUMERO_TIME;
        }
        if (teban == 16) {
            senteState = state;
        } else {
            goteState = state;
        }
    }

    public void setTime(int teban, int time) {
        setTime(teban, time, true);
    }

    /**
     * Worked example: time 95 gives "01" and "35" with no alert; time 20 gives "00" and "20", an
     * alert, and a = 20/30, so the colour moves one third of the way from orange to red. The
     * figure enlarges only when change is true and this teban is the stored one. At time 0 the
     * colour is fully red and the effect is cleared.
     */
    public void setTime(int teban, int time, boolean change) {
        int min = time / 60;
        int sec = time % 60;
        boolean alert = min == 0 && sec <= TIME_ALERT;
        float changeTime = this.teban == teban && change ? SECCHANGE_TIME : 0;

        // A new Color on each call, so each side holds its own alert colour and lerp never changes
        // the shared ORANGE.
        Color alertColor = new Color(Color.ORANGE);
        if (alert) {
            float a = sec / (float) TIME_ALERT;
            alertColor.lerp(ShogiResource.COLOR_RED, 1 - a);
        }
        if (teban == 16) {
            senteChangeTimer = changeTime;
            senteMin = String.format("%02d", min);
            senteSec = String.format("%02d", sec);
            senteAlert = alert;
            alertColorSente = alertColor;
            if (time == 0) {
                senteChangeTimer = 0;
            }
        } else {
            goteChangeTimer = changeTime;
            goteMin = String.format("%02d", min);
            goteSec = String.format("%02d", sec);
            goteAlert = alert;
            alertColorGote = alertColor;
            if (time == 0) {
                goteChangeTimer = 0;
            }
        }
    }
}
