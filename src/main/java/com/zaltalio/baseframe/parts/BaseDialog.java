/*
 * Window base for dialogs, with static helpers that animate the entrance and exit using scene2d
 * actions and track whether the dialog counts as open. Each helper first clears the dialog's
 * queued actions, so a new show or hide cancels one still running. By default, the hide helpers
 * end by hiding the dialog and resuming its BaseStage, and showFade ends by pausing it. A
 * caller-supplied completion replaces that final step entirely. setCenter and resize place the
 * dialog from BaseStage dimensions.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.zaltalio.baseframe.BaseStage;

public abstract class BaseDialog extends Window {
    private static final String TAG = "BaseDialog";

    protected DialogEventListener listener;

    /**
     * Read by isOpend. Show helpers clear it at start and, with their default completion, set it
     * when the entrance ends. Hide helpers set it while the exit plays, and their default
     * completion clears it.
     */
    protected boolean opendFlg;

    /**
     * The owning BaseStage, distinct from the scene2d stage returned by getStage(); pause, resume
     * and sizing go through this one.
     */
    BaseStage stage;

    public BaseDialog(BaseStage stage, String title, Skin skin, String name) {
        super(title, skin);
        this.stage = stage;
        // Stops catching the back key and clears the application-wide input processor, so no stage
        // receives input until one is set again.
        Gdx.input.setCatchBackKey(false);
        Gdx.input.setInputProcessor(null);
        // 画面外には行かないようにするにはtrue,行っても良い場合はfalse
        setKeepWithinStage(false);
    }

    public void setEventListener(DialogEventListener _listener) {
        listener = _listener;
    }

    public interface DialogEventListener {
        public void event(int id, String message);
    }

    public abstract void show();

    public abstract void hide();

    public static void hideVSlide(final BaseDialog dialog) {
        hideVSlide(dialog, null);
    }

    /**
     * The dialog must already be on a stage, because getStage() supplies the height; moving y to
     * that height puts its bottom edge at the top of the screen over 0.5 seconds. A non-null
     * actComp runs instead of the hide, flag reset and resume, so the caller must do those itself.
     */
    public static void hideVSlide(final BaseDialog dialog, Action actComp) {
        Stage stage = dialog.getStage();
        dialog.opendFlg = true;
        dialog.clearActions();

        // 拡張時
        Action getAct = null;
        if (actComp == null) {
            getAct = Actions.sequence(
                    Actions.moveTo(dialog.getX(), stage.getHeight(), 0.5f,
                            Interpolation.exp5In), Actions.run(new Runnable() {

                @Override
                public void run() {
                    dialog.setVisible(false);
                    dialog.opendFlg = false;
                    dialog.getBaseStage().resume();
                }
            }));
        } else {
            getAct = Actions.sequence(
                    Actions.moveTo(dialog.getX(), stage.getHeight(), 0.5f,
                            Interpolation.exp5In), actComp);

        }
        // ダイアログ退場演出
        dialog.addAction(getAct);
    }

    public static void hideFade(final BaseDialog dialog, float time) {
        hideFade(dialog, time, null);
    }

    /**
     * Fades alpha to zero over time seconds. As in hideVSlide, a non-null actComp takes the place
     * of the hide, flag reset and resume.
     */
    public static void hideFade(final BaseDialog dialog, float time,
            Action actComp) {
        dialog.opendFlg = true;
        dialog.clearActions();

        // 拡張時
        Action getAct = null;
        if (actComp == null) {
            getAct = Actions.sequence(
                    Actions.fadeOut(time, Interpolation.exp5In),
                    Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            dialog.setVisible(false);
                            dialog.opendFlg = false;
                            dialog.getBaseStage().resume();
                        }
                    }));
        } else {
            getAct = Actions.sequence(
                    Actions.fadeOut(time, Interpolation.exp5In), actComp);

        }
        // ダイアログ退場演出
        dialog.addAction(getAct);
    }

    public static void showVSlide(final BaseDialog dialog, boolean fadeIn) {
        showVSlide(dialog, null, fadeIn);
    }

    public static void showVSlide(final BaseDialog dialog) {
        showVSlide(dialog, null, false);
    }

    /**
     * Keeps the current position as the target, jumps to y = -(y + height) below the bottom edge,
     * then slides back over 0.5 seconds. Example: at y 100 with height 200 it starts at -300. With
     * fadeIn, alpha is zeroed first and rises alongside the move. This helper does not pause the
     * BaseStage, and actComp, when given, runs instead of setting the open flag.
     */
    public static void showVSlide(final BaseDialog dialog, Runnable actComp,
            boolean fadeIn) {
        dialog.opendFlg = false;
        Vector2 to = new Vector2();
        to.set(dialog.getX(), dialog.getY());
        dialog.setX(to.x);
        dialog.setY(-(to.y + dialog.getHeight()));
        dialog.setVisible(true);
        dialog.clearActions();
        ParallelAction moveAction;
        if (fadeIn) {
            dialog.setColor(1, 1, 1, 0);
            moveAction = Actions.parallel(Actions.moveTo(to.x, to.y, 0.5f,
                    Interpolation.exp5In), Actions.fadeIn(0.5f));
        } else {
            moveAction = Actions.sequence(Actions.moveTo(to.x, to.y, 0.5f,
                    Interpolation.exp5In));
        }
        // 拡張時
        Action getAct = null;
        if (actComp == null) {
            getAct = Actions.sequence(moveAction, Actions.run(new Runnable() {

                @Override
                public void run() {
                    dialog.opendFlg = true;
                }
            }));
        } else {
            getAct = Actions.sequence(moveAction, Actions.run(actComp));

        }

        // ダイアログオープン登場演出
        dialog.addAction(getAct);
    }

    public static void showFade(final BaseDialog dialog, float fadeTime) {
        showFade(dialog, fadeTime, null);
    }

    /**
     * fadeOut(0) drops alpha to zero on the first act, then fadeIn raises it over fadeTime
     * seconds. The default completion marks the dialog open and pauses the BaseStage; a Runnable
     * actComp runs in its place.
     */
    public static void showFade(final BaseDialog dialog, float fadeTime,
            Runnable actComp) {
        dialog.opendFlg = false;
        dialog.clearActions();
        Action getAct = null;
        Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(fadeTime));

        if (actComp == null) {
            getAct = Actions.sequence(Actions.fadeOut(0),
                    Actions.fadeIn(fadeTime, Interpolation.fade),
                    Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            dialog.opendFlg = true;
                            dialog.getBaseStage().pause();
                        }
                    }));
        } else {
            getAct = Actions.sequence(Actions.fadeOut(0),
                    Actions.fadeIn(fadeTime, Interpolation.fade),
                    Actions.run(actComp));

        }

        // ダイアログオープン登場演出
        dialog.addAction(getAct);
        dialog.setVisible(true);
    }

    /**
     * When the BaseStage reports a left-bottom gutter, the manager's size is used instead of the
     * stage's. Example: 800 by 480 with a 400 by 200 dialog gives x 200, y 140.
     */
    public static void setCenter(BaseDialog dialog) {
        BaseStage stage = dialog.getBaseStage();
        float stageW, stageH;
        if (stage.isGutterLeftBottom()) {
            stageW = stage.getManager().getWidth();
            stageH = stage.getManager().getHeight();
        } else {
            stageW = stage.getWidth();
            stageH = stage.getHeight();
        }
        dialog.setX((stageW - dialog.getWidth()) / 2.0f);
        dialog.setY((stageH - dialog.getHeight()) / 2.0f);
    }

    /**
     * Scales are fractions of the virtual size, and the dialog is centred in that area. Example:
     * virtual width 800 with scaleW 0.5 gives width 400 and x 200.
     */
    public static void resize(BaseDialog dialog, float scaleW, float scaleH) {
        BaseStage stage = dialog.getBaseStage();
        dialog.setWidth(stage.getVWidth() * scaleW);
        dialog.setHeight(stage.getVHeight() * scaleH);
        dialog.setX((stage.getVWidth() - dialog.getWidth()) / 2.0f);
        dialog.setY((stage.getVHeight() - dialog.getHeight()) / 2.0f);
    }

    /**
     * These are absolute sizes, then centred with setCenter. Integer literals pick this overload,
     * so resize(d, 1, 1) gives a 1 by 1 dialog, while 1f picks the fractional one.
     */
    public static void resize(BaseDialog dialog, int scaleW, int scaleH) {
        dialog.setWidth(scaleW);
        dialog.setHeight(scaleH);
        setCenter(dialog);
    }

    public boolean isOpend() {
        return opendFlg;
    }

    public BaseStage getBaseStage() {
        return stage;
    }
}
