/*
 * Animates a switch between two stage roots. init reads a type code, sets the fade flags and slide
 * offsets, and puts both roots in their start state; start arms the switch. update advances by the
 * frame time and applies a fraction eased with exp10Out; at the end of the duration it snaps both
 * roots to their end state and calls the listener. The single shared instance is reused for every
 * switch, so each init overwrites the previous settings; the mode is kept so the listener can read
 * it through getMode.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Switcher {
	
	private static final boolean D = false;
	private static final String TAG = "Switcher";
	
	/****** 切り替え方法 mode ******/
	// モード：0 何もしない
	public static final int SWITCH_MODE_NONE = 0;
	// モード：1 次の画面に遷移する
	public static final int SWITCH_MODE_NEXT_SCREEN = 1;
	// モード：2 待機画面表示
	public static final int SWITCH_MODE_WAITING = 2;
	// モード：3 待機画面起動キャンセル
	public static final int SWITCH_MODE_WAITING_CANCEL = 3;
	
	/****** アニメーション方法 type ******/
	
	// 方法：0 フェードなし
	public static final int SWITCH_HOLD_IN_HOLD_OUT = SWITCH_MODE_NONE;
	// 方法：10 次の画面はフェードイン、前の画面はフェードアウト
	public static final int SWITCH_HOLD_IN_HOLD_OUT_FADE = 10;
	// 方法：20 次の画面のみフェードイン
	public static final int SWITCH_HOLD_IN_HOLD_OUT_FADEIN = 20;
	// 方法：30 前の画面のみフェードアウト
	public static final int SWITCH_HOLD_IN_HOLD_OUT_FADEOUT = 30;
	// 方法：100 左から右にスライドイン
	public static final int SWITCH_LEFT_IN_HOLD_OUT_FADE = 100;
	// 方法：110 右から左にスライドイン
	public static final int SWITCH_RIGHT_IN_HOLD_OUT_FADE = 110;
	// 方法：200 下から上にスライドイン
	public static final int SWITCH_BOTTOM_IN_HOLD_OUT_FADE = 200;
	
	/** 入る方向、出る方向のアニメーションのタイプ */
	public static final int DIRECTION_HOLD = 0;
	/**
	 * Multiplied by the screen width or height in setTransition to give a slide offset.
	 */
	public static final int DIRECTION_H_LEFT = -1;
	public static final int DIRECTION_H_RIGHT = 1;
	public static final int DIRECTION_V_DOWN = -1;
	public static final int DIRECTION_V_UP = 1;

	/**
	 * Created on first getInstance call, without synchronization.
	 */
	private static Switcher switcher;
	
	/** スイッチのモード（切り替え完了時の処理が変わる） */
	private int mode = SWITCH_MODE_NONE;
	/** 進行割合に対する効果の補間 */
	Interpolation interpolation;
	/**
	 * Seconds elapsed since start.
	 */
	private float current;
	private float duration;
	/**
	 * True while idle; init leaves it as it is, and only start clears it.
	 */
	private boolean complete;
	
	/**
	 * With the root at x 0 and a slide from the left (-1) across width 480, inFrom.x becomes 480,
	 * so effect puts the root at -480 at fraction 0 and at 0 at fraction 1.
	 */
	private Vector2 inFrom, inTo, outFrom, outTo;

	private Group inRoot;
	private Group outRoot;
	
	private boolean fadeIn, fadeOut;
	private int directionHIn, directionVIn, directionHOut, directionVOut;
	
	private SwitcherListener listener;
	
	/** シングルトン実装：staticインスタンス */
	private Switcher() {
		interpolation = Interpolation.exp10Out;
		complete = true;
		inFrom = new Vector2();
		inTo = new Vector2();
		outFrom = new Vector2();
		outTo = new Vector2();
		fadeIn = true;
		fadeOut = true;
		mode = SWITCH_MODE_NONE;
	}
	
	/** シングルトン実装：staticインスタンス */
	public static Switcher getInstance() {
		if(switcher == null) {
			switcher = new Switcher();
		}
		return switcher;
	}

	public static final float DEFAULT_SWITCH_DURATION = 0.8f;
    public static final float DEFAULT_WAITING_DURATION = 0.3f;
    // 終わらせるのは短めに
    public static final float DEFAULT_FINISH_DURATION = 0.3f;

	/**
	 * 初期化メソッド
	 */
	public void init(int switchMode, int switchType, float duration,
			BaseStage in, BaseStage out, SwitcherListener completeListener) {

		mode = switchMode;
		listener = completeListener;
		
		float width, height;

		/****************************************
		 * アニメーション方法 type 値と入・出の方向
		 * 	ホールドインアウトの時　0
		 * 	左→右に移動　-1
		 * 	右→左　1
		 **************************************** */
		
		/** 入出ステージの移動量の設定（あまり使わないかも）*/
		directionHIn = DIRECTION_HOLD;
		directionVIn = DIRECTION_HOLD;
		directionHOut = DIRECTION_HOLD;
		directionVOut = DIRECTION_HOLD;

		/** フラグの設定 */
		fadeIn = true;
		fadeOut = true;
		
		/* アニメーションタイプによる場合分け */
		switch(switchType) {
		// フェードなし
		case SWITCH_HOLD_IN_HOLD_OUT:
			fadeIn = false;
			fadeOut = false;
			break;
		// フェードイン、フェードアウト
		case SWITCH_HOLD_IN_HOLD_OUT_FADE:
			break;
		// フェードインのみ
		case SWITCH_HOLD_IN_HOLD_OUT_FADEIN:
			fadeOut = false; 
			break;
		// フェードアウトのみ
		case SWITCH_HOLD_IN_HOLD_OUT_FADEOUT:
			fadeIn = false;
			break;
		// 左から右に移動
		case SWITCH_LEFT_IN_HOLD_OUT_FADE:
			directionHIn = DIRECTION_H_LEFT;
			break;
		// 右から左に移動
		case SWITCH_RIGHT_IN_HOLD_OUT_FADE:
			directionHIn = DIRECTION_H_RIGHT;
			break;
		// 下から上に移動
		case SWITCH_BOTTOM_IN_HOLD_OUT_FADE:
			directionVIn = DIRECTION_V_DOWN;
			break;
		}
		
		/** 画面サイズ */
		width = in.getWidth();
		height = in.getHeight();
		
		/** ステージのRootになるグループ */
		inRoot = in.getRoot();
		inRoot.setSize(width, height);
		inFrom.set(inRoot.getX(), inRoot.getY());
		inTo.set(inRoot.getX(), inRoot.getY());

		outRoot = out.getRoot();
		outRoot.setSize(width, height);
		outFrom.set(outRoot.getX(), outRoot.getY());
		outTo.set(outRoot.getX(), outRoot.getY());
		
		setTransition(directionHIn, directionVIn, directionHOut, directionVOut, width, height);
		
		current = -Gdx.graphics.getDeltaTime();
		this.duration = duration;
		// Applies the start state right away, so the incoming root is already transparent or
		// off-screen before the first update.
		effect(0);
	}
	
	/* 開始命令 */
	public void start() {
		current = 0;
		this.complete = false;
	}
	
	/* スイッチのモードを返す */
	public int getMode() {
		return mode;
	}
	
	/* 渡された時間分、更新を行う
	 * 経過時間がdurationに達すると完了し、リスナーに通知します。 */
	public void update(float delta) {
		if(!complete) {
			// The fraction comes from the time before this frame's delta is added, so the first
			// update shows fraction 0. The clamp keeps the eased value at most 1, and exp10Out
			// puts most of the movement early in the duration.
			float percent = current / duration;
			if (percent > 1) percent = 1;
			percent = interpolation.apply(percent);
			effect(percent);
			
			current += delta;
			if (current >= duration) {
				// complete is set before the listener runs, so isComplete is already true when
				// flip and resume execute.
				complete = true;
				finishTransition();
				
				if(listener != null)
					listener.onSwitchComplete();
			}
		}
	}

	/* 切り替えの終了状態を反映します */
	private void finishTransition() {
		inRoot.setX(inTo.x);
		inRoot.setY(inTo.y);

		outRoot.setX(outTo.x);
		outRoot.setY(outTo.y);
		
		if(fadeIn) {
			inRoot.setColor(1, 1, 1, 1);
		}
		// With fade-out, the outgoing root ends fully transparent; with fade-in only, it keeps its
		// alpha.
		if(fadeOut) {
			outRoot.setColor(1, 1, 1, 0);
		}
	}
	
	private void effect(float percent) {
		if(fadeIn) {
			// The incoming alpha goes from 0 to 1 while the outgoing alpha goes from 1 to 0 over
			// the same fraction.
			inRoot.setColor(1, 1, 1, 1 * percent);
		}
		
		if(fadeOut) {
			outRoot.setColor(1, 1, 1, 1 - percent);
		}
		
		inRoot.setX(inTo.x - inFrom.x * (1 - percent));
		inRoot.setY(inTo.y - inFrom.y * (1 - percent));
		
		outRoot.setX(outTo.x - outFrom.x * percent);
		outRoot.setY(outTo.y - outFrom.y * percent);
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	private void setTransition(int transitionHIn, int transitionVIn,
			int transitionHOut, int transitionVOut, float screenWidth, float screenHeight) {
		// The outgoing direction is always HOLD in init, so outTo equals outFrom and the outgoing
		// root does not slide.
		inFrom.x = inTo.x - transitionHIn * screenWidth;
		inFrom.y = inTo.y - transitionVIn * screenHeight;
		
		outTo.x = outFrom.x + transitionHOut * screenWidth;
		outTo.y = outFrom.y + transitionVOut * screenHeight;
	}
	
	public interface SwitcherListener {
		void onSwitchComplete();
	}
}
