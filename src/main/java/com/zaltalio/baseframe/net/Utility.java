/*
 * Static network helpers. They find this device's site-local address and turn an address plus its
 * interface prefix into a network-to-broadcast int range. They also convert between masks, prefix
 * lengths, dotted strings and ints, and frame messages for the transports. encode writes STX, a
 * '1' marker, five 3-character Code64 fields (command, start point, end point, seq, body length),
 * the body and ETX. Both decode methods read the same offsets and pass the fields to a
 * ComServiceListener.
 */
package com.zaltalio.baseframe.net;

import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.net.data.Code64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.Enumeration;

/**
 * 通信用のユーティリティ<br/>
 * IPを受け取ってサブネットから割り出したIPレンジを返します<br/>
 *
 */
public class Utility {
	
	@SuppressWarnings("unused")
	private static final String TAG = "Utility";
	private static final boolean D = false;

	/**
	 * 自分のIPを取得
	 * @return
	 */
	   public static String getLocalIpAddress() {  
		  // Stops at the first interface yielding a non-loopback site-local address; returns an
		  // empty string when none is found or enumeration throws SocketException.
		  String ip="";
	        try {  
	            for (Enumeration<NetworkInterface> en = NetworkInterface  
	                    .getNetworkInterfaces(); en.hasMoreElements() && ip.length() == 0;) {  
	                NetworkInterface intf = en.nextElement();  
	                for (Enumeration<InetAddress> enumIpAddr = intf  
	                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                    InetAddress inetAddress = enumIpAddr.nextElement();  
	                    if (!inetAddress.isLoopbackAddress()&&inetAddress.isSiteLocalAddress()) {  
	                    	ip=inetAddress.getHostAddress();
	                        break;  
	                    }  
	                }  
	            }  
	        } catch (SocketException ex) {  
	            ex.printStackTrace();  
	        }  
	        return ip;  
	   }
	   
	/**
	 * IPアドレスからサブネットを考慮してIPレンジを作る
	 * @param cidrAddr
	 * @return
	 * @throws IOException
	 */
	public static int[] rangeFromCidr(String cidrAddr) throws IOException {
		InetAddress address = InetAddress.getByName(cidrAddr);
		NetworkInterface interface0 = NetworkInterface
				.getByInetAddress(address);
		String broadcast = cidrAddr;
		int cidr=32;
		// When Gdx reports a version from 1 to 8, the prefix lookup is skipped and cidr 0 is used,
		// giving a one-address range at the input address.
		if (Gdx.app.getVersion() != 0 && Gdx.app.getVersion() < 9) {
			cidr = 0;
			broadcast = address.getHostAddress();
		} else {
			try {
				// Takes the prefix and broadcast of the interface entry equal to the input. If
				// nothing matches, cidr stays 32 and the range is just the input. Any exception,
				// such as a missing interface or broadcast, falls back to cidr 0.
				for (InterfaceAddress adr : interface0
						.getInterfaceAddresses()) {
					if (adr.getAddress().getHostAddress().equals(cidrAddr)) {
						cidr = adr.getNetworkPrefixLength();
						broadcast = adr.getBroadcast().getHostAddress();
					}
				}
			} catch (Exception e) {
				cidr = 0;
				broadcast = address.getHostAddress();
			}
		}

		int[] fromTo = new int[2];
		// Sign-filling shift sets the top cidr bits: cidr 24 gives 0x80000000 >> 23 = 0xFFFFFF00.
		// Java masks the shift count to 5 bits, so cidr 0 shifts by 31 and gives all ones, like
		// cidr 32.
		int cidr_temp = 0x80000000 >> (cidr - 1);
		fromTo[0] = InetRange.ipToInt(broadcast) & cidr_temp;
		fromTo[1] = InetRange.ipToInt(broadcast);

		return fromTo;
	}
	
