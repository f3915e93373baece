/*
 * Keeps an ordered, serializable list of chat messages. It also remembers the text of the last
 * appended message and a counter that callers set themselves; clear resets all three.
 */
package com.zaltalio.baseframe.net.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatHistory implements Serializable
{

	/**
	 * append never changes this counter; only set_count and clear do.
	 */
	int _count=0;
	String _previousMsg="";
	ArrayList<CMessage> _history;

	public ChatHistory()
	{
		_history=new ArrayList<CMessage>();
	}

	public void clear()
	{
		_count=0;
		_previousMsg="";
		_history.clear();
	}

	public void append(int idMsg, String msg, String time)
	{
		_previousMsg=msg;
		// The time argument comes before the message text in CMessage's constructor.
		_history.add(new CMessage(idMsg, time, msg));
	}
	public CMessage get(int pos)
	{
		return _history.get(pos);
	}

	public int length()
	{
		return _history.size();
	}

	public int get_count()
	{
		return _count;
	}

	public void set_count(int _count)
	{
		this._count = _count;
	}

	public String get_previousMsg()
	{
		return _previousMsg;
	}

	public CMessage getLast()
	{
		// Throws IndexOutOfBoundsException when the history is empty.
		return _history.get(_history.size()-1);
	}

	@Override
	public String toString()
	{
		return "ChatHistory [_history=" + _history + ", _msgcount="
				+ _count + ", _previousMsg=" + _previousMsg + "]";
	}



}
