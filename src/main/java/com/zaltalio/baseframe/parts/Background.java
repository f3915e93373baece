/*
 * Fills the actor's bounds with a four-corner gradient or a solid color using the stage manager's
 * ShapeRenderer, then draws an optional particle layer on top. Preset pattern ids pick corner
 * colors through setGradation. The int overloads of setColors arrange two RGBA8888 colors into one
 * of two corner layouts. Alpha comes from the actor's own color times the parent alpha, so fading
 * the actor fades the background. Drawing pauses the sprite batch while the shapes render and
 * resumes it afterwards.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zaltalio.baseframe.BaseStage;

public class Background extends Actor {
    public static final int TYPE_IMAGE_1 = 1;
    public static final int TYPE_IMAGE_2 = 2;
    public static final int TYPE_IMAGE_3 = 3;
    public static final int TYPE_IMAGE_4 = 4;
    public static final int TYPE_IMAGE_5 = 5;
    public static final int TYPE_NO_IMAGE = 0;
    public static final int PATTERN_RED = 10;
    public static final int PATTERN_GREEN = 0;
    public static final int PATTERN_BLUE = 100;
    public static final int PATTERN_ORANGE = 550;
    public static final int PATTERN_ORANGE2 = 552;
    public static final int PATTERN_GOLD = 560;
    public static final int PATTERN_SKY = 600;
    public static final int PATTERN_PINK = 750;
    public static final int PATTERN_YELLOW = 500;
    public static final int PATTERN_GREEN_2 = 2;
    public static final int PATTERN_GREEN_3 = 3;
    public static final int PATTERN_DARK = 999;
    public static final int PATTERN_DARK2 = 998;
    public static final int PATTERN_WHITE = 900;
    public static final int PATTERN_PURPLE = 800;


    private static final String TAG = "Background";
    private static boolean D = false;
    Texture bgTexture;
    /**
     * Corner colors follow ShapeRenderer.rect order: bottom-left, bottom-right, top-right,
     * top-left.
     */
    Color gradation1, gradation2, gradation3, gradation4;
    ShapeRenderer shapeRenderer;
    boolean patternSwitchLR;
    /**
     * True draws the four-corner gradient; false draws a solid fill in the actor's own color.
     * setSolid toggles it.
     */
    boolean gradation;

    /**
     * Optional; when null, no particles are updated or drawn.
     */
    ParticleManager particles = null;

    /**
     * 初期表示パターン
     * 
     * @param stage
     */
    public Background(BaseStage stage, int type) {
        shapeRenderer = stage.getManager().getShapeRenderer();
        // Starts as the dark gradient, sized to the whole screen.
        gradation = true;
        setGradation(PATTERN_DARK);
        setWidth(Gdx.graphics.getWidth());
        setHeight(Gdx.graphics.getHeight());

    }

    public Background(BaseStage stage) {
        // デフォルトは黒
        this(stage, TYPE_NO_IMAGE);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // ShapeRendererで描画
        drawRect(batch, parentAlpha);
        // Particles are drawn after the rectangle so they appear on top of it.
        if (particles != null) {
            particles.draw(batch);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (particles != null) {
            particles.update(delta);
        }
    }

    private void drawRect(Batch batch, float parentAlpha) {

        // The batch must end before ShapeRenderer begins because both cannot render at once;
        // batch.begin at the end lets the stage keep drawing other actors.
        batch.end();

        // Sharing the batch's projection keeps the rectangle in the same coordinates as the
        // actors.
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        // Blending must be on for the alpha below to make the background translucent.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        float width = getWidth();
        float height = getHeight();

        Color color = getColor();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (gradation) {
            // Each corner keeps its own RGB but takes its alpha from the actor color, replacing
            // the alpha of the gradient colors.
            Color c1 = new Color(gradation1.r, gradation1.g, gradation1.b, color.a * parentAlpha);
            Color c2 = new Color(gradation2.r, gradation2.g, gradation2.b, color.a * parentAlpha);
            Color c3 = new Color(gradation3.r, gradation3.g, gradation3.b, color.a * parentAlpha);
            Color c4 = new Color(gradation4.r, gradation4.g, gradation4.b, color.a * parentAlpha);
            shapeRenderer.rect(getX(), getY(), width, height, c1, c2, c3, c4);
        } else {
            shapeRenderer.rect(getX(), getY(), width, height);
        }
        shapeRenderer.end();
        batch.begin();
    }

    public void setColors(Color color1, Color color2, Color color3, Color color4) {
        this.gradation1 = color1;
        this.gradation2 = color2;
        this.gradation3 = color3;
        this.gradation4 = color4;
    }

    public void setColors(int color1, int color2) {
        // Pattern TYPE_NO_IMAGE falls to the default layout, the same one the assignments below
        // set.
        setColors(color1, color2, TYPE_NO_IMAGE);
        this.gradation1 = new Color(color1);
        this.gradation2 = new Color(color2);
        this.gradation3 = new Color(color1);
        this.gradation4 = new Color(color2);
    }

    public void setColors(int color1, int color2, int pattern) {
        // Layout 1 puts color2 along the bottom edge and color1 along the top, a vertical
        // gradient. Any other value alternates them around the corners, with color1 at bottom-left
        // and top-right and color2 at bottom-right and top-left.
        switch (pattern) {
            case 1:
                // 方向1はグラデーションの向きを変える
                this.gradation1 = new Color(color2);
                this.gradation2 = new Color(color2);
                this.gradation3 = new Color(color1);
                this.gradation4 = new Color(color1);
                break;
            default:
                this.gradation1 = new Color(color1);
                this.gradation2 = new Color(color2);
                this.gradation3 = new Color(color1);
                this.gradation4 = new Color(color2);
                break;
        }
    }

    public void setGradation(int type) {
        // Any unknown id falls back to the same black-to-dark-gray look as PATTERN_DARK.
        switch (type) {
            case PATTERN_RED:
                // Red along the bottom edge, fading to dark gray at the top.
                setColors(Color.RED, Color.RED, Color.DARK_GRAY, Color.DARK_GRAY);
                break;
            case PATTERN_GREEN:
                setColors(0x0ca800ff, 0x0c3c00ff);
                break;
            case PATTERN_BLUE:
                setColors(0x154c8dff, 0x093247ff);
                break;
            case PATTERN_ORANGE:
                setColors(0xd0a600ff, 0x765e00ff);
                break;
            case PATTERN_ORANGE2:
                // The trailing 1 selects the vertical layout, with the first color on top.
                setColors(0xd0a600ff, 0x4e2500ff, 1);
                break;
            case PATTERN_GOLD:
                setColors(0xf98925ff, 0xf77600ff, 1);
                break;
            case PATTERN_SKY:
                setColors(0x3289ffff, 0xd9edfdff, 1);
                break;
            case PATTERN_PINK:
                setColors(0xf660abff, 0xc12267ff);
                break;
            case PATTERN_YELLOW:
                setColors(0xecee00ff, 0xb4b500ff);
                break;
            case PATTERN_GREEN_2:
                setColors(0x0c3c00ff, 0x0ca800ff);
                break;
            case PATTERN_GREEN_3:
                setColors(0x0c3c00ff, 0x0ca800ff, 1);
                break;
            case PATTERN_DARK:
                setColors(Color.BLACK, Color.BLACK, Color.DARK_GRAY, Color.DARK_GRAY);
                break;
            case PATTERN_DARK2:
                setColors(Color.DARK_GRAY, Color.DARK_GRAY, Color.GRAY, Color.GRAY);
                break;
            case PATTERN_WHITE:
                setColors(0xffffffff, 0xbcbcbcff);
                break;
            case PATTERN_PURPLE:
                setColors(0x7a5dc7ff, 0x571b7eff);
                break;
            default:
                setColors(Color.BLACK, Color.BLACK, Color.DARK_GRAY, Color.DARK_GRAY);
                break;

        }
    }

    public void setSolid(boolean isOn) {
        // True switches to a solid fill in the actor color; false returns to the gradient.
        if (isOn) {
            gradation = false;
        } else {
            gradation = true;
        }
    }

    public void resize() {
        // Reads the stage size, so the actor must already be added to a stage.
        setWidth(getStage().getWidth());
        setHeight(getStage().getHeight());
        if (D) {
            Gdx.app.log(TAG, "gwidth:" + Gdx.graphics.getWidth() + " , gheight:" + Gdx.graphics.getHeight());
            Gdx.app.log(TAG, "x:" + getX() + " , y:" + getY());
            Gdx.app.log(TAG, "width:" + getWidth() + " , height:" + getHeight());
        }
    }

    public void setParticleManager(ParticleManager particleMgr) {
        // Passing null stops the particle layer from being updated or drawn.
        particles = particleMgr;
    }

}
