/*
 * Waiting screen with a translucent white backdrop and a "Please Wait..." label. When eventId is
 * not 0, a queued action sends that event 0.2 seconds later.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.StageManager;

public class WaitingStage extends BaseStage {

    /**
     * 読み込み待機用画面
     */
    public WaitingStage(StageManager manager, int eventId) {
        super(manager);
        // eventIdが指定されていたら、指定期間後に後処理を通知する。
        if (eventId != 0) {
            dlog("add Action:" + eventId);
            addAction(ActionUtil.eventDelayed(eventId, 0.2f));
        }
    }

    Background bg;
    Image pinwheel;

    @Override
    public void initialize() {
        Color originBgColor = new Color(Color.GRAY);
        originBgColor.a = 0.5f;
        // 暗幕
        bg = new Background(this);
        bg.setColor(1f, 1f, 1f, 0.45f);
        addActor(bg);

        // 文字系
        Label lblWaiting = new Label("Please Wait...", getManager()
                .getSystemLabelStyle());

        // The label sits at 5 percent of the virtual width and height; a width of 800 gives x 40.
        lblWaiting.setPosition((getVWidth() * 0.05f),
                (getVHeight() * 0.05f));
        addActor(lblWaiting);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void resize() {
        super.resize();
        // bg is created in initialize, so resize relies on initialize having run first.
        bg.resize();
    }
}
