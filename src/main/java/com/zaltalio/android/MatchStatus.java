/*
 * Int codes for a match's overall state and for whose turn it is, plus a lookup from a match state
 * to a display title.
 */
package com.zaltalio.android;

public class MatchStatus {
	/**
	 * The two negative codes are local states outside the 0 to 4 range of match states; TRY_CREATE
	 * -1 has the same value as MATCH_TURN_STATUS_NONE.
	 */
	public static final int MATCH_STATUS_TRY_CREATE = -1;
	public static final int MATCH_STATUS_SIGNED_OUT = -2;
	public static final int STATE_SENDING = 9; 
	
	public static final int MATCH_STATUS_AUTO_MATCHING = 0; 
	public static final int MATCH_STATUS_ACTIVE = 1; 
	public static final int MATCH_STATUS_COMPLETE = 2; 
	public static final int MATCH_STATUS_EXPIRED = 3; 
	public static final int MATCH_STATUS_CANCELED = 4; 

	/**
	 * Turn codes 0 to 3 share values with match codes, so an int alone does not show which set it
	 * comes from.
	 */
	public static final int MATCH_TURN_STATUS_NONE = -1; 
	public static final int MATCH_TURN_STATUS_INVITED = 0; 
	public static final int MATCH_TURN_STATUS_MY_TURN = 1; 
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2; 
	public static final int MATCH_TURN_STATUS_COMPLETE = 3; 
	
	/**
	 * Returns the title for a match state code and an empty string for any other value, including
	 * STATE_SENDING 9. Because of the shared values, passing MATCH_TURN_STATUS_MY_TURN 1 gives
	 * "Active".
	 */
	public static String getStatusTitle(int status){
		String statusStr = "";
		switch (status) {
			case MatchStatus.MATCH_STATUS_TRY_CREATE:	// Create new state
				statusStr = "Creating";
				break;
			case MatchStatus.MATCH_STATUS_ACTIVE:
				statusStr = "Active";
				break;
			case MatchStatus.MATCH_STATUS_AUTO_MATCHING:
				statusStr = "Auto Matching";
				break;
			case MatchStatus.MATCH_STATUS_CANCELED:
				statusStr = "Canceled";
				break;
			case MatchStatus.MATCH_STATUS_COMPLETE:
				statusStr = "Complete";
				break;
			case MatchStatus.MATCH_STATUS_EXPIRED:
				statusStr = "Expired";
				break;
			case MatchStatus.MATCH_STATUS_SIGNED_OUT:	// Sign Out
				statusStr = "Sign Out";
				break;
			default:
				break;
		}

		
		return statusStr;
	}
}
