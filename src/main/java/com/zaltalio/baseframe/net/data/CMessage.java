package com.zaltalio.baseframe.net.data;

import java.io.Serializable;

/**
 * One chat line: the sender's index, its time text and the message.
 */
public class CMessage implements Serializable
{
	int _idMsg;
	String _time;
	String _msg;

	public CMessage(int idMsg, String time, String msg)
	{
		_idMsg = idMsg;
		_time = time;
		_msg = msg;
	}

	public int getId()
	{
		return _idMsg;
	}

	public String getTime()
	{
		return _time;
	}

	public String getMsg()
	{
		return _msg;
	}

	@Override
	public String toString()
	{
		return "CMessage [_idMsg=" + _idMsg + ", _time=" + _time + ", _msg=" + _msg + "]";
	}
}
