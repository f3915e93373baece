/*
 * Extends the shared Communicator with the shogi message set: each command code gets a handler
 * whose readRcvData cuts the incoming string into fixed-width Code64 fields and passes them to the
 * event listener, if that listener is a ShogiEventListener. Outgoing messages go the other way:
 * send methods pack their arguments into the same layouts and queue them through addSendInfo. The
 * field widths are the contract between the two peers. decodeInt reads six characters and
 * decodeShort reads three, so a sender and the reader for the same command must use matching
 * encode calls in the same order. The connection helpers act only when the current com service is
 * a LocalService.
 */
package com.zaltalio.playshogi.net;

import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.CommunicatorCommand;
import com.zaltalio.baseframe.net.LocalService;
import com.zaltalio.baseframe.net.SendInfo;
import com.zaltalio.baseframe.net.data.Code64;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.simulation.Te;

import java.util.ArrayList;
import java.util.List;

public class ShogiCommunicator extends Communicator {

    public static final boolean D = false;
    public static final String TAG = "ShogiCommunicator";

    /**
     * Defaults to 1 and is changed only through setGuestNumber.
     */
    private int maxGuestNumber = 1;
    private boolean lockRoomFlg = false;

    private int roomMembers = 0;

    /**
     * These codes key the handlers registered in initCommands and tag outgoing messages in
     * addSendInfo, so both peers must agree on every value.
     */
    public static final int COMMAND_REQUESTRULEDATA = 36;
    public static final int COMMAND_SENDRULEDATA = 38;

    public static final int COMMAND_TURNSTART = 305;
    public static final int COMMAND_SENDTE = 310;
    public static final int COMMAND_SENDCURSOR = 330;
    public static final int COMMAND_SENDTEBANINDEX = 334;

    public static final int COMMAND_GAMEOVER = 350;
    public static final int COMMAND_SENDEND = 360;

    public ShogiCommunicator() {

        // Registers the handlers at construction, so each command code has a handler before the
        // first message is read or queued.
        initCommands();

    }

