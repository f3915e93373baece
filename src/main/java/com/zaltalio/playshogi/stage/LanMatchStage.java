/*
 * Runs the LAN match lobby: it builds the connection panel and lets the player search for a host
 * or connect to one by address. It also takes both players through the handshake until a networked
 * game can start. Communicator callbacks only set fields, and act() acts on them on the next
 * frame. After connecting, the host calls readyStart(), and the guest's receiveReady(0) leads
 * act() to request the rules. The host's requestRuleData replies with sendRuleData, and the ready
 * dialog then opens on both sides. When the host fixes the turn order, it sends the teban index
 * and READY_ACCEPT, and receiveReady starts the game on each side. A timer in act() polls the
 * service state about once a second to refresh the status label and icon.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.baseframe.parts.BaseDialog.DialogEventListener;
import com.zaltalio.baseframe.parts.dialog.AddressDialog;
import com.zaltalio.baseframe.parts.dialog.SearchDialog;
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

import java.util.List;

public class LanMatchStage extends BaseStage implements ShogiEventListener {

	/**
	 * STATE_NONE and STATE_CONNECTED are written to this stage's own state field by onConnected,
	 * onDisconnected and receiveQuit; initialize also writes STATE_NONE into gameInfo.state.
	 */
	private static final int STATE_NONE			= 0;
	private static final int STATE_CONNECTED	= 5;
	/**
	 * The readyState the host sends with readyStart once the turn order is fixed; receiveReady
	 * treats it as the start signal, while readyState 0 marks the opening handshake.
	 */
	private static final int READY_ACCEPT		= 1;

	private static final String TAG = "LanMatchStage";
	private static final boolean D = false;

	ShogiCommunicator communicator;
	ShogiSettingInfo settingInfo;

	AddressDialog	addressDialog;
	SearchDialog	searchDialog;
	ReadyDialog		readyDialog;

	RuleFrame	ruleFrame;
	GameInfo	gameInfo;
	PlayerInfo  guestInfo;
	PlayerInfo  hostInfo;

	Background	bg;
	BitmapFont	fnt;
	BitmapFont	fntS;

	/**
	 * Set while a scan runs: startSearch refuses a second scan, onFinishScan shows results only
	 * while it is still set, and onError and pause clear it.
	 */
	boolean scanningFlg;

	/**
	 * connectingFlg blocks a second startConnect until onConnected, onError or pause clears it.
	 * keepConnectFlg is set just before the move to the net game, so that pause and dispose leave
	 * the communicator open.
	 */
	boolean connectingFlg;
	boolean startGameFlg;
	boolean keepConnectFlg;

	/**
	 * sendAcceptFlg stops the host from sending the teban index and accept twice, and hideStart
	 * resets it. connectedFlg makes act call updateConnected and picks the wording in onError.
	 */
	boolean sendAcceptFlg;
	boolean connectedFlg;

	TextButton	btnConnect;
	TextButton	btnSearch;
	ImageButton btnBack;

	Label		lblMessage;
	Label		lblStatus;
	Label		lblAddress;

	/**
	 * The last status drawn by updateIcon, so the icon and its looping fade are rebuilt only when
	 * the status changes; onError stores -10, which no case matches, to force the next redraw.
	 */
	int		iconStatus;
	Image	imgFrame;
	Image	imgCom;

	TextureRegion	rgnConnect;

	String msgConnected;
	String msgCanceled;
	String msgConnecting;
	String msgPrepairing;
	String msgSearching;
	String msgWaiting;
	String msgFailedToConnect;
	String msgUnableToConnect;
	String msgConnectionError;
	String msgDisableWifi;

	String ttlConnect;
	String ttlSearch;
	/**
	 * Adds up frame deltas; act polls the service once the total passes UPDATE_LIMIT seconds.
	 */
	float updateTimer;
	int state;

	private static final float UPDATE_LIMIT = 1.0f;

	/**
	 * Only registers the texture and click sound for loading; the widgets are built later in
	 * initialize.
	 */
	public LanMatchStage( StageManager generator ) {
		super(generator);
		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		putResourceKey(ResourceType.sound, ShogiResource.SOUND_CLICK);
	}

	@SuppressWarnings("unused")
	@Override
	public void initialize() {

		GameState.getInstance().setComService(1);
		communicator = (ShogiCommunicator)CommunicatorManager.getInstance().getCommunicator();
		if( communicator != null ){
			communicator.resetSendInfoList();
		}

		// restore match data
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		ShogiMatchData data = (ShogiMatchData)info.getMatchData();
		if( data == null ){
			gameInfo = new GameInfo();
		}
		else {
			gameInfo = data.getGameInfo();
		}
		gameInfo.state = STATE_NONE;
		tebanMode = gameInfo.getTebanMode();
		teai = gameInfo.getTeaiMode();
		limitTime = gameInfo.limitTime;

		settingInfo = new ShogiSettingInfo( "SettingPrefs" );

		ttlConnect = getString("Connect");
		ttlSearch = getString("Search");
		msgDisableWifi = getString("WIFI is disable.");
		msgFailedToConnect = getString("Connect to the device failed.");
		msgUnableToConnect = getString("Unable to connect");
		msgConnectionError = getString("Connection Error");
		msgPrepairing = getString("Prepairing");
		msgSearching = getString("Searching...");
		msgWaiting = getString("Waiting...");
		msgConnecting = getString("Connecting...");
		msgConnected = getString("Connected.");
		msgCanceled = getString("Canceled.");

		Skin uiSkin = getSkin(ShogiResource.SKIN_UI);
		fnt  = getFont(ShogiResource.FONT_MEDIUM);
		fntS = getFont(ShogiResource.FONT_SMALL);
		bg = new Background(this);
		addActor(bg);

		LabelStyle styleTitle = new LabelStyle( fnt, Color.ORANGE);
		TextButtonStyle tglStyle = uiSkin.get("toggle", TextButtonStyle.class );
		TextButtonStyle btnStyle = uiSkin.get( TextButtonStyle.class );

		// Skin.get returns the skin's stored style objects, so the medium font is set on the
		// shared button styles, not on copies.
		btnStyle.font = fnt;
		tglStyle.font = fnt;

		Label lblTitle = new Label( getString("WiFi Match"), styleTitle );
		Label lblVersion = new Label( "Multiplay Version:"+ communicator.getVersion(), new LabelStyle(fntS, Color.WHITE) );
		// Right-aligns the version label 18 px from the stage edge, 2 px above the bottom.
		lblVersion.setX( this.getWidth() - lblVersion.getWidth() - 18 );
		lblVersion.setY( 2 );
		addActor(lblVersion);

		btnSearch = new TextButton( ttlSearch, btnStyle );
		btnConnect = new TextButton( ttlConnect, btnStyle );
		btnSearch.setSize( 120, 48 );
		btnConnect.setSize( 120, 48 );
		// Opens the address dialog, prefilled with the saved address, only while the service state
		// is 2 (which updateStatus labels as waiting) and the dialog is not already open.
		btnConnect.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if( communicator.getServiceState() == 2 ){
					if( addressDialog.isVisible() == false ){
						playSound(ShogiResource.SOUND_CLICK);
						addressDialog.setAddress( gameInfo.address );
						addressDialog.show();
					}
				}
			}

		});

		// Same guard as Connect; startSearch also ignores the press if a scan is already running.
		btnSearch.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if( communicator.getServiceState() == 2 ){
					if( searchDialog.isVisible() == false ){
						playSound(ShogiResource.SOUND_CLICK);
						startSearch();
					}
				}
				super.clicked(event, x, y);
			}
		});

		btnBack = new ImageButton(
				findDrawable( ShogiResource.TEXTURE_IMAGES, "btnback1"),
				findDrawable( ShogiResource.TEXTURE_IMAGES, "btnback2") );

		btnBack.setSize(128,64);
		btnBack.setPosition( 12, 16 );
		// The connection is torn down at once, but the menu transition fires 0.2 seconds later.
		btnBack.addListener(new ClickListener(){
			public void clicked( InputEvent event, float x, float y )
			{
				playSound(ShogiResource.SOUND_CLICK);
				finishConnection();
				// The communicator is disposed and set to null before the delayed
				// EVENT_TRANSITION_TO_MENU fires. act() and setup() check for null.
				addAction( ActionUtil.eventDelayed( ShogiEvents.EVENT_TRANSITION_TO_MENU, 0.2f) );
				super.clicked(event, x, y);
			}
		});

		lblStatus = new Label("Messsage Status",new LabelStyle(fntS, Color.WHITE) );
		lblMessage = new Label(" ",new LabelStyle(fnt, Color.RED) );
		lblMessage.setPosition( btnBack.getWidth()+10, 65 );

		lblAddress = new Label( " ",new LabelStyle(fnt, Color.WHITE) );
		lblAddress.setPosition( btnBack.getHeight()+5,lblMessage.getX() );

		imgFrame = new Image( findPatch(ShogiResource.TEXTURE_IMAGES,"frame_e") );
		imgFrame.setSize( 80, 80 );
		imgCom = new Image();
		imgCom.setSize( 64, 64 );
		imgCom.setScaling(Scaling.fit);
		rgnConnect = findRegion( ShogiResource.TEXTURE_IMAGES, "comicon" );

		Group grpIcon = new Group();
		grpIcon.setSize( 80, 96 );
		grpIcon.addActor(imgFrame);
		grpIcon.addActor(imgCom);
		grpIcon.addActor(lblStatus);

		// Top row holds the title and the status icon; the message and address rows span both
		// columns; the last row holds the two buttons.
		Table table = new Table();
		table.setSize( 420, 360);
		table.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_b"));
		table.add( lblTitle ).fillX();
		table.add(grpIcon).size( 80, 80).right().row();
		table.add( lblMessage ).colspan(2).row();
		table.add( lblAddress ).colspan(2).row();
		table.add( btnConnect ).size( 180, 52 ).pad(12);
		table.add( btnSearch ).size( 120, 52 ).row();

		// The empty expanding rows above and below the panel centre it vertically, with the back
		// button pinned bottom-left.
		Table baseTable = new Table();
		baseTable.setFillParent(true);
		baseTable.add().expand().row();
		baseTable.add(table).center().row();
		baseTable.add().expand().row();
		baseTable.add( btnBack ).size(80, 48 ).left().bottom().pad(16);

		addActor(baseTable);
		// In scene2d, addActor moves an actor out of its previous parent, so btnBack ends up as a
		// direct child of the stage at (16,48) rather than inside baseTable.
		addActor(btnBack);
		btnBack.setPosition( 16, 48 );

		initializeDialogs();

		ruleFrame = new RuleFrame();
		ruleFrame.setVisible(false);
		addActor(ruleFrame);
	}

	/**
	 * Connects at most once until the flag is cleared, and hides the ready dialog left over from
	 * an earlier attempt.
	 */
	private void startConnect( String address ){
		if( connectingFlg == false ){
			communicator.connectServer( address );
			connectingFlg = true;
			readyDialog.setVisible(false);
		}
	}

	/**
	 * Both device lists are cleared before scanning, so hosts found by an earlier scan do not
	 * reappear; results are shown later by onFinishScan.
	 */
	private void startSearch(){
		if( scanningFlg == false ){
			communicator.getDeviceList().clear();
			searchDialog.clearDeviceList();
			communicator.scanServer();
			scanningFlg = true;
		}
	}

	/**
	 * Called on resume. With Wi-Fi, it shows the local unique id as the address the other player
	 * types in, then setup registers the listener. Without Wi-Fi, it shows the Wi-Fi message and
	 * hides both buttons.
	 */
	private void checkWifi(){
		if( GameState.getInstance().isWifiConnected() ){
			gameInfo.address = communicator.getComService().getUniqueId();
			lblAddress.setText( gameInfo.address );
			showButtons( true );
			setup();
		}
		else {
			lblMessage.setText( msgDisableWifi );
			showButtons(false);
		}
	}

	private void initializeDialogs(){
		Skin skin = TextureManager.getInstance().getSkin(ShogiResource.SKIN_UI);
		BitmapFont fnt = TextureManager.getInstance().getFont( ShogiResource.FONT_MEDIUM);
		BitmapFont fntS = TextureManager.getInstance().getFont( ShogiResource.FONT_SMALL);

		addressDialog = new AddressDialog( this, "Connect", skin, fnt );
		addressDialog.setEventListener( new DialogEventListener() {
			@Override
			public void event(int id, String data) {
				if( id == AddressDialog.EVENT_ID_OK ) {
					playSound(ShogiResource.SOUND_CLICK);
					startConnect(data);
				}
				else if( id == AddressDialog.EVENT_ID_CANCEL ) {
					playSound(ShogiResource.SOUND_CLICK);
				}
				else if( id == AddressDialog.EVENT_ID_NUM ) {
					playSound(ShogiResource.SOUND_CLICK);
				}
			}
		});

		searchDialog = new SearchDialog( this, "", skin, fnt, fntS );
		searchDialog.setEventListener( new DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// Picking a host from the list starts a connection with the chosen entry's data as
				// the address.
				if( id == SearchDialog.EVENT_ID_SELECT ){	// connect
					playSound(ShogiResource.SOUND_CLICK);
					showAd(true);
					startConnect(data);
				}
				else if( id == SearchDialog.EVENT_ID_CANCEL ) {	// cancel
					playSound(ShogiResource.SOUND_CLICK);
					showAd(true);
					btnBack.setVisible(true);
				}
				else if( id == SearchDialog.EVENT_ID_SEARCH ){
					playSound(ShogiResource.SOUND_CLICK);
					startSearch();
				}
			}
		});

		readyDialog = new ReadyDialog(this, getString("Teban") );
		readyDialog.setEventListener( new DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// Any data other than "0" maps to 1; the choice is sent to the peer and drawn
				// locally with -1 for the opponent's cursor.
				if( id == ReadyDialog.EVENT_ID_SELECT ){	// cursor
					// The cursor moves only in STATE_NONE, and not after readyToStartGame sets
					// STATE_READY.
					if( gameInfo.getState() == GameInfo.STATE_NONE ){
						playSound(ShogiResource.SOUND_CLICK);
						int you = data.equals("0") ? 0 : 1;
						communicator.sendCursor(you);
						readyDialog.updateFudaCursor(you,-1);
					}
				}
				else if( id == ReadyDialog.EVENT_ID_CANCEL ){	// end game
					playSound(ShogiResource.SOUND_CLICK);
					// Tells the peer to quit and marks the game finished; the peer handles it in
					// receiveQuit, which calls hideStart.
					communicator.sendQuit();
					gameInfo.setState(GameInfo.STATE_FINISH);
					ruleFrame.setVisible(false);
				}
				else if( id == ReadyDialog.EVENT_ID_FIXED ){	// start game
					// send teban index
					if( communicator.isHost() && sendAcceptFlg == false ){
						int teban,aite;
						if( tebanMode == 0 ){
							// MathUtils.random(50) returns 0 to 50 inclusive, so results 0 to 24
							// (25 of 51) give the host 16.
							if( MathUtils.random(50) < 25 ){
								teban = 16;
								aite = 32;
							}
							else {
								teban = 32;
								aite = 16;
							}
						}
						else {
							teban = 16;
							aite = 32;
						}
						// The host reveals the pair locally, then sends it to the guest's
						// receiveTebanIndex. The READY_ACCEPT that follows reaches the guest's
						// receiveReady.
						readyDialog.openKoma( teban, aite );
						communicator.sendTebanIndex( teban, aite );
						communicator.readyStart( READY_ACCEPT, true );
						sendAcceptFlg = true;
					}
				}
			}
		});

		addActor(addressDialog);
		addActor(searchDialog);
		addActor(readyDialog);
	}

	/**
	 * Registers this stage as the communicator's listener and refreshes the service state. It
	 * changes the UI only when the state is not 15, the value updateStatus labels as connected.
	 */
	private void setup(){

		if( communicator != null ){
			communicator.setEventListener(this);
			communicator.updateServiceState();

			if( communicator.getServiceState() != 15 ){
				int dSt = communicator.getServiceState();
				updateStatus( dSt );

				// Only when idle is the service resumed and the panel reset; during a scan or
				// connect the buttons stay visible but do not respond to touch.
				if( connectingFlg == false && scanningFlg == false ){
					communicator.resume();
					showButtons( true );
					lblMessage.setText("");
				}
				else {
					enableButtons(false);
				}
			}
		}
	}

	/**
	 * Changes touchability only; showButtons also changes visibility.
	 */
	private void enableButtons( boolean flg ){
		if( flg ) {
			btnConnect.setTouchable( Touchable.enabled );
			btnSearch.setTouchable( Touchable.enabled );
		}
		else
		{
			btnConnect.setTouchable( Touchable.disabled );
			btnSearch.setTouchable( Touchable.disabled );
		}
	}

	private void showButtons( boolean flg ){
		if( flg ) {
			btnConnect.setVisible(true);
			btnSearch.setVisible(true);
			btnConnect.setTouchable(Touchable.enabled);
			btnSearch.setTouchable(Touchable.enabled);
		}
		else {
			btnConnect.setTouchable(Touchable.disabled);
			btnSearch.setTouchable(Touchable.disabled);
			btnConnect.setVisible(false);
			btnSearch.setVisible(false);
		}
	}

	/**
	 * Values without a case leave the label text unchanged but are still passed to updateIcon.
	 */
	private void updateStatus( int srvStatus ){
		switch( srvStatus ){

		case 15:
			lblStatus.setText( msgConnected );
			break;

		case 1:
			lblStatus.setText( msgPrepairing );
			break;

		case 10:
			lblStatus.setText( msgConnecting );
			break;

		case 2:
			lblStatus.setText( msgWaiting );
			break;

		case 3:
			lblStatus.setText( msgSearching );
			break;

		case -1:
			lblStatus.setText( msgUnableToConnect );
			break;

		case 0:
			lblStatus.setText( msgConnectionError );
			break;
		}

		updateIcon(srvStatus);
	}

	private void updateIcon(int status) {

		// Re-running this every poll would restart the fade loops, so unchanged statuses return
		// early.
		if( iconStatus == status ){
			return;
		}

		iconStatus = status;
		updateIconPosition();
		imgCom.setVisible(true);

		switch( iconStatus ){

		case -1:
			imgCom.setVisible(false);
			break;

		case 0:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.LIGHT_GRAY );
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			break;

		case 15:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.GREEN);
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			break;

		case 1:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.LIGHT_GRAY );
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			break;

		case 10:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.GREEN );
			imgCom.clearActions();
			// clearActions drops the previous loop, and alpha starts at 0 so the forever fade
			// begins from invisible.
			imgCom.getColor().a = 0;
			imgCom.addAction( Actions.forever( Actions.sequence(Actions.fadeIn(0.3f), Actions.fadeOut(0.3f)) ));
			break;

		case 2:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.ORANGE );
			imgCom.clearActions();
			imgCom.getColor().a = 0;
			imgCom.addAction( Actions.forever( Actions.sequence(Actions.fadeIn(0.5f),Actions.delay( 0.3f),Actions.fadeOut(0.5f))));
			break;

		case 3:
			imgCom.setDrawable( new TextureRegionDrawable(rgnConnect));
			imgCom.setColor( Color.YELLOW );
			imgCom.clearActions();
			imgCom.getColor().a = 0;
			imgCom.addAction( Actions.forever( Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f)) ));
			break;

		}
	}

	/**
	 * Sets startGameFlg, so later cursor messages are refused, and puts gameInfo into state 2
	 * while the dialog shows please wait. The inner action runs after 0.2 s of fade plus 2.0 s of
	 * delay, 2.2 s in all.
	 */
	private void readyToStartGame() {
		startGameFlg = true;
		readyDialog.pleaseWait();
		gameInfo.setState( 2 );	// message please wait

		lblMessage.setText("please wait...");
		SequenceAction s = Actions.sequence(
				Actions.fadeIn(0.2f),
				Actions.delay(2.0f),
				new Action() {

					@Override
					public boolean act(float delta) {

						gameInfo.setMode(GameInfo.GAME_REMOTE);
						gameInfo.initPlayers();
						gameInfo.limitTime = limitTime;

						// The host passes its own tebanYou and the guest passes tebanAite, so both
						// sides call init with the host's teban; bottomInfo is always the local
						// player.
						if( communicator.isHost() ){
							int hostTeban = readyDialog.tebanYou;
							gameInfo.isHost = true;
							gameInfo.init( hostTeban,teai );
							gameInfo.kifu.bottomInfo = hostInfo;
							gameInfo.kifu.upInfo = guestInfo;
						}
						else {
							gameInfo.isHost = false;
							int hostTeban = readyDialog.tebanAite;
							gameInfo.init( hostTeban,teai );
							gameInfo.kifu.bottomInfo = guestInfo;
							gameInfo.kifu.upInfo = hostInfo;
						}

						// go to game stage
						addAction( ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_NETGAME));

						ShogiMatchData data = new ShogiMatchData();
						data.setGameInfo(gameInfo);

						MatchInfo info = GameState.getInstance().getMatchInfo();
						info.setMatchData(data);

						// Set so that the pause and dispose that follow leaving this stage skip
						// closing the communicator.
						keepConnectFlg = true;

						// Returning true marks the action finished, so the sequence runs it only
						// once.
						return true;
					}
				} );
		lblMessage.addAction(s);
	}

	@Override
	public void pause() {
		super.pause();

		// Unless the game is handing off, the communicator is paused. The scan and connect flags
		// are cleared in all cases, so a new attempt can start after resume.
		if( keepConnectFlg == false ){
			connectedFlg = false;
			if( communicator != null ){
				communicator.pause();
			}
		}

		scanningFlg = false;
		connectingFlg = false;

		showAd(false);
		readyDialog.hide();
		searchDialog.hide();
	}

	@Override
	public void resume() {
		super.resume();
		// Re-checks Wi-Fi, which also re-registers the listener through setup.
		checkWifi();
		showAd(true);
	}

	@Override
	public void resize() {
		super.resize();
	}

	/**
	 * The communicator becomes null here; act, setup, onFinishScan and pause check for null before
	 * using it.
	 */
	private void finishConnection() {
		connectedFlg = false;
		if( communicator != null ){
			communicator.dispose();
			communicator = null;
		}

	}

	@Override
	public void dispose() {

		// A communicator kept for the net game is not disposed.
		if( keepConnectFlg == false ){
			finishConnection();
		}

		super.dispose();
		scanningFlg = false;
		connectingFlg = false;
	}

	private void updatePositions( float bgScale ){

		// Re-centres all three dialogs and moves the rule frame to the bottom-right, 16 px from
		// the right edge and 18 px above the bottom.
		BaseDialog.setCenter(searchDialog);
		BaseDialog.setCenter(addressDialog);
		BaseDialog.setCenter(readyDialog);

		updateIconPosition();
		ruleFrame.setPosition( this.getWidth() - ruleFrame.getWidth()-16, 18 );
		bg.resize();
	}

	private void updateIconPosition(){
		Vector2 pos = new Vector2();
		// The position comes from a new zero vector, so the icon sits 8 px inside the 80 px frame
		// at the group's origin, with the status label 18 px below it.
		imgCom.setPosition( pos.x+8, pos.y+8);
		lblStatus.setPosition( pos.x-4, pos.y-18);
	}

	@Override
	protected void landScapePosition() {
		float bgscale = this.getWidth()/this.getManager().getWidth();
		updatePositions(bgscale);
	}

	@Override
	protected void portraitPosition() {
		float bgscale = this.getHeight()/this.getManager().getWidth();
		updatePositions(bgscale);
	}

	/**
	 * The toast has two lines. The first is chosen by the error code; the second by the phase,
	 * checked in order connecting, connected, scanning. For example, code -2 while connectingFlg
	 * is set gives "Connection Error" then "Connection refused."
	 */
	@Override
	public void onError(int errorCode, String msg) {

		LabelStyle style = new LabelStyle(fnt,Color.RED);

		StringBuffer buf = new StringBuffer();
		switch( errorCode ){
		case -2:
			buf.append( getString("Connection Error")+"\r\n");
			break;

		case -3:
			buf.append( getString("WRONGAPP_SERVER")+"\r\n");
			break;

		case -4:
			buf.append( getString("WRONGAPP_CLIENT")+"\r\n");
			break;

		default:
			buf.append( getString("EXCEPTION Error")+"\r\n");
			break;
		}

		if( connectingFlg ){
			buf.append( getString("Connection refused."));
		}
		else if( connectedFlg ){
			buf.append( getString("Disconnected."));
		}
		else if( scanningFlg ){
			buf.append( getString("Scan Error."));
		}
		toast( buf.toString(), style, 2.6f );

		// All phase flags are cleared and the icon cache is reset, so the panel returns to idle
		// with its buttons usable.
		connectingFlg= false;
		connectedFlg=false;
		scanningFlg=false;
		iconStatus = -10;

		enableButtons(true);
		btnBack.setVisible(true);
	}

	@Override
	public void onFinishScan() {
		// Results are dropped if the scan was cancelled, for example by pause or an error.
		if( scanningFlg ){
			scanningFlg = false;
			showAd(false);

			if( communicator != null ){
				List<ComDevice> list = communicator.getDeviceList();
				searchDialog.setHostDevices( list );
				// The list dialog takes over, so the back button is hidden until the dialog is
				// cancelled.
				searchDialog.show();
				btnBack.setVisible(false);
			}
		}
	}

	@Override
	public void onConnected() {
		connectingFlg = false;
		connectedFlg = true;
		// Only the host opens the handshake; the guest waits for it to arrive through
		// receiveReady(0).
		if( communicator.isHost() ){
			communicator.readyStart();
		}
		lblMessage.setText( getString("Connected.") );
		readyDialog.clearValues();
		gameInfo.startConnected();
		state = STATE_CONNECTED;
	}

	@Override
	public void onDisconnected() {
		lblMessage.setText( getString("Disconnected.") );
		state = STATE_NONE;
		hideStart();
		connectedFlg = false;
	}

	@Override
	public int receiveQuit(int from) {
		lblMessage.setText( getString("Other player has quit.") );
		state = STATE_NONE;
		hideStart();
		return 0;
	}

	/**
	 * Game-play callbacks are not handled in the lobby and return fixed codes.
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

	/**
	 * Consumes the flag set by receiveReady(0). The guest loads its own player info and requests
	 * the rules, which the host answers in requestRuleData.
	 */
	private void receiveStartAction(){
		if( receiveStartFlg ){
			receiveStartFlg = false;
			toast( getString("Connected"), new LabelStyle( getFont(ShogiResource.FONT_MEDIUM), Color.WHITE) );
			btnBack.setVisible(false);

			if( communicator.isHost() == false ){
				guestInfo = settingInfo.loadPlayerInfo();
				communicator.requestRuleData( guestInfo );
			}
		}
	}

	/**
	 * Runs on both sides once the rules have been sent or received, opening the turn-order dialog
	 * with the shared tebanMode.
	 */
	private void receiveRuleAction(){
		if( receiveRuleFlg ){
			receiveRuleFlg = false;

			readyDialog.show( tebanMode, communicator.isHost() );
		}
	}

	@Override
	public int receiveReady(int from, int readyState) {
		int rc = 0;
		// Readiness 0 only sets a flag; act() does the UI work and the rule request on the next
		// frame.
		if( readyState == 0 ){
			receiveStartFlg = true;
		}
		else if( readyState == READY_ACCEPT ) {

			// The guest refuses the start with -1 until it has the rules and a piece has been
			// revealed; the host starts at once.
			if( communicator.isHost() == false ){
				if( ruleFrame.hasRule() == false ){
					return -1;
				}

				if( readyDialog.hasOpenendFuda() == false )
				{
					return -1;
				}
			}
			readyToStartGame();
		}
		else {
			rc = -1;
		}
		return rc;
	}

	@Override
	public int receiveMessage(int from, int to, int seq, String data) {
		return 0;
	}

	@Override
	public int receiveCursor(int aite, int you) {
		int rc = 0;
		// Once the start has begun, cursor updates are refused with -1.
		if( startGameFlg == false ){
			readyDialog.updateFudaCursor(you, aite);
		}
		else {
			rc = -1;
		}
		return rc;
	}

	@Override
	public int receiveTebanIndex(int left, int right) {
		int rc = 0;
		// Before the start the pair is always revealed. Afterwards it is revealed only if the
		// dialog is open and nothing has been revealed yet, so a late index still shows.
		if( startGameFlg == false ){
			readyDialog.openKoma(left, right);
		}
		else {
			if( readyDialog.isOpend() ){
				if( readyDialog.hasOpenendFuda() == false ){
					readyDialog.openKoma(left, right);
				}
			}
		}
		return rc;
	}

	/**
	 * Rule values are loaded from gameInfo in initialize; on the guest, receiveRule overwrites
	 * them with the host's.
	 */
	int			limitTime	= 0;
	int			teai		= 0;
	int			tebanMode	= 0;
	boolean		receiveStartFlg = false;
	boolean		receiveRuleFlg = false;

	/**
	 * Host side: the guest's info arrives with the request, and the host loads its own, shows
	 * both, and replies with its rules. The flag makes act() open the ready dialog.
	 */
	@Override
	public int requestRuleData( PlayerInfo player, int version ) {

		guestInfo = player;
		hostInfo = settingInfo.loadPlayerInfo();
		ruleFrame.setRule( limitTime, teai, hostInfo, guestInfo );
		communicator.sendRuleData(tebanMode, limitTime, teai, hostInfo);
		receiveRuleFlg = true;

		return 0;
	}

	@Override
	public int receiveRule(int tebanMode, int limitTime, int teai, PlayerInfo player, int version) {
		this.limitTime = limitTime;
		this.teai = teai;
		this.tebanMode = tebanMode;
		// The local player is passed first on both sides: the host calls setRule with (hostInfo,
		// guestInfo), and the guest with (guestInfo, the host's player).
		ruleFrame.setRule( limitTime, teai, guestInfo, player );
		hostInfo = player;
		receiveRuleFlg = true;
		return 0;
	}

	@Override
	public void act(float delta) {
		// Flag-driven actions run before polling. Since the timer resets to 0 once it passes 1.0,
		// the service is polled roughly every second.
		super.act(delta);
		receiveStartAction();
		receiveRuleAction();

		if( communicator != null ){
			updateTimer += delta;
			if( updateTimer > UPDATE_LIMIT ){
				updateStatus( communicator.getServiceState() );
				if( connectedFlg ){
					communicator.updateConnected();
				}
				updateTimer = 0;
			}
		}
	}

	/**
	 * Hides the ready dialog if it is open and marks the game finished. A live connection is reset
	 * and resumed, and the handshake flags are cleared, so the lobby can accept a new match.
	 */
	private void hideStart(){
		btnBack.setVisible(true);
		if( readyDialog.isVisible() ){
			BaseDialog.hideVSlide(readyDialog);
			gameInfo.setState(GameInfo.STATE_FINISH);
			ruleFrame.setVisible(false);
		}

		if( connectedFlg ){
			connectedFlg = false;
			communicator.reset();
			communicator.resume();
		}

		receiveStartFlg = false;
		receiveRuleFlg = false;
		sendAcceptFlg = false;
	}
}
