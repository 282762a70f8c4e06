/*
 * Replacement for the time server 0.us.pool.ntp.org (mapped to this machine by stubs/hosts):
 * a UDP responder on 127.0.0.1 port 123 that answers each SNTP request with this machine's
 * clock (originate = the request's transmit time; receive and transmit = now).
 */
package com.ixrivio.stubs;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class NtpResponder {

	private static final long OFFSET_1900_TO_1970 = 2208988800L;
	private static DatagramSocket socket;

	/* Starts the responder once for this JVM; later calls find it running. */
	public static synchronized void start() throws Exception {
		if (socket != null || System.getProperty("ntp.responder") != null) {
			return;
		}
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
		} catch (BindException e) {
			// another copy of this class (another class loader in this JVM) already answers
			return;
		}
		System.setProperty("ntp.responder", "running");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[48];
				while (true) {
					try {
						DatagramPacket request = new DatagramPacket(buffer, buffer.length);
						socket.receive(request);
						long now = System.currentTimeMillis();
						byte[] reply = new byte[48];
						reply[0] = (byte) (4 | (buffer[0] & 0x38)); // server mode, the client's version
						reply[1] = 1; // stratum
						System.arraycopy(buffer, 40, reply, 24, 8);
						writeTimeStamp(reply, 32, now);
						writeTimeStamp(reply, 40, System.currentTimeMillis());
						socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, "ntp");
		thread.setDaemon(true);
		thread.start();
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000L + OFFSET_1900_TO_1970;
		long fraction = (time % 1000L) * 0x100000000L / 1000L;
		for (int i = 3; i >= 0; i--, seconds >>= 8) {
			buffer[offset + i] = (byte) seconds;
		}
		for (int i = 7; i >= 4; i--, fraction >>= 8) {
			buffer[offset + i] = (byte) fraction;
		}
	}
}
