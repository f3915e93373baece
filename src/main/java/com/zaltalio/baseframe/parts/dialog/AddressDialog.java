/*
 * A modal dialog for entering an IPv4 address with an on-screen number pad. Four labels hold the
 * octets, and octetData mirrors their values. setAddress derives a network range from an address
 * and locks the octets the range fixes. The digit buttons feed the focused octet through
 * setOctetValue, and tapping a label moves the focus. Connect joins the label texts and sends them
 * as EVENT_ID_OK unless they equal the range's first address; Cancel sends EVENT_ID_CANCEL.
 */
package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.baseframe.parts.BaseDialog;

import java.io.IOException;

public class AddressDialog extends BaseDialog {

	/**
	 * Event ids passed to the listener: the confirmed address, a cancel, and each digit press.
	 */
	public static final int EVENT_ID_OK = 101;
	public static final int EVENT_ID_CANCEL = 102;
	public static final int EVENT_ID_NUM = 103;
	private static final String TAG = "AddressDialog";
	/**
	 * Turns on logging and the table debug lines.
	 */
	private static boolean D = false;

	/**
	 * Refers to this dialog, so the anonymous listeners can reach it.
	 */
	final AddressDialog instance;
	
	/**
	 * Size applied by show; the width also sets each octet cell to (420 - 40) / 4 = 95.
	 */
	int DIALOG_WIDTH = 420;
	int DIALOG_HEIGHT = 320;
	
	/**
	 * First address of the range set by setAddress. Connect does nothing while the entry equals
	 * it.
	 */
	String defaultAddress;

	
	/**
	 * Index 0 to 3 of the octet that receives digits and is drawn in yellow.
	 */
	int focusOctet;
	/**
	 * Numeric value of each octet, kept in step with the label text by setAddress and
	 * setOctetValue.
	 */
	int[] octetData = new int[4]; 
	ShapeRenderer renderer;
	
	Label labelOctet1; 
	Label labelOctet2; 
	Label labelOctet3; 
	Label labelOctet4; 
	

