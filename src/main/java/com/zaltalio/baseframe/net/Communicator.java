/*
 * Sits between a ComService transport and the application. It maps command ids to
 * CommunicatorCommand handlers and adds acknowledged, resendable delivery on top. addSendInfo
 * queues outgoing data per command id in sendInfoList, and each updateConnected call resends it
 * while a peer is connected, until an OK reply (command id plus COMMAND_OK_BASE) with a matching
 * seq clears the entry's active flag. Incoming frames arrive through receive, which drops resent
 * duplicates using per-sender sequence maps, runs the handler and answers through replyOk.
 * setComService must come first, since it registers this object as the service's listener.
 */
package com.zaltalio.baseframe.net;

import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.net.data.Code64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通信管理核心クラス
 *	Bluetooth等で複数端末と接続する時に必要な便利機能をまとめた
 */
public class Communicator implements ComServiceListener {
	
	private static final String TAG = "Communicator";
	private static final boolean D = false;
	
	/**
	 * Monitor for changes to sendInfoList and for the handler step in receive, which can run
	 * alongside queueing and resending.
	 */
	private Object lock=new Object();
	
	/**
	* コマンド処理
	*/
    protected CommunicatorEventListener eventListener;
    protected CommunicatorMessageListener messageListener;
    ComService comService=null;

    /**
     * 通信接続完了
     */
    public static final int COMMAND_CONNECTED = 2;
    /**
     * 通信切断
     */
    public static final int COMMAND_DISCONNECTED = 3;
    /**
     * コネクト失敗
     */
    public static final int COMMAND_WRONGCONNECTCODE = -1;
    /**
     * 通信準備完了
     */
    public static final int COMMAND_READY = 90;
    /**
     * QUIT
     */
    public static final int COMMAND_QUIT = 92;
    /**
     * sending message
     */
    public static final int COMMAND_SENDMSG = 94;
    public static final int COMMAND_FINISHSCAN = 1;
    
    /**
     * Reply ids are the command id plus this offset, so ids from 500 up mean OK replies; e.g.
     * COMMAND_READY 90 is acknowledged as 590.
     */
    public static final int COMMAND_OK_BASE = 500;
    
	Map<Integer, CommunicatorCommand> commandList = new HashMap<Integer, CommunicatorCommand>();
	/**
	 * At most one pending entry per command id; queueing again for the same id replaces the old
	 * entry.
	 */
	protected Map<Integer, SendInfo> sendInfoList = new HashMap<Integer, SendInfo>();
	/**
	 * Indexed by sender slot; each map holds the last accepted seq per command id from that
	 * sender.
	 */
	protected ArrayList<Map<Integer, Integer>> recvSeqLists = new ArrayList<Map<Integer, Integer>>();
    
	/**
	 * 受信イベントを受け取るリスナーをセットする
	 * @param line
	 */
	public void setEventListener(CommunicatorEventListener line){
		eventListener=line;
	}
	
	public void setMessageListener(CommunicatorMessageListener line){
		messageListener=line;
	}

	/**
	 * ComServiceを使う事を指定する（接続は行わない）
	 * @param _comService
	 */
	public void setComService(ComService _comService) {
		comService = _comService;
		if (comService != null) {
			// Frames and errors from the service come back through receive and error only after
			// this registration.
			comService.setComServiceListener(this);
		}
    }
	
	/**
	 * セットされたComServiceを返す
	 * @return
	 */
	public ComService getComService() {
		return comService;
	}
	
	public int getServiceState() {
    	return (comService == null) ? -1 : comService.getState();
    }
	
	public boolean isHost() {
		// Unlike getServiceState, this needs a service to be set.
		return comService.isHost();
	}
	
	public boolean isAvailable() {
		return comService.isAvailable();
	}
	
	/**
	 * 一時的にComServiceを停止する
	 */
    public void pause() {
		if (comService != null) {
			comService.pause();
		}
    }
    
    /**
     * コネクションをはる
     */
    public void start() {
		// Stale pending sends and sequence records are dropped first, so they are neither resent
		// nor used to reject fresh sequences.
		resetSendInfoList();
		if (comService != null) {
			comService.start();
		}
    }
    
    /**
     * 停止していたComServiceを再開する
     */
    public void resume() {
		if (comService != null) {
			comService.resume();
		}
    }
    
	/**
	 * ComServiceを破棄する
	 */
    public void dispose() {
		if (comService != null) {
			comService.dispose();
			// Nulled so later guarded calls do nothing and receive drops late frames.
			comService = null;
		}
    }

    /**
     * ComServiceを停止させてリセットする
     */
    public void reset() {
		resetSendInfoList();
		if (comService != null) {
			comService.stop();
		}
    }
    
