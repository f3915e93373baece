/*
 * Runs the lobby for a networked two-player shogi match, from connecting to the peer until the
 * board stage takes over. initialize builds the status panel from the shared GameState match data,
 * and resume (via checkGooglePlay and setup) registers this stage as the communicator's listener
 * and starts or adopts the link. Communicator callbacks either act at once or raise
 * receiveStartFlg and receiveRuleFlg, which act() consumes on its next frame while also polling
 * the service state about once a second. On a peer link, guest and host trade player info and
 * versions, then both open the ready dialog. The host's accept ends in readyToStartGame, which
 * fills GameInfo and sets keepConnectFlg so pause and dispose leave the link open.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.baseframe.parts.BaseDialog.DialogEventListener;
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

/**
 * Registered as the communicator's event listener in setup; each receive method returns an int
 * result to the communicator, and the in-game callbacks near the end only return fixed values.
 */
public class GMatchStage extends BaseStage implements ShogiEventListener {

	private static final boolean D = false;

	private static final String TAG = "GMatchStage";

	/**
	 * Values written to state: STATE_CONNECTED once a peer link is up, STATE_NONE after a quit or
	 * disconnect.
	 */
	private static final int STATE_NONE = 0;

	static final int TIME_LIMIT_START = 20;
	private static final int STATE_CONNECTED = 5;

	/**
	 * Ready codes sent with readyStart and handled in receiveReady: READY_SHOWDIALOG opens the
	 * dialog, READY_ACCEPT starts the match, and the two version codes name the side with the
	 * older protocol version.
	 */
	private static final int READY_ACCEPT = 1;
	private static final int READY_SHOWDIALOG = 2;
	private static final int READY_HOST_IS_OLD = 5;
	private static final int READY_GUEST_IS_OLD = 6;

	BitmapFont fnt;
	BitmapFont fntS;

	ShogiCommunicator com;

	Background bg;
	Image imgCom;
	Image imgFrame;
	Label lblStatus;
	Label lblAddress;
	Label lblMessage;
	ImageButton btnBack;

	ReadyDialog readyDialog;
	RuleFrame ruleFrame;

	TextureRegion rgnConnect;

	String msgConnectionError;
	String msgUnableToConnect;
	String msgWaiting;
	String msgPrepairing;
	String msgConnected;
	String msgCanceled;
	String msgConnecting;
	String msgDisableWifi;
	String msgFailedToConnect;

	boolean connectedFlg; //接続完了したか？
	/**
	 * While true, pause and dispose leave the communicator running so the next stage can keep
	 * using it.
	 */
	boolean keepConnectFlg; //ingameに切り替わる時にtrue
	String fmt_time_limit;

	/**
	 * Makes the host's accept a one-time send; hideStart clears it so a later peer can be
	 * accepted.
	 */
	boolean sendAcceptFlg;
	/**
	 * Set by readyToStartGame; after it, receiveCursor refuses updates and receiveTebanIndex opens
	 * pieces only if the dialog has not opened them yet.
	 */
	boolean startGameFlg;
	int state;


	/**
	 * Raised by communicator callbacks and cleared by receiveStartAction and receiveRuleAction
	 * during act, so the UI work runs on the stage's own frame.
	 */
	boolean receiveStartFlg = false;
	boolean receiveRuleFlg = false;
	boolean watchingFlg;

	/**
	 * -10 matches no case in updateIcon, so resetting to it forces the next updateIcon call to
	 * redraw even if the state is unchanged.
	 */
	int iconStatus = -10;

	String ttlConnect;
	String ttlSearch;

	PlayerInfo hostInfo;
	PlayerInfo guestInfo;
	ShogiSettingInfo settingInfo;

	GameInfo gameInfo;

	/**
	 * 0 when the versions agree, otherwise READY_HOST_IS_OLD or READY_GUEST_IS_OLD; receiveQuit
	 * picks its message from it and onDisconnected keeps that message.
	 */
	int versionError = 0;

	/**
	 * Captured from com.isHost() at the end of initialize; receiveQuit reads this copy.
	 */
	boolean hostFlg = false;

