/*
 * A modal dialog that lists devices found by a scan and lets the user pick one. setHostDevices
 * fills a scrollable table with one row per unique address, showing name, address and a Connect
 * button, or a not-found message when there are none. Connect sends EVENT_ID_SELECT with that
 * address, ReScan sends EVENT_ID_SEARCH and Cancel EVENT_ID_CANCEL; each of them then slides the
 * dialog away.
 */
package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends BaseDialog {

	public static final int EVENT_ID_CANCEL = 110;
	public static final int EVENT_ID_SELECT = 120;
	public static final int EVENT_ID_SEARCH = 130;
	
	Label lblResult;
	final SearchDialog instance = this; 
	Table hostsListTable;
	Skin skin;
	BitmapFont fnt;
	BitmapFont fntS;
	TextButton.TextButtonStyle btnStyle;
	
	String msgFinishedScan;
	String ttlRescan;
	String ttlCancel;
	String ttlConnect;
	String msgNotFound;

	/**
	 * Devices listed in the table. setHostDevices rebuilds it with the table; a rescan, a cancel
	 * or clearDeviceList empties it.
	 */
	List<ComDevice> deviceList;

	
	public SearchDialog(BaseStage stage, String title, Skin skin, final BitmapFont fnt, BitmapFont fntS) {
		super(stage, title, skin, "SearchDialog");

		hostsListTable = new Table();

		this.skin = skin;
		this.fnt = fnt;
		this.fntS = fntS;
		// The skin's shared button style, so its font change reaches every button that uses it.
		this.btnStyle = skin.get(TextButton.TextButtonStyle.class);
		this.btnStyle.font = this.fnt;

		TextManager txt = TextManager.getInstance();
		msgFinishedScan = txt.getString("Scanning has finished."); 
		ttlRescan = txt.getString("ReScan");
		ttlCancel = txt.getString("Cancel");
		ttlConnect = txt.getString("Connect");
		msgNotFound = txt.getString("Not Found.");
		
		defaults().spaceBottom(10);
		row().fill().expandX();
		
		TextButton buttonRetry = new TextButton(ttlRescan,btnStyle);
		buttonRetry.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
					// Emptied before the event, so a new setHostDevices starts from no devices.
					deviceList.clear();
					listener.event(EVENT_ID_SEARCH, null);
					hideVSlide(instance);
			}
		});
		TextButton buttonCancel = new TextButton(ttlCancel,btnStyle);
		buttonCancel.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_CANCEL, null );
				hideVSlide(instance);
				deviceList.clear();
			}
		});

		// The scroll pane lets a long device list scroll inside the fixed dialog size.
		final ScrollPane scroll = new ScrollPane(hostsListTable, skin);
		add(scroll).expand().colspan(2).minWidth(292);
		row();
		add(buttonRetry);
		add(buttonCancel);
		pack();
		
		this.setModal(true);
		this.setVisible(false);
		
		deviceList = new ArrayList<ComDevice>();
		
	}

	public void clearDeviceList()
	{
		deviceList.clear();
	}
	
	
	/**
	 * Rebuilds the table from the given list. An address that the list repeats gets one row.
	 */
	public void setHostDevices(List<ComDevice> list)
	{
		// Both the table and the list are cleared, so repeated calls replace the rows instead of
		// adding to them.
		hostsListTable.clear();
		deviceList.clear();
		for(int i = 0; i < list.size(); i++){
			
			ComDevice device = list.get(i);
			// Captured by the Connect listener below, so each button reports its own row's
			// address.
			final String address = device.address;
			
			// skip devices that are already listed
			boolean find = false;
			// Linear search over the rows built so far; the first device with a given address
			// wins.
			for(int j = 0; j < deviceList.size(); j++){
				ComDevice d = deviceList.get(j);
				if(address.equals(d.address)){
					find = true;
					break;
				}
			}
			if(!find){
				
				Group groupLbl = new Group();
				Label lblName = new Label(device.name,new Label.LabelStyle(fnt, Color.WHITE));
				Label lblAdr = new Label(device.address,new Label.LabelStyle(fntS, Color.WHITE));
				// Negative offsets stack the name above the smaller address text within the group.
				lblName.setY(-4);
				lblAdr.setY(-14);
				
				groupLbl.addActor(lblName);
				groupLbl.addActor(lblAdr);
				
				hostsListTable.row();
				hostsListTable.add(groupLbl).left().pad(6).expandX();
				TextButton btn = new TextButton(ttlConnect, btnStyle);
				btn.addListener(new ClickListener()
				{
					public void clicked(InputEvent event, float x, float y)
					{
						listener.event(EVENT_ID_SELECT, address);
						hideVSlide(instance);
					}
				});
				hostsListTable.add(btn).padRight(16);	
 
				// Stores a new ComDevice built from the name and address.
				deviceList.add(new ComDevice(device.name, device.address));
			}
		}
		
		// The not-found message shows only when the list holds no device.
		if(deviceList.size() == 0){
			hostsListTable.row();
			Label lbl = new Label(msgNotFound, new Label.LabelStyle(fnt, Color.WHITE));
			lbl.setName("labelInfo");
			hostsListTable.add(lbl).top().expandX().fillX(); 
		}
	}
	
	@Override
	public void show() {
		// Resized to 400 by 280 before sliding in.
		BaseDialog.resize(instance, 400, 280);
		BaseDialog.showVSlide(instance);
	}

	@Override
	public void hide() {
		BaseDialog.hideVSlide(instance);
		// Removes the rows but leaves deviceList as it was.
		hostsListTable.clear();
	}

}
