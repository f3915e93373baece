/*
 * Fills a reused row layout with each message's sender name, time text and message; the sender
 * name comes from comparing the message's id with the index given at construction.
 */
package com.zaltalio.android.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltalio.baseframe.net.data.CMessage;
import com.zaltalio.playshogi2.R;

import java.util.ArrayList;

/**
 * Chat rows for MessageDialog: a message whose id is myIdx shows my name, any other the opponent's.
 */
public class CMessageAdapter extends ArrayAdapter<CMessage> {
	private LayoutInflater inflater;
	private int _myIdx;
	private String _myName;
	private String _opponentName;

	public CMessageAdapter(Context context, ArrayList<CMessage> values, int myIdx, String myName,
			String opponentName) {
		// Resource 0 is passed because getView inflates chat_item itself and never uses
		// ArrayAdapter's own view.
		super(context, 0, values);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_myIdx = myIdx;
		_myName = myName;
		_opponentName = opponentName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled rather than inflated again, so every field is set on each
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_item, null);
		}
		CMessage msg = getItem(position);
		((TextView) convertView.findViewById(R.id.lbl_user)).setText(msg.getId() == _myIdx ? _myName : _opponentName);
		((TextView) convertView.findViewById(R.id.lbl_timestamp)).setText(msg.getTime());
		((TextView) convertView.findViewById(R.id.lbl_message)).setText(msg.getMsg());
		return convertView;
	}
}