    /**
     * コマンドクラスを追加する
     * OK応答用の番号(COMMAND_OK_BASE以上)は登録しない
     * @param commandId
     * @param c
     */
    public void addCommand(int commandId, CommunicatorCommand c) {
    	
    	// Ids at or above COMMAND_OK_BASE are ignored because receive treats them as OK replies
    	// and never routes them to a handler.
    	if (commandId >= COMMAND_OK_BASE)
    		return;
    	
    	commandList.put(commandId, c);
    }

    /**
     * 共通のコマンドを登録する
     */
    protected void initCommands(){
    	
    	//ready
    	addCommand(COMMAND_READY,new CommunicatorCommand() {
			
			// The READY body starts with a 6-character Code64 state. A return of 0 makes receive
			// acknowledge it; without a listener the return is COMMAND_WRONGCONNECTCODE, so no OK
			// is sent and the sender keeps resending.
			@Override
			public int readRcvData(String line) {
				int state = 0;
				
		        if (eventListener != null) {  	
		    		state = Code64.decodeInt(line.substring(0, 6));
		        	return eventListener.receiveReady(1, state);
		        }else{
		        	return COMMAND_WRONGCONNECTCODE;
		        }
			}
			
			@Override
			public String getSndData() {
				return null;
			}

			// Runs when the peer's OK arrives; replyOk puts the same 6-character state at the
			// start of that body.
			@Override
			public void receiveOk(int num, String line) {
		        if (eventListener != null) {
		    		int state = Code64.decodeInt(line.substring(0, 6));
		    		eventListener.receiveReady(num, state);
		        }
			}
		});
    	
    	//quit
    	addCommand(COMMAND_QUIT,new CommunicatorCommand() {
			
			@Override
			public int readRcvData(String line) {
				// Without an event listener a QUIT is accepted (0), so the sender stops resending.
				if (eventListener != null) {
					return eventListener.receiveQuit(1);
			    }else{
			    	return 0;
			    }
					
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int num, String line) {
			    if (eventListener != null) {					
					eventListener.receiveQuit(num);
			    }
			}
		});
        
    	//message
    	addCommand(COMMAND_SENDMSG,new CommunicatorCommand() {
			
			@Override
			public int readRcvData(String line) {
				int rccd=0;
		        if (eventListener != null || messageListener != null) {	
					// The body layout mirrors sendTextMsg: 3 characters for the sender, 3 for the
					// target, 6 for the index, then the text; e.g. "hi" gives a 14-character body.
					int fnum = Code64.decodeShort(line.substring(0, 3));
					int tonum = Code64.decodeShort(line.substring(3, 6));
					int idx=Code64.decodeInt(line.substring(6, 12));
					String msg=line.substring(12);
			    	// A message listener takes precedence. If neither listener is set, rccd stays
			    	// 0, so the message is acknowledged but dropped.
			    	if (messageListener!=null)rccd=messageListener.receiveMessage(fnum,tonum,idx,msg);
			    	else rccd=eventListener.receiveMessage(fnum,tonum,idx,msg);
		        }
		        return rccd;
			}

			@Override
			public void receiveOk(int num, String line) {
			}

			@Override
			public String getSndData() {
				return null;
			}
		});        
    	
    }
    
    protected void addSendInfo(int commandID, SendInfo s){
    	// When the entry uses sequences (seq >= 0) and one already exists for this id, the new seq
    	// is the old seq plus one. For example, a repeated readyStart with resend gets seq 2 after
    	// 1, so receivers don't reject it as a duplicate.
    	if (commandID <= COMMAND_OK_BASE) {
    		synchronized (lock) {
    			if (s.seq >= 0 && sendInfoList.containsKey(commandID))
    				s.seq = sendInfoList.get(commandID).seq+1;
    			sendInfoList.put(commandID, s);
    		}
    	}
    }
    
    public int getConnectedNum(){
    	return (comService != null) ? comService.getConnectedNum() : 0;
    }
    
    public void updateConnected(){
		
    	// Meant for repeated calls: each call with a peer connected sends every still-active entry
    	// again.
    	if (comService != null) {
			comService.getState();
			if (getConnectedNum() > 0) {

				synchronized (lock) {
		    		for(Iterator<Integer> iter=sendInfoList.keySet().iterator();iter.hasNext();){
		    			Integer commandID = iter.next();
		    		    SendInfo s = sendInfoList.get(commandID);
		    			if (s.active) {
			    			if (commandList.containsKey(commandID)) {
			    				CommunicatorCommand c = commandList.get(commandID);
			    				// The payload comes lazily from getSndData on the first send and
			    				// is kept for resends.
			    				if (s.strData == null) {
			    					s.strData = c.getSndData();
				    			}
			    			}
			    			comService.sendTo(commandID, s.dest, s.seq, s.strData);
		    			}
		    		}
				}
			} else if (comService.getState() == ComService.STATE_NONE) {
				// Once the service is back at STATE_NONE, all pending entries are discarded.
				synchronized (lock) {
		    		for(Iterator<Integer> iter=sendInfoList.keySet().iterator();iter.hasNext();){
		    			iter.next();
						iter.remove(); //SendInfoをクリアする
		    		}
				}
			} else if (comService.getState() != LocalService.STATE_READY && comService.getState() == LocalService.STATE_SCAN) {
			}
			
		}
    }
    
