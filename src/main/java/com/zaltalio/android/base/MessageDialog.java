/*
 * Runs a two-person chat. sendMessage sends the typed text through the communicator and records it
 * locally, while pushMessage appends incoming messages only when their index is newer than the
 * last one seen. Sent and accepted messages share the lastIdx counter. While the dialog is open,
 * GameState's last and checked message indices are kept equal. reset() rebuilds the history, the
 * names and the adapter, taking both names from the Google Play participants when that service is
 * active; show() binds the new adapter and marks everything read.
 */
package com.zaltalio.android.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.games.multiplayer.Participant;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.data.CMessage;
import com.zaltalio.baseframe.net.data.ChatHistory;
import com.zaltalio.playshogi2.R;

import java.util.ArrayList;

public class MessageDialog extends Dialog implements View.OnClickListener {

	BaseGameActivity mActivity;
	GameState gs;
	CMessageAdapter adapter;
	ListView msgListView;
	EditText msgEdit;

	/**
	 * Highest message index sent or accepted so far; an incoming message must exceed it.
	 */
	int lastIdx;
	boolean openedMessageDialog;
	int myIdx;
	int senderIdx;
	ChatHistory chatHistory;

	Communicator com;

	public MessageDialog(BaseGameActivity activity) {
		super(activity.getContext());
		mActivity = activity;
		gs = GameState.getInstance();
		com = CommunicatorManager.getInstance().getCommunicator();
		// reset() runs before onCreate, so it must not touch msgListView, which is still null
		// here.
		reset();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayoutWithSize(R.layout.message_dialog);

		setTitle(R.string.msg_dialog_title);

		msgListView = findViewById(R.id.listViewMsg);
		Button btnSend = findViewById(R.id.buttonMsg);
		msgEdit = findViewById(R.id.editMsg);
		btnSend.setOnClickListener(this);
		msgListView.setAdapter(adapter);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				openedMessageDialog = false;
			}
		});
	}

	@Override
	public void onClick(View src) {
		sendMessage();
	}

	private void sendMessage() {
		String data = msgEdit.getText().toString();
		// Empty input is ignored, so it uses up no index.
		if (data.length() > 0) {
			// Example: with lastIdx 4 the message goes out as index 5, and pushMessage then drops
			// any later incoming message numbered 5 or lower.
			int idx = ++lastIdx;
			com.sendTextMsg(this.myIdx, 0, idx, data);
			msgEdit.getEditableText().clear();
			// chkIdx false marks this as the local player's message, so it is always appended.
			pushMessage(false, myIdx, data);
		}
	}

	public void reset() {
		String myName;
		String opponentName;

		lastIdx = 0;
		openedMessageDialog = false;
		gs.setCheckedMessageIndex(0);
		gs.setLastMessageIndex(0);
		myIdx = 0;
		senderIdx = 1;
		int myParticipantIndex = 0;
		int opIndex = 1;
		chatHistory = new ChatHistory();
		ArrayList<Participant> participants = null;
		if (com.getComService() != null) {
			com.getComService().getServiceType();
			// Only the Google Play service supplies real participant names; other services keep
			// the generic strings loaded below.
			if (com.getComService().getServiceType() == ComService.SERVICE_GOOGLE_PLAY) {

				myParticipantIndex = mActivity.getGameHelper()
						.getMyParticipantIndex();

				// Two participants are assumed: the opponent is whichever of index 0 or 1 is not
				// ours.
				if (myParticipantIndex == 0) {
					opIndex = 1;
				} else {
					opIndex = 0;
				}

				participants = mActivity.getGameHelper().getParticipants();
				com.resetTextMsgIndex();
			}
		}

		if (participants != null) {
			myName = participants.get(myParticipantIndex).getDisplayName();
			opponentName = participants.get(opIndex).getDisplayName();
		} else {
			myName = mActivity.getString(R.string.message_you);
			opponentName = mActivity.getString(R.string.message_opponent);
		}
		ArrayList<CMessage> values = new ArrayList<CMessage>();
		for (int i = 0; i < chatHistory.length(); i++) {
			values.add(chatHistory.get(i));
		}

		// A new adapter replaces the old one, which is why show() sets it on the list again.
		adapter = new CMessageAdapter(this.getContext(),
				values, myIdx, myName, opponentName);
	}

	@Override
	public void show() {
		super.show();
		msgListView.setAdapter(adapter);
		// Setting the checked index to the last index counts every message as read once the dialog
		// is visible.
		gs.setCheckedMessageIndex(gs.getLastMessageIndex());
		// With no messages this is -1.
		int lastPosition = adapter.getCount() - 1;
		msgListView.smoothScrollToPosition(lastPosition);
		openedMessageDialog = true;
	}

	public void pushMessage(boolean chkIdx, int idx, String msg) {
		boolean add = false;
		// Incoming messages (chkIdx true) are accepted only in increasing order: with lastIdx 5,
		// index 5 is ignored, while index 7 is kept and becomes lastIdx.
		if ((idx > lastIdx) && chkIdx) {
			add = true;
			lastIdx = idx;
		} else if (!chkIdx)
			add = true;
		if (add) {
			// Incoming text is attributed to senderIdx and local text to myIdx.
			if (chkIdx)
				chatHistory.append(senderIdx, msg, "");
			else
				chatHistory.append(myIdx, msg, "");
			gs.setLastMessageIndex(idx);
			adapter.add(chatHistory.getLast());
			// Only while the dialog is visible does a new message scroll into view and count as
			// read.
			if (openedMessageDialog) {
				int lastPosition = adapter.getCount() - 1;
				msgListView.smoothScrollToPosition(lastPosition);
				gs.setCheckedMessageIndex(idx);
			}
		}
	}

	public void setLayoutWithSize(int layoutId) {
		Rect displayRectangle = new Rect();
		Window window = mActivity.getWindow();

		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layoutId, null);

		// Example: a 1080x1920 visible frame gives a minimum size of 648x1152.
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.6f));
		layout.setMinimumHeight((int) (displayRectangle.height() * 0.6f));

		setContentView(layout);
	}
}
