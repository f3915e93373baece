/*
 * Draws one cloud drifting sideways over the base background. setTurnPlayer picks the cloud's
 * start edge, height, direction and horizontal mirroring from whose turn it is. act moves the
 * cloud by velocity times delta and wraps it around the screen edges, and draw renders it at its
 * region size.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.playshogi.ShogiResource;

/**
 * 将棋画面用背景クラス。
 * 流れる雲が表示される
 */
public class ShogiBackground extends Background {

	Vector2 posCloud = new Vector2();
	Vector2 velocity = new Vector2();

	float turnPlayer = -1f;

	float stateTime = 0;

	// 雲の画像情報
	TextureRegion rgnCloud;

	// 初期化
	public ShogiBackground(BaseStage stage) {
		super(stage);

		//// 画像情報の取得
		rgnCloud = new TextureRegion(stage.findRegion(ShogiResource.TEXTURE_GAME, "cloud1"));

		//// 内部変数変更
		velocity.x = 0;
		// Starts with zero speed and its left edge on the right border, so the cloud stays out of
		// view until setTurnPlayer gives it a velocity.
		posCloud.x = getWidth();
	}

	/**
	 * 現在の手番をセットする。
	 * 手番に応じて適当な位置から雲が流れる。
	 *
	 * @param player 手番プレイヤー
	 */
	public void setTurnPlayer(int player) {
		// Player 1 starts at the left edge at height 110, moving right at 9 px/s; any other value
		// starts at the right edge, 200 below the top, moving left.
		if (player == 1) {
			posCloud.y = 110;
			posCloud.x = 0;
			velocity.x = 9;
			// flip は反転の切り替えなので、反転済みなら元に戻す
			rgnCloud.flip(rgnCloud.isFlipX(), false);
		} else {
			posCloud.y = getHeight() - 200;
			posCloud.x = getWidth();
			velocity.x = -9;
			// Toggles the flip only when the region is not already mirrored, so the cloud is
			// always mirrored when it moves left.
			rgnCloud.flip(!rgnCloud.isFlipX(), false);
		}

	}

	// アクト
	// 雲移動処理と、雲情報の更新
	@Override
	public void act(float delta) {
		super.act(delta);

		// Zero or negative deltas leave the cloud where it is.
		if (delta <= 0)
			return;

		//// アクション
		posCloud.x += velocity.x * delta;
		posCloud.y += velocity.y * delta;

		//// 画面外に出たら、反対側から雲を再セット
		if (posCloud.x - rgnCloud.getRegionWidth() > getWidth()) {
			posCloud.x = -rgnCloud.getRegionWidth();
		} else if (posCloud.x + rgnCloud.getRegionWidth() < 0) {
			posCloud.x = getWidth();
		}
	}

	// 描画
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Resets the batch tint to white so the cloud is not colored by whatever tint the base
		// draw left behind.
		batch.setColor(Color.WHITE);

		batch.draw(rgnCloud, posCloud.x, posCloud.y, rgnCloud.getRegionWidth(),
				rgnCloud.getRegionHeight());
	}

}
