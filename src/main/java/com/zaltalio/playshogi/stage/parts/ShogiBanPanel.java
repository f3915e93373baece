/*
 * Draws an interactive shogi board as a libGDX Scene2D actor: the 9x9 grid, the pieces from a
 * Kyokumen, both hand areas, highlights, shape and particle effects, player info and move
 * captions. Clicks are turned into square or hand-slot picks. The ShogiView is asked for the
 * selected piece and its reachable squares, and it performs the actual move. A move runs as
 * startMove, then per-frame animation in act, then view.onMoveFinish, and then finishTurn with the
 * new position. Squares are packed as suji*16+dan throughout, as in filter indices, Te.from/Te.to,
 * effect records and particle positions, with 0 meaning off-board or hand.
 */
package com.zaltalio.playshogi.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ParticleManager;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.simulation.Constants;
import com.zaltalio.playshogi.simulation.Koma;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Moves;
import com.zaltalio.playshogi.simulation.Position;
import com.zaltalio.playshogi.simulation.Te;

/**
 * Board squares are laid out from _offsetX/_offsetY in sizeKoma steps. When bottomTeban is 32,
 * suji 1/dan 1 is the lower-left square; otherwise the board is mirrored so suji 9/dan 9 is
 * lower-left.
 */
public class ShogiBanPanel extends Actor {
	private static final String TAG = "ShogiBanPanel";
	static private final boolean D = false;

	public static final int BAN_MARGIN = 8; // 盤のふち幅

	// 盤
	float sizeBan;
	/**
	 * Playable square area, sizeBan minus BAN_MARGIN on each side; resize divides it by 9 to get
	 * sizeKoma.
	 */
	float sizeBanInner;
	float marginLeft;
	float marginBottom;
	/**
	 * Screen position of the lower-left corner of the square grid (board margin plus BAN_MARGIN);
	 * the click handler subtracts it and every draw method adds it.
	 */
	float _offsetX;
	float _offsetY;

	// コマ表示
	boolean kifuMode = false;
	/**
	 * Stays null until setKyokumen or finishTurn; the drawing and hand-click methods return early
	 * while it is null.
	 */
	Kyokumen kyokumen;

	// 持ち駒
	float sizeTegomaW;
	float sizeTegomaH;
	float sizeKoma;
	float tgUpX;
	float tgUpY;
	float tgDownX;
	float tgDownY;
	float sizeTegoma;
	/**
	 * Hand slots per row; resize always sets 4, so the 8 hand slots form 2 rows, and slot index =
	 * row*4 + col.
	 */
	int tegomaCol;

	// Player Info
	PlayerInfoRenderer playerInfo;
	float timeUpX;
	float timeUpY;
	float timeDownX;
	float timeDownY;
	boolean timeDownFlip;
	boolean timeUpFlip;

	// 選択中の駒
	int selectKoma = 0;
	/**
	 * Hand slot of the selected piece, or -1 when the selection is on the board; setFilters and
	 * the drop animation both read it.
	 */
	int tegomaIndex = -1;

	/**
	 * One of the two side codes 16 and 32; upTeban always holds the other one.
	 */
	int bottomTeban; // 盤面の下手番
	int upTeban;

	// タッチ状態
	boolean touched = false;

	// 座標の駒
	Position position = new Position();

	// カーソル位置
	float cursorDan;
	float cursorSuji;

	// 移動中の駒
	float moveTimer;
	/**
	 * Piece being animated; 0 means no animation, and drawKoma hides the board copy at moveFrom
	 * while it is set.
	 */
	int moveKoma;
	/**
	 * Source square of the running animation; suji 0 and dan 0 mean the piece comes from a hand.
	 */
	Position moveFrom;
	Position moveTo;
	Position lastMove = new Position();

	// 王手表示
	Color colorOute = new Color(Color.RED);
	Position posOute = new Position();

	// stateTime
	float stateTime;

	// Color
	Color gridColor1 = new Color(Color.DARK_GRAY);
	Color gridColor2 = new Color(Color.DARK_GRAY);
	Color gridColor3 = new Color(Color.LIGHT_GRAY);
	Color gridColor4 = new Color(Color.WHITE);
	Color colorActiveFilter = new Color(Color.ORANGE);
	Color colorInactiveFilter = new Color(Color.BLACK);
	Color colorCannotMove = new Color(Color.LIGHT_GRAY);
	Color colorUpMove = new Color(Color.TEAL);
	Color colorBottomMove = new Color(Color.NAVY);
	Color colorDan = new Color(Color.WHITE);
	Color colorSuji = new Color(Color.WHITE);
	Color colorLastMove;

	// ====================================
	// エフェクト系
	// ====================================
	// particle
	ParticleManager particleMgr;

	// エフェクトのリスト
	FloatArray effects;

	// フィルタモード
	static private final int FILTER_MODE_OFF = 0;
	static private final int FILTER_MODE_ON = 1;
	/**
	 * setFilters is also called with FILTER_SELECT (1) and FILTER_INACTIVE (0), so any non-zero
	 * mode counts as on.
	 */
	int filterMode = FILTER_MODE_OFF;

	// アクティブ時、点滅間隔
	static private final float ACTIVE_FILTER_TIME = 0.025f;

	// カーソル点滅間隔
	static private final float CURSOR_BLINK_TIME = 0.6f;

	// フィルタ(点滅表示するマス)
	// suji*16+dan
	int[] filter = new int[16 * 11];
	/**
	 * Values stored per square in filter: 0 dims the square, -1 greys it, and 1 and 2 are
	 * highlighted with staggered timing in drawActiveFilter.
	 */
	static private final int FILTER_INACTIVE = 0;
	static private final int FILTER_CANNOTMOVE = -1;
	static private final int FILTER_SELECT = 1;
	static private final int FILTER_MOVABLE = 2;

	// ====================================
	// アニメーション系
	// ====================================
	static private final float MOVE_TIME = 0.25f; // 盤上の移動アニメーション
	static private final float EFFECT_TIME_RECT = 0.2f;
	static private final float EFFECT_TIME_EDGE = 0.4f;
	/**
	 * Also the divisor for the shrink animation in drawShapeEffects, for both effect types.
	 */
	static private final float EFFECT_TIME = 0.2f;

	static private final int EFFECT_RECT = 0; // エフェクト矩形
	/**
	 * EFFECT_MOVETO has the same value, so getEffectTime and drawShapeEffects treat both as edge
	 * effects.
	 */
	static private final int EFFECT_EDGE = 10; // エフェクト枠
	static private final int EFFECT_MOVETO = 10;

	float moveScale = 1;
	Vector2 posKoma = new Vector2();

	// 図式表示
	float movesTimer = 0;
	/**
	 * movesTimer counts down from this value; updateMoves uses the difference between them to time
	 * the fade-in.
	 */
	float movesTimeSpan; // 表示継続時間
	Color movesColor = new Color(Color.WHITE);
	float movesScale = 1.0f;
	int movesType = 0;
	Vector2 movesOrigin = new Vector2();
	Vector2 movesPos = new Vector2(); // 盤上座標
	String strMoves = "";

	// 制限時間
	boolean showTimeFlg = false;

	// テクスチャ
	TextureRegion rgnSenpou;
	TextureRegion rgnKakoi;
	TextureRegion rgnBackground;

	// particle定義
	private static final int PARTICLE_BLINK1 = 0;
	private static final int PARTICLE_BLINK2 = 1;
	private static final int PARTICLE_BLINK3 = 2;
	private static final int PARTICLE_FLASH1 = 3;
	private static final int PARTICLE_SHINE = 4;

	// font
	BitmapFont fnt;
	BitmapFont fntMoves;
	BitmapFont fntMovesS;

	// 背景
	private Drawable drawableBan;
	private Drawable drawableTegoma;
	ShogiView view;
	ShapeRenderer renderer;

