/*
 * Animates a Label's text from one score to another over the action's duration, interpolating
 * linearly and formatting with the set format string, or with plain %d when none is set.
 */
package com.zaltalio.baseframe.parts.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ScoreAction extends TemporalAction {

	private long scoreOld;
	private long scoreNew;
	String fmt;

	@Override
	protected void begin() {
		
	}

	@Override
	protected void update(float percent) {
		
		// The interpolated long is cast to int; e.g. old 100, new 200 at percent 0.5 shows 150.
		int current = (int)(this.scoreOld + (this.scoreNew - this.scoreOld) * percent);
		
		if(this.actor instanceof Label)
		{
			Label lbl = (Label)this.actor;
			if(fmt == null)
			{
				lbl.setText(String.format("%d", current));
			}
			else
			{
				lbl.setText(String.format(fmt, current));
			}
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		// After reset the target equals the start, so a rerun without setScore shows a constant
		// value.
		scoreNew = scoreOld;
	}

	public void setScore(long score) {
		
		this.scoreNew = score;
	}
	public void setFormat(String fmt)
	{
		this.fmt = fmt;
	}
	
	public void setScore(long sOld, long sNew)
	{
		this.scoreOld = sOld;
		this.scoreNew = sNew;
	}
	
}
