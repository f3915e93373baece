/*
 * Older ComService adapter over RealtimeMultiplayerHelper. It has the same state mapping as
 * RtmComService, but every send is reliable, and sendTo returns 0 whenever connected, whatever the
 * helper reports. The host role is worked out on each call from the helper's match mode. Most
 * query methods return fixed values, and updateState does nothing, so the sender index stays 0.
 */
package com.zaltalio.android.base.net;

import com.zaltalio.android.MatchStatus;
import com.zaltalio.android.base.helper.RealtimeMultiplayerHelper;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Utility;

import java.nio.CharBuffer;

public class RtmComServiceOld implements ComService {
	public static final String TAG = "RtmComService";
	public static final boolean D = false;

	RealtimeMultiplayerHelper helper;
	private CharBuffer sendbuf;
	private int memberIndex = 0;

	public RtmComServiceOld(RealtimeMultiplayerHelper helper) {
		this.helper = helper;
		// The shared send buffer holds up to 1400 chars.
		sendbuf = CharBuffer.allocate(1400);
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

	}

	@Override
	public int sendTo(int command, int dstindex, int datasize, String datas) {
		int ret = 0;
		if (getState() != STATE_CONNECTED) {
			ret = -1;
		} else {
			// memberIndex is never updated here, so every frame carries sender index 0.
			Utility.encode(sendbuf, command, memberIndex, dstindex, datasize,
					datas);
			// Any dstindex of -1 or lower broadcasts. The helper's result is discarded, so a
			// connected send reports 0.
			if (dstindex > -1) {
				String partcipantId = helper.getParticipants().get(dstindex)
						.getParticipantId();
				// Delivery is always reliable, because setReliable ignores its argument.
				helper.sendMessageTo(partcipantId, sendbuf.toString(), true);
			} else {
				helper.sendMessageToAll(sendbuf.toString(), true);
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
		if (sendbuf != null) {
			sendbuf.clear();
			sendbuf = null;
		}
	}

	@Override
	public void updateState() {
	}

	@Override
	public boolean isHost() {
		// Match mode 1 means host and mode 2 means guest. For any other mode, the player is host
		// only when its participant index is 0. The check runs again on every call.
		boolean hostFlg = false;
		if (helper.getMatchMode() == 1)
			hostFlg = true;
		else if (helper.getMatchMode() == 2)
			hostFlg = false;
		else {
			hostFlg = helper.getParticipantIndex() == 0 ? true
					: false;
		}
		return hostFlg;
	}

	@Override
	public boolean isDiscoverable() {
		return false;
	}

	@Override
	public String getUniqueId() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		// These fixed answers mean the service never reports itself available, and never reports a
		// unique id or any connected peers.
		return false;
	}

	@Override
	public int getGuestIndex() {
		return 0;
	}

	@Override
	public int getConnectedNum() {
		return 0;
	}

	@Override
	public void setReliable(boolean reliable) {

	}
}
