/*
 * Reveals a Label's text one character at a time: update shows the prefix whose length grows
 * linearly from zero to the full text over the duration. setText must precede setMaxCharPerLine,
 * which derives the duration from the text length.
 */
package com.zaltalio.baseframe.parts.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TextAnimationAction extends TemporalAction {
	
	private String text;
	private int index;
	private int start;
	private int end;
	

	@Override
	protected void begin() {
		if(this.text == null)
		{
			this.text = " ";
		}
		
		start = 0;
	}

	@Override
	protected void update(float percent) {
		
		index = (int)(start + (end - start) * percent);

		if(this.actor instanceof Label)
		{
			Label lbl = (Label)this.actor;
			lbl.setText(text.subSequence(0,index));
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		index  = 0;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setText(String text)
	{
		this.text = text;
		this.end = text.length();
	}

	public void setMaxCharPerLine(int l, float t) 
	{
		// Time per character is t/l; e.g. l 20 and t 2 give 0.1 s, so a 35-character text runs 3.5
		// s.
		float time = t/l;
		
		this.setDuration(this.end*time);
	}

}