    @Override
    protected void initCommands() {

        // The base commands are registered first, and the shogi commands below are added alongside
        // them.
        super.initCommands();

        // Payload is two 6-character ints: characters 0–6 hold the sender's cursor and 6–12 the
        // receiver's. sendCursor always fills the second field with -1.
        addCommand(COMMAND_SENDCURSOR, new CommunicatorCommand() {
            
            @Override
            public int readRcvData(String data) {
                int sndr_cursor = Code64.decodeInt(data.substring(0, 6));
                int rcvr_cursor = Code64.decodeInt(data.substring(6, 12));
                
                int result = 0;
                // With no listener, or one that is not a ShogiEventListener, the fields are
                // decoded but dropped and the handler returns 0.
                if(eventListener != null && eventListener instanceof ShogiEventListener) {
                    result = ((ShogiEventListener)eventListener).receiveCursor(sndr_cursor, rcvr_cursor);
                }
                return result;
            }
            
            @Override
            public void receiveOk(int from, String data) {
            }
            
            @Override
            public String getSndData() {
                return null;
            }
        });
        
        
        // Same two-int layout as the cursor message, written by sendTebanIndex with the left index
        // first.
        addCommand(COMMAND_SENDTEBANINDEX, new CommunicatorCommand() {
            
            @Override
            public int readRcvData(String data) {
                int left_teban_index = Code64.decodeInt(data.substring(0, 6));
                int right_teban_index = Code64.decodeInt(data.substring(6, 12));
                
                int result = 0;
                if(eventListener != null && eventListener instanceof ShogiEventListener) {
                    result = ((ShogiEventListener)eventListener).receiveTebanIndex(left_teban_index, right_teban_index);
                }
                return result;
            }
            
            @Override
            public void receiveOk(int from, String data) {
            }
            
            @Override
            public String getSndData() {
                return null;
            }
        });
        
        
        // Payload is a 3-character version followed by the encoded PlayerInfo, as built by
        // requestRuleData.
        addCommand(COMMAND_REQUESTRULEDATA, new CommunicatorCommand() {

            @Override
            public int readRcvData(String data) {

                int result = 0;
                if(eventListener != null && eventListener instanceof ShogiEventListener) {
                    int versionAite = 0;
                    // A payload shorter than three characters leaves the peer's version at 0.
                    if(data != null && data.length() >= 3) {
                        versionAite = Code64.decodeShort(data.substring(0, 3));
                    }
                    PlayerInfo playerInfoAite = PlayerInfo.decode(data.substring(3));
                    result = ((ShogiEventListener)eventListener).requestRuleData(playerInfoAite, versionAite);
                }

                return result;
            }

            @Override
            public void receiveOk(int from, String data) {}
            
            @Override
            public String getSndData() {
                return null;
            }
        });

        // Only the null check is done here; readRuleData does the ShogiEventListener check itself
        // and returns -1 when it fails.
        addCommand(COMMAND_SENDRULEDATA, new CommunicatorCommand() {

            @Override
            public int readRcvData(String data) {

                int result = 0;
                if(eventListener != null) {
                    result = ShogiCommunicator.this.readRuleData(data);
                }
                return result;
            }

            @Override
            public void receiveOk(int from, String data) {}
             
            @Override
            public String getSndData() {
                return null;
            }
       });

        // Payload is one 6-character int, the gettedChess value from turnStart. On receipt the
        // local listener is told with teban 1, while receiveOk reports the same state with the
        // sender's `from` as teban.
        addCommand(COMMAND_TURNSTART, new CommunicatorCommand() {

            @Override
            public int readRcvData(String data) {
                // Starts at -1 rather than 0, so a missing shogi listener yields -1 for this
                // command.
                int result = -1;

                if(eventListener != null && eventListener instanceof ShogiEventListener) {
                    int state = Code64.decodeInt(data.substring(0, 6));
                    result = ((ShogiEventListener)eventListener).receiveTurnStart(1, state); // 必ず後手     
                }

                return result;
            }
            
            @Override
            public void receiveOk(int from, String data) {
                
                if(eventListener != null && eventListener instanceof ShogiEventListener) {
                    int state = Code64.decodeInt(data.substring(0, 6));
                    ((ShogiEventListener)eventListener).receiveTurnStart(from, state);
                }
            }

            @Override
            public String getSndData() {
                return null;
            }

        });
        
        addCommand(COMMAND_SENDTE, new CommunicatorCommand() {
            
            @Override
            public void receiveOk(int from, String data) {}
            
            @Override
            public int readRcvData(String data) {

                int result = 0;

                // The teban and the Te are decoded before the listener check, so a malformed
                // payload fails here even when nobody listens.
                int teban = Code64.decodeInt(data.substring(0, 6));
                Te te = Te.decode(data.substring(6));

                if(eventListener != null && eventListener instanceof ShogiEventListener) result = ((ShogiEventListener)eventListener).receiveTe(teban, te);
                
                return result;
            }
            
            @Override
            public String getSndData() {
                return null;
            }
        });
        
        // Payload is a teban then an end command, both 6-character ints from sendGameover.
        // receiveOk reports game over with `from` and command 0.
        addCommand(COMMAND_GAMEOVER, new CommunicatorCommand() {
            
            @Override
            public int readRcvData(String data) {
                int teban = Code64.decodeInt(data.substring(0, 6));
                int cmd = Code64.decodeInt(data.substring(6, 12));

                int result = 0;
                if(eventListener != null && eventListener instanceof ShogiEventListener) result = ((ShogiEventListener)eventListener).receiveGameOver(teban, cmd);
                
                return result;
            }
            
            @Override
            public void receiveOk(int from, String data) {
                if(eventListener != null && eventListener instanceof ShogiEventListener) ((ShogiEventListener)eventListener).receiveGameOver(from, 0);
            }
            
            @Override
            public String getSndData() {
                return null;
            }
        });

        // The two ints packed by sendEndGame are not read here; the receiver only calls
        // receiveExitGame.
        addCommand(COMMAND_SENDEND, new CommunicatorCommand() {

            @Override
            public void receiveOk(int from, String data) {}

            @Override
            public int readRcvData(String data) {

                int result = 0;
                if(eventListener != null && eventListener instanceof ShogiEventListener) result = ((ShogiEventListener)eventListener).receiveExitGame();

                return result;
            }

            @Override
            public String getSndData() {
                return null;
            }
        });

    }

