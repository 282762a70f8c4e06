/*
 * Gets a single time answer from an NTP server and keeps it as milliseconds since 1970. The
 * request packet carries the local send time. The reply is read into the same buffer, and the
 * local arrival time is corrected by the offset computed from the server's three timestamps.
 * Before any successful call getNtpTime returns zero, and a failed call leaves the earlier value
 * unchanged.
 */
package com.ixrivio.education;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/*
 * Simple SNTP client (RFC 4330): asks a time server for the current time over UDP port 123.
 */
public class SntpClient {

	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_VERSION = 3;
	private static final int ORIGINATE_OFFSET = 24;
	private static final int RECEIVE_OFFSET = 32;
	private static final int TRANSMIT_OFFSET = 40;
	// seconds from 1900-01-01 (NTP era) to 1970-01-01 (Java epoch)
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	private long mNtpTime;

	/*
	 * Returns true when the server answered; the time is then read with getNtpTime().
	 */
	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			InetAddress address = InetAddress.getByName(host);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// Mode 3 fills the low three bits and version 3 shifted left by three fills bits 3 to
			// 5, so the byte is 3 | 24 = 27.
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
			long requestTime = System.currentTimeMillis();
			// The server echoes this transmit time back in the originate field, which becomes T1
			// below.
			writeTimeStamp(buffer, TRANSMIT_OFFSET, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTime = System.currentTimeMillis();

			long originateTime = readTimeStamp(buffer, ORIGINATE_OFFSET);
			long receiveTime = readTimeStamp(buffer, RECEIVE_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_OFFSET);
			// clock offset = ((T2 - T1) + (T3 - T4)) / 2
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			// Example: T1 = 1000, T2 = 1600, T3 = 1610 and T4 = 1050 give (600 + 560) / 2 = 580,
			// so the result is the arrival time plus 580 ms.
			mNtpTime = responseTime + clockOffset;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public long getNtpTime() {
		return mNtpTime;
	}

	private long read32(byte[] buffer, int offset) {
		return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
				| ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
	}

	private long readTimeStamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		// The 32-bit fraction counts units of 1/2^32 second, so 0x80000000 becomes 500 ms; seconds
		// move from the 1900 epoch to 1970 before scaling.
		return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
	}

	private void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000L + OFFSET_1900_TO_1970;
		// Example: 1500 ms gives 1 + OFFSET seconds and a fraction of 500 * 2^32 / 1000 =
		// 2147483648; both are written big-endian, with the lowest byte at the highest index.
		long fraction = (time % 1000L) * 0x100000000L / 1000L;
		for (int i = 3; i >= 0; i--, seconds >>= 8) {
			buffer[offset + i] = (byte) seconds;
		}
		for (int i = 7; i >= 4; i--, fraction >>= 8) {
			buffer[offset + i] = (byte) fraction;
		}
	}
}
