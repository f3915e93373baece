/*
 * Scene2d actor drawn as a filled rectangle with centred text on top. setText lays the text out
 * once into a BitmapFontCache, and draw only moves it to the actor's position, so a size change
 * needs another setText to re-centre. Drawing pauses the sprite batch to paint the rectangle with
 * the manager's ShapeRenderer. A click toggles the checked state through setChecked, which fires a
 * ChangeEvent that a listener may cancel.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.zaltalio.baseframe.StageManager;

public class SimpleButton extends Actor {
    /**
     * One layout shared by all buttons and reused by every setText call.
     */
    private static GlyphLayout glyphLayout = new GlyphLayout();

    Color fontColor;
    Color clickColor;
    BitmapFontCache cache;
    ShapeRenderer renderer;
    boolean isChecked;
    boolean isDisabled;

    private ClickListener clickListener;
    Vector2 parentPos;

    public SimpleButton(CharSequence texts, StageManager manager) {
        // 初期化
        renderer = manager.getShapeRenderer();
        setTouchable(Touchable.enabled);
        fontColor = Color.BLACK;
        clickColor = Color.LIGHT_GRAY;
        // The manager's system font, shared by every button and freed with the manager.
        cache = new BitmapFontCache(manager.getSystemLabelStyle().font, true);

        // クリックしたときの処理を追加
        addListener(clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isDisabled)
                    setChecked(!isChecked);
            }
        });

        // Size is set before setText because the text is centred against the current width and
        // height.
        setColor(Color.WHITE);
        setSize(120, 48);
        setText(texts);
        parentPos = new Vector2();

    }

    public void setText(CharSequence texts) {
        // テキストをボタン中央に配置
        float x, y;
        BitmapFont font = cache.getFont();
        float fontScaleX = font.getScaleX();
        float fontScaleY = font.getScaleY();
        float width = getWidth();
        float height = getHeight();
        x = 0;
        y = 0;
        glyphLayout.setText(font, texts);
        // Offsets are truncated to whole pixels. Example: for a 120 by 48 button and text 50 by
        // 20, y is 14, or 34 when the font is not flipped, and x is 35.
        y += (int) ((height - glyphLayout.height) / 2);
        if (!cache.getFont().isFlipped())
            y += glyphLayout.height;
        x += (int) ((width - glyphLayout.width) / 2);
        cache.setText(glyphLayout, x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // ブレンディングを有効にする
        batch.enableBlending();
        // shapeRendereを用いて、四角を描画する

        drawRect(batch, parentAlpha);

        cache.setColors(fontColor);
        // Offsets from setText stay relative, so this moves the glyphs to the actor's position.
        cache.setPosition(getX(), getY());
        cache.draw(batch);

    }

    private void drawRect(Batch batch, float parentAlpha) {
        // spriteBatchとShapeRendereとの描画順序が狂うため、一旦spriteBatchは閉じる。
        batch.end();
        // プロジェクションマトリックスを反映する(しないとおかしなところに描画される)
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        // Blending is enabled here because the ShapeRenderer draws outside the batch and
        // translucent colours need it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // 四角を描画
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        // ボタンが押された場合と押されていない場合では描画の色を変える
        if (isPressed() && !isDisabled) {
            // Pressed and enabled uses clickColor, otherwise the actor colour; either alpha is
            // scaled by parentAlpha.
            renderer.setColor(clickColor.r, clickColor.g, clickColor.b,
                    clickColor.a * parentAlpha);
        } else {
            Color color = this.getColor();
            renderer.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        // The renderer got only the projection matrix, not the batch transform, so the parent's
        // position is added by hand; the button must have a parent.
        parentPos.x = getParent().getX() + getX();
        parentPos.y = getParent().getY() + getY();

        renderer.rect(parentPos.x, parentPos.y, getWidth(), getHeight());
        renderer.end();
        // spriteBatchを開く
        batch.begin();
    }

    public boolean isPressed() {
        return (clickListener == null ? false : clickListener.isPressed());
    }

    /**
     * The new state is stored even when disabled, but then no event fires. fire returns true when
     * a listener cancels, and the state is reverted. The event is taken from a pool and returned
     * to it.
     */
    public void setChecked(boolean isChecked) {
        if (this.isChecked == isChecked)
            return;
        this.isChecked = isChecked;
        if (isDisabled)
            return;

        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        if (fire(changeEvent))
            this.isChecked = !isChecked;
        Pools.free(changeEvent);
    }
}
