/*
 * Hosts the shogi game inside an ad-supported activity. The constructor builds the ShogiGame,
 * installs a ShogiHandler and sets up the communicator singleton. onCreate then locks the
 * orientation, hides the info panel and starts loading an interstitial ad. ShogiHandler calls back
 * into showInfo, showBigAd and showHelp when the game posts matching events. The info field is
 * shared: isAutoSignIn creates it lazily from preferences, and onCreate reads the screen mode from
 * it. The banner and the interstitial are kept in step, with the banner hidden while the
 * interstitial shows and shown again when it closes.
 */
package com.zaltalio.playshogi2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;
import com.zaltalio.android.base.AdViewBuilder;
import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameEvents;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.playshogi.ShogiGame;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;

public class MainActivity extends BaseGameActivity{
	private static final String TAG = "MainActivity";

	private static final boolean D = false;
	private static final boolean SHOW_AD = true;

	private static final String ADMOB_UNITID1 = "YOUR_ADMOB_UNIT_ID_1";
	private static final String ADMOB_UNITID2 = "YOUR_ADMOB_UNIT_ID_2";


	/**
	 * This activity's own game, which getGame() and getGameCallback() hand out; it goes with the
	 * activity.
	 */
	private ShogiGame game;

	@Override
	protected boolean isAd(){ return SHOW_AD; }


	@Override
	protected ApplicationListener getGame() { return game; }

	@Override
	protected IGameCallbacks getGameCallback() { return game; }
	
	/**
	 * Settings read from the "SettingPrefs" store; it is assigned only in isAutoSignIn and read by
	 * onCreate for the screen mode.
	 */
	ShogiSettingInfo info;


	public MainActivity()
	{
		super(2);
		
		// The banner uses the first unit id; the second goes to the interstitial created in
		// onCreate.
		mUnitId = ADMOB_UNITID1;
		setSmartBanner(true);

		game = new ShogiGame(this);
		// The handler holds this activity so it can cast back to MainActivity and call showInfo,
		// showBigAd and showHelp.
		setGameHandler(new ShogiHandler(this, getGameHelper()));

		CommunicatorManager comMgr = CommunicatorManager.getInstance();
		comMgr.initialize(new ShogiCommunicator());
		
		// TODO: とりあえず常にセッティング
		getGameHelper().setToastInvitation(true);
		GameState.getInstance().setFinishTime(3);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// info is assigned only in isAutoSignIn, so that method must have run before this line.
		lockOrientation(info.getScreenMode());

		RelativeLayout layoutInfo = findViewById(R.id.layout_info);
		// Raised above its siblings before being hidden, so that when showInfo later makes it
		// visible it draws on top.
		layoutInfo.bringToFront();
		layoutInfo.setVisibility(View.GONE );

		// AdMobを設定する
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(ADMOB_UNITID2);
		// One load shows once: when it is closed, the banner comes back and the next one loads.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				getDefaultAdView().setVisibility(View.VISIBLE);
				interstitial.loadAd(AdViewBuilder.generateAdRequest());
			}
		});
		// Create ad request.
		AdRequest adRequest = AdViewBuilder.generateAdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);	
		// Replaces the finish time of 3 set in the constructor.
		GameState.getInstance().setFinishTime(0.0F);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Created in onCreate and null before that, which showBigAd checks.
	 */
	private InterstitialAd interstitial;

	public void showInfo(boolean b) {
		RelativeLayout layout = findViewById(R.id.layout_info);
		if (b) {

			// 情報を設定する
			int my_idx = getGameHelper().getParticipantIndex();
			if (getGameHelper().getParticipants() != null) {
				for(int i=0; i<getGameHelper().getParticipants().size(); i++) {
					if (i == my_idx) {
						setInfoImage(1, getGameHelper().getParticipants().get(i));
					} else {
						setInfoImage(0, getGameHelper().getParticipants().get(i));
					}
				}
			}

			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the interstitial has loaded; otherwise it hides the banner, which the
	 * listener set in onCreate shows again on close.
	 */
	public synchronized void showBigAd() {
		Gdx.app.log(TAG, "showBigAd");
		if(interstitial != null && interstitial.isLoaded()) {
			getDefaultAdView().setVisibility(View.GONE);
			interstitial.show();
		}
	}

	private void setInfoImage(int posNum, Participant p) {
		// Always passes type 0, so participants get the face1 placeholder while their icon loads.
		setInfoImage(posNum, p.getDisplayName(), p.getIconImageUri(), 0);
	}

	private void setInfoImage(int posNum, String strName, Uri uri, int type) {
		Gdx.app.log(TAG, "setInfoImage:"+posNum+", " + strName );

		int id_image;
		int id_text;

		// posNum 0 selects the top views; any other value selects the bottom ones.
		switch(posNum) {
		case 0:
			id_image = R.id.ImageViewTop;
			id_text = R.id.TextViewTop;
			break;
		default:
			id_image = R.id.ImageViewBottom;
			id_text = R.id.TextViewBottom;
			break;
		}

		ImageView image = findViewById(id_image);
		TextView  text  = findViewById(id_text);
		image.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		text.setText(strName);

		ImageManager im = ImageManager.create(this);
		if (type == 0) {
			im.loadImage(image, uri,R.drawable.face1 );
		} else {
			im.loadImage(image, uri,R.drawable.face2);
		}

		// If the view has no drawable yet, the NullPointerException is printed and the image stays
		// as loadImage left it.
		try {
			Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
			image.setImageBitmap(bitmap);
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}


	private String getNameById(int id) {
		if (id == 0) {
			return getString(R.string.player_name);
		}
		return "CPU";
	}

	
	@Override
	protected boolean isAutoSignIn() {
		// Created once and then reused, so onCreate later reads these same settings.
		if (info == null) {
			info = new ShogiSettingInfo("SettingPrefs");
		}
		return info.isAutoSignIn();
	}


	@Override
	public void onBackPressed() {
		lockOrientation();
		// Only the positive button acts; the negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.close_game_title))
		.setMessage(getString(R.string.close_game_message))
		.setPositiveButton(getString(R.string.close_game_yes),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// If the game throws while handling EVENT_FINISH_APP, the activity is closed directly
				// instead.
				try {
					game.receive(GameEvents.EVENT_FINISH_APP, null);
				}catch (Exception e) {
					finish();
				}
			}
		})
		.setNegativeButton(getString(R.string.close_game_no),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showHelp() {
		// Opens the help page in whatever app handles ACTION_VIEW for this URL.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/index.php?act=playshogi"));
		startActivity(browserIntent);
	}
}