	@Override
	public void receive(int commandId, int from, int end, int seq, String body) {
        // Scan-finished notices skip the null check, slot mapping and acknowledgement.
        if (commandId == COMMAND_FINISHSCAN){
        	if (eventListener != null) {
        		eventListener.onFinishScan();
        	}
        	return;
        }
        // a frame that reaches a disposed Communicator is dropped
        if (comService == null) {
        	return;
        }
        
        int fromIndex = from;
		// ホストの場合は送信元IDをずらす
		if (comService.isHost() && comService.getServiceType() != ComService.SERVICE_GOOGLE_PLAY) {
			fromIndex = from - 1;
		}
        
		// A new connection grows the list up to this slot or clears its record, so the peer's
		// sequences start anew.
		if (commandId == COMMAND_CONNECTED) {
			// 送信順序記録をクリア
			if (fromIndex >= recvSeqLists.size()) {
				// Starting at size()-1 leaves the size at fromIndex+1; e.g. size 2 and fromIndex 3
				// adds two maps.
				for (int i = recvSeqLists.size()-1; i < fromIndex; i++) {
					recvSeqLists.add(new HashMap<Integer, Integer>());
				}
			} else if (fromIndex >= 0) {
				recvSeqLists.get(fromIndex).clear();
	        }
			if (eventListener != null) {
				eventListener.onConnected();
		    }
		} else if (commandId == COMMAND_DISCONNECTED) {
			if (eventListener != null) {
				eventListener.onDisconnected();
		    }
	    } else if (commandId < COMMAND_OK_BASE) {
			if (commandList.containsKey(commandId) && fromIndex >= 0) {
				synchronized (lock) {
					CommunicatorCommand c = commandList.get(commandId);
					// 送信元ごとの受信シーケンス記録を確保する
					if (fromIndex >= recvSeqLists.size()) {
						for (int i = recvSeqLists.size()-1; i < fromIndex; i++) {
							recvSeqLists.add(new HashMap<Integer, Integer>());
						}
					}
					if (!recvSeqLists.get(fromIndex).containsKey(commandId))
						recvSeqLists.get(fromIndex).put(commandId, -1);
					int rcvSeq = recvSeqLists.get(fromIndex).get(commandId);
					// A positive seq at or below the last accepted one is a resend whose OK was
					// lost. It is acknowledged again with state 0 without rerunning the handler. A
					// seq of -1 never matches, so unsequenced frames are always processed.
					if (seq > 0 && seq <= rcvSeq) {
						replyOk(commandId, seq, 0, true);
					} else if (c.readRcvData(body) == 0) {
						recvSeqLists.get(fromIndex).put(commandId, seq);
						int state = 0;
						// For READY, the state is echoed in the OK so the sender's receiveOk sees
						// it.
						if (commandId == Communicator.COMMAND_READY)
							state = Code64.decodeInt(body.substring(0, 6));
						replyOk(commandId, seq, state, true);
					}
				}
			}
		} else {
			// ok
			int commandIdOk = commandId - COMMAND_OK_BASE;
			// The OK clears an entry that is unsequenced (seq -1) or has a matching seq; an OK for
			// an older seq is ignored. receiveOk gets the unshifted sender number.
			if (sendInfoList.containsKey(commandIdOk)) {
				synchronized (lock) {
					SendInfo val = sendInfoList.get(commandIdOk);
					if ((val.seq == -1 || val.seq == seq) && val.active) {
						val.active = false;
						sendInfoList.put(commandIdOk, val);
						CommunicatorCommand c = commandList.get(commandIdOk);
						c.receiveOk(from, body);
					}
				}
			}
		}
	}
    
    @Override
	public boolean isAcceptable() {
		return false;
	}

    /**
     * 受信した事をサーバーに知らせる
     * @param cmd
     * @param seq
     * @param state
     * @param isSeqActive
     */
    private int replyOk(int cmd, int seq, int state, boolean isSeqActive) {
    	// Returns ERROR_CONNECT without a service, COMMAND_WRONGCONNECTCODE with no peers, or else
    	// the service's send result.
    	int result = 0;	 
		if (comService == null) {
			result = ComServiceListener.ERROR_CONNECT;
		} else {
			if (comService.getConnectedNum() > 0) {
				// The OK body is the 6-character state followed by a 3-character flag encoding 0
				// when isSeqActive is true, 1 otherwise.
				StringBuilder ok = Code64.encodeInt(state);
				ok.append(Code64.encodeShort((short) (isSeqActive ? 0 : 1)));
				result = comService.sendTo(cmd+COMMAND_OK_BASE, -1, seq, ok.toString());
			} else {
				result = COMMAND_WRONGCONNECTCODE;
			}
		}
    	
    	return result;
    }
    