	/**
	 * showEffect decides whether the caption textures and fonts are loaded; putMoves and drawMoves
	 * need them, so they rely on this flag having been true.
	 */
	public ShogiBanPanel(ShogiView view, ShapeRenderer renderer, BitmapFont fnt, boolean showEffect) {
		super();
		effects = new FloatArray();
		moveFrom = new Position();
		moveTo = new Position();
		this.renderer = renderer;
		this.fnt = fnt;
		this.view = view;

		// load texture
		rgnBackground = loadRegion("data/banskin.png");
		drawableBan = new TextureRegionDrawable(rgnBackground);
		drawableTegoma = new TextureRegionDrawable(rgnBackground);

		playerInfo = new PlayerInfoRenderer();

		// Color RGBA
		colorInactiveFilter.a = 0.4f;
		colorActiveFilter.a = 0.4f;
		colorCannotMove.a = 0.3f;
		colorUpMove.a = 0.4f;
		colorBottomMove.a = 0.4f;
		colorDan.a = 0.7f;
		colorSuji.a = 0.7f;
		// Same Color object as colorBottomMove, not a copy, so changing its alpha changes both.
		colorLastMove = colorBottomMove;

		// Scene2D gives x and y in actor coordinates; the board is tested first, then the upper
		// hand area, then the lower one.
		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 盤の座標に変換
				float px = x - _offsetX;
				float py = y - _offsetY;

				// 将棋盤をチェック
				if (px >= 0 && py >= 0 && px <= sizeBanInner && py <= sizeBanInner) {
					int suji, dan;
					// Example with sizeKoma 40: px 10 lies in column 0, giving suji 9; px 330 lies
					// in column 8, giving suji 1. With bottomTeban 32 the same clicks give suji 1
					// and 9.
					if (bottomTeban == 16) {
						suji = 9 - (int) (px / sizeKoma);
						dan = 9 - (int) (py / sizeKoma);
					} else {
						suji = 1 + (int) (px / sizeKoma);
						dan = 1 + (int) (py / sizeKoma);
					}
					onClickBan(suji, dan);

				} else {
					// 上 持ち駒
					px = x - tgUpX + 2;
					py = y - tgUpY + 2;
					if (px >= 0 && py >= 0 && px <= sizeTegomaW - 2 && py <= sizeTegomaH - 2) {
						// Example with sizeTegoma 50: px 110 gives col 2 (110/52) and py 60 gives
						// row 1, which onClickUpTegoma turns into slot 1*4+2 = 6.
						int col = (int) (px / (sizeTegoma + 2));
						int row = (int) (py / (sizeTegoma + 2));
						onClickUpTegoma(col, row);
					} else {
						// 下 持ち駒
						px = x - tgDownX + 2;
						py = y - tgDownY + 2;
						if (px >= 0 && py >= 0 && px <= sizeTegomaW - 2 && py <= sizeTegomaH - 2) {
							int col = (int) (px / (sizeTegoma + 2));
							int row = (int) (py / (sizeTegoma + 2));
							onClickDownTegoma(col, row);
						}
					}
				}
			}
		});

		loadParticle(showEffect);

		if (showEffect) {
			rgnSenpou = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "senpou");
			rgnKakoi = TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_GAME, "kakoi");
			fntMoves = TextureManager.getInstance().getFont(ShogiResource.FONT_MOVES);
			fntMovesS = TextureManager.getInstance().getFont(ShogiResource.FONT_MEDIUM);
			fntMoves.getData().scale(1.5f);
		}
		kifuMode = false;
	}

	/**
	 * Minification uses nearest sampling and magnification uses linear sampling.
	 */
	TextureRegion loadRegion(String filename) {
		Texture texture = new Texture(filename);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
		TextureRegion region = new TextureRegion(texture);
		return region;
	}

	/**
	 * The emitters in blink.p are mapped out of file order: emitter 1 becomes BLINK1, 0 becomes
	 * BLINK2, 2 becomes BLINK3 and 3 becomes FLASH1. The shine effect comes from a separate file.
	 */
	public void loadParticle(boolean showEffect) {
		// パーティクル
		@SuppressWarnings("unchecked")
		Array<ParticleEmitter> emit = TextureManager.getInstance().loadEmitter("data/particle/blink.p", "data/particle");
		particleMgr = new ParticleManager();
		particleMgr.setScale(1.0f);
		particleMgr.setupParticle(PARTICLE_BLINK1, emit.get(1));
		particleMgr.setupParticle(PARTICLE_BLINK2, emit.get(0));
		particleMgr.setupParticle(PARTICLE_BLINK3, emit.get(2));
		particleMgr.setupParticle(PARTICLE_FLASH1, emit.get(3));
		particleMgr.setupParticle(PARTICLE_SHINE, "data/particle/circle.p", "data/particle");
	}

	public void setKyokumen(Kyokumen kyokumen, int bottomTeban) {
		this.kyokumen = kyokumen;
		this.bottomTeban = bottomTeban;

		// Example: bottomTeban 16 gives upTeban 32, and any other value gives 16.
		upTeban = (bottomTeban == 16 ? 32 : 16);
		clearCursor();

		if (kyokumen.teban == bottomTeban) {
			colorLastMove = colorBottomMove;
		} else {
			colorLastMove = colorUpMove;
		}
		playerInfo.setTeban(kyokumen.teban);
	}

	// ユーザが盤上をクリックした
	// ここでは、クリック座標の移動先、手駒のチェックのみ行う
	protected void onClickBan(int suji, int dan) {
		// This branch is the second click of a move. position still holds the square chosen by the
		// first click, or (0,0) with tegomaIndex set for a hand piece. The move goes to the view
		// only if the clicked square was marked movable by setFilters.
		if (selectKoma != 0 && filter[ (suji << 4) + dan] == FILTER_MOVABLE) {
			// 移動先が選択されたら、Viewに移動を依頼する
			view.moveKoma(position.suji, position.dan, suji, dan, tegomaIndex);
		} else {
			// 盤上の駒を選択する
			setCursor(suji, dan);

			// 選択駒の座標チェックを行わせる
			int koma = view.getSelectKoma(position);
			tegomaIndex = -1;
			// The view returns 0 when nothing is selectable there; 64 is handled the same way as
			// an empty square.
			if (koma == 0 || koma == 64) {
				// 駒を選択していないか、エンプティの場合
				selectKoma = 0;
				if (filterMode != FILTER_MODE_OFF) {
					// 非アクティブにする
					setFilters(FILTER_INACTIVE);
				}
			} else {
				if (Koma.isSelf(kyokumen.teban, koma)) {
					// 自駒を取ったときのみ、サウンド
					SoundManager.getInstance().play(ShogiResource.SOUND_SELECT, 0.3f);
				}

				// 駒を選択
				selectKoma = koma;
				setFilters(FILTER_SELECT);
			}
		}
	}

	// 指定された手で駒を動かす
	public void setNextTe(Te te) {
		// Squares are packed as suji*16+dan. Example: to 0x76 decodes to suji 7, dan 6.
		int fromSuji = te.from >> 4;
		int fromDan = te.from & 0x0F;
		int toSuji = te.to >> 4;
		int toDan = te.to & 0x0F;

		// from 0 is a drop. The cursor is set to (0,0) so drawTegomaKoma shows the selected hand
		// piece with one fewer.
		if (te.from == 0) {
			// 駒台から
			int koma = te.koma;

			if (koma != 0) {
				setCursor(0, 0);
				selectKoma = koma;

				// 手駒から選択
				for (int i = 0; i < 8; i++) {
					// Takes the first of the 8 view hand slots that holds this piece. If none
					// matches, tegomaIndex keeps its previous value.
					if (view.getSelectTegoma(i) == koma) {
						tegomaIndex = i;
						break;
					}
				}
			}
		} else {
			// 盤からの移動
			setCursor(fromSuji, fromDan);

			// 選択駒の座標チェックを行わせる
			selectKoma = view.getSelectKoma(position);
			tegomaIndex = -1;
		}
		// For a drop, fromSuji and fromDan are 0, so the view receives (0,0) together with the
		// hand slot index.
		view.moveKoma(fromSuji, fromDan, toSuji, toDan, tegomaIndex);
	}

	private void onClickDownTegoma(int col, int row) {
		if (kyokumen == null) {
			return;
		}
		if (bottomTeban == kyokumen.teban) {
			// Same slot numbering as drawTegomaKoma: row 1, col 2 gives index 6. Clicks only count
			// while the lower side is to move.
			int index = tegomaCol * row + col;
			// 手駒を選択
			int koma = view.getSelectTegoma(index);

			if (koma != 0) {
				// Clicking the slot already selected re-selects it without a sound.
				if (selectKoma != koma) {
					// 取った時のみ、サウンド
					SoundManager.getInstance().play(ShogiResource.SOUND_SELECT, 0.3f);
				}

				setCursor(0, 0);
				selectKoma = koma;
				tegomaIndex = index;
				setFilters(FILTER_SELECT);
			} else {
				// 非アクティブ
				selectKoma = 0;
				if (filterMode != FILTER_MODE_OFF) {
					// 非アクティブにする
					setFilters(FILTER_INACTIVE);
				}
			}
		}
	}

	private void onClickUpTegoma(int col, int row) {
		if (kyokumen == null) {
			return;
		}
		if (upTeban == kyokumen.teban) {
			int index = tegomaCol * row + col;
			// 手駒を選択
			int koma = view.getSelectTegoma(index);

			if (koma != 0) {
				if (selectKoma != koma) {
					// 取った時のみ、サウンド
					SoundManager.getInstance().play(ShogiResource.SOUND_SELECT, 0.3f);
				}

				setCursor(0, 0);
				selectKoma = koma;
				tegomaIndex = index;
				setFilters(FILTER_SELECT);
			} else {
				// 非アクティブ
				selectKoma = 0;
				if (filterMode != FILTER_MODE_OFF) {
					// 非アクティブにする
					setFilters(FILTER_INACTIVE);
				}
			}
		}
	}

	// -----------------------------------------------------------------------------
	// ▼描画処理
	// -----------------------------------------------------------------------------

	@Override
	public void act(float delta) {
		// The order does not matter within one frame, because each update only reads its own
		// timers. All of them use stateTime or delta, so animation speed does not depend on frame
		// rate.
		super.act(delta);
		stateTime += delta;
		updateEffects(delta);
		updateMoveKoma(delta);
		updateFilter(delta);
		updateMoves(delta);
		playerInfo.update(delta);
		particleMgr.update(delta);
	}

	// フィルタ(移動可能マス、とか)のアニメーション
	private static final float FILTER_TIME = 0.2f;

	/**
	 * Stops once it reaches zero or below, so the value can end slightly negative.
	 */
	private void updateFilter(float delta) {
		if (filterTimer > 0.0f) {
			filterTimer -= delta;
		}
	}

	// 移動アニメーションの更新
	private void updateMoveKoma(float delta) {
		// posKoma is relative to the grid origin; drawMoveKoma adds _offsetX/_offsetY. The block
		// runs only while the timer is positive, so the finish notification fires on exactly one
		// frame per startMove.
		if (moveTimer > 0.0f) {
			// 移動アニメーションの更新
			moveTimer = moveTimer - delta;
			if (moveKoma != 0 && moveKoma != 64) {
				float fromY = 0, fromX = 0, toY = 0, toX = 0;

				// A drop starts at the chosen hand slot. Its screen position is shifted into
				// board-relative coordinates by subtracting the board margins.
				if (moveFrom.dan == 0 && moveFrom.suji == 0) {
					// 駒台
					int col = tegomaIndex % tegomaCol;
					int row = tegomaIndex / tegomaCol;
					fromX = (sizeTegoma + 2) * col;
					fromY = (sizeTegoma + 2) * row;

					// The piece comes from the hand of the side to move, lower or upper.
					if (bottomTeban == kyokumen.teban) {
						fromX += (tgDownX - marginLeft);
						fromY += (tgDownY - marginBottom);
					} else {
						fromX += (tgUpX - marginLeft);
						fromY += (tgUpY - marginBottom);
					}
					if (bottomTeban == 32) {
						toY = (moveTo.dan - 1) * sizeKoma;
						toX = (moveTo.suji - 1) * sizeKoma;
					} else {
						toY = (9 - moveTo.dan) * sizeKoma;
						toX = (9 - moveTo.suji) * sizeKoma;
					}
				} else {
					if (bottomTeban == 32) {
						fromY = (moveFrom.dan - 1) * sizeKoma;
						fromX = (moveFrom.suji - 1) * sizeKoma;
						toY = (moveTo.dan - 1) * sizeKoma;
						toX = (moveTo.suji - 1) * sizeKoma;
					} else {
						fromY = (9 - moveFrom.dan) * sizeKoma;
						fromX = (9 - moveFrom.suji) * sizeKoma;
						toY = (9 - moveTo.dan) * sizeKoma;
						toX = (9 - moveTo.suji) * sizeKoma;
					}
				}
				// t runs 0 to 1 over MOVE_TIME. Example: moveTimer 0.125 gives t 0.5, a scale of
				// 1.75 and a position halfway between the squares. The piece starts 2.5 times
				// enlarged and lands at scale 1.
				float t = 1 - (moveTimer < 0 ? 0 : moveTimer) / MOVE_TIME;
				moveScale = 2.5f - 1.5f * t;
				posKoma.x = (toX - fromX) * t + fromX;
				posKoma.y = (toY - fromY) * t + fromY;
			}

			// The view is expected to respond, for example with finishTurn, which clears moveKoma
			// and the timer.
			if (moveTimer <= 0) {
				// 移動完了
				// Viewへ通知
				view.onMoveFinish(moveKoma, moveTo);
			}
		}
	}

	// エフェクトの更新
	private void updateEffects(float delta) {
		// Records are 5 floats: type, an unused 0 slot, packed square, delay and remaining time.
		// The loop walks backwards so that removing a record does not shift the ones still to be
		// visited.
		for (int n = effects.size - 5; n >= 0; n -= 5) {
			int type = (int) effects.get(n);
			float val = effects.get(n + 1);
			float index = effects.get(n + 2);
			float delay = effects.get(n + 3);
			float timer = effects.get(n + 4);
			// A record does not age until its delay has run out, which staggers the effects added
			// by setFilters.
			if (delay > 0.0f) {
				delay -= delta;
				effects.set(n + 3, delay);
			} else {
				timer -= delta;
				// libGDX FloatArray.removeRange treats its end index as inclusive, so n..n+4 drops
				// exactly one record.
				if (timer <= 0.0f) {
					// 消滅
					effects.removeRange(n, n + 4);
				} else {
					effects.set(n + 4, timer);
				}
			}
		}
	}

	// -----------------------------------------------------------------------------
	// ▼カーソル、フィルタ
	// -----------------------------------------------------------------------------
	public void clearCursor() {
		// Cursor (0,0) means nothing is selected on the board. drawCursor skips drawing it, and a
		// hand selection uses this same state.
		cursorDan = 0;
		cursorSuji = 0;
		position.dan = 0;
		position.suji = 0;
	}

	/**
	 * Position decodes the packed index, and the cursor copies the resulting suji and dan.
	 */
	public void setCursor(int index) {
		position.set(index);
		cursorDan = position.dan;
		cursorSuji = position.suji;
	}

	public void setCursor(int suji, int dan) {
		position.suji = suji;
		position.dan = dan;
		cursorDan = dan;
		cursorSuji = suji;
	}

	// フィルタのセット
	public void setFilters(int mode) {
		// The filter is always cleared and filterTimer restarted, even when switching off. After
		// switching off, drawActiveFilter and drawInactiveFilter keep running for FILTER_TIME, and
		// the inactive pass then shades every square because every cell is 0.
		filterMode = mode;
		filterTimer = FILTER_TIME;

		for (int i = 0; i < filter.length; i++) {
			filter[i] = FILTER_INACTIVE;
		}
		if (filterMode != FILTER_MODE_OFF) {
			// The view returns pairs of (packed square, value) for the current position or hand
			// slot. Value -1 means blocked, 0 means the selected square itself, and a positive
			// value means movable.
			IntArray moves = view.getMovalbleFilter(position, tegomaIndex);
			for (int i = 0, n = moves.size; i < n; i += 2) {
				int data = moves.get(i);
				int val = moves.get(i + 1);

				// ここで、フィルタとエフェクト同時発動
				if (val == -1) {
					filter[data] = FILTER_CANNOTMOVE;
				} else if (val == 0) {
					filter[data] = FILTER_SELECT;
				} else {
					filter[data] = FILTER_MOVABLE;
				}

				// Only movable squares get a pop-in effect, and its delay grows with val.
				if (val > 0) {
					addEffect(EFFECT_RECT, data, val);
				}
			}
		}
	}

	// 移動可能フィルタのアニメーションタイマ
	float filterTimer = 0;

	// エフェクトの追加
	// val:アニメーションが開始されるまでの遅延
	private void addEffect(int type, int data, int val) {
		// Example: val 1 starts after 0.03 s and val 2 after 0.06 s.
		float delay = (val * 0.03f);
		addEffect(type, data, val, delay);
	}

	private void addEffect(int type, int data, int val, float delay) {
		// 新規登録
		float timer = getEffectTime(type);
		// Must stay in the same 5-float order that updateEffects and drawShapeEffects read back.
		effects.add(type);
		effects.add(0);
		effects.add(data);
		effects.add(delay);
		effects.add(timer);
	}

	/**
	 * Edge effects last 0.4 s, and rectangle and any other type last 0.2 s.
	 */
	private float getEffectTime(int type) {
		float time;
		switch (type) {
		case EFFECT_EDGE:
			time = EFFECT_TIME_EDGE;
			break;
		case EFFECT_RECT:
		default:
			time = EFFECT_TIME;
			break;
		}
		return time;
	}

	// -----------------------------------------------------------------------------
	// ▼画面サイズ
	// -----------------------------------------------------------------------------
	public void resize(float w, float h) {
		this.setSize(w, h);
		float adH = view.getAdHeight();

		// The board is a square as big as the shorter side. In landscape the ad height is also
		// taken from it, and in both orientations the ad height is left below the board when
		// centring vertically.
		sizeBan = Math.min(w, h);
		if (h < w) {
			// landscape
			sizeBan = sizeBan - adH;
		}

		// Example: portrait 480x800 with an ad height of 50 gives sizeBan 480, an inner size of
		// 464, marginBottom (800-480-50)/2 = 135 and sizeKoma of about 51.6.
		sizeBanInner = sizeBan - BAN_MARGIN * 2;
		marginLeft = (w - sizeBan) * 0.5f;
		marginBottom = (h - sizeBan - adH) * 0.5f;

		_offsetX = marginLeft + BAN_MARGIN;
		_offsetY = marginBottom + BAN_MARGIN;

		sizeKoma = sizeBanInner / 9;

		final float TIMEUI_H_MARGIN = 52;
		final float TIMEUI_W_MARGIN = 158;

		final float maxTegomaW = sizeKoma * 4 + 4;
		final float maxTegomaH = sizeKoma * 2 + 4;

		// Landscape example 800x480 with ad 50: sizeBan 430 and sizeKoma 46. The hand width
		// (800-430)/2 = 185 stays under the cap of 4*46+4 = 188, so the hand areas are 185x92.5 on
		// the left (top-aligned) and on the right (at y 0).
		if (h < w) {
			// 横画面
			// 持ち駒は最大表示
			sizeTegomaW = (w - sizeBan) * 0.5f;
			if (sizeTegomaW > maxTegomaW) {
				sizeTegomaW = maxTegomaW;
			}
			sizeTegomaH = sizeTegomaW * 0.5f;

			// 上側
			tgUpX = (marginLeft - sizeTegomaW);
			tgUpY = marginBottom + sizeBan - sizeTegomaH;

			// 下側
			tgDownX = marginLeft + sizeBan;
			tgDownY = 0;

			// 時刻表示
			// 上 制限時間
			timeUpX = tgUpX + (sizeTegomaW - TIMEUI_W_MARGIN);
			timeUpY = tgUpY - TIMEUI_H_MARGIN;

			// 下 制限時間
			timeDownX = tgDownX;
			timeDownY = tgDownY + sizeTegomaH;

			timeUpFlip = false;
			timeDownFlip = true;
		} else {
			//
			// 縦画面
			//
			sizeTegomaH = (h - (sizeBan + adH)) * 0.5f;
			// Portrait example 480x800 with ad 50: (800-530)/2 = 135 is capped to 2*51.6+4 of
			// about 107.1. The width is about 214.2, the upper area sits above the board at x 0
			// and the lower area below it, flush right.
			if (sizeTegomaH > maxTegomaH) {
				sizeTegomaH = maxTegomaH;
			}
			sizeTegomaW = sizeTegomaH * 2;
			// 上側
			tgUpX = 0;
			tgUpY = marginBottom + sizeBan;

			// 下側
			tgDownX = getWidth() - sizeTegomaW;
			tgDownY = marginBottom - sizeTegomaH;

			// 上 制限時間
			timeUpX = tgUpX + sizeTegomaW;
			timeUpY = tgUpY;

			// 下 制限時間
			timeDownX = tgDownX - TIMEUI_W_MARGIN;
			timeDownY = tgDownY + (sizeTegomaH - TIMEUI_H_MARGIN);

			timeUpFlip = true;
			timeDownFlip = false;
		}
		// Four slots across, leaving room for the 2-pixel gaps and the inset. A hand width of
		// 214.2 gives sizeTegoma of about 51.05.
		sizeTegoma = (sizeTegomaW - 10) / 4.0f;
		tegomaCol = 4;

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The ShapeRenderer takes the batch's projection so that shapes and sprites share
		// coordinates.
		renderer.setProjectionMatrix(batch.getProjectionMatrix());

		// 背景
		drawBackground(batch, parentAlpha);

		// Scene2D hands over an open batch. From here each helper begins and ends either the batch
		// or the ShapeRenderer itself, because only one of them may be active at a time. The call
		// order is the layering: filters and highlights before drawKoma sit under the pieces, and
		// the inactive filter and effects sit over them.
		batch.end();

		// Grid
		drawGrid();

		// カーソル
		drawCursor();

		// 直前の着手
		drawLastMove();

		// アクティブフィルタ(塗りつぶし)
		drawActiveFilter();

		// 王手表示
		drawOute();

		// 駒
		drawKoma(batch, parentAlpha);

		// 持ち駒
		drawTegoma(batch, parentAlpha);

		// 非アクティブ駒フィルタ
		drawInactiveFilter();

		// エフェクト
		drawShapeEffects();

		// 移動中の駒
		drawMoveKoma(batch, parentAlpha);

		// パーティクルエフェクト(駒よりも優先)
		drawParticles(batch, parentAlpha);

		// 利き
		drawKiki(batch, parentAlpha);

		// 手番、時間
		drawPlayerInfo(batch, parentAlpha);

		// ticks
		drawSujiDan(batch, parentAlpha);

		// 実況
		drawMoves(batch, parentAlpha);

		// begin
		batch.setColor(Color.WHITE);
		batch.begin();
	}

	/**
	 * 利き表示
	 * 
	 * @param batch
	 * @param parentAlpha
	 */
	private void drawKiki(Batch batch, float parentAlpha) {
	}

	private void drawPlayerInfo(Batch batch, float parentAlpha) {
		// Time and state are hidden in kifuMode, and times appear only after a setTime call.
		batch.begin();
		if (kifuMode == false) {
			if (showTimeFlg) {
				playerInfo.drawTime(batch, parentAlpha, upTeban, timeUpX, timeUpY, timeUpFlip);
				playerInfo.drawTime(batch, parentAlpha, bottomTeban, timeDownX, timeDownY, timeDownFlip);
			}
			playerInfo.drawState(batch, parentAlpha, upTeban, timeUpX, timeUpY, timeUpFlip);
			playerInfo.drawState(batch, parentAlpha, bottomTeban, timeDownX, timeDownY, timeDownFlip);
		}

		// The turn mark goes at the top-right slot position of each hand area.
		float x = tgUpX + sizeTegomaW - sizeTegoma;
		float y = tgUpY + sizeTegomaH - sizeTegoma;
		playerInfo.drawTeban(batch, parentAlpha, upTeban, x, y);
		x = tgDownX + sizeTegomaW - sizeTegoma;
		y = tgDownY + sizeTegomaH - sizeTegoma;
		playerInfo.drawTeban(batch, parentAlpha, bottomTeban, x, y);
		batch.end();
	}

	private void drawTegomaLine() {
		// Outlines are inset by 2 pixels on each side of both hand areas.
		float tgu_x = this.tgUpX + 2;
		float tgu_y = this.tgUpY + 2;
		float tgd_x = this.tgDownX + 2;
		float tgd_y = this.tgDownY + 2;
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderer.begin(ShapeRenderer.ShapeType.Line);
		renderer.setColor(Color.BLACK);
		renderer.rect(tgu_x, tgu_y, sizeTegomaW - 4, sizeTegomaH - 4);
		renderer.rect(tgd_x, tgd_y, sizeTegomaW - 4, sizeTegomaH - 4);
		renderer.end();
	}

	// 持ち駒エリアの背景
	private void drawTegomaBack(Batch batch, float parentAlpha) {
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float x = getX();
		float y = getY();

		float scaleX = getScaleX();
		float scaleY = getScaleY();

		// 個別背景
		if (drawableTegoma != null) {
			// Both hand areas reuse the board texture region, stretched to the hand-area size.
			drawableTegoma.draw(batch, this.tgUpX, this.tgUpY, sizeTegomaW * scaleX, sizeTegomaH * scaleY);
		}
		drawableTegoma.draw(batch, this.tgDownX, this.tgDownY, sizeTegomaW * scaleX, sizeTegomaH * scaleY);
	}

	private void drawTegoma(Batch batch, float parentAlpha) {
		batch.begin();
		// 持ち駒背景
		drawTegomaBack(batch, parentAlpha);
		batch.end();

		// 区切り線
		drawTegomaLine();

		// カーソル描画
		drawTegomaCursor();
		batch.begin();

		float x = getX();
		float y = getY();

		float scaleX = getScaleX();
		float scaleY = getScaleY();

		boolean landscape = false;
		if (getWidth() > getHeight()) {
			landscape = true;
		}

		// 上側持ち駒
		drawTegomaKoma(0, upTeban, landscape, tgUpX, tgUpY, batch, parentAlpha);

		// 下側持ち駒
		drawTegomaKoma(1, bottomTeban, landscape, tgDownX, tgDownY, batch, parentAlpha);
		batch.end();

	}

	private void drawTegomaKoma(int player, int teban, boolean landscape, float x, float y, Batch batch, float parentAlpha) {
		if (kyokumen == null)
			return;

		// Player 0 is the upper side, whose hand pieces are drawn rotated 180 degrees.
		boolean flip = player == 0;
		for (int i = 0; i < 8; i++) {
			int koma = kyokumen.getTegoma(teban, i);

			if (koma != 0) {
				int num = kyokumen.hand[koma];
				// While a hand piece is selected, which the (0,0) cursor shows, its count drops by
				// one, as if the piece were already lifted.
				if (koma == selectKoma && cursorDan == 0 && cursorSuji == 0) {
					// 選択中の駒は1つ減らして表示
					num = num - 1;
				}

				// Slot i goes in column i%4 and row i/4 with a 2-pixel gap. Example: slot 5 is
				// column 1, row 1.
				int col = i % tegomaCol;
				int row = i / tegomaCol;

				float tmpx = ((sizeTegoma + 2) * col);
				float tmpy = ((sizeTegoma + 2) * row);

				float offset = sizeTegoma * 0.5f;
				// NumText
				fnt.setColor(Color.WHITE);
				if (flip) {
					batch.draw(this.view.getAsset().getKomaRegion(koma), x + tmpx, y + tmpy, offset, offset, sizeTegoma, sizeTegoma, 1, 1, 180);
					// The count is right-aligned near the slot's lower edge, for example " x 2"
					// for two pieces.
					fnt.draw(batch, String.format("x%2d", num), x + tmpx + (sizeTegoma - 18), y + tmpy + 15);
				} else {
					batch.draw(this.view.getAsset().getKomaRegion(koma), x + tmpx, y + tmpy, offset, offset, sizeTegoma, sizeTegoma, 1, 1, 0);
					fnt.draw(batch, String.format("x%2d", num), x + tmpx + (sizeTegoma - 18), y + tmpy + 15);
				}

			}
		}
	}

	// 移動中の駒
	private void drawMoveKoma(Batch batch, float parentAlpha) {
		// Drawn after the board pieces and effects so the moving piece stays on top.
		if (moveKoma != 0) {
			batch.begin();
			float offset = sizeKoma * 0.5f;
			boolean flip = false;
			// Pieces of the side not at the bottom face down: sente pieces when bottomTeban is 32,
			// and gote pieces otherwise.
			if (bottomTeban == 32) {
				if (Koma.isSente(moveKoma)) {
					flip = true;
				}
			} else {
				if (Koma.isGote(moveKoma)) {
					flip = true;
				}
			}
			if (flip) {
				batch.draw(this.view.getAsset().getKomaRegion(moveKoma), _offsetX + posKoma.x, _offsetY + posKoma.y, offset, offset, sizeKoma, sizeKoma, moveScale, moveScale, 180);
			} else {
				batch.draw(this.view.getAsset().getKomaRegion(moveKoma), _offsetX + posKoma.x, _offsetY + posKoma.y, offset, offset, sizeKoma, sizeKoma, moveScale, moveScale, 0);
			}
			batch.end();
		}
	}

	// パーティクルエフェクト
	private void drawParticles(Batch batch, float parentAlpha) {
		batch.begin();
		particleMgr.draw(batch);
		batch.end();
	}

	/**
	 * shapeエフェクト
	 */
	private void drawShapeEffects() {
		// ShapeRenderer needs separate begin calls for filled and outline shapes, so the records
		// are scanned twice.
		drawShapeEffects(true);
		drawShapeEffects(false);
	}

	private void drawShapeEffects(boolean isFilled) {
		// エフェクト描画
		int reqType = isFilled ? EFFECT_RECT : EFFECT_EDGE;
		renderer.begin(isFilled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
		for (int n = effects.size - 5; n >= 0; n -= 5) {
			int type = (int) effects.get(n);
			if (type != reqType) {
				continue;
			}

			float val = effects.get(n + 1);
			float index = effects.get(n + 2);
			float delay = effects.get(n + 3);
			float timer = effects.get(n + 4);

			if (delay > 0.0f) {
				// 待機中
				continue;
			}

			// Records whose timer is exactly 0 are still drawn here; updateEffects removes them on
			// the next act.
			if (timer < 0.0f) {
				// 時間切れ
				continue;
			}

			int suji = ((int) index >> 4);
			int dan = ((int) index & 0xF);

			float startY, startX;
			// Packed squares are mapped to screen with the same orientation rule as drawKoma.
			if (bottomTeban == 32) {
				startY = (dan - 1) * sizeKoma;
				startX = (suji - 1) * sizeKoma;
			} else {
				startY = (9 - dan) * sizeKoma;
				startX = (9 - suji) * sizeKoma;
			}

			colorActiveFilter.a = 0.6f;
			renderer.setColor(colorActiveFilter);

			// 時間経過で縮小する
			float t = timer / EFFECT_TIME;
			// The time is always divided by EFFECT_TIME (0.2). A rectangle therefore shrinks from
			// scale 1.5 to 1, and an edge effect, starting at 0.4 s, shrinks from 2 to 1.
			final float EFFECT_SCALE = 1 + 0.5f * t;
			renderer.rect(_offsetX + startX, _offsetY + startY, sizeKoma * 0.5f, sizeKoma * 0.5f, sizeKoma, sizeKoma, EFFECT_SCALE, EFFECT_SCALE, 0);
		}
		renderer.end();
	}

	private void drawLastMove() {
		// Either coordinate at 0 means no last move, for example after setLastTe(null).
		if (lastMove.suji == 0 || lastMove.dan == 0) {
			// 移動は無い
			return;
		}
		float startY, startX;

		renderer.begin(ShapeRenderer.ShapeType.Filled);
		if (bottomTeban == 32) {
			startX = _offsetX + (lastMove.suji - 1) * sizeKoma;
			startY = _offsetY + (lastMove.dan - 1) * sizeKoma;
		} else {
			startX = _offsetX + (9 - lastMove.suji) * sizeKoma;
			startY = _offsetY + (9 - lastMove.dan) * sizeKoma;
		}
		// The colour belongs to the side that is now to move, set in setKyokumen, finishTurn or
		// setLastTe.
		renderer.setColor(colorLastMove);
		renderer.rect(startX, startY, sizeKoma, sizeKoma);
		renderer.end();
	}

	private void drawCursor() {
		// カーソル(コマ)描画
		if (cursorDan == 0 || cursorSuji == 0) {
			return;
		}

		// 点滅時間補正
		float blink = 0.0f;
		// Blinking applies only while moveTimer is below zero; otherwise blink stays 0 and the
		// alpha stays at 0.2.
		if (moveTimer < 0.0f) {
			// 移動中は点滅しない
			blink = circle(Math.abs((stateTime % CURSOR_BLINK_TIME - CURSOR_BLINK_TIME * 0.5f) / CURSOR_BLINK_TIME));
		}

		float startY, startX;
		if (bottomTeban == 32) {
			startY = (cursorDan - 1.0f) * sizeKoma;
			startX = (cursorSuji - 1.0f) * sizeKoma;
		} else {
			startY = (9.0f - cursorDan) * sizeKoma;
			startX = (9.0f - cursorSuji) * sizeKoma;
		}
		// 背景描画
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		// Example: stateTime 0 gives a=0.5, blink 0.5 and alpha 0.5; stateTime 0.3 gives a=0,
		// blink 0 and alpha 0.2.
		renderer.setColor(new Color(0.7f, 0.7f, 0.7f, 0.2f + 0.6f * blink));
		renderer.rect(_offsetX + startX, _offsetY + startY, sizeKoma, sizeKoma);
		renderer.end();
	}

	private void drawTegomaCursor() {
		// 持ち駒のカーソル描画
		if (kyokumen == null) {
			return;
		}

		// Drawn only for a hand selection, meaning a (0,0) cursor and a valid slot.
		if (cursorDan != 0 || cursorSuji != 0 || tegomaIndex < 0) {
			return;
		}

		int row = this.tegomaIndex / this.tegomaCol;
		int col = this.tegomaIndex % this.tegomaCol;

		// 点滅時間補正
		float blink = 0.0f;
		if (moveTimer < 0.0f) {
			// 移動中は点滅しない
			blink = circle(Math.abs((stateTime % CURSOR_BLINK_TIME - CURSOR_BLINK_TIME * 0.5f) / CURSOR_BLINK_TIME));
		}

		float startY, startX;

		// The highlight goes on the hand of the side to move, which is the only hand the click
		// handlers accept.
		if (kyokumen.teban == upTeban) {
			startX = tgUpX + (col * (sizeTegoma + 2));
			startY = tgUpY + (row * (sizeTegoma + 2));
		} else {
			startX = tgDownX + (col * (sizeTegoma + 2));
			startY = tgDownY + (row * (sizeTegoma + 2));
		}

		// 背景描画
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		// colorActiveFilter is shared, so the alpha here is whatever drawActiveFilter or
		// drawShapeEffects set last.
		renderer.setColor(colorActiveFilter);
		renderer.rect(startX + 2, startY + 2, sizeTegoma, sizeTegoma);
		renderer.end();
	}

	/**
	 * An S-shaped ease built from two quarter circles that maps 0, 0.5 and 1 to themselves.
	 * Example: 0.25 gives about 0.067. The cursor passes only 0 to 0.5, so it uses the slow-start
	 * half.
	 */
	public float circle(float a) {
		if (a <= 0.5f) {
			float x = a * 2;
			return (1 - (float) Math.sqrt(1 - x * x)) / 2;
		} else {
			float x = (a - 1.0f) * 2;
			return ((float) Math.sqrt(1 - x * x) + 1) / 2;
		}
	}

	private void drawOute() {
		// 王手描画
		if (posOute.dan == 0 && posOute.suji == 0) {
			return;
		}

		float startY, startX;
		// 背景
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		renderer.begin(ShapeRenderer.ShapeType.Filled);
		if (bottomTeban == 32) {
			startX = _offsetX + (posOute.suji - 1) * sizeKoma;
			startY = _offsetY + (posOute.dan - 1) * sizeKoma;
		} else {
			startX = _offsetX + (9 - posOute.suji) * sizeKoma;
			startY = _offsetY + (9 - posOute.dan) * sizeKoma;
		}

		// 点滅時間補正
		float time_diff = stateTime % 3.0f;
		colorOute.a = 0.3f + 0.5f * (time_diff / 3.0f);
		renderer.setColor(colorOute);
		renderer.rect(startX, startY, sizeKoma, sizeKoma);
		renderer.end();
	}

	private void drawActiveFilter() {
		// フィルタ描画
		if (filterMode == FILTER_MODE_OFF && filterTimer <= 0.0f) {
			return;
		}

		float startY, startX;
		// 背景
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		renderer.begin(ShapeRenderer.ShapeType.Filled);

		// i is suji and j is dan, matching the packed filter index.
		for (int i = 1; i <= 9; i++) {
			for (int j = 1; j <= 9; j++) {
				int data = filter[(i << 4) + j];
				if (bottomTeban == 32) {
					startX = _offsetX + (i - 1) * sizeKoma;
					startY = _offsetY + (j - 1) * sizeKoma;
				} else {
					startX = _offsetX + (9 - i) * sizeKoma;
					startY = _offsetY + (9 - j) * sizeKoma;
				}

				// Blocked squares get a fixed grey with no timing.
				if (data == FILTER_CANNOTMOVE) {
					renderer.setColor(colorCannotMove);
					renderer.rect(startX, startY, sizeKoma, sizeKoma);
				} else if (data > FILTER_INACTIVE) {
					// 点滅時間補正
					float pos = (FILTER_TIME - filterTimer) / ACTIVE_FILTER_TIME;
					// index counts 0.025 s steps of the time since setFilters, starting at 1. Cell
					// values are only 1 or 2, so 0.05 s after setFilters every active square takes
					// the 0.6 alpha.
					int index = (int) pos + 1;
					// Within the 0.025 s step whose number equals the cell value, the alpha ramps
					// from 0.3 to 0.8. Earlier steps show 0.15 and later ones 0.6.
					float time_diff = ((FILTER_TIME - filterTimer) % ACTIVE_FILTER_TIME);
					if (index == data) {
						colorActiveFilter.a = 0.3f + 0.5f * (time_diff / ACTIVE_FILTER_TIME);
					} else if (index > data) {
						colorActiveFilter.a = 0.6f;
					} else {
						colorActiveFilter.a = 0.15f;
					}

					renderer.setColor(colorActiveFilter);
					renderer.rect(startX, startY, sizeKoma, sizeKoma);
				}
			}
		}
		renderer.end();
	}

	private void drawInactiveFilter() {
		// Dims every square left at FILTER_INACTIVE, so that only selected, movable and blocked
		// squares stand out. This pass is drawn over the pieces.
		if (filterMode == FILTER_MODE_OFF && filterTimer <= 0.0f) {
			return;
		}

		// フィルタ(黒く)描画
		float startY, startX;
		// 背景
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(colorInactiveFilter);

		for (int i = 1; i <= 9; i++) {
			for (int j = 1; j <= 9; j++) {
				int data = filter[(i << 4) + j];
				if (data == FILTER_INACTIVE) {
					if (bottomTeban == 32) {
						startX = _offsetX + (i - 1) * sizeKoma;
						startY = _offsetY + (j - 1) * sizeKoma;
					} else {
						startX = _offsetX + (9 - i) * sizeKoma;
						startY = _offsetY + (9 - j) * sizeKoma;
					}
					renderer.rect(startX, startY, sizeKoma, sizeKoma);
				}
			}
		}
		renderer.end();
	}

	private void drawKoma(Batch batch, float parentAlpha) {
		if (kyokumen == null) {
			return;
		}

		float fromY, fromX;
		batch.begin();
		float offset = sizeKoma * 0.5f;
		for (int suji = 1; suji <= 9; suji++) {
			for (int dan = 1; dan <= 9; dan++) {
				// kyokumen.ban is indexed with the same packed suji*16+dan layout.
				int koma = kyokumen.ban[ (suji << 4) + dan];
				// The source square of the animated piece is skipped, so drawMoveKoma's copy is
				// not doubled.
				if (koma != 0) {
					// 移動中の駒は描画しない
					if (moveKoma != koma || moveFrom.suji != suji || moveFrom.dan != dan) {
						boolean flip = false;
						// The same face-down rule as drawMoveKoma: the side not at the bottom is
						// rotated 180 degrees.
						if (bottomTeban == 32) {
							fromY = _offsetY + (dan - 1) * sizeKoma;
							fromX = _offsetX + (suji - 1) * sizeKoma;
							if (Koma.isSente(koma)) {
								flip = true;
							}
						} else {
							fromY = _offsetY + (9 - dan) * sizeKoma;
							fromX = _offsetX + (9 - suji) * sizeKoma;
							if (Koma.isGote(koma)) {
								flip = true;
							}
						}
						if (flip) {
							batch.draw(view.getAsset().getKomaRegion(koma), fromX, fromY, offset, offset, sizeKoma, sizeKoma, 1, 1, 180);
						} else {
							batch.draw(view.getAsset().getKomaRegion(koma), fromX, fromY, offset, offset, sizeKoma, sizeKoma, 1, 1, 0);
						}
					}
				}
			}
		}

		batch.end();
	}

	private void drawBackground(Batch batch, float parentAlpha) {
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float x = getX();
		float y = getY();

		float scaleX = getScaleX();
		float scaleY = getScaleY();

		// The background covers the full board including its BAN_MARGIN rim, scaled by the actor
		// scale.
		float banX = x + marginLeft;
		float banY = y + marginBottom;

		// 背景
		if (drawableBan != null) {
			drawableBan.draw(batch, banX, banY, sizeBan * scaleX, sizeBan * scaleY);
		}
	}

	private void drawGrid() {
		// 盤面描画
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Eight inner lines each way split the inner area into 9 columns and 9 rows; the outer
		// frame is drawn separately.
		renderer.begin(ShapeRenderer.ShapeType.Line);
		Gdx.gl20.glLineWidth(1.0f);
		renderer.setColor(Color.BLACK);
		// 縦、横描画
		for (int i = 1; i < 9; i++) {
			// 縦
			float startY = _offsetY;
			float endY = _offsetY + sizeBanInner;
			float startX = _offsetX + i * sizeKoma;
			float endX = startX;
			renderer.line(startX, startY, endX, endY);
			// 横
			startX = _offsetX;
			endX = _offsetX + sizeBanInner;
			startY = _offsetY + i * sizeKoma;
			endY = startY;
			renderer.line(startX, startY, endX, endY);
		}

		// 外回りの矩形
		renderer.end();
		renderer.begin(ShapeRenderer.ShapeType.Line);
		Gdx.gl20.glLineWidth(1.5f);
		// A thicker outer frame, shrunk by 0.75 so the 1.5-pixel line stays inside the inner area.
		renderer.rect(_offsetX, _offsetY, sizeBanInner - 0.75f, sizeBanInner - 0.75f);

		// 星
		renderer.end();
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		Gdx.gl20.glLineWidth(1.5f);
		// Star points sit at the intersections 3 and 6 squares in from the lower-left grid corner.
		renderer.circle(_offsetX + sizeKoma * 3.0f, _offsetY + sizeKoma * 3.0f, 2.2f);
		renderer.circle(_offsetX + sizeKoma * 6.0f, _offsetY + sizeKoma * 3.0f, 2.2f);
		renderer.circle(_offsetX + sizeKoma * 3.0f, _offsetY + sizeKoma * 6.0f, 2.2f);
		renderer.circle(_offsetX + sizeKoma * 6.0f, _offsetY + sizeKoma * 6.0f, 2.2f);
		Gdx.gl20.glLineWidth(1.0f);

		// 四隅
		float alpha = 0.25f;
		// Each square gets an inset overlay at 0.25 alpha, with the colours passed in for its four
		// corners.
		gridColor1.a = alpha;
		gridColor2.a = alpha;
		gridColor3.a = alpha;
		gridColor4.a = alpha;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				float toY = _offsetY + j * sizeKoma;
				float toX = _offsetX + i * sizeKoma;
				// 四隅の色のグラデーション
				renderer.rect(1 + toX, 1 + toY, sizeKoma - 2, sizeKoma - 2, gridColor1, gridColor2, gridColor3, gridColor4);
			}
		}
		renderer.end();
	}

	// -----------------------------------------------------------------------------
	// ▼算用数字
	// -----------------------------------------------------------------------------

	public void drawSujiDan(Batch batch, float parentAlpha) {
		// Coordinates are labelled only in kifuMode or while a filter is on.
		if (kifuMode == false && filterMode == FILTER_MODE_OFF) {
			// タッチ点がなければ、数字を表示しない
			return;
		}

		batch.begin();
		float offset = sizeKoma * 0.5f;

		fnt.setColor(colorSuji);
		for (int i = 1; i <= 9; i++) {
			float _y0, _x0;
			float _y1, _x1;

			// Suji labels run along the top edge and dan labels along the right edge, following
			// the board orientation. With bottomTeban 32, suji 1 is leftmost and dan 1 is lowest.
			if (bottomTeban == 32) {
				_y0 = _offsetY + sizeKoma * 9.0f;
				_x0 = _offsetX + (i - 1) * sizeKoma;
				_y1 = _offsetY + (i - 1) * sizeKoma;
				_x1 = _offsetX + sizeKoma * 9.0f;
			} else {
				_y0 = _offsetY + sizeKoma * 9.0f;
				_x0 = _offsetX + (9 - i) * sizeKoma;
				_y1 = _offsetY + (9 - i) * sizeKoma;
				_x1 = _offsetX + sizeKoma * 9.0f;
			}

			// 筋
			fnt.draw(batch, Constants.sujiStr[i], (_x0 + offset) - 8, 12 + _y0);
			// 段
			fnt.draw(batch, Constants.danStr[i], 0 + _x1 - 8, _y1 + offset + 8);
		}
		batch.end();
	}

	// -----------------------------------------------------------------------------
	// ▼図式表示
	// -----------------------------------------------------------------------------
	/**
	 * 実況の表示
	 * 
	 * @param batch
	 * @param parentAlpha
	 */
	public void drawMoves(Batch batch, float parentAlpha) {
		// Only the types set by putMoves are drawn: 2 and 3 show a banner image with large text,
		// and 1 shows small text.
		if (movesTimer <= 0.0f) {
			return;
		}
		batch.begin();
		batch.setColor(movesColor);

		// movesScale enlarges only the banner image, around movesOrigin; the text keeps its size.
		if (movesType == 2) {
			float offX;
			float offY;
			offX = -16;
			offY = rgnSenpou.getRegionHeight() - 16;
			fntMoves.setColor(movesColor);
			batch.draw(rgnSenpou, movesPos.x + offX, movesPos.y + offY, movesOrigin.x, movesOrigin.y, rgnSenpou.getRegionWidth(), rgnSenpou.getRegionHeight(), movesScale, movesScale, 0);
			fntMoves.draw(batch, strMoves, movesPos.x, movesPos.y);

		} else if (movesType == 3) {
			float offX;
			float offY;
			offX = -16;
			offY = rgnKakoi.getRegionHeight() - 16;
			fntMoves.setColor(movesColor);
			batch.draw(rgnKakoi, movesPos.x + offX, movesPos.y + offY, movesOrigin.x, movesOrigin.y, rgnKakoi.getRegionWidth(), rgnKakoi.getRegionHeight(), movesScale, movesScale, 0);
			fntMoves.draw(batch, strMoves, movesPos.x, movesPos.y);

		} else if (movesType == 1) {
			// Type 1 has no banner image, and its text uses the smaller font.
			fntMovesS.setColor(movesColor);
			fntMovesS.draw(batch, strMoves, movesPos.x, movesPos.y);
		}
		batch.end();
	}

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		shapes.set(ShapeRenderer.ShapeType.Line);
		shapes.setColor(getStage().getDebugColor());

		// Outlines the whole board square, including its rim, at the board margins.
		shapes.rect(marginLeft, marginBottom, 0, 0, sizeBan, sizeBan, 1, 1, 0);
		super.drawDebug(shapes);
	}

	// -----------------------------------------------------------------------
	// ▼外部
	// -----------------------------------------------------------------------
	public void startMove(int koma, int fromSuji, int fromDan, int toSuji, int toDan) {
		// The animation starts at once and is advanced in act by updateMoveKoma.
		moveTimer = MOVE_TIME;
		moveKoma = koma;
		// 移動情報の設定
		moveFrom.suji = fromSuji;
		moveFrom.dan = fromDan;

		moveTo.suji = toSuji;
		moveTo.dan = toDan;

		int pos = (toSuji << 4) + toDan;

		// Shows a pop-in on the destination square after 0.2 s.
		addEffect(EFFECT_RECT, pos, 1, 0.2f);
		// 効果音
		SoundManager.getInstance().play(ShogiResource.SOUND_MOVE, 0.2f);

		// KOMA操作不能
		setTouchable(Touchable.disabled);
	}

	// パーティクルエフェクトの追加
	private void addParticle(int id, int pos) {
		// Unpacks suji*16+dan, for example 0x55 as suji 5, dan 5.
		addParticle(id, pos >> 4, pos & 0xF);
	}

	private void addParticle(int id, int suji, int dan) {
		float x, y;
		float offset = sizeKoma * 0.5f;

		// The particle is centred on the square, with the same orientation rule as the pieces.
		if (bottomTeban == 32) {
			x = _offsetX + (suji - 1) * sizeKoma + offset;
			y = _offsetY + (dan - 1) * sizeKoma + offset;
		} else {
			x = _offsetX + (9 - suji) * sizeKoma + offset;
			y = _offsetY + (9 - dan) * sizeKoma + offset;
		}
		particleMgr.addEffect(id, x, y);
	}

	/**
	 * 着手完了後に、局面をセットする
	 * 
	 * @param kyokumen
	 */
	public void finishTurn(Kyokumen kyokumen) {
		// The last-move highlight comes from moveTo, so it shows the square the animation ended
		// on. A move with a (0,0) destination keeps the previous highlight.
		this.kyokumen = kyokumen;

		if (moveTo.suji != 0 && moveTo.dan != 0) {
			lastMove.suji = moveTo.suji;
			lastMove.dan = moveTo.dan;
			if (kyokumen.teban == bottomTeban) {
				this.colorLastMove = colorBottomMove;
			} else {
				this.colorLastMove = colorUpMove;
			}
		}

		selectKoma = 0;
		// 移動アニメーション停止
		moveKoma = 0;
		moveTimer = 0;

		tegomaIndex = -1;
		// FILTER_MODE_OFF clears the highlights, but its restarted timer keeps the filter passes
		// drawing for 0.2 s.
		setFilters(FILTER_MODE_OFF);

		// 王手表示リセット
		posOute.set(0);

		// カーソル非表示
		clearCursor();

		// player info
		playerInfo.setTeban(kyokumen.teban);
	}

	/**
	 * フィルタのオン/オフ
	 */
	public void grayFilter(boolean onFlg) {
		// Turning it on asks the view for a filter at the cleared (0,0) cursor. Whatever squares
		// the view returns there are highlighted, and the rest are dimmed.
		clearCursor();
		if (onFlg) {
			setFilters(FILTER_SELECT);
		} else {
			setFilters(FILTER_MODE_OFF);
		}
	}

	/** 王手表示用 */
	public void setOute(int index) {
		// Index 0 clears the check highlight, because drawOute skips (0,0).
		posOute.suji = index >> 4;
		posOute.dan = index & 0xF;
	}

	public void setTime(int teban, int time) {
		// The first setTime call makes the clocks visible, and nothing in this class hides them
		// again.
		showTimeFlg = true;
		playerInfo.setTime(teban, time);
	}

	public void setTime(int teban, int time, boolean mainFlg) {
		showTimeFlg = true;
		playerInfo.setTime(teban, time, mainFlg);
	}

	public void setState(int teban, int state, boolean tsumero, boolean hishi) {
		playerInfo.setState(teban, state, tsumero, hishi);
	}

	public void setKifuMode(boolean flg) {
		kifuMode = flg;
	}

	public void setLastTe(Te te) {
		// A null move clears the last-move highlight. moveTo is also updated, so the next
		// finishTurn reuses this square.
		int suji = 0;
		int dan = 0;
		if (te != null) {
			suji = te.to >> 4;
			dan = te.to & 0xF;
		}

		lastMove.suji = suji;
		lastMove.dan = dan;
		moveTo.suji = suji;
		moveTo.dan = dan;

		// Needs kyokumen to be set already, since it reads teban without a null check.
		if (kyokumen.teban == bottomTeban) {
			this.colorLastMove = colorBottomMove;
		} else {
			this.colorLastMove = colorUpMove;
		}
	}

	public Rectangle getTegomaAreaRect(int player) {
		Rectangle rc = new Rectangle();
		// Player 0 is the upper hand area, and any other value is the lower one.
		if (player == 0) {
			rc.set(tgUpX, tgUpY, sizeTegomaW, sizeTegomaH);
		} else {
			rc.set(tgDownX, tgDownY, sizeTegomaW, sizeTegomaH);
		}
		return rc;
	}

	public void updateMoves(float delta) {
		// timespan is the time shown so far, read before the countdown. Example with a 2 s span:
		// at 0.1 s the alpha is 0.5 and the scale 2. In the last 0.2 s the alpha falls linearly to
		// 0.
		float timespan = this.movesTimeSpan - this.movesTimer;
		if (movesTimer > 0.0f) {
			movesTimer -= delta;
			final float DECRATE_TIME = 0.2f;
			if (movesTimer < DECRATE_TIME) {
				movesColor.a = movesTimer / DECRATE_TIME;
			} else if (timespan < DECRATE_TIME) {
				// フェードイン
				float time = timespan / DECRATE_TIME;
				movesColor.a = time;
				movesScale = 1 + 2 * (1 - time);
			}
		}
	}

	public void promoteEffect(int pos) {
		// Plays the promotion sparkle centred on the packed square.
		addParticle(PARTICLE_BLINK3, pos);
	}

	public void finishEffect(int index) {
		// Index 0 skips the flash, but the shine at square 5,6 always plays.
		if (index != 0) {
			addParticle(PARTICLE_FLASH1, index);
		}
		addParticle(PARTICLE_SHINE, 0x56);
	}

	public void putMoves(Moves move) {
		if (move != null) {
			// Types other than 1, 2 and 3 are only logged and shown nowhere.
			String txt = move.toString();
			Gdx.app.log(TAG, txt);

			switch (move.getType()) {
			case 1:
				showTesuji(move);
				break;
			case 2:
				showSenpou(move);
				break;
			case 3:
				showKakoi(move);
				break;
			}
		}
	}

	private void showKakoi(Moves mv) {
		// Every listed area square gets an edge effect after a 0.06 s delay, and the shine plays
		// at the board centre.
		for (int i = 0; i < mv.getAreas().length; i++) {
			addEffect(EFFECT_EDGE, mv.getAreas()[i], 2);
		}
		addParticle(PARTICLE_SHINE, 0x55);
		strMoves = mv.getText();
		this.movesOrigin.x = rgnKakoi.getRegionWidth() * 0.5f;
		this.movesOrigin.y = rgnKakoi.getRegionHeight() * 0.5f;

		// The text is centred horizontally on the board centre (4.5 squares in) and raised 18
		// pixels.
		this.movesPos.x = _offsetX + sizeKoma * 4.5f;
		this.movesPos.y = _offsetY + sizeKoma * 4.5f;
		float halfW = BaseUtil.getFontSize(fntMoves, strMoves).x * 0.5f;
		movesPos.x = movesPos.x - halfW;
		movesPos.y = movesPos.y + 18;

		this.movesType = mv.getType();
		this.movesTimeSpan = mv.getTime();
		this.movesTimer = movesTimeSpan;
	}

	private void showSenpou(Moves mv) {
		// The same layout as showKakoi, but with the senpou banner image.
		for (int i = 0; i < mv.getAreas().length; i++) {
			addEffect(EFFECT_EDGE, mv.getAreas()[i], 2);
		}
		addParticle(PARTICLE_SHINE, 0x55);
		strMoves = mv.getText();
		this.movesType = mv.getType();

		this.movesOrigin.x = rgnSenpou.getRegionWidth() * 0.5f;
		this.movesOrigin.y = rgnSenpou.getRegionHeight() * 0.5f;

		this.movesPos.x = _offsetX + sizeKoma * 4.5f;
		this.movesPos.y = _offsetY + sizeKoma * 4.5f;
		float halfW = BaseUtil.getFontSize(fntMoves, strMoves).x * 0.5f;
		movesPos.x = movesPos.x - halfW;
		movesPos.y = movesPos.y + 18;
		this.movesTimeSpan = mv.getTime();
		this.movesTimer = movesTimeSpan;
	}

	private void showTesuji(Moves mv) {
		// Each listed square flashes, and the text is placed on the last one. With no areas it
		// falls back to square 5,5.
		int lastpos = 0x55;
		for (int i = 0; i < mv.getAreas().length; i++) {
			addEffect(EFFECT_EDGE, mv.getAreas()[i], 2);
			addParticle(PARTICLE_FLASH1, mv.getAreas()[i]);
			lastpos = mv.getAreas()[i];
		}
		int suji = (lastpos >> 4);
		int dan = (lastpos & 0xF);
		// The text is anchored to the square's lower-left corner with the same orientation rule as
		// the pieces.
		if (bottomTeban == 32) {
			this.movesPos.x = _offsetX + (suji - 1) * sizeKoma;
			this.movesPos.y = _offsetY + (dan - 1) * sizeKoma;
		} else {
			this.movesPos.x = _offsetX + (9 - suji) * sizeKoma;
			this.movesPos.y = _offsetY + (9 - dan) * sizeKoma;
		}

		strMoves = mv.getText();

		// Half the text width is taken off after moving to the square's centre line, so the text
		// is centred on the square horizontally.
		float halfW = BaseUtil.getFontSize(fntMovesS, strMoves).x * 0.5f;
		movesPos.x += sizeKoma * 0.5f;
		movesPos.x -= halfW;

		this.movesType = mv.getType();
		this.movesTimeSpan = mv.getTime();
		this.movesTimer = movesTimeSpan;
	}
}