	// ルール用
	int limitTime = 0;
	int teai = 0;
	int tebanMode = 0;
	/**
	 * Polling threshold in seconds for act. Adding UPDATE_LIMIT to updateTimer forces a poll on
	 * the next frame: 0.3 + 1 = 1.3, which exceeds 1.
	 */
	private static final float UPDATE_LIMIT = 1f;

	float updateTimer;

	/**
	 * Registers the image atlas and the click sound as resources of this stage.
	 */
	public GMatchStage(StageManager manager) {
		super(manager);
		this.putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_IMAGES);
		this.putResourceKey(ResourceType.sound, ShogiResource.SOUND_CLICK);
	}

	@Override
	public void initialize() {
		GameState.getInstance().setComService(10);
		// The communicator is shared through CommunicatorManager; resetting its send list starts
		// this lobby with no queued messages.
		com = (ShogiCommunicator) CommunicatorManager.getInstance().getCommunicator();
		if (com != null) {
			com.resetSendInfoList();
		}

		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		// Rule values are copied out of the shared match data so the lobby can change them without
		// touching GameInfo until the match starts.
		ShogiMatchData data = (ShogiMatchData) info.getMatchData();
		gameInfo = data.getGameInfo();
		tebanMode = gameInfo.getTebanMode();
		teai = gameInfo.getTeaiMode();
		limitTime = gameInfo.limitTime;

		settingInfo = new ShogiSettingInfo("SettingPrefs");

		gameInfo.state = 0;

		ttlConnect = this.getString("Connect");
		ttlSearch =this.getString( "Search");
		msgDisableWifi = this.getString("WIFI is disable.");
		msgFailedToConnect = this.getString( "Connect to the device failed.");

		msgUnableToConnect = this.getString( "Unable to connect");
		msgConnectionError = this.getString( "Connection Error");
		msgPrepairing = this.getString( "Prepairing");
		msgWaiting = this.getString( "Waiting...");
		msgConnecting = this.getString( "Connecting...");
		msgConnected = this.getString( "Connected.");
		msgCanceled = this.getString( "Canceled.");

		this.getSkin(ShogiResource.SKIN_UI);
		this.fnt = this.getFont(ShogiResource.FONT_MEDIUM);
		this.fntS = this.getFont(ShogiResource.FONT_SMALL);

		bg = new Background(this);
		this.addActor(bg);

		LabelStyle styleTitle = new LabelStyle(this.fnt, Color.ORANGE);

		btnBack = new ImageButton(findDrawable(ShogiResource.TEXTURE_IMAGES, "btnback1"), findDrawable(ShogiResource.TEXTURE_IMAGES, "btnback2"));
		btnBack.setSize(128, 64);
		btnBack.setPosition(12, 16);
		// finishConnection runs at once; the two delayed events let the click sound play and keep
		// the info panel hidden before the menu transition.
		btnBack.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				playSound(ShogiResource.SOUND_CLICK);
				finishConnection();
				// 再生されるまで遅延させる
				addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_INFOMATION_HIDE, 0.1f));
				addAction(ActionUtil.eventDelayed(ShogiEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
				super.clicked(event, x, y);
			}
		});

		Label lblTitle = new Label(this.getString( "GooglePlay Match"), styleTitle);
		// Right-aligned 18 px from the stage edge, near the bottom.
		Label lblVersion = new Label("Multiplay Version:" + com.getVersion(), new LabelStyle(this.fntS, Color.WHITE));
		lblVersion.setX(this.getWidth() - lblVersion.getWidth() - 18);
		lblVersion.setY(2);
		this.addActor(lblVersion);

		lblStatus = new Label("Messsage Status", new LabelStyle(this.fntS, Color.WHITE));
		// Pulses forever with one-second fades; the text itself comes from updateStatus.
		lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1), Actions.fadeOut(1))));

		lblMessage = new Label(" ", new LabelStyle(this.fnt, Color.RED));
		lblMessage.setPosition(btnBack.getWidth() + 10, 35);

		lblAddress = new Label(com.isHost() ? "Host" : "Client", new LabelStyle(this.fnt, Color.WHITE));
		lblAddress.setPosition(btnBack.getHeight() + 5, lblMessage.getX());
		lblAddress.setVisible(false);

		imgFrame = new Image(this.findPatch(ShogiResource.TEXTURE_IMAGES, "frame_e"));
		imgFrame.setSize(80, 80);

		imgCom = new Image();
		imgCom.setSize(64, 64);
		imgCom.setScaling(Scaling.fit);
		rgnConnect = this.findRegion(ShogiResource.TEXTURE_IMAGES, "comicon");

		// Stacks the frame, connection icon and status label in one group; updateIconPosition sets
		// their offsets inside it.
		final Group grpIcon = new Group();
		grpIcon.setSize(80, 96);
		grpIcon.addActor(imgFrame);
		grpIcon.addActor(imgCom);
		grpIcon.addActor(lblStatus);

		final Table table = new Table();
		table.setSize(420, 360);
		table.setBackground(TextureManager.getInstance().findPatch(ShogiResource.TEXTURE_IMAGES, "frame_b"));
		table.add(lblTitle).fillX();
		table.add(grpIcon).size(80, 80).right().row();
		table.add(lblMessage).colspan(2).row();
		table.add(lblAddress).colspan(2).row();

		// The empty expanding rows above and below center the panel vertically, leaving the back
		// button row at the bottom left.
		final Table baseTable = new Table();
		baseTable.setFillParent(true);
		baseTable.add().expand().row();
		baseTable.add(table).center().row();
		baseTable.add().expand().row();
		baseTable.add(btnBack).size(80, 48).left().bottom().pad(16);

		this.addActor(baseTable);
		// A scene2d actor has one parent, so this moves the button out of baseTable onto the
		// stage, where it keeps the size and position set above.
		this.addActor(btnBack);

		this.initializeDialogs();
		lblMessage.setText(this.getString("Initializing..."));
		lblStatus.setText(" ");

		ruleFrame = new RuleFrame();
		ruleFrame.setVisible(false);
		this.addActor(ruleFrame);


		sendAcceptFlg = false;
		connectedFlg = false;
		watchingFlg = false;
		keepConnectFlg = false;

		hostFlg = com.isHost();
	}

	/**
	 * Called from resume; the communicator is set up only when signed in, and iconStatus is reset
	 * so the icon redraws on the next poll.
	 */
	private void checkGooglePlay() {
		iconStatus = -10;
		if (GameState.getInstance().isSignIn()) {
			lblAddress.setText(com.isHost() ? "Host" : "Guest");
			setup();
		}
	}

	/**
	 * Disabling reliable mode and refreshing the state come before the check. If the service
	 * already reports 15, the status updateStatus shows as connected, the stage does the
	 * onConnected work (host readyStart, dialog cleared, STATE_CONNECTED) without resuming; any
	 * other state resumes the service.
	 */
	private void setup() {
		com.setEventListener(this);

		com.getComService().setReliable(false);

		com.updateServiceState();
		if (com.getServiceState() != 15) {
			com.resume();
		}
		else {
			connectedFlg = true;
			if(com.isHost()){
				com.readyStart();
			}
			readyDialog.clearValues();
			state = STATE_CONNECTED;
			// The info panel shows both participants; Back hides it.
			addAction(ActionUtil.event(ShogiEvents.EVENT_INFOMATION_SHOW));
		}
	}

	/**
	 * Builds the ready dialog and its listener. SELECT sends the local choice only while gameInfo
	 * is in STATE_NONE; CANCEL closes the dialog when there is no service, else quits the match;
	 * FIXED lets only the host send the result and the accept, once.
	 */
	private void initializeDialogs() {
		readyDialog = new ReadyDialog(this, this.getString( "Teban"));
		readyDialog.setEventListener(new DialogEventListener() {

			@Override
			public void event(int id, String data) {
				if (id == ReadyDialog.EVENT_ID_SELECT) {
					if (gameInfo.getState() == GameInfo.STATE_NONE) {
						playSound(ShogiResource.SOUND_CLICK);
						// Data "0" maps to 0 and any other string to 1; the local dialog gets -1
						// for the opponent's cursor, which arrives later via receiveCursor.
						int you = 0;
						if (!data.equals("0")) {
							you = 1;
						}
						com.sendCursor(you);
						readyDialog.updateFudaCursor(you, -1);
					}
				}
				else if (id == ReadyDialog.EVENT_ID_CANCEL) {
					playSound(ShogiResource.SOUND_CLICK);
					if(com.getComService() == null)
					{
					    closeReadyDialog();
					}
					else
					{
						com.sendQuit();
						// STATE_FINISH tells receiveQuit and hideStart that this side cancelled the
						// match.
						gameInfo.setState(GameInfo.STATE_FINISH);
						ruleFrame.setVisible(false);
					}
				}
				else if (id == ReadyDialog.EVENT_ID_FIXED) {
					if(com.isHost() && ! sendAcceptFlg){
						// The same pair is opened locally and sent to the peer, so both dialogs
						// reveal the same result before the host sends READY_ACCEPT.
						int left = 16;
						int right = 32;
						readyDialog.openKoma(left, right);
						com.sendTebanIndex(left, right);
						com.readyStart(READY_ACCEPT, true);
						sendAcceptFlg = true;
					}
				}
			}
		});
		this.addActor(readyDialog);
	}

	/**
	 * Maps a polled service state to status text; codes not listed leave the text as it is. Every
	 * call is passed on to updateIcon, so 10 gives "Connecting..." and a blinking green icon.
	 */
	private void updateStatus(int srvStatus) {
        switch(srvStatus)
        {
        case 0: //接続エラー
        	lblStatus.setText(msgConnectionError);
            break;
        case 15: //接続完了
        	lblStatus.setText(msgConnected);
            break;
        case 10: //connecting
        	lblStatus.setText(msgConnecting);
            break;
        case 99: // 接続不可
        	lblStatus.setText(this.getString(msgUnableToConnect));
            break;
       case 1: //Preparing
        	lblStatus.setText(msgPrepairing);
        	break;
       case 2: //待機状態
        	lblStatus.setText(msgWaiting);
        	break;
       case -1:
    	   	lblStatus.setText(msgUnableToConnect);
    	   	break;
        default:
            break;
        }
        this.updateIcon(srvStatus);
	}

	/**
	 * Redraws only on a change of status, since each redraw clears and restarts the fade actions;
	 * a once-per-second call with the same status would otherwise restart the blink. State 3 has
	 * an icon but no text in updateStatus, and -1 hides the icon.
	 */
	private void updateIcon(int status) {
		if(iconStatus != status)
		{
			iconStatus = status;
			updateIconPosition();
			imgCom.setVisible(true);
	        switch(iconStatus)
	        {
	        case 0: //エラーからの再接続中
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
            	imgCom.setColor(Color.LIGHT_GRAY);
            	imgCom.clearActions();
            	imgCom.getColor().a = 1f;
	            break;

	        case 15: //接続完了
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
	            imgCom.setColor(Color.GREEN);
            	imgCom.clearActions();
            	imgCom.getColor().a = 1f;
	            break;

	        case 10: //connecting
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
	        	imgCom.setColor(Color.GREEN);
	        	imgCom.clearActions();
	        	// Alpha starts at 0 so the blink begins with a fade in rather than a jump.
	        	imgCom.getColor().a = 0f;
	        	imgCom.addAction(Actions.forever( Actions.sequence(Actions.fadeIn(0.3f), Actions.fadeOut(0.3f))));
	            break;

	        case 99: // 接続不可
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
            	imgCom.setColor(Color.LIGHT_GRAY);
            	imgCom.clearActions();
            	imgCom.getColor().a = 1f;
	            break;

	       case 1: //Preparing
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
            	imgCom.setColor(Color.LIGHT_GRAY);
            	imgCom.clearActions();
            	imgCom.getColor().a = 1f;
	        	break;

	       case 2: //待機状態
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
            	imgCom.setColor(Color.ORANGE);
            	imgCom.clearActions();
            	imgCom.getColor().a = 0f;
            	imgCom.addAction(Actions.forever( Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.3f), Actions.fadeOut(0.5f))));
	        	break;

	       case 3:
	        	imgCom.setDrawable(new TextureRegionDrawable(this.rgnConnect));
            	imgCom.setColor(Color.YELLOW);
            	imgCom.clearActions();
            	imgCom.getColor().a = 0f;
            	imgCom.addAction(Actions.forever( Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));
	        	break;

	       case -1:
            	imgCom.setVisible(false);
	    	   	break;

	        default:
	            break;
	        }
    	}
	}

	private void closeReadyDialog() {
		BaseDialog.hideVSlide(readyDialog, readyDialog.cancelAction());
	}

	/**
	 * Marks GameInfo ready and, after a 0.2 s fade plus a 2 s delay on lblMessage, runs a one-shot
	 * action that builds the remote game. Both sides call init with the host's teban: the host
	 * reads tebanYou and the guest tebanAite. Each puts its own player at the bottom.
	 */
	private void readyToStartGame() {
		startGameFlg = true;
		readyDialog.pleaseWait();
		gameInfo.setState(GameInfo.STATE_READY);
		lblMessage.setText("please wait...");
		SequenceAction s = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(2f),
				new Action() {

					@Override
					public boolean act(float delta) {
						gameInfo.setMode(GameInfo.GAME_REMOTE);
						gameInfo.initPlayers();
						gameInfo.limitTime = limitTime;
						if (com.isHost()) {
							int hostTeban = readyDialog.tebanYou;
							gameInfo.isHost = true;
							gameInfo.init(hostTeban, teai);
							// プレイヤーインフォをセット

							gameInfo.kifu.bottomInfo = hostInfo;
							gameInfo.kifu.upInfo = guestInfo;
						}
						else {
							gameInfo.isHost = false;
							int hostTeban = readyDialog.tebanAite;
							gameInfo.init(hostTeban, teai);
							gameInfo.kifu.bottomInfo = guestInfo;
							gameInfo.kifu.upInfo = hostInfo;
						}


						// The transition event is queued first, then the new match data is stored
						// in MatchInfo and keepConnectFlg set; returning true ends the action
						// after this single run.
						addAction(ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_NETGAME));
						ShogiMatchData data = new ShogiMatchData();
						data.setGameInfo(gameInfo);
						MatchInfo info = GameState.getInstance().getMatchInfo();
						info.setMatchData(data);
						keepConnectFlg = true;
						return true;
					}
				});
		this.lblMessage.addAction(s);
	}

	/**
	 * Unless the match is moving to the game stage, the link is marked down and the communicator
	 * paused; the ad and dialog are hidden in either case.
	 */
	@Override
	public void pause() {
		super.pause();
		if(keepConnectFlg == false)
		{
			connectedFlg = false;
			if(com != null)
			{
				com.pause();
			}
		}
		this.showAd(false);
		readyDialog.hide();
	}

	/**
	 * checkGooglePlay re-registers the listener and restarts or adopts the link; the back button
	 * stays hidden once a transition has begun.
	 */
	@Override
	public void resume() {
		super.resume();
		checkGooglePlay();
		if(keepConnectFlg == false)
		{
			btnBack.setVisible(true);
		}
		this.showAd(true);
	}

	/**
	 * After this com is null, so act stops polling; callers that reach com later must be outside
	 * this path.
	 */
	private void finishConnection() {
		connectedFlg = false;
		if(com != null)
		{
			com.dispose();
			com = null;
		}
	}

	@Override
	public void dispose() {
		if(keepConnectFlg == false)
		{
			finishConnection();
		}
		super.dispose();
	}

	/**
	 * Recenters the dialog and puts the rule frame 16 px from the right edge and 18 px from the
	 * bottom.
	 */
	private void updatePositions(float bgScale) {

		BaseDialog.setCenter(readyDialog);
		this.updateIconPosition();

		this.ruleFrame.setPosition(this.getWidth() - ruleFrame.getWidth() - 16, 18);

		this.bg.resize();
	}

	private void updateIconPosition() {
		Vector2 pos = new Vector2();

		imgCom.setPosition(pos.x + 8, pos.y + 8);
		lblStatus.setPosition(pos.x - 4, pos.y - 18);
	}

	@Override
	protected void landScapePosition() {
		final float bgscale = this.getWidth() / this.getManager().getWidth();
		this.updatePositions(bgscale);
	}

	@Override
	protected void portraitPosition() {
		final float bgscale = this.getHeight() / this.getManager().getWidth();
		this.updatePositions(bgscale);
	}

	private Action touchAction() {
		return new Action() {

			@Override
			public boolean act(float delta) {
				return true;
			}
		};
	}

	/**
	 * Picks the message from the code (-3, -4 and -2 have their own text, all others a generic
	 * one) and adds "Disconnected." only if a link was up. The toast lasts 2.6 s; iconStatus is
	 * reset so the next poll redraws the icon.
	 */
	@Override
	public void onError(int errorCode, String msg) {
		LabelStyle style = new LabelStyle(this.fnt, Color.RED);
		StringBuffer buf = new StringBuffer();
		switch (errorCode) {
		case -3: {
			buf.append(this.getString("WRONGAPP_SERVER") + "\r\n");
			break;
		}
		case -4: {
			buf.append(this.getString("WRONGAPP_CLIENT") + "\r\n");
			break;
		}
		case -2: {
			buf.append(this.getString("Connection Error") + "\r\n");
			break;
		}
		default: {
			buf.append(this.getString("EXCEPTION Error") + "\r\n");
			break;
		}
		}

		if (connectedFlg) {
			buf.append(this.getString("Disconnected."));
		}

		this.toast(buf.toString(), style, 2.6f);
		this.connectedFlg = false;
		this.iconStatus = -10;
		this.btnBack.setVisible(true);
	}

	/**
	 * Resumes the service when the scan ends in state 1, which updateStatus shows as preparing.
	 */
	@Override
	public void onFinishScan() {
		if (com.getServiceState() == 1) {
			com.resume();
		}
	}

	/**
	 * Only the host calls readyStart, which begins the handshake that leads the guest to request
	 * rule data.
	 */
	@Override
	public void onConnected() {
		connectedFlg = true;
		if(com.isHost()){
			com.readyStart();
		}
		lblMessage.setText(this.getString("Connected."));
		readyDialog.clearValues();
		gameInfo.startConnected();
		state = STATE_CONNECTED;
		addAction(ActionUtil.event(ShogiEvents.EVENT_INFOMATION_SHOW));
	}

	/**
	 * A version error keeps the message already set by receiveQuit. hideStart runs while
	 * connectedFlg is still true, so it resets and resumes the service; clearing the flag first
	 * would skip that.
	 */
	@Override
	public void onDisconnected() {
		if(this.versionError == 0){
			lblMessage.setText(this.getString("Disconnected."));
		}
		this.state = STATE_NONE;
		this.hideStart();
		connectedFlg = false;
	}

	/**
	 * With a version error the text depends on role: for READY_GUEST_IS_OLD the host reads that
	 * the opponent is old and the guest that its own version is, and the reverse for
	 * READY_HOST_IS_OLD. Otherwise STATE_FINISH means this side cancelled, and anything else that
	 * the peer quit.
	 */
	@Override
	public int receiveQuit(int from) {
		if (this.versionError == READY_GUEST_IS_OLD) {
			if(hostFlg)
			{
				lblMessage.setText(this.getString("Match has canceled") + "\r\n"
						+ this.getString("Opponent version is old."));
			}
			else
			{
				lblMessage.setText(this.getString("Match has canceled") + "\r\n"
				+ this.getString("Your version is old."));
			}
		} else if (this.versionError == READY_HOST_IS_OLD) {
			if(!hostFlg)
			{
				lblMessage.setText(this.getString("Match has canceled") + "\r\n"
						+ this.getString("Opponent version is old."));
			}
			else
			{
				lblMessage.setText(this.getString("Match has canceled") + "\r\n"
						+ this.getString("Your version is old."));
			}
		} else if(gameInfo.getState() == GameInfo.STATE_FINISH){
			lblMessage.setText(this.getString("Match has canceld."));
		} else {
			lblMessage.setText(this.getString("Other player has quit."));
		}
		this.state = STATE_NONE;
		this.hideStart();
		return 0;
	}

	/**
	 * Consumes the start flag set by receiveReady(0). Only the guest then loads its own player
	 * info and sends it with a rule-data request.
	 */
	private void receiveStartAction()
	{
		if(receiveStartFlg)
		{
			receiveStartFlg = false;
			this.toast(this.getString("Connected"),
					new LabelStyle(this.getFont(ShogiResource.FONT_MEDIUM), Color.WHITE));
			btnBack.setVisible(false);
			if(!com.isHost())
			{
				guestInfo = settingInfo.loadPlayerInfo();
				com.requestRuleData(guestInfo);
			}
		}
	}

	/**
	 * Opens the ready dialog with the current tebanMode, which on the guest is the host's value
	 * from receiveRule.
	 */
	private void receiveRuleAction()
	{
		if(receiveRuleFlg)
		{
			receiveRuleFlg = false;
			readyDialog.show(tebanMode, com.isHost());
		}
	}

	/**
	 * 0 defers the start to act, READY_SHOWDIALOG opens the dialog, and READY_ACCEPT starts the
	 * match. The guest starts only if rules have arrived and its dialog has opened pieces, else it
	 * returns -1. Version codes record the error and quit; unknown codes return -1.
	 */
	@Override
	public int receiveReady(int from, int readyState) {
		int result = 0;
		if (readyState == 0) {
			receiveStartFlg = true;
		}
		else if (readyState == READY_SHOWDIALOG) {
			this.showStart();
		} else if (readyState == READY_ACCEPT) {
			// 対戦開始
			// 自分が準備できている→相手からもaccept来たので
			if (!com.isHost()) {
				// パラメータが取得できているか確認
				if(ruleFrame.hasRule()){
					if(readyDialog.hasOpenendFuda())
					{
						this.readyToStartGame();
					}
					else
					{
						return -1;
					}
				}
				else {
					return -1;
				}
			}
			else {
				this.readyToStartGame();
			}
		} else if(readyState == READY_HOST_IS_OLD || readyState == READY_GUEST_IS_OLD) {
			this.versionError = readyState;
			com.sendQuit();
			gameInfo.setState(GameInfo.STATE_FINISH);
			ruleFrame.setVisible(false);
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public int receiveMessage(int from, int to, int seq, String data) {
		return 0;
	}

	@Override
	public int receiveTe(int teban, Te te) {
		return -1;
	}

	/**
	 * Shows the peer's cursor only before the match starts; afterwards it returns -1.
	 */
	@Override
	public int receiveCursor(int aite, int you) {
		if(!startGameFlg){
			readyDialog.updateFudaCursor(you, aite);
			return 0;
		}
		return -1;
	}

	/**
	 * Before start the pieces always open; after start only if the dialog is open and has not yet
	 * opened them, so they are not opened twice.
	 */
	@Override
	public int receiveTebanIndex(int left, int right) {
		if (!startGameFlg) {
			readyDialog.openKoma(left, right);
		} else if (readyDialog.isOpend() && !readyDialog.hasOpenendFuda()) {
			readyDialog.openKoma(left, right);
		}
		return 0;
	}

	/**
	 * Handles a guest's request on the host. Equal versions store both players, show the rules
	 * with the host first, send them and queue the dialog. Otherwise the older side is reported
	 * with readyStart; when the guest is older, the host also records the error and quits. The
	 * timer bump forces a status poll on the next frame.
	 */
	@Override
	public int requestRuleData(PlayerInfo guestInfo, int version) {
		if (version == com.getVersion()) {
			this.guestInfo = guestInfo;
			hostInfo = settingInfo.loadPlayerInfo();
			ruleFrame.setRule(limitTime, teai, hostInfo, guestInfo);
			com.sendRuleData(tebanMode, limitTime, teai, hostInfo);
			receiveRuleFlg = true;
		} else {
			if(com.getVersion() < version){
				com.readyStart(READY_HOST_IS_OLD, true);
				updateTimer += UPDATE_LIMIT;
			} else if ( com.getVersion() > version) {
				com.readyStart(READY_GUEST_IS_OLD, true);
				this.versionError = READY_GUEST_IS_OLD;
				com.sendQuit();
			}
			updateTimer += UPDATE_LIMIT;
		}
		return 0;
	}

	/**
	 * Handles the host's rules on the guest. With equal versions it adopts the host's values and
	 * shows the local player first, as the host does. On a mismatch it reports the older side, and
	 * quits with a recorded error when the host is the older one.
	 */
	@Override
	public int receiveRule(int tebanMode, int limitTime, int teai,
			PlayerInfo hostInfo, int version) {
		if (com.getVersion() == version) {
			this.hostInfo = hostInfo;
			this.limitTime = limitTime;
			this.teai = teai;
			this.tebanMode = tebanMode;
			ruleFrame.setRule(limitTime, teai, guestInfo, hostInfo);
			receiveRuleFlg = true;
		} else {
			if(com.getVersion() < version){
				com.readyStart(READY_GUEST_IS_OLD, true);
				updateTimer += UPDATE_LIMIT;
			} else if ( com.getVersion() > version) {
				com.readyStart(READY_HOST_IS_OLD, true);
				this.versionError = READY_HOST_IS_OLD;
				com.sendQuit();
				updateTimer += UPDATE_LIMIT;
			}
		}
		return 0;
	}

	/**
	 * Shows the dialog only if hidden, so a repeated READY_SHOWDIALOG does not reopen it; the back
	 * button is hidden while the dialog is up.
	 */
	private void showStart() {
		if (!readyDialog.isVisible()) {
			readyDialog.show();
		}
		btnBack.setVisible(false);
	}

	/**
	 * Resets the lobby after a quit or disconnect. If the link was still up, the service is reset
	 * and resumed to wait for a new peer. Pending start and rule flags are cleared so a stale one
	 * cannot reopen the dialog, and the accept flag so the new peer can be accepted.
	 */
	private void hideStart() {
		btnBack.setVisible(true);
		if (readyDialog.isVisible()) {
			BaseDialog.hideVSlide(readyDialog);
			gameInfo.setState(GameInfo.STATE_FINISH);
			ruleFrame.setVisible(false);
		}
		if (connectedFlg) {
			connectedFlg = false;
			com.reset();
			com.resume();
		}
		receiveStartFlg = false;
		receiveRuleFlg = false;
		sendAcceptFlg = false;
	}

	/**
	 * Handles pending flags each frame, then polls the service only when updateTimer passes one
	 * second; at 60 fps (delta near 0.0167) that is about every 60 frames. updateConnected is
	 * called only while a link is up.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		this.receiveStartAction();
		this.receiveRuleAction();

		if(com != null)
		{
			updateTimer += delta;
			if(updateTimer > UPDATE_LIMIT)
			{
				com.updateServiceState();
				this.updateStatus(com.getServiceState());
				if(connectedFlg)
				{
					com.updateConnected();
				}
				updateTimer = 0;
			}
		}
	}

	/**
	 * The callbacks from here on are not handled in this lobby; each returns a fixed 0 or -1.
	 */
	@Override
	public int receiveGameOver(int from, int cmd) {
		return 0;
	}

	@Override
	public int receiveTurnStart(int from, int teban) {
		return -1;
	}

	@Override
	public int receiveGameStart(Kyokumen kyokumen, int limitTime) {
		return -1;
	}

	@Override
	public int receiveExitGame() {
		return 0;
	}

	@Override
	public int requestResumeData() {
		return -1;
	}

	@Override
	public int receiveGameStart() {
		return -1;
	}

}