	public AddressDialog(BaseStage stage, String title, Skin skin, BitmapFont fnt) 
	{
		super(stage, title, skin, "MenuDialog");
		
		// These are the skin's stored style objects, so other widgets using the same styles also
		// get this font.
		Window.WindowStyle winStyle = skin.get(Window.WindowStyle.class);
		TextButton.TextButtonStyle btnStyle = skin.get(TextButton.TextButtonStyle.class);
		winStyle.titleFont = fnt;	
		btnStyle.font = fnt;
	
		instance = this;
		// The stage manager's shared renderer, which the manager disposes.
		renderer = stage.getManager().getShapeRenderer();
		
		defaultAddress = "";
		
		Table addressTable = new Table();
		addressTable.setName("addressTable");
		
		focusOctet = 0;
		
		// The first three labels carry a trailing dot, so joining the four texts yields a dotted
		// address.
		labelOctet1 = new Label("0.", new Label.LabelStyle(fnt, Color.WHITE));
		labelOctet2 = new Label("0.", new Label.LabelStyle(fnt, Color.WHITE));
		labelOctet3 = new Label("0.", new Label.LabelStyle(fnt, Color.WHITE));
		labelOctet4 = new Label("0", new Label.LabelStyle(fnt, Color.WHITE));
		
		labelOctet1.setName("octet1");
		labelOctet2.setName("octet2");
		labelOctet3.setName("octet3");
		labelOctet4.setName("octet4");
		
		int widthQuarter = (DIALOG_WIDTH - 40)/4;
		addressTable.add(labelOctet1).pad(5).width(widthQuarter);
		addressTable.add(labelOctet2).pad(5).width(widthQuarter);
		addressTable.add(labelOctet3).pad(5).width(widthQuarter);
		addressTable.add(labelOctet4).pad(5).width(widthQuarter);
		
		
		
		// Spans the three keypad columns below.
		this.instance.add(addressTable).colspan(3);
		this.instance.row();
		
		TextButton btn1;
		TextButton btn2;
		TextButton btn3;
		TextButton btn4;
		TextButton btn5;
		TextButton btn6;
		TextButton btn7;
		TextButton btn8;
		TextButton btn9;
		TextButton btn0;
		
		btn1 = new TextButton("1", skin);
		btn2 = new TextButton("2", skin);
		btn3 = new TextButton("3", skin);
		int btNumW = 64;
		int btNumH = 34;
		this.instance.add(btn1).pad(2).right().size(btNumW,btNumH);
		this.instance.add(btn2).pad(2).center().size(btNumW,btNumH);
		this.instance.add(btn3).pad(2).left().size(btNumW,btNumH);
		this.instance.row();
		

		btn4 = new TextButton("4", skin);
		btn5 = new TextButton("5", skin);
		btn6 = new TextButton("6", skin);
		this.instance.add(btn4).pad(2).right().size(btNumW,btNumH);
		this.instance.add(btn5).pad(2).center().size(btNumW,btNumH);
		this.instance.add(btn6).pad(2).left().size(btNumW,btNumH);
		this.instance.row();
		

		btn7 = new TextButton("7", skin);
		btn8 = new TextButton("8", skin);
		btn9 = new TextButton("9", skin);
		this.instance.add(btn7).pad(2).right().size(btNumW,btNumH);
		this.instance.add(btn8).pad(2).center().size(btNumW,btNumH);
		this.instance.add(btn9).pad(2).left().size(btNumW,btNumH);
		this.instance.row();
		

		btn0 = new TextButton("0", skin);
		this.instance.add(btn0).pad(2).right().size(btNumW,btNumH);
		this.instance.row();
		
		

		Table btnTable = new Table();
		btnTable.setName("btnTable");
		
		TextManager txt = TextManager.getInstance();
		final TextButton btnOk = new TextButton(txt.getString("Connect"), skin);
		final TextButton btnCancel = new TextButton(txt.getString("Cancel"), skin);
		
		btnTable.add(btnCancel).pad(10).size(140,48);
		btnTable.add(btnOk).pad(10).size(140,48);
		
		this.instance.add(btnTable).colspan(3);
		
		// The isVisible guard ignores clicks that arrive while the dialog is hidden.
		btnCancel.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if(instance.isVisible()){
					listener.event(EVENT_ID_CANCEL, null);
					hideVSlide(instance);
				}
			}
		});

		btnOk.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if(instance.isVisible()){
					
					StringBuffer buf = new StringBuffer();
					buf.append(labelOctet1.getText());
					buf.append(labelOctet2.getText());
					buf.append(labelOctet3.getText());
					buf.append(labelOctet4.getText());

					if(D){
						Gdx.app.log(TAG,"address:"+buf.toString());
					}
					
					
					boolean equals = buf.toString().equals(defaultAddress);
					if(equals)
					{
						if(D) Gdx.app.log(TAG,"equals defaultAddress:"+defaultAddress);
					}
					else
					{
						listener.event(EVENT_ID_OK, buf.toString());
						hideVSlide(instance);
					}
				}
			}
		});

		this.instance.setVisible(false);
		
		this.instance.setModal(true);

		int bw = 40;
		btn1.setWidth(bw);
		btn2.setWidth(bw);
		btn3.setWidth(bw);
		
		btn4.setWidth(bw);
		btn5.setWidth(bw);
		btn6.setWidth(bw);
		
		btn7.setWidth(bw);
		btn8.setWidth(bw);
		btn9.setWidth(bw);
		
		btn0.setWidth(bw);
		
		
		btn1.addListener(getClickListener(1));
		btn2.addListener(getClickListener(2));
		btn3.addListener(getClickListener(3));
		btn4.addListener(getClickListener(4));
		btn5.addListener(getClickListener(5));
		btn6.addListener(getClickListener(6));
		btn7.addListener(getClickListener(7));
		btn8.addListener(getClickListener(8));
		btn9.addListener(getClickListener(9));
		btn0.addListener(getClickListener(0));
		
		labelOctet1.setAlignment(Align.right);
		labelOctet2.setAlignment(Align.right);
		labelOctet3.setAlignment(Align.right);
		labelOctet4.setAlignment(Align.right);
		
		
		// The click point is in dialog coordinates and the label positions are relative to
		// addressTable, so the table offset is added. Labels are tested in order, and a click
		// outside all four keeps the focus.
		instance.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Table tbl = instance.findActor("addressTable");
				Rectangle r1 = new Rectangle(tbl.getX()+labelOctet1.getX(), tbl.getY()+labelOctet1.getY(), labelOctet1.getWidth(), labelOctet1.getHeight());
				if(r1.contains(x,y)){
					setFocusOctetLabel(0);
				}else{
					Rectangle r2 = new Rectangle(tbl.getX()+labelOctet2.getX(), tbl.getY()+labelOctet2.getY(), labelOctet2.getWidth(), labelOctet2.getHeight());
					if(r2.contains(x,y)){
						setFocusOctetLabel(1);
					}
					else{
						Rectangle r3 = new Rectangle(tbl.getX()+labelOctet3.getX(), tbl.getY()+labelOctet3.getY(), labelOctet3.getWidth(), labelOctet3.getHeight());
						if(r3.contains(x,y)){
							setFocusOctetLabel(2);
						}else{
							Rectangle r4 = new Rectangle(tbl.getX()+labelOctet4.getX(), tbl.getY()+labelOctet4.getY(), labelOctet4.getWidth(), labelOctet4.getHeight());
							if(r4.contains(x,y)){
								setFocusOctetLabel(3);
							}
						}
					}
				}
			}
		});

		
		
		// Starts with the first octet highlighted.
		setFocusOctetLabel(0);

		
		if(D){
			this.debug();
		}
	}
	
	/**
	 * The listener hears EVENT_ID_NUM before the digit is applied to the focused octet.
	 */
	private ClickListener getClickListener(final int num) {
		return new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_NUM, null);
				setOctetValue(num);
			}
		};
	}

	
	/**
	 * Any exception is printed, and the labels already updated stay as they are.
	 */
	public void setAddress(String address)
	{
		try {
			int[] range = Utility.rangeFromCidr(address);
			// An address whose subnet is unknown (as on loopback) gets its block of 256.
			if (range[0] == range[1]) range = new int[] {range[0] & 0xFFFFFF00, range[0] | 0xFF};
			String strFrom = Utility.InetRange.intToIp(range[0]);
			String strTo = Utility.InetRange.intToIp(range[1]);
			
			// The dot is escaped because split takes a regular expression.
			String[] from = strFrom.split("\\.");
			String[] to = strTo.split("\\.");
			
			defaultAddress = Utility.InetRange.intToIp(range[0]);

			if(D){
				Gdx.app.log(TAG,"from:"+Utility.InetRange.intToIp(range[0]));
				Gdx.app.log(TAG,"from len:"+from.length);
				Gdx.app.log(TAG,"to len:"+to.length);
			}
			
			int idx = -1;
			int val;
			
			String buf; 
			// If the two addresses split into different counts, no label changes, but the focus
			// still moves.
			if(from.length == to.length){

				for(int i = 0 ; i < from.length; i++){
					Label item = instance.findActor("octet" + (i+1));
					if(item != null){
						
						val = 0;
						buf = "0";
						// An octet fixed by an earlier, narrower range is editable again.
						item.setTouchable(Touchable.enabled);
						item.setColor(Color.WHITE);
						
						// octets fixed by the network range cannot be edited
						if(from[i].equals(to[i])){
							
							buf = from[i];
							val = Integer.parseInt(from[i]);
							idx = i; 
							
							// getVersion is the Android API level on Android and 0 on desktop;
							// only there or at level 9 and above is the octet locked and greyed.
							if(Gdx.app.getVersion() == 0 || Gdx.app.getVersion() >= 9)
							{
								item.setTouchable(Touchable.disabled);
								item.setColor(Color.LIGHT_GRAY);
							}
							
						}
						
						if(i < 3){
							buf += ".";
						}
						
						if(D)	Gdx.app.log("setAddress",i + ":" + buf);
						
						item.setText(buf);
						// A free octet is reset to 0 in both the label and octetData.
						octetData[i] = val;
						
						
					}
				}
			}
			
			// Focus moves to the octet after the last fixed one (the first when none is fixed), at
			// most the fourth.
			if(idx < 3) idx++;
			setFocusOctetLabel(idx);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Clamps the index to 0 to 3 and restores the old label's colour: white when editable, grey
	 * when locked. If either label is missing, the focus does not change.
	 */
	private void setFocusOctetLabel(int index) {
		int idx = index;
		if(idx < 0) idx = 0;
		if(idx > 3) idx = 3;
		
		Label itemCurrent = instance.findActor("octet" + (focusOctet +1));
		Label itemNext = instance.findActor("octet"+(idx+1));
		if(itemNext != null && itemCurrent != null){
			
			if(itemCurrent.isTouchable())
			{
				itemCurrent.setColor(Color.WHITE);
			}
			else
			{
				itemCurrent.setColor(Color.LIGHT_GRAY);
			}
			
			itemNext.setColor(Color.YELLOW);
			focusOctet = idx;
		}
	}

	
	/**
	 * Appends the digit to the current value, where 0 counts as empty so no leading zero forms.
	 * For example, 19 then 2 gives 192, which has three digits and moves the focus on. 25 then 6
	 * gives 256, which is over 254, so the octet restarts as 6.
	 */
	private void setOctetValue(int num)
	{
		int current = octetData[focusOctet];
		String buf = "";
		if(current > 0) buf += current;
		
		if(buf.length() > 3)
		{
			buf = "";
		}
		buf += num;
		

		int newVal = Integer.parseInt(buf);
		if(newVal > 254)
		{
			newVal = num;
			buf = num + "";
		}
		
		boolean setNext = false;
		int nextOctet = focusOctet;
		
		// Tested before the dot is added, so only a three-digit value advances the focus.
		if(buf.length() == 3)
		{
			setNext = true;
		}
		
		if(focusOctet < 3){
			buf += ".";
		}
		
		Label item = instance.findActor("octet" + (focusOctet +1));
		if(item != null){

			// A locked octet keeps its text, discards the digit and passes the focus to the next
			// octet.
			if(item.isTouchable())
			{
				item.setText(buf);
				octetData[focusOctet] = newVal;
			}
			else
			{
				setNext = true;
			}
			
			if(setNext)
			{
				nextOctet++;
				// The fourth octet keeps the focus once full.
				if(nextOctet > 3) nextOctet = 3;
				setFocusOctetLabel(nextOctet);
			}
		}
		
	}
	

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);

		// Drawn after the dialog so the outlines sit on top: the batch is ended first, so the
		// dialog's sprites are drawn before them. Stage coordinates need the dialog position added
		// to the table and label offsets.
		batch.end();
		// The stage camera's matrix makes the rectangles line up with what the stage drew.
		renderer.setProjectionMatrix(getStage().getCamera().combined);
		renderer.begin(ShapeRenderer.ShapeType.Line);

		Table tbl = instance.findActor("addressTable");
		for(int i = 0 ; i < 4; i++){

			if(i == focusOctet)
			{
				renderer.setColor(Color.YELLOW);
			}
			else
			{
				renderer.setColor(Color.WHITE);
			}
			
			Label item = instance.findActor("octet" + (i+1));
			if(item != null){
				renderer.rect(instance.getX()+tbl.getX()+item.getX(), instance.getY()+ tbl.getY()+item.getY(), item.getWidth(), item.getHeight());
			}
		}

		renderer.end();
		// Restarted because the stage expects the batch to be drawing when this returns.
		batch.begin();
	}
	
	
	
	@Override
	public void show() {
		// Resized before sliding in, so the slide uses the final size.
		BaseDialog.resize(instance, DIALOG_WIDTH, DIALOG_HEIGHT);
		BaseDialog.showVSlide(instance);
	}

	@Override
	public void hide() {
		// Hides at once, while the buttons slide the dialog away with hideVSlide.
		instance.setVisible(false);
	}

}
