/*
 * Builds scene2d actions for UI effects such as blinking, rotation, zoom-ins, a scrolling marquee,
 * fades and removal. It also builds one-shot actions that forward a game event, play a sound,
 * switch touchability or fade music through SoundManager. These custom steps are anonymous Action
 * subclasses whose act returns true so they finish at once, which lets them slot into
 * Actions.sequence after delays or fades. Text and score animations come from pooled
 * TextAnimationAction and ScoreAction instances configured here.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.parts.action.ScoreAction;
import com.zaltalio.baseframe.parts.action.TextAnimationAction;

public class ActionUtil {

    /**
     * Debug switch; when true, event logs each id it sends.
     */
    private static boolean D = false;
    private static String TAG = ActionUtil.class.getSimpleName();

    public static SequenceAction eventDelayed(final int id, float waitTime) {
        // The sequence runs its children in order, so the event fires only after waitTime seconds.
        return Actions.sequence(Actions.delay(waitTime), event(id));
    }

    public static Action event(final int id) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (D) {
                    Gdx.app.log(TAG, "action event " + id);
                }
                GameState.getInstance().getGame().sendEvent(id);
                // Returning true right after sending makes the event fire once per run of the
                // action.
                return true;
            }
        };
    }

    public static Action touchable(final Touchable value) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                // Acts on the actor the action is attached to, so it only takes effect once added
                // to an actor.
                getActor().setTouchable(value);
                return true;
            }
        };
    }


    public static RepeatAction marquee(Actor parent) {

        // Start and end points are read when the action is built, so moving the actor later does
        // not change the path.
        float fromX = parent.getX();
        float fromY = parent.getY();
        float toX = -(parent.getWidth() + 30);
        float toY = parent.getY();

        // The move takes 3 seconds to carry the actor 30 pixels past its own width beyond the left
        // edge, then snaps back because moveTo without a duration is instant. The three 1-second
        // blink cycles in parallel also last 3 seconds, so both loops stay in step.
        return Actions.forever(Actions.parallel(
                Actions.sequence(
                        Actions.moveTo(toX, toY, 3f),
                        Actions.moveTo(fromX, fromY)),
                Actions.sequence(
                        Actions.fadeOut(0.5f), Actions.fadeIn(0.5f),
                        Actions.fadeOut(0.5f), Actions.fadeIn(0.5f),
                        Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))));
    }

    public static RepeatAction blink() {
        return blink(0.5f);
    }

    public static RepeatAction blink(float time) {
        // Each pass holds three fade-out/fade-in pairs, so one pass lasts 6 * time seconds.
        return Actions.forever(Actions.sequence(
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time)));
    }

    public static RepeatAction blink(float wait, float time) {
        return Actions.forever(Actions.sequence(
                Actions.delay(wait),
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time)));
    }

    public static RepeatAction blink(int count, float time) {
        // Repeats the three-pair sequence count times, giving 3 * count blinks; with count 2 and
        // time 0.5 it ends after 6 seconds.
        return Actions.repeat(count, Actions.sequence(
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time),
                Actions.fadeOut(time), Actions.fadeIn(time)));
    }

    public static RepeatAction blinkRotate() {
        // A full turn takes 5 seconds and the five 1-second blinks also take 5, so each forever
        // pass keeps turn and blinks aligned.
        return Actions.forever(Actions.parallel(Actions.rotateBy(360f, 5f),
                Actions.repeat(5, Actions.sequence(
                        Actions.fadeOut(0.5f), Actions.fadeIn(0.5f)))));
    }

    public static RepeatAction rotate() {
        return rotate(5f);
    }

    public static RepeatAction rotate(float time) {
        return Actions.forever(Actions.rotateBy(360f, time));
    }


    public static SequenceAction zoomBack(float scale, float time) {
        // Fade and scale run in parallel over the same time, so the actor needs to start
        // transparent or at another scale for the effect to show.
        return Actions.sequence(
                Actions.parallel(Actions.fadeIn(time), Actions.scaleTo(scale, scale, time)));
    }

    public static SequenceAction zoomBounceBack(float scale, float time) {
        return Actions.sequence(
                Actions.parallel(Actions.fadeIn(time), Actions.scaleTo(scale, scale, time, Interpolation.bounceOut)));
    }

    public static SequenceAction zoomBounceBack2(float scale, float time, int win) {
        // When win is 1, the zoom is followed by a hold of 0.8 * time; any other value tilts the
        // actor 15 degrees with a bounce over that same span.
        return win == 1
                ? Actions.sequence(Actions
                        .parallel(Actions.fadeIn(time),
                                Actions.scaleTo(scale, scale, time, Interpolation.bounceOut)), Actions.delay(time * 0.8f))
                : Actions.sequence(Actions
                        .parallel(Actions.fadeIn(time),
                                Actions.scaleTo(scale, scale, time, Interpolation.bounceOut)), Actions
                                .rotateBy(15, 0.8f * time, Interpolation.bounceOut));
    }

    public static Action playSound(final int id) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                SoundManager.getInstance().play(id);
                return true;
            }
        };
    }

    public static Action clickEffect(Actor actor) {
        float srcScaleX = actor.getScaleX();
        float srcScaleY = actor.getScaleY();
        // setScale applies 1.2 times the x scale to both axes right away. The returned action then
        // bounces them back to the saved x and y scales over 0.2 seconds.
        actor.setScale(1.2f * srcScaleX);
        return Actions.sequence(Actions.scaleTo(srcScaleX, srcScaleY, 0.2f, Interpolation.bounceIn));
    }

    public static Action timeLimit(final String strFormat, final int sec) {
        return new Action() {
            final int limitTime = sec;
            // Elapsed seconds accumulate per action instance, so each countdown needs its own
            // timeLimit call.
            float count = 0;

            @Override
            public boolean act(float delta) {
                count += delta;
                // Truncation means sec 10 shows 9 on the first frame and clears the label once
                // more than 9 seconds have passed.
                int display = (int) (limitTime - count);

                // The action must be attached to a Label; any other actor fails this cast.
                Label lbl = (Label) getActor();

                if (display <= 0) {
                    lbl.setText("");
                } else {
                    lbl.setText(String.format(strFormat, display));
                    // Returning false keeps the countdown running until the displayed value
                    // reaches zero.
                    return false;
                }
                return true;
            }
        };
    }

    public static Action fadeOutMusic(final float baseVol, float time) {
        return new TemporalAction(time) {
            @Override
            protected void update(float percent) {
                // The final update pauses the music instead of setting zero volume. Before that,
                // volume falls linearly from baseVol, reaching half of baseVol at the midpoint.
                if (percent == 1f) {
                    SoundManager.getInstance().pauseMusic();
                } else {
                    SoundManager.getInstance().changeMusicVolume((1 - percent) * baseVol);
                }
            }
        };
    }

    public static Action fadeInMusic(final float baseVol, float time) {
        return new TemporalAction(time) {
            @Override
            protected void update(float percent) {
                // Volume rises from zero to baseVol, and playback starts on the first update if
                // the music is not already playing.
                SoundManager.getInstance().changeMusicVolume(baseVol * percent);
                if (!SoundManager.getInstance().isPlayingMusic()) {
                    SoundManager.getInstance().playMusic();
                }
            }
        };
    }

    public static Action delayVisible(float time, boolean flg) {
        return Actions.sequence(Actions.delay(time), Actions.visible(flg));
    }

    public static Action textAnim(String strText, int length, float time) {
        // Actions.action obtains the instance from the libGDX pool, so it is configured here
        // rather than constructed.
        TextAnimationAction action = Actions.action(TextAnimationAction.class);
        action.setText(strText);
        action.setMaxCharPerLine(length, time);
        return action;
    }

    public static Action score(int oldScore, int newScore, float time) {
        ScoreAction action = Actions.action(ScoreAction.class);
        action.setScore(oldScore, newScore);
        action.setDuration(time);
        return action;
    }

    public static Action score2(long oldScore, long newScore, float time) {
        ScoreAction action = Actions.action(ScoreAction.class);
        // The "%,3d" format adds grouping separators, so 1234567 shows as 1,234,567 under an
        // English locale.
        action.setFormat("%,3d");
        action.setScore(oldScore, newScore);
        action.setDuration(time);
        return action;
    }

    public static Action remove() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                // Detaches the owning actor from its parent; the sequences below place it last so
                // their fades finish first.
                actor.remove();
                return true;
            }
        };
    }

    public static Action removeByFadeOut(float time) {
        return Actions.sequence(Actions.fadeOut(time), remove());
    }

    public static Action removeByFadeInOut(float fadeTime, float waitTime) {
        // The actor is removed after 2 * fadeTime + waitTime seconds.
        return Actions.sequence(Actions.fadeIn(fadeTime), Actions.delay(waitTime), Actions.fadeOut(fadeTime), remove());
    }

    public static Action fadeInOut(float fadeTime, float waitTime) {
        return Actions.sequence(Actions.fadeIn(fadeTime), Actions.delay(waitTime), Actions.fadeOut(fadeTime));
    }


}
