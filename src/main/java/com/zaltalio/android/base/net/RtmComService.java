/*
 * Adapts a RealtimeMultiplayerHelper to the ComService interface. The connection state is worked
 * out on each call from the sign-in flag and the current match status. sendTo encodes a frame into
 * one reused char buffer and passes its text to the helper, either for a single participant or for
 * everyone. The host role is fixed once, at construction, from whether this player's id is the
 * lowest. updateState must run after the match becomes active so that the sender index stamped
 * into each frame is the participant's real index.
 */
package com.zaltalio.android.base.net;

import com.zaltalio.android.MatchStatus;
import com.zaltalio.android.base.helper.RealtimeMultiplayerHelper;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Utility;

import java.nio.CharBuffer;

public class RtmComService implements ComService {
	public static final String TAG = "RtmComService";
	public static final boolean D = false;

	RealtimeMultiplayerHelper helper;
	private CharBuffer sendbuf;
	private int memberIndex = 0;
	private boolean hostFlg;
	private boolean reliable = true;

	public RtmComService(RealtimeMultiplayerHelper helper) {
		this.helper = helper;
		// A single buffer with a fixed capacity of 1168 chars is shared by every sendTo call.
		sendbuf = CharBuffer.allocate(1168);
		// The host flag is decided once here, so later changes to the participant set do not
		// change it.
		hostFlg = helper.isMyIDLowest();
	}

	@Override
	public void setReliable(boolean val) {
		reliable = val;
	}

	@Override
	public int getServiceType() {
		return SERVICE_GOOGLE_PLAY;
	}

	@Override
	public void setComServiceListener(ComServiceListener listener) {
		helper.setComServiceListener(listener);

	}

	@Override
	public int getState() {
		// The result is STATE_CONNECTED only when signed in and the match is active,
		// STATE_LEAVE_ROOM when it is complete or canceled, and STATE_NONE in every other case,
		// including a missing MatchInfo.
		if (helper.isSignedIn()) {
			MatchInfo info = helper.getMatchInfo();
			if (info != null) {
				int status = info.getStatus();
				if (status == MatchStatus.MATCH_STATUS_ACTIVE) {
					return STATE_CONNECTED;
				} else if (status == MatchStatus.MATCH_STATUS_COMPLETE
						|| status == MatchStatus.MATCH_STATUS_CANCELED) {
					return STATE_LEAVE_ROOM;
				}
			}
		}
		return STATE_NONE;
	}

	@Override
	public void start() {

	}

	@Override
	public void connect() {

	}

	@Override
	public void stop() {
		if (helper.isSignedIn()) {
			helper.sendQuit();
		}
	}

	@Override
	public int sendTo(int command, int dstindex, int datasize, String datas) {
		int ret = 0;
		// Nothing is encoded or sent unless connected, and the caller gets -1.
		if (getState() != STATE_CONNECTED) {
			ret = -1;
		} else {
			// memberIndex goes out as the sender index; it stays 0 until updateState sees a
			// connected match.
			Utility.encode(sendbuf, command, memberIndex, dstindex, datasize,
					datas);
			// A dstindex of -1 broadcasts; any other value indexes the helper's participant list,
			// and the helper's return value is passed back to the caller.
			if(dstindex!=-1 )
				{
					String partcipantId = helper.getParticipants()
							.get(dstindex).getParticipantId();
					ret = helper.sendMessageTo(partcipantId, sendbuf.toString(),
							reliable);
				}
			else
				{
					ret = helper.sendMessageToAll(sendbuf.toString(), reliable);
				}
		}
		return ret;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		if (helper != null) {
			if (helper.isSignedIn()) {
				helper.sendQuit();
			}
			// Messages still on their way find no communicator.
			helper.setComServiceListener(null);
		}
		if (sendbuf != null) {
			sendbuf.clear();
			sendbuf = null;
		}
	}

	@Override
	public void updateState() {
		// The own participant index is copied while connected and reset to 0 otherwise, so
		// getGuestIndex and outgoing frames follow the match state.
		if (getState() == STATE_CONNECTED) {
			memberIndex = helper.getParticipantIndex();
		} else {
			memberIndex = 0;
		}
	}

	@Override
	public boolean isHost() {
		return hostFlg;
	}

	@Override
	public boolean isDiscoverable() {
		return false;
	}

	@Override
	public String getUniqueId() {
		return helper.getMyParticipantId();
	}

	@Override
	public boolean isAvailable() {
		return helper.isSignedIn();
	}

	@Override
	public int getGuestIndex() {
		return memberIndex;
	}

	@Override
	public int getConnectedNum() {
		// A null participant list counts as zero connections.
		return helper.getParticipants() == null ? 0 : helper
				.getParticipants().size();
	}
}