	/**
	 * サブネットのプレフィックス長からネットマスクを取得
	 * @param address
	 * @param subnet
	 * @return
	 */
	private static String getIPv4LocalNetMask(InetAddress address, final int subnet) {
		int shiftby = (1 << 31);
		// Sign-filling shifts, subnet-1 of them, leave subnet leading ones; e.g. 24 gives
		// 0xFFFFFF00, printed as 255.255.255.0.
		for (int i = subnet - 1; i > 0; i--) {
			shiftby = (shiftby >> 1);
		}

		// Convert the decimal notation to a dotted-IP format
		String maskString = Integer.toString((shiftby >> 24) & 255) + "."
				+ Integer.toString((shiftby >> 16) & 255) + "."
				+ Integer.toString((shiftby >> 8) & 255) + "."
				+ Integer.toString(shiftby & 255);
		
		String netMask = "";
		
		try {
			// On a parse failure, the empty netMask is returned.
			netMask = InetAddress.getByName(maskString).getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return netMask;
	}
	
	/**
	 * サブネットマスクからCIDR（例：24）を取得する
	 * @param subnet
	 * @return
	 */
	public static int convertSubnetIP2CIDRv4(final String subnet)
	{
	    // Null, empty, non-four-part or out-of-range input throws IllegalArgumentException;
	    // non-numeric parts throw NumberFormatException from parseInt.
	    if(subnet == null || subnet.equals(""))
	    {
	        throw new IllegalArgumentException("subnet is empty");
	    }

	    final String[] elems = subnet.split("\\.");

	    if(elems.length != 4)
	    {
	        throw new IllegalArgumentException("subnet is not IPv4 (" + subnet + ")");
	    }

	    final StringBuilder builder = new StringBuilder();
	    for(String e : elems)
	    {
	        final int c = Integer.parseInt(e);

	        if(c < 0 || c > 255)
	        {
	            throw new IllegalArgumentException("subnet is not IPv4 (" + subnet + ")");
	        }
	        builder.append(Integer.toBinaryString(c));
	    }

	    final String bStr = builder.toString();

	    int cidr = 0;
	    // The count ends at the index after the last '1', which is 24 in that example.
	    while(bStr.indexOf("1", cidr) != -1)
	    {
	        cidr++;
	    }

	    return cidr;
	}
	
	/**
	 * 受信した文字列を解析する
	 * @param line
	 */
	public static void decode(String line, ComServiceListener comListener) {
		// The frame must exceed the 17-character header (STX, marker, five fields); the body
		// starts at index 17, and bodylen leaves out the trailing ETX.
		if (line.length() > 17) {
			int command = Code64.decodeShort(line.substring(2, 5));
			int startpt = Code64.decodeShort(line.substring(5, 8));
			int endpt   = Code64.decodeShort(line.substring(8, 11));
			int seq     = Code64.decodeShort(line.substring(11, 14));
			int bodylen = Code64.decodeShort(line.substring(14, 17));
			// A length field beyond the characters present drops the frame with no callback; a
			// length of 0 or less delivers a null body.
			if (bodylen > line.length() - 17) {
				return;
			}
			if (bodylen > 0) {
				comListener.receive(command, startpt, endpt, seq, line.substring(17, bodylen + 17));
			} else {
				comListener.receive(command, startpt, endpt, seq, null);
			}
		}
	}
	
	/**
	 * 受信した文字列バッファーを解析する
	 * @param cbuf
	 */
	public static void decode(CharBuffer cbuf, ComServiceListener comListener) {
		// Same layout and checks as the String version, read relative to the buffer's position.
		if (cbuf.length() > 17) {
			int command = Code64.decodeShort(cbuf.subSequence(2, 5).toString());
			int startpt = Code64.decodeShort(cbuf.subSequence(5, 8).toString());
			int endpt   = Code64.decodeShort(cbuf.subSequence(8, 11).toString());
			int seq     = Code64.decodeShort(cbuf.subSequence(11, 14).toString());
			int bodylen = Code64.decodeShort(cbuf.subSequence(14, 17).toString());
			if (bodylen > cbuf.length() - 17) {
				return;
			}
			if (bodylen > 0) {
				comListener.receive(command, startpt, endpt, seq, cbuf.subSequence(17, bodylen + 17).toString());
			} else {
				comListener.receive(command, startpt, endpt, seq, null);
			}
		}
	}
	
	/**
	 * 文字列バッファに送信用の文字列を生成する
	 * @param sendbuf
	 */
	public static void encode(CharBuffer sendbuf, int command, int startpt, int endpt, int seq, String body) {
		((Buffer) sendbuf).clear();
		// The buffer is cleared before and flipped after, so it holds one frame ready to read;
		// e.g. body "abc" fills 2 + 15 + 3 + 1 = 21 characters.
		sendbuf.append((char)STX); //STX
		sendbuf.append('1');
		sendbuf.append(Code64.encodeShort((short)command));
		sendbuf.append(Code64.encodeShort((short)startpt));
		sendbuf.append(Code64.encodeShort((short)endpt));
		sendbuf.append(Code64.encodeShort((short)seq));

		if (body != null) {
			sendbuf.append(Code64.encodeShort((short)body.length()));
			sendbuf.append(body);
		} else {
			// A null body writes only the fixed three-character length field.
			sendbuf.append("000");
		}
		sendbuf.append((char)ETX); //ETX
		((Buffer) sendbuf).flip();
	}
	
    /**
     * Start Of Text
     */
	private final static int STX = 2;
	/**
     * End Of Text
	 */
	private final static int ETX = 3;
	
	 /**
	 * IP計算用のクラス<br/>
	 * 1)ipToInt (IPアドレスの文字列をIntに変換) <br/>
	 * 2)intToIp (Intを文字列のIPaddressに変換) <br/>
	 * public int ipToInt(String ipAddress)<br/>
	 * public String intToIp(int ipAddress)<br/>
	 *
	 */
	public static class InetRange {
	    public InetRange(){  
	    }
	    
	    public static int ipToInt(String ipAddress) {
	    	
	    	int result = 0;
	    	
	    	try {
				byte[] bytes = InetAddress.getByName(ipAddress).getAddress();
		    	
		    	int octet1 = (bytes[0] & 0xFF) << 24;
		    	int octet2 = (bytes[1] & 0xFF) << 16;
		    	int octet3 = (bytes[2] & 0xFF) << 8;
		    	int octet4 = (bytes[3] & 0xFF);
	
	    	    result = octet1 | octet2 | octet3 | octet4;
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	return result;
	    } 
	    
	    public static String intToIp(int ipAddress) {
	    	
	    	// Unsigned shifts keep the top octet positive for negative ints, so 0xC0A8010A gives
	    	// back 192.168.1.10.
	    	int octet1 = (ipAddress & 0xFF000000) >>> 24;
	    	int octet2 = (ipAddress & 0x00FF0000) >>> 16;
	    	int octet3 = (ipAddress & 0x0000FF00) >>> 8;
	    	int octet4 = (ipAddress & 0x000000FF);
	    	    
	    	StringBuffer newAddress = new StringBuffer();
	    	newAddress.append(octet1)
	    	.append(".")
	    	.append(octet2)
	    	.append(".")
	    	.append(octet3)
	    	.append(".")
	    	.append(octet4); 	    	
	    	return newAddress.toString();
	    }    
	    
	}
}
