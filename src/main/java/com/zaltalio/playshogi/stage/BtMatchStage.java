/*
 * Drives the Bluetooth pairing screen that comes before a remote shogi game. It builds the search,
 * discoverable and back controls, polls the shared communicator about once a second to redraw a
 * status icon, and implements the communicator's event callbacks. After a link forms, the host
 * calls readyStart; a receiveReady with state 0 sets receiveStartFlg, act() then has the guest
 * request rules, the host answers with sendRuleData, and both sides open the ready dialog. The
 * start and rule callbacks only set flags, and act() does the dialog work on its next frame. Once
 * the host fixes the turn and readyStart(READY_ACCEPT, true) arrives, readyToStartGame fills
 * gameInfo and switches to the network game stage, with keepConnectFlg keeping the link open
 * through a later pause.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiMatchData;
import com.zaltalio.playshogi.ShogiResource;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.net.ShogiEventListener;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi.stage.parts.RuleFrame;

public class BtMatchStage extends BaseStage implements ShogiEventListener {

  private static final String TAG = "BtMatchStage";
  private static final boolean D = false;

  /**
   * Seconds between service-state polls in act(). updateTimer must exceed it, so a poll runs on
   * the first frame after one second has passed.
   */
  private static final float UPDATE_LIMIT = 1f;

  /**
   * Values for state. Only onConnected sets STATE_CONNECTED, and a disconnect or remote quit
   * returns it to STATE_NONE.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_CONNECTED = 5;

  /**
   * readyState the host sends with readyStart once the turn is fixed. receiveReady treats 1 as the
   * signal to start the game and 0 as the start of the rule exchange.
   */
  private static final int READY_ACCEPT = 1;

  Background bg;
  BitmapFont fnt;
  BitmapFont fntS;

  Label lblMessage;
  Label lblAddress;

  Label lblDiscoverable;
  Label lblStatus;

  Image imgFrame;
  Image imgCom;
  ImageButton btnBack;
  TextButton btnDiscoverable;
  TextButton btnSearch;
  
  TextureRegion rgnConnect;

  ShogiCommunicator communicator;

  /**
   * Set the first time checkBluetooth sees service state 0, so the enable request is fired only
   * once; later checks just report Bluetooth as unavailable.
   */
  boolean bluetoothFlg;
  /**
   * True from startSearch until onFinishScan, onError, pause or dispose. While it is set,
   * startSearch does nothing.
   */
  boolean scanningFlg;
  /**
   * True while connectServer is pending. It blocks a second startConnect and is cleared by
   * onConnected, onError, pause or dispose.
   */
  boolean connectingFlg;
  /**
   * True between onConnected and a disconnect, quit or error. act() calls updateConnected only
   * while it is set, and hideStart resets and resumes the communicator only if it was set.
   */
  boolean connectedFlg;
  /**
   * Set once the game transition fires, so pause() leaves the communicator running and resume()
   * keeps the back button hidden.
   */
  boolean keepConnectFlg;
  boolean sendAcceptFlg;
  /**
   * Set by readyToStartGame. After that, receiveCursor refuses cursor updates and
   * receiveTebanIndex opens the koma only while the dialog's fuda are still closed.
   */
  boolean startGameFlg;
  /**
   * Set by receiveReady(0) and consumed by receiveStartAction on the next act().
   */
  boolean receiveStartFlg = false;
  /**
   * Set when rule data is sent (host) or received (guest), and consumed by receiveRuleAction,
   * which shows the ready dialog.
   */
  boolean receiveRuleFlg = false;

  boolean connectingSecure;
  String connectingAddress;

  ShogiSettingInfo settingInfo;
  GameInfo gameInfo;
  RuleFrame ruleFrame;
  ReadyDialog readyDialog;
  PlayerInfo hostInfo;
  PlayerInfo guestInfo;
  
  /**
   * Last discoverable flag seen by updateStatus. A change in it redraws the status even when the
   * service state number is unchanged.
   */
  boolean discoverable = false;

  /**
   * Rule values loaded from gameInfo in initialize. The host sends them with sendRuleData and the
   * guest overwrites them in receiveRule, so both sides build the game from the host's values.
   */
  int limitTime = 0;
  int teai = 0;
  int tebanMode = 0;

  
	/** 接続状態 */
	int state;

  /**
   * Seconds since the last poll in act(); it is reset to 0 after each poll.
   */
  float updateTimer;
  
  String ttlConnect;
  String ttlSearch;
  String ttlDiscoverable;
  String ttlDiscovering;
  String ttlUnDiscoverable;
  String msgConnected;
  String msgDiscovering;  
  String msgDisableBt;
  String msgFailedToConnect;
  String msgUnavailableBt;
  String msgUnableToConnect;
  String msgConnectionError;
  String msgPrepairing;
  String msgWaiting;
  String msgConnecting; 
  String msgSearching;
  String msgCanceled;
  
  /**
   * Service state last drawn by updateIcon. onError sets it to -10, a value no case uses, so the
   * next poll always redraws.
   */
  int iconStatus;
  private int peviousStatus = 0;
  private boolean showingFlg = false;

  public BtMatchStage(StageManager manager) {
    super(manager);
    // Registers the image atlas and the click sound as resources this stage loads.
    putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
    putResourceKey(ResourceType.sound, ShogiResource.SOUND_CLICK);
  }

  @Override
  public void initialize() {
    bg = new Background(this);
    addActor(bg);

    GameState.getInstance().setComService(2);
    
    communicator = (ShogiCommunicator) CommunicatorManager.getInstance().getCommunicator();
    if(communicator != null){
      // Clears anything queued by an earlier session before this stage uses the communicator.
      communicator.resetSendInfoList();
    }

    // Reuses the game info of the last match when match data exists, so earlier rule settings
    // carry over; otherwise it starts from defaults.
    ShogiMatchData data = (ShogiMatchData) GameState.getInstance().getMatchInfo().getMatchData();
    if(data == null){
      gameInfo = new GameInfo();
    }else{
      gameInfo = data.getGameInfo();
    }
    gameInfo.state = 0;

    tebanMode = gameInfo.getTebanMode();
    teai = gameInfo.getTeaiMode();
    limitTime = gameInfo.limitTime;
    
    settingInfo  = new ShogiSettingInfo("SettingPrefs");
    
    TextManager txts = TextManager.getInstance();

    ttlConnect = txts.getString("Connect");
    ttlSearch = txts.getString("Search");
    ttlDiscoverable = txts.getString("Discoverable");
    ttlDiscovering = txts.getString("Discoverable");
    ttlUnDiscoverable = getString("Undiscoverable");
    
    msgDisableBt = txts.getString("Bluetooth is disable.");
    msgFailedToConnect = txts.getString("Connect to the device failed.");
    msgDiscovering = txts.getString("Discovering...");
    msgUnavailableBt = txts.getString("Bluetooth isn't avalable");
    msgUnableToConnect = txts.getString("Unable to connect");
    msgConnectionError = txts.getString("Connection Error");    
    msgPrepairing = txts.getString("Prepairing");
    msgSearching = txts.getString("Searching...");
    msgWaiting = txts.getString("Waiting...");
    msgConnecting = txts.getString("Connecting...");
    msgConnected = txts.getString("Connected.");
    msgCanceled = getString("Canceled.");

    fnt = getFont(ShogiResource.FONT_MEDIUM);
    fntS = getFont(ShogiResource.FONT_SMALL);

    Skin uiskin = getSkin(ShogiResource.SKIN_UI);

    Label.LabelStyle styleTitle = new Label.LabelStyle(fnt, Color.ORANGE);
    
    TextButton.TextButtonStyle tglStyle = new TextButton.TextButtonStyle( uiskin.get("toggle", 
      TextButton.TextButtonStyle.class));
    TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(uiskin.get(TextButton.TextButtonStyle.class));
    btnStyle.font = fnt;
    tglStyle.font = fnt;

    Label lblTitle = new Label(getString("Bluetooth Match"), styleTitle);
    Label lblVersion = new Label("Multiplay Version:" + communicator.getVersion(), new Label.LabelStyle(fntS,
      Color.WHITE));
    // Right-aligns the version label 18 units from the stage edge, just above the bottom.
    lblVersion.setX(getWidth() - lblVersion.getWidth() - 18f);
    lblVersion.setY(2f);
    addActor(lblVersion);

    btnSearch = new TextButton(ttlSearch, btnStyle);
    btnDiscoverable = new TextButton(ttlDiscoverable, btnStyle);
    btnDiscoverable.addListener(new ChangeListener(){

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        playSound(ShogiResource.SOUND_CLICK);
        // Discoverability is requested only in service state 2, the state updateStatus shows as
        // waiting; otherwise the Bluetooth-disabled message is shown.
        if (communicator.getServiceState() == 2) {
          lblMessage.setText(msgDiscovering);
          showThisDevice();
        } else {
          lblMessage.setText(msgDisableBt);
        }
      }
      
    });

    btnSearch.addListener(new ChangeListener() {

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // A search starts only in service state 2; in other states the tap is ignored without a
        // sound.
        if (communicator.getServiceState() == 2) {
          playSound(ShogiResource.SOUND_CLICK);
          startSearch(true);
        }
      }
    });

    btnBack = new ImageButton(findDrawable(ShogiResource.TEXTURE_IMAGES,"btnback1"),findDrawable(ShogiResource.TEXTURE_IMAGES,"btnback2"));
    btnBack.setSize(96f, 48f);
    btnBack.setPosition(12f,16f );
    btnBack.addListener(new ChangeListener(){

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        playSound(ShogiResource.SOUND_CLICK);
        // Disposes the communicator before the delayed menu transition, so act() stops polling
        // from this point.
        finishConnection();
        addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
      }

    } );

    lblDiscoverable = new Label(getString("UnDiscoverable"),new Label.LabelStyle(fntS,
        Color.WHITE));
    lblStatus = new Label("Messsage Status",new Label.LabelStyle(fntS,
        Color.WHITE));
    // Makes the status text pulse forever, one second fading in and one second fading out.
    lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1f), Actions.fadeOut(1f))));

    lblMessage = new Label(" ", new Label.LabelStyle(fnt, Color.RED));
    lblMessage.setPosition(btnBack.getWidth()+10, 85f);

    lblAddress = new Label(" ", new Label.LabelStyle(fnt, Color.WHITE));
    lblAddress.setPosition(btnBack.getHeight() + 5f, lblMessage.getY()+32f);

    lblDiscoverable.setColor(Color.ORANGE);

    imgFrame = new Image(findPatch(ShogiResource.TEXTURE_IMAGES,"frame_e"));
    imgFrame.setSize(80f, 80f);

    imgCom = new Image();
    imgCom.setSize(64f, 64f);
    imgCom.setScaling(Scaling.fit);

    rgnConnect = findRegion(ShogiResource.TEXTURE_IMAGES,"comicon");
    
    Group grpIcon = new Group();
    grpIcon.setSize(80f, 96f);
    grpIcon.addActor(imgFrame);
    grpIcon.addActor(imgCom);
    grpIcon.addActor(lblStatus);
    grpIcon.addActor(lblDiscoverable);

    // Inner panel: title and icon on the first row, message and address spanning both columns,
    // then the two buttons.
    Table table = new Table();
    table.setSize(420f, 360f);
    table.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_b"));

    table.add(lblTitle).expandX();
    table.add(grpIcon).size(80f, 80f).right().row();
    table.add(lblMessage).colspan(2).pad(16f).row();
    table.add(lblAddress).colspan(2).row();
    table.add(btnSearch).size(180f, 52f);
    table.add(btnDiscoverable).size(160f, 52f).pad(12f).row();


    // Empty expanding rows above and below center the panel, and the back button sits in the
    // bottom-left cell.
    Table baseTable = new Table();
    baseTable.setFillParent(true);
    baseTable.add().expand().row();
    baseTable.add(table).center().row();
    baseTable.add().expand().row();
    baseTable.add(btnBack).size(80f, 48f).left().bottom().pad(16f);
    
    addActor(baseTable);
    addActor(btnBack);

    initializeDialogs();

    
    ruleFrame = new RuleFrame();
    ruleFrame.setVisible(false);
    addActor(ruleFrame);

    showAd(true);

    lblMessage.setText(getString("Initializing..."));
    lblStatus.setText(" ");
    // The buttons stay hidden until checkBluetooth, run from resume, finds a usable service state.
    showButtons(false);
  }

  private void initializeDialogs(){

    readyDialog = new ReadyDialog(this, getString("Teban"));
    readyDialog.setEventListener(new BaseDialog.DialogEventListener() {
      
      @Override
      public void event(int id, String data) {
        if (id == ReadyDialog.EVENT_ID_SELECT) {
          if (gameInfo.getState() == GameInfo.STATE_NONE) {
            playSound(ShogiResource.SOUND_CLICK);
            // Maps the dialog's choice string to a cursor index: "0" gives 0 and any other string
            // gives 1. The index is sent to the peer, and the local cursor is updated with -1 for
            // the other side.
            int you = 0;            
            if(!data.equals("0")){
              you = 1;
            }
            communicator.sendCursor(you);
            readyDialog.updateFudaCursor(you, -1);
          }
        }else if(id == ReadyDialog.EVENT_ID_CANCEL){
          playSound(ShogiResource.SOUND_CLICK);
          communicator.sendQuit();
          // Marks the game finished locally after telling the peer to quit; the peer's receiveQuit
          // then runs hideStart.
          gameInfo.setState(GameInfo.STATE_FINISH);
          ruleFrame.setVisible(false);          
        }else if(id == ReadyDialog.EVENT_ID_FIXED){
          // Only the host opens the koma and sends the accept. sendAcceptFlg limits this to one
          // send per peer (hideStart clears it).
          if(communicator.isHost() && !sendAcceptFlg ){
            // Fixed values passed to both the local dialog and the peer, so both sides open the
            // same koma.
            int left =  16;
            int right =  32;
            readyDialog.openKoma(left, right);
            communicator.sendTebanIndex(left, right);
            communicator.readyStart(READY_ACCEPT, true);
            sendAcceptFlg = true;
          }
          
        }
      }
    });
    addActor(readyDialog);

  }

  /**
   * Refreshes and reads the service state. At 1 or above it shows this device's address from the
   * game state, reveals the buttons and calls setup. At 0 it asks the platform once to enable
   * Bluetooth; below 0, or on a repeated 0, it reports Bluetooth as unavailable and hides the
   * buttons.
   */
  private void checkBluetooth(){
    communicator.updateServiceState();
    int sState = communicator.getServiceState();
    
    if(sState >= 1){
      //通常起動
      ComDevice device = GameState.getInstance().getBtDevice();
      lblAddress.setText(device.address);
      showButtons(true);

      setup();
    }else {
    	if(sState == 0){
    		if(!bluetoothFlg){
    			bluetoothFlg = true;
    			// Enabling is handed to the platform through a delayed event; the next call of
    			// this method, from resume, rereads the state.
    			this.addAction(ActionUtil.eventDelayed(AndroidEvents.BLUETOOTH_ENABLE, 0.1f));
        	  lblMessage.setText(getString("Enabling bluetooth."));
    	  	}else{
       	 	lblMessage.setText(getString("Bluetoot is not available"));
    	  	}
    	}else{
    	  lblMessage.setText(getString("Bluetoot is not available"));
    	}
      showButtons(false);
    }
  }
  
  /**
   * Registers this stage as the event listener, then sets flags and button touchability from the
   * current service state. State 15 keeps the buttons live without resuming, 3 marks a scan in
   * progress and 10 a connect in progress, both disabling the buttons. Every state but 15 resumes
   * the communicator and clears the message.
   */
  private void setup(){
    communicator.setEventListener(this);
    int sState = communicator.getServiceState();
    
    if (sState == 15) {
      enableButtons(true);
    } else {
      if (sState == 3) {
        scanningFlg = true;
        enableButtons(false);
      } else if (sState == 10) {
        connectingFlg = true;
        enableButtons(false);
      } else {
        enableButtons(true);
      }
      communicator.resume();
      lblMessage.setText("");
    }
    
  }

  private void enableButtons(boolean flg){
    if(flg){
      btnDiscoverable.setTouchable(Touchable.enabled);
      btnSearch.setTouchable(Touchable.enabled);
    }else{
      btnDiscoverable.setTouchable(Touchable.disabled);
      btnSearch.setTouchable(Touchable.disabled);
    }
  }
  private void showButtons(boolean flg){
      btnDiscoverable.setVisible(flg);
      btnSearch.setVisible(flg);
  }

  @Override
  protected void landScapePosition() {
    updatePositions(ORIENTATION_LANDSCAPE);
  }

  @Override
  protected void portraitPosition() {
    updatePositions(ORIENTATION_PORTRAIT);
  }


  /**
   * Recenters the ready dialog and repositions the icon parts. It then anchors the rule frame 16
   * units from the right and 18 from the bottom, and resizes the background.
   */
  private void updatePositions(int orientation){
    
    float scale;
    if (orientation == ORIENTATION_LANDSCAPE) {
      // CHECKSTYLE:OFF
      scale = getWidth() / getManager().getWidth();
      // CHECKSTYLE:ON
    } else {
      // CHECKSTYLE:OFF
      scale = getHeight() / getManager().getHeight();
      // CHECKSTYLE:ON
    }
    BaseDialog.setCenter(readyDialog);
    updateIconPosition();

    ruleFrame.setPosition(getWidth() - ruleFrame.getWidth()-16, 18f);
    
    bg.resize();
  }
  /**
   * Places the icon, the status text and the discoverable label at fixed offsets from a zero
   * origin inside the icon group.
   */
  private void updateIconPosition(){
   
    Vector2 pos = new Vector2();

    imgCom.setPosition(pos.x + 8f, pos.y + 8f);
    lblStatus.setPosition(pos.x - 4f, pos.y - 18f);
    lblDiscoverable.setPosition(pos.x - 132f, pos.y + 48f);
    
    
  }
  /**
   * Unless a game transition has set keepConnectFlg, pauses the communicator and drops the
   * connected state. Scanning and connecting are reset in every case and the ready dialog is
   * hidden, so a half-finished pairing starts over on resume.
   */
  @Override
  public void pause() {
    super.pause();
    if (!keepConnectFlg) {
      connectedFlg = false;
      if (communicator != null) {       
        communicator.pause();
      }
    }
    scanningFlg = false;
    connectingFlg = false;
    showAd(false);

    readyDialog.hide();
    
  }

  @Override
  public void resume() {
    super.resume();
    // Rerunning the check also reregisters this stage as listener through setup.
    checkBluetooth();
    if (!keepConnectFlg) {
      btnBack.setVisible(true);
    }
    showAd(true);
  }

  /**
   * Setting communicator to null is what stops the polling in act().
   */
  private void finishConnection() {
    connectedFlg = false;
    if (communicator != null) {
      communicator.dispose();
      communicator = null;
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    scanningFlg = false;
    connectingFlg = false;
  }

  /**
   * Splits the address on a newline: for "1\nX" it sets connectingSecure and makes "X" the
   * connectingAddress; for any other shape both stay reset. The whole unsplit string goes to
   * connectServer, and the ready dialog is hidden while connecting.
   */
  private void startConnect(String address) {
    if (!connectingFlg) {
      scanningFlg = false;
      connectingAddress = "";
      connectingSecure = false;

      String[] values = address.split("\n");
      if (values.length == 2) {
        if (values[0].equals("1")) {
          connectingSecure = true;
        }
        connectingAddress = values[1];
      }
      communicator.connectServer(address);
      connectingFlg = true;
      
      readyDialog.setVisible(false);
    }
  }

  /**
   * Clears the device list and schedules a platform scan event 0.2 seconds later. scanningFlg
   * keeps repeated taps from queuing more scans until onFinishScan, onError, pause or dispose
   * clears it.
   */
  private void startSearch(boolean pairedOnly) {

    Gdx.app.log(TAG, "start Scan");

    if (!scanningFlg) {
      minScan = 0;
      communicator.getDeviceList().clear();
      addAction(ActionUtil.eventDelayed(AndroidEvents.BLUETOOTH_SCAN, 0.2f));
      scanningFlg = true;
    }
  }

  /**
   * Discoverability is requested from the platform through an event rather than through the
   * communicator.
   */
  private void showThisDevice() {
    addAction(ActionUtil.event(AndroidEvents.BLUETOOTH_SETDISCOVERABLE));
  }

  /**
   * Update ConnectionText
   * 
   * @param srvStatus
   *          status
   */
  private void updateStatus(int srvStatus) {
    // Redraws only when the state number or the discoverable flag differs from what was last
    // drawn. For example, in state 2, discoverability switching on produces the pulsing yellow
    // label even though iconStatus is already 2.
    if((iconStatus != srvStatus) || (communicator.getComService().isDiscoverable() != discoverable)){
      // The discoverable label is hidden for every state and shown again only in state 2.
      lblDiscoverable.setVisible(false);

      switch (srvStatus) {
      case -1:{
        lblStatus.setText(msgUnableToConnect);
      	break;
      }
      case 0:{
      	lblStatus.setText(msgConnectionError);
      	break;
      }
      case 1:{
        lblStatus.setText(msgPrepairing);
      	break;
      }
      case 15:{
      	lblStatus.setText(msgConnected);
      	break;
      }
      case 10:{
      	lblStatus.setText(msgConnecting);
      	break;
      }
      case 3:{
      	lblStatus.setText(msgSearching);
      	break;
      }
      case 2:{
      	lblStatus.setText(msgWaiting);
        lblDiscoverable.setVisible(true);
        // The flag is recorded only here, so discoverable tracks changes only while the service is
        // in state 2.
        discoverable  = communicator.getComService().isDiscoverable();
        if(discoverable){
        	lblDiscoverable.setText(ttlDiscoverable);
            lblDiscoverable.clearActions();
            lblDiscoverable.setColor(Color.YELLOW);
            // Alpha starts at 0 so the fade-in loop begins from invisible.
            lblDiscoverable.getColor().a = 0f;
            lblDiscoverable.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.3f), Actions.fadeOut(0.5f))));
        }else{
        	lblDiscoverable.setText(ttlUnDiscoverable);
            lblDiscoverable.clearActions();
            lblDiscoverable.setColor(Color.BLACK );
            lblDiscoverable.getColor().a = 0.7f;
        }
      	break;
      }
      default:{
      	
      }
    }
      updateIcon(srvStatus);
    }
  }

  /**
   * Applies once per state change: -1 hides the icon, 0 and 1 show it steady in light gray, 15
   * steady green, 10 a fast green blink, 3 a yellow blink, and 2 an orange blink with a pause.
   * Other values keep the previous drawable and color.
   */
  private void updateIcon(int status) {
    if (iconStatus != status) {
      iconStatus = status;
    	updateIconPosition();
      imgCom.setVisible(true);
      
      switch (status) {
      case -1:{
    	  imgCom.setVisible(false);
    	break;
      }
      case 0:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.LIGHT_GRAY);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 1f;
    	break;
      }
      case 1:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.LIGHT_GRAY);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 1f;
    	break;
      }
      case 15:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.GREEN);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 1f;
    	break;
      }
      case 10:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.GREEN);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 0f;
            imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f), Actions.fadeOut(0.3f))));
    	break;
      }
      case 3:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.YELLOW);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 0f;
            imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));
    	break;
      }
      case 2:{
    	    imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
    	    imgCom.setColor(Color.ORANGE);
    	    imgCom.clearActions();
    	    imgCom.getColor().a = 0f;
            imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.3f), Actions.fadeOut(0.5f))));
    	break;
      }

      default:{
      	
      }
      }
    }
  }


  private int minScan;
  


  
  /**
   * Marks the start, shows a wait message and sets the game to STATE_READY. The setup itself runs
   * as the last step of an action on lblMessage, so it happens about 2.2 seconds later (a 0.2 s
   * fade plus a 2 s delay).
   */
  private void readyToStartGame(){
    startGameFlg = true;
    lblMessage.setText("please wait...");
    readyDialog.pleaseWait();
    gameInfo.setState(GameInfo.STATE_READY);
    SequenceAction s = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(2f), new Action(){
      @Override
      public boolean act(float delta) {
  
         gameInfo.setMode(GameInfo.GAME_REMOTE);
         gameInfo.initPlayers();
         gameInfo.limitTime = limitTime;
        
         // The host passes its own dialog choice tebanYou and the guest passes tebanAite, so both
         // call init with the host's turn. The host's info goes to the bottom on the host and to
         // the top on the guest.
         if(communicator.isHost()){
           int hostTeban = readyDialog.tebanYou;
           gameInfo.isHost = true;
           gameInfo.init(hostTeban, teai);
           gameInfo.kifu.bottomInfo = hostInfo;
           gameInfo.kifu.upInfo = guestInfo;
         }else{
           gameInfo.isHost = false;
           int hostTeban = readyDialog.tebanAite;
           gameInfo.init(hostTeban, teai);
           gameInfo.kifu.bottomInfo = guestInfo;
           gameInfo.kifu.upInfo = hostInfo;
           
         }
         
         // The transition event is queued before the match data is stored. keepConnectFlg is set
         // so a pause after this point leaves the link open.
         addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_NETGAME));
         ShogiMatchData data = new ShogiMatchData();
         data.setGameInfo(gameInfo);
         MatchInfo info = GameState.getInstance().getMatchInfo();
         info.setMatchData(data);
         keepConnectFlg = true;
        // Returning true ends this action after its single run.
        return true;
      }});    
    
    lblMessage.addAction(s);
    
  }

  /**
   * Builds a toast from the error code (-3, -4, -2 or any other), plus a line chosen by the first
   * set flag among connecting, connected and scanning. It then clears all three flags, re-enables
   * the buttons, shows the back button and forces a status redraw.
   */
  @Override
  public void onError(int errorCode, String msg) {
    Label.LabelStyle style = new Label.LabelStyle(fnt, Color.RED);
    StringBuffer buf = new StringBuffer();
    switch (errorCode) {
    case -3:
      buf.append(getString("WRONGAPP_SERVER") + "\r\n");
      break;
    case -4:
      buf.append(getString("WRONGAPP_CLIENT") + "\r\n");
      break;
    case -2:
      buf.append(getString("Connection Error") + "\r\n");
      break;
    default:
        buf.append(getString("EXCEPTION Error") + "\r\n");
    }

    // The flags are checked in this order, so an error while both connecting and scanning reports
    // "Connection refused.".
    if (connectingFlg) {
        buf.append(getString("Connection refused."));
    } else if (connectedFlg) {
        buf.append(getString("Disconnected."));
    } else if (scanningFlg) {
        buf.append(getString("Scan Error."));
    }
  
    toast(buf.toString(),style, 2.6f);
    
    connectingFlg = false;
    connectedFlg = false;
    scanningFlg = false;
    enableButtons(true);
    btnBack.setVisible(true);
    iconStatus = -10;
  }

  /**
   * Asks the platform for the device list, and resumes the communicator if the service state is
   * back at 1.
   */
  @Override
  public void onFinishScan() {
    addAction(ActionUtil.event(AndroidEvents.BLUETOOTH_DEVICELIST));
    scanningFlg = false;
    if (communicator != null) {
      if (communicator.getServiceState() == 1) {
        communicator.resume();
      }
    }
  }

  @Override
  public void onConnected() {
    connectingFlg = false;
    connectedFlg = true;
    
    // Only the host calls readyStart(); a receiveReady with state 0 is what starts the rule
    // exchange in receiveStartAction.
    if(communicator.isHost()){
      communicator.readyStart();
    }
    
    lblMessage.setText(getString("Connected."));
    // Clears earlier dialog values so a new peer starts from a fresh selection.
    readyDialog.clearValues();
 
    gameInfo.startConnected();
    state = STATE_CONNECTED;
  }

  /**
   * A disconnect and a remote quit share the teardown in hideStart; receiveQuit returns 0.
   */
  @Override
  public void onDisconnected() {
    lblMessage.setText(getString("Disconnected."));
    state = STATE_NONE;
    hideStart();
    connectedFlg = false;
    
  }

  @Override
  public int receiveQuit(int from) {
    lblMessage.setText(getString("Other player has quit."));
    state = STATE_NONE;
    hideStart();
    return 0;
  }
  
  /**
   * Runs from act() after receiveReady(0). It toasts, then hides the back button. The guest loads
   * its player info from settings and sends it with requestRuleData, while the host waits for that
   * request.
   */
  private void receiveStartAction(){
    if(receiveStartFlg){
      receiveStartFlg = false;
      toast(getString("Connected"), new Label.LabelStyle(getFont(ShogiResource.FONT_MEDIUM), Color.WHITE));
      
      btnBack.setVisible(false);
      //接続完了。ゲーム開始準備。RuleDialogを開く。
      if(!communicator.isHost()){
        //settingInfoからplayerInfoを作成
        guestInfo = settingInfo.loadPlayerInfo();
        communicator.requestRuleData(guestInfo);
      }     
    }
  }
  
  /**
   * Shows the ready dialog with the agreed teban mode and tells it whether this side is the host.
   */
  private void receiveRuleAction(){
    if(receiveRuleFlg){
      receiveRuleFlg = false;
      readyDialog.show(tebanMode,communicator.isHost());
    }
  }

  /**
   * State 0 defers to receiveStartAction, and state 1 starts the game. On the guest, state 1
   * instead returns -1 and does nothing until the rule frame holds a rule and the dialog's fuda
   * are open. Any other state returns -1.
   */
  @Override
  public int receiveReady(int from, int readyState) {
    if (readyState == 0) {
      receiveStartFlg = true;
    } else if (readyState == 1) {
      if (!communicator.isHost()) {
        if(!ruleFrame.hasRule()){
          return -1;
        }
        if (!readyDialog.hasOpenendFuda()) {
          return -1;
        }
      }
      readyToStartGame();
    } else {
      return -1;
    }
    return 0;
  };

  @Override
  public int receiveMessage(int from, int to, int seq, String data) {

    return 0;
  }

  /**
   * Cursor moves from the peer are applied only before the game start; afterwards it returns -1.
   */
  @Override
  public int receiveCursor(int aite, int you) {
    if(!startGameFlg){
      readyDialog.updateFudaCursor(you, aite);
      return 0;
    }else{
      return -1;
    }

  }

  /**
   * Before the start the koma open at once. After the start they open only if the dialog is open
   * and its fuda are still closed, so a late index still completes the reveal. It returns 0 in
   * every case.
   */
  @Override
  public int receiveTebanIndex(int left, int right){

    if(!startGameFlg){
      readyDialog.openKoma(left, right);
    }else if( readyDialog.isOpend() && !readyDialog.hasOpenendFuda()){
      readyDialog.openKoma(left, right);      
    }
      return 0;
  }

  /**
   * Host side: stores the guest's info, loads its own, and shows the rule with its own info first.
   * It sends tebanMode, limitTime, teai and the host info to the guest, then flags the dialog to
   * open.
   */
  @Override
  public int requestRuleData(PlayerInfo guestInfo, int version) {
    this.guestInfo = guestInfo;
    hostInfo = settingInfo.loadPlayerInfo();
    ruleFrame.setRule(limitTime, teai, hostInfo, guestInfo);
    communicator.sendRuleData(tebanMode,limitTime,teai,hostInfo);
    receiveRuleFlg = true;
    return 0;
  }

  /**
   * Guest side: adopts the host's rule values and host info, shows the rule with its own info
   * first, and flags the dialog to open.
   */
  @Override
  public int receiveRule(int tebanMode, int limitTime, int teai,PlayerInfo hostInfo, int version) {
    this.tebanMode = tebanMode;
    this.limitTime = limitTime;
    this.teai = teai;
    this.hostInfo = hostInfo;
    ruleFrame.setRule(limitTime, teai, guestInfo, hostInfo);
    receiveRuleFlg = true;
    return 0;
  }
  
  /**
   * Shared teardown for a disconnect or a remote quit. Closes the ready dialog if it is up and
   * drops any pending start or rule step so act() does not reopen it, and frees the accept for
   * the next peer.
   */
  private void hideStart(){
    btnBack.setVisible(true);
    if(readyDialog.isVisible()){
      BaseDialog.hideVSlide(readyDialog);
      gameInfo.setState(GameInfo.STATE_FINISH);
      ruleFrame.setVisible(false);
    }
    if (connectedFlg) {
      connectedFlg = false;
      communicator.reset();
      communicator.resume();      
      
    }
    receiveStartFlg = false;
    receiveRuleFlg = false;
    sendAcceptFlg = false;
  }
  
  /**
   * Handles the deferred start and rule steps on every frame, then about once a second refreshes
   * the service state, redraws the status and, while connected, calls updateConnected. Polling
   * stops once the communicator is null.
   */
  @Override
  public void act(float delta){
    super.act(delta);
    receiveStartAction();
    receiveRuleAction();
    if (communicator != null) {
      updateTimer += delta;
      if (updateTimer > UPDATE_LIMIT) {
        communicator.updateServiceState();
        updateStatus(communicator.getServiceState());
        if (connectedFlg) {
          communicator.updateConnected();
        }
        updateTimer = 0;
      }
    }

  }

  /**
   * Game-phase messages are not handled on this stage: these return -1, while game over and exit
   * return 0 without action.
   */
  @Override
  public int receiveTurnStart(int from, int teban) {
    return -1;
  }

  @Override
  public int requestResumeData() {
    return -1;
  }

  @Override
  public int receiveGameStart() {
    return -1;
  }

  @Override
  public int receiveGameStart(Kyokumen kyokumen, int limitTime) {
    return -1;
  }

  @Override
  public int receiveTe(int teban, Te te) {
    return -1;
  }

  @Override
  public int receiveGameOver(int from, int cmd) {
    return 0;
  }

  @Override
  public int receiveExitGame() {
    return 0;
  }

}