    @Override
    public String getAppCode() {
        // The app code and version identify this game to the base Communicator, and getVersion is
        // also embedded as a 3-character short in the rule request and rule data messages.
        return "SHGI";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    public void setGuestNumber(int num) {
        maxGuestNumber = num;
    }
    
    
    /**
     * Returns null when the service is not a LocalService, so callers must handle null.
     */
    public ArrayList<ComDevice> getConnectedDevices() {

        ArrayList<ComDevice> result = null;
        
        if(getComService() instanceof LocalService) result = ((LocalService)getComService()).getConnectedDevices();
        
        return result;
        
    }

    /**
     * Does nothing unless the current service is a LocalService; waitClient and scanServer follow
     * the same rule.
     */
    public void connectServer(String host) {

        if(getComService() instanceof LocalService) ((LocalService)getComService()).connect(host);


    }

    public void waitClient() {

        if(getComService() instanceof LocalService) ((LocalService)getComService()).start();


    }

    public void scanServer() {

        if(getComService() instanceof LocalService) ((LocalService)getComService()).scan();
    }

    public List<ComDevice> getDeviceList() {
        
        List<ComDevice> result = null;

        if(getComService() instanceof LocalService) result = ((LocalService)getComService()).getDeviceList();
        
        return result;
    }


    public boolean isDiscoverable() {

        // Reports false when no com service is set, instead of calling through null.
        return getComService() == null ? false : getComService().isDiscoverable();
     }
    
    
    
    
    /**
     * Writes the version first and the player info second, which is the order the
     * COMMAND_REQUESTRULEDATA handler reads.
     */
    public void requestRuleData(PlayerInfo playerInfo) {

        SendInfo f = new SendInfo();
        StringBuilder work = Code64.encodeShort((short)getVersion());
        work.append(PlayerInfo.encode(playerInfo));
        f.strData = work.toString();
        addSendInfo(COMMAND_REQUESTRULEDATA, f);

    }

    /**
     * Only gettedChess goes on the wire, and seq is set to 1 for this message.
     */
    public void turnStart(int turnStart, int gettedChess) {

        SendInfo sf = new SendInfo();
        sf.seq = 1;
        StringBuilder strbuf = Code64.encodeInt(gettedChess);
        sf.strData = strbuf.toString();
        addSendInfo(COMMAND_TURNSTART, sf);
    }


    public void sendRuleData(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo) {

        SendInfo f = new SendInfo();
        f.strData = makeRuleData(timeMode, timeParam, bitmapPattern, playerInfo);
        addSendInfo(COMMAND_SENDRULEDATA, f);

    }

    public void sendTe(int teban, Te te) {
        
        StringBuilder sb = Code64.encodeInt(teban);
        
        sb.append(Te.encode(te));
        
        SendInfo f = new SendInfo();
        f.strData = sb.toString();
        addSendInfo(COMMAND_SENDTE, f);
    }
    
    /**
     * The receiver's cursor slot is always filled with -1.
     */
    public void sendCursor(int cursorMe) {
        
        int cursorAite = -1;
        
        StringBuilder strbuf = Code64.encodeInt(cursorMe)
        .append(Code64.encodeInt(cursorAite));
        
        SendInfo f = new SendInfo();
        f.strData = strbuf.toString();
        addSendInfo(COMMAND_SENDCURSOR, f);
        
    }
    
    public void sendTebanIndex(int leftTebanIndex, int rightTebanIndexAite) {
        
        StringBuilder strbuf = Code64.encodeInt(leftTebanIndex)
        .append(Code64.encodeInt(rightTebanIndexAite));
        
        SendInfo f = new SendInfo();
        f.strData = strbuf.toString();
        addSendInfo(COMMAND_SENDTEBANINDEX, f);
        
    }
    
    /**
     * The payload is two 6-character ints, but the receiving handler ignores it.
     */
    public void sendEndGame(int param, int endStatus) {
        
        SendInfo f = new SendInfo();
        StringBuilder strbuf = Code64.encodeInt(param)
        .append(Code64.encodeInt(endStatus));
        f.strData = strbuf.toString();
        addSendInfo(COMMAND_SENDEND, f);
        
    }
    
    /**
     * Packs the teban first and the end command second, matching the GAMEOVER reader.
     */
    public void sendGameover(int param, int endStatus) {
        
        SendInfo f = new SendInfo();
        StringBuilder strbuf = Code64.encodeInt(param)
        .append(Code64.encodeInt(endStatus));
        f.strData = strbuf.toString();
        addSendInfo(COMMAND_GAMEOVER, f);
        
    }
    
    /**
     * Builds the layout that readRuleData walks: characters 0–3 timeMode, 3–9 timeParam, 9–12
     * bitmapPattern, 12–15 version, and PlayerInfo from 15 onward. The (short) casts keep only the
     * low 16 bits of timeMode and bitmapPattern.
     */
    private String makeRuleData(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo) {

        StringBuilder strbuf = Code64.encodeShort((short)timeMode);
        strbuf.append(Code64.encodeInt(timeParam));
        strbuf.append(Code64.encodeShort((short)bitmapPattern));
        strbuf.append(Code64.encodeShort((short)getVersion()));
        strbuf.append(PlayerInfo.encode(playerInfo));
        return strbuf.toString();
    }


    public int readRuleData(String data) {

        // The startIndex/endIndex pair advances field by field, for example 0–3, then 3–9, 9–12
        // and 12–15, in step with makeRuleData.
        int startIndex = 0;
        int endIndex = 3;

        int roomInfo = Code64.decodeShort(data.substring(startIndex, endIndex));
        startIndex = endIndex;
        endIndex += 6;
        
        int timeParam = Code64.decodeInt(data.substring(startIndex, endIndex));
        startIndex = endIndex;
        endIndex += 3;

        int bitmapPattern = Code64.decodeShort(data.substring(startIndex, endIndex));
        startIndex = endIndex;
        endIndex += 3;
        int versionAite = 0;
        // The version is read only if the payload reaches 15 characters and otherwise stays 0.
        // startIndex still moves to 15, so PlayerInfo is always decoded from that offset.
        if(endIndex <= data.length()) versionAite = Code64.decodeShort(data.substring(startIndex, endIndex));
        startIndex = endIndex;

        PlayerInfo playerInfoAite = PlayerInfo.decode(data.substring(startIndex));

        // Stays -1 when the listener is not a ShogiEventListener.
        int result = -1;
        if(eventListener != null && eventListener instanceof ShogiEventListener) result = ((ShogiEventListener)eventListener).receiveRule(roomInfo, timeParam, bitmapPattern, playerInfoAite, versionAite);

        return result;
    }

}
