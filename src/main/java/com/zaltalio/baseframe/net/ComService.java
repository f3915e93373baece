package com.zaltalio.baseframe.net;

/**
 * LAN/Bluetooth共通インターフェース
 * CommunicatorではこのインターフェースだけでLAN/Bluetooth/Google Playの切り替えが出来る
 *
 */
public interface ComService {
    public static final int SERVICE_LAN = 1;
    public static final int SERVICE_BLUETOOTH = 2;
    public static final int SERVICE_THRESHOLDWEBAPI = 3;
    public static final int SERVICE_GOOGLE_PLAY = 10;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 10;
    public static final int STATE_CONNECTED = 15;

    public static final int STATE_LEAVE_ROOM = 99;


    public final static String CMD_CONNECT = "C$$";
    public final static String CMD_PING = "P$$";
    public final static String CMD_PING_RETURN = "PR$";
    public static final String CMD_OK = "OK$";
    public static final String CMD_NG = "NG$";

    /**
     * 通信を開始する
     */
    public void start();

	/**
	 * リストアップするデバイスから接続先を選択する
	 */
    public void connect();
    
    /**
     * 通信を一時停止、Serviceを維持したまま通信だけ切りたいときに呼び出す
     */
    public void pause();

    /**
     * 接続状態をリセットする
     */
    public void stop();

    /**
     * Activity終了時などに通信を破棄する
     */
    public void dispose();
    
    /**
     * 一時停止した通信を再開する
     */
    public void resume();
    
    /**
     * 状態取得
     * @return
     */
    public int getState();
    
    /**
     * 状態更新
     */
    public void updateState();
    
    public int getServiceType();

    /**
     * 接続数取得
     * @return
     */
    public int getConnectedNum();
    
    /**
     * 通信が可能な状態か
     * @return
     */
    public boolean isAvailable();
    
    /**
     * ペアリングなどの可視状態か
     * @return
     */
    public boolean isDiscoverable();

    /**
     * ホストかどうか
     * @return
     */
    public boolean isHost();

    /**
     * 何番目の席にいるかを返す
     * @return
     */
    public int getGuestIndex();

    /**
     * 個人IDの様なもの
     * @return
     */
    public String getUniqueId();

    /**
     * コマンドの送信
     * 引数の意味は以下の通り
     * @param cmd コマンド
     * @param sp 自分のNO（不要な場合は-1でOK）
     * @param ep 送信先NO　-1だと全端末への送信
     * @param body データ
     */
    public int sendTo(int cmd,int sp,int ep,String body);

    /**
     * ComServiceListenerを登録する
     * @param line
     */
    public void setComServiceListener(ComServiceListener line);
    
    /**
     * コマンドをACKと共に再送信するかしないかどうかをセットする
     * @param reliable
     */
    public void setReliable(boolean reliable);
}