	/**
	 * リストを全部リセットする
	 */
    public void resetSendInfoList() {
    	synchronized (lock) {
    		sendInfoList.clear();
    	}
    	// Slots are cleared, not removed, so sender indexes stay valid.
    	for(Map<Integer,Integer> itm : recvSeqLists) {
    		itm.clear();
    	}
    }
    
	/**
	 * 即時送信
	 * @param commandId
	 * @param s
	 */
    public void sendDirect(int commandId, SendInfo s) {
		// Sends once with no queueing, so nothing is resent unless the entry is also queued; a
		// service must be set.
		if (commandList.containsKey(commandId)) {
			CommunicatorCommand c = commandList.get(commandId);
			if (s.strData == null) {
				s.strData = c.getSndData();
			}
		}
		comService.sendTo(commandId, s.dest, s.seq, s.strData);
    }
    
	/**
	 * ComServiceがあれば状態を更新
	 */
    public void updateServiceState() {
		if (comService != null) {
			comService.updateState();
		}
    }
    
	/**
	 * メッッセージ送信
	 */
    public void sendTextMsg(int fnum,int tonum,int idx, String msg){
		// Replaces any pending message, so only the latest is resent. seq starts as idx, but
		// addSendInfo steps it from the previous entry's seq while one exists.
		SendInfo s = new SendInfo();
		StringBuilder text = Code64.encodeShort((short) fnum);
		text.append(Code64.encodeShort((short) tonum));
		text.append(Code64.encodeInt(idx));
		text.append(msg);
    	s.strData=text.toString();
    	s.seq=idx;
		addSendInfo(Communicator.COMMAND_SENDMSG, s);
    }
    
    public void resetTextMsgIndex(){
    	synchronized (lock) {
    		// With the entry gone, the next sendTextMsg keeps its own idx as seq.
    		if(sendInfoList.containsKey(COMMAND_SENDMSG))sendInfoList.remove((COMMAND_SENDMSG));
    	}
    }
    
    public void printActives() {
    }
    
    @Override
	public String getAppCode() {
		// A fixed 4-character accept code, as getAppCode requires.
		return "AAAA";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public void error(int flg,String msg) {
    	Gdx.app.log(TAG, "ERROR");
		// The listener hears first; the switch only picks a log label, with unlisted codes logged
		// as EXCEPTION.
		if (eventListener != null) {
			eventListener.onError(flg, msg);
	    }
		switch (flg) {
		case ComServiceListener.ERROR_CONNECT:
	    	Gdx.app.log(TAG, "CONNECT"+" "+msg);
			break;
		case ComServiceListener.ERROR_WRONGAPP_SERVER:
	    	Gdx.app.log(TAG, "WRONGAPP_SERVER"+" "+msg);
			break;
		case ComServiceListener.ERROR_WRONGAPP_CLIENT:
	    	Gdx.app.log(TAG, "WRONGAPP_CLIENT"+" "+msg);
			break;
		default:
	    	Gdx.app.log(TAG, "EXCEPTION"+" "+msg);
			break;
		}
	}

	public void readyStart() {
		// Defaults: state 0, seq -1 (any OK clears it), queued only.
		readyStart(0, false);
	}
	
	public void readyStart(int state, boolean isUseResend) {
		readyStart(state, isUseResend, false);
	}
	
	public void readyStart(int state, boolean isUseResend, boolean isDirect) {
	    	SendInfo sf = new SendInfo();
	    	if (isUseResend) {
	    		// seq 1 turns on duplicate detection at receivers and lets addSendInfo step
	    		// repeats.
	    		sf.seq = 1;
	    	}
	    	sf.strData = Code64.encodeInt(state).toString();
	    	if (!isDirect) {
	    		addSendInfo(Communicator.COMMAND_READY, sf);
	    	} else {
	    		// The direct path also queues the entry so it is resent until acknowledged.
	    		addSendInfo(Communicator.COMMAND_READY, sf);
	    		sendDirect(Communicator.COMMAND_READY, sf);
	    	}
	}

	public void sendQuit() {
		SendInfo sf = new SendInfo();
		// QUIT carries no payload; getSndData supplies null at send time.
		sf.seq = 1;
		addSendInfo(Communicator.COMMAND_QUIT, sf);
	}

}
