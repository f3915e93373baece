/*
 * Carries one match's state: its id, the participants, the local and current participant ids,
 * match data, status values, and the invitation and my-turn counts. A new instance is offline,
 * with status -2 and turn status -1 unless another status is given. copy then overwrites most
 * fields from another instance.
 */
package com.zaltalio.baseframe;

import java.util.ArrayList;

public class MatchInfo {
	public static final int MATCH_INFO_TYPE_OFF_LINE = 0;
	public static final int MATCH_INFO_TYPE_ON_LINE = 1;
	
	private String matchId;
	private int matchType;
	private ArrayList<String> participants;
	private String myParticipantId;
	private String currentParticipant;
	private MatchData matchData;
	private int status;
	private int turnStatus;
	private int myTurnMatchCount;
	private int invitationCount;

	public MatchInfo() {
		matchId = null;
		participants = new ArrayList<String>();
		myParticipantId = null;
		currentParticipant = null;
		matchData = null;
		matchType = MATCH_INFO_TYPE_OFF_LINE;
		status = -2;
		turnStatus = -1;
		myTurnMatchCount = 0;
		invitationCount = 0;
	}
	
	public MatchInfo(int st)
	{
		this();
		status = st;
	}

	/**
	 * Copies every field except matchType. Match data is shared by reference when this object has
	 * none, copied into the existing object otherwise, and left as it is when the source has none.
	 * The participant list is refilled rather than replaced, so existing references to it stay
	 * valid.
	 */
	public void copy(MatchInfo obj) {
		matchId = obj.matchId;
		myParticipantId = obj.myParticipantId;
		currentParticipant = obj.currentParticipant;
		if (obj.matchData != null) {
			if (matchData == null) {
				matchData = obj.matchData;
			} else {
				matchData.copy(obj.matchData);
			}
		}
		status = obj.status;
		turnStatus = obj.turnStatus;
		participants.clear();
		for (String p: obj.participants) {
			participants.add(p);
		}
		invitationCount = obj.invitationCount;
		myTurnMatchCount = obj.myTurnMatchCount;
	}

	public String getMatchId() {
		return matchId;
	}

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    public MatchData getMatchData() {
        return matchData;
    }

    /**
     * Returns the live list, so changes a caller makes alter this match.
     */
    public ArrayList<String> getParticipants() {
        return participants;
    }

    public String getCurrentParticipant() {
        return currentParticipant;
    }

    public void setCurrentParticipant(String current) {
        currentParticipant = current;
    }

    public void setMyParticipantId(String myParticipantId) {
        this.myParticipantId = myParticipantId;
    }

    public String getMyParticipantId() {
        return myParticipantId;
    }

    public int getStatus() {
        return status;
    }

	public int getTurnStatus() {
		return turnStatus;
	}
	
    public void setStatus(int status) {
       this.status = status; 
    }
    
    public void setStatus(int status, int turnStatus) {
        this.status = status; 
        this.turnStatus = turnStatus; 
     }

    /**
     * Returns the position of myParticipantId in the list, or -1 if it is absent or the list is
     * empty; with participants [a, b] and my id b it returns 1.
     */
    public int getMyParticipantIndex() {
		int ret = 0;
		for (String p: participants) {
			if (p.equals(myParticipantId)) {
				return ret;
			}
			ret++;
		}
		return -1;
    }
    
	public int getInvitationCount() {
		return invitationCount;
	}
}
