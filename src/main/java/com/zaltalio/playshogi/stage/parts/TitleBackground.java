/*
 * Covers the stage with a grid of "titletile" images from the given texture, one Image per tile.
 * resize removes all children and rebuilds the grid from the stage size, so it must be called
 * again whenever the stage size changes; the constructor calls it once.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;

/**
 * 将棋タイトル画面背景クラス。
 * タイル画像を画面全体に敷き詰めて表示する
 */

public class TitleBackground extends Group {
	private static boolean D = false;
	private static String TAG = TitleBackground.class.getSimpleName();

	int textureId;

	float stageW;
	float stageH;
	float shiftX;
	float shiftY;

	TextureRegion rgTile;

	public TitleBackground(int id, BaseStage stage) {
		textureId = id;
		resize(stage);
	}

	// 部品作成
	private Image generateImage(float width, float height) {
		TextureRegion r = TextureManager.getInstance().findRegion(textureId,
				"titletile");

		Image img = new Image(r);

		img.setSize(width, height);
		// The origin is set to the tile's center so that any scale or rotation applied to a tile
		// pivots on its middle.
		img.setOrigin(width * 0.5f, height * 0.5f);

		return img;
	}

	// サイズ変更検知
	public void resize(BaseStage stage) {
		// 子供をリムーヴ
		clearChildren();

		// 初期化処理
		shiftX = 0;
		shiftY = 0;
		stageH = stage.getHeight();
		stageW = stage.getWidth();

		// リージョンの選択
		rgTile = new TextureRegion(TextureManager.getInstance().findRegion(
				textureId, "titletile"));

		float height = rgTile.getRegionHeight();
		float width = rgTile.getRegionWidth();

		// 行数、列数を計算
		int col = (int) (stage.getWidth() / width) + 1;
		int row = (int) (stage.getHeight() / height) + 1;

		if (D)
			Gdx.app.log(TAG, "row:" + row + ", col:" + col + " width:" + width
					+ ", height:" + height);

		float rowBottom = 0;

		int step = 0;

		for (int r = 0; r <= row; r++) {
			// rows
			float rowHeight = height;
			for (int c = 0; c <= col; c++) {
				// colomns
				float x = shiftX + (c * width);
				// Every tile in a row shares the same y, and shiftX and shiftY offset the whole
				// grid; both are 0 after resize.
				float y = shiftY + (rowBottom);

				Image img = generateImage(width, height);
				img.setPosition(x, y);
				addActor(img);

				if (D)
					Gdx.app.log(TAG, "x:" + x + ", y:" + y);

			}

			// Each new row starts on top of the previous one, one tile height higher.
			rowBottom += rowHeight;
			step += 1;
			if (step > 3)
				step = 0;

		}

	}

}
