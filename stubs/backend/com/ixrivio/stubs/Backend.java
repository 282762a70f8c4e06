/*
 * Replacement for the app's backend at 203.0.113.10, which can't be had here. A small HTTP
 * server on this machine, reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort): it
 * answers every path the app calls from in-memory state loaded from stubs/backend.json, and
 * changes that state as the requests come. The subscription purchase is a billing stand-in that
 * answers unpaid (see paymentCompleted).
 */
package com.ixrivio.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

	private static final String HOST = "http://203.0.113.10";
	private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SecureRandom random = new SecureRandom();
	private final ServerSocket server;
	private final File demoFolder;
	final JSONObject data;
	// phone/mac -> OTP sent by the SMS gateway's stand-in
	private final Map<String, String> otps = new HashMap<String, String>();
	// OTP -> transfer {sender, receiver, amount, status}
	private final Map<String, JSONObject> transfers = new HashMap<String, JSONObject>();
	// "user id: reason" of each request to cancel a subscription
	public final List<String> returnRequests = new ArrayList<String>();
	private final List<Socket> connections = new CopyOnWriteArrayList<Socket>();

	public Backend(File stubs) throws Exception {
		this(new JSONObject(new String(Files.readAllBytes(new File(stubs, "backend.json").toPath()), StandardCharsets.UTF_8)),
				new File(stubs, "demo"));
	}

	public Backend(JSONObject data, File demoFolder) throws Exception {
		this.data = data;
		this.demoFolder = demoFolder;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						connections.add(socket);
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (Exception e) {
						// closed
					}
				}
			}
		}, "backend");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/* Closes the server and the connections it still holds, so that no client reuses one. */
	public void stop() throws Exception {
		server.close();
		for (Socket socket : connections) {
			socket.close();
		}
	}

	/* The OTP that the SMS gateway's stand-in sent to that phone for that device, or null. */
	public synchronized String otp(String phone, String mac) {
		return otps.get(phone + "/" + mac);
	}

	/* The billing stand-in: a purchase is never paid. Only test code may override this. */
	protected boolean paymentCompleted(JSONObject user, int amount) {
		return false;
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null && !line.isEmpty()) {
				// the request target is everything between the first and the last space
				String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
				while ((line = in.readLine()) != null && !line.isEmpty()) {
					// headers are not needed
				}
				if (target.startsWith(HOST)) {
					target = target.substring(HOST.length());
				}
				byte[] body;
				String type = "application/json";
				int code = 200;
				synchronized (this) {
					if (target.startsWith("/DEMO/")) {
						File video = new File(demoFolder, target.substring(6));
						if (video.isFile()) {
							body = Files.readAllBytes(video.toPath());
							type = "video/mp4";
						} else {
							body = new byte[0];
							code = 404;
						}
					} else {
						body = answer(target).getBytes(StandardCharsets.UTF_8);
					}
				}
				out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
						+ "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(body);
				out.flush();
			}
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String answer(String path) throws Exception {
		String[] p = path.replaceAll("^/+|/+$", "").split("/");
		if (path.equals("/demo/getstaticmessage/")) {
			JSONObject message = data.optJSONObject("message");
			if (message == null) {
				return one("status", "unavailable");
			}
			return new JSONObject().put("status", "available").put("message", message.getString("message"))
					.put("message_title", message.getString("title")).toString();
		}
		if (p[0].equals("demo")) {
			if (p.length == 2) {
				return device(p[1]);
			}
			if (p[1].equals("register") && p.length == 5) {
				String otp = String.format("%06d", random.nextInt(1000000));
				otps.put(p[2] + "/" + p[3], otp);
				System.out.println("SMS to " + p[2] + ": your OTP is " + otp);
				return one("status", "OTPSent");
			}
			if (p[1].equals("check") && p.length >= 5) {
				return check(p[2], p[3], p[4], p.length > 5 ? p[5] : "");
			}
			if (p[1].equals("gettransactionslist") && p.length == 3) {
				return transactions(p[2]);
			}
		}
		if (p[0].equals("auth") && p.length > 1) {
			if (p[1].equals("details")) {
				if (p[2].equals("faqs")) {
					return faqs();
				}
				if (p[2].equals("getallsubjectstrimmed")) {
					return subjects();
				}
				return semesters(p[2]);
			}
			if (p[1].equals("requestreturn") && p.length == 4) {
				if (user(p[2]) == null) {
					return one("Error Message", "User does not exist");
				}
				returnRequests.add(p[2] + ": " + URLDecoder.decode(p[3], "UTF-8"));
				return one("status", "Received");
			}
			if (p[1].equals("checkcoupon") && p.length == 4) {
				JSONObject coupon = find(data.getJSONArray("coupons"), "serial", p[3]);
				if (coupon == null) {
					return one("status", "Invalid");
				}
				if (coupon.getBoolean("used")) {
					return one("status", "Used");
				}
				return new JSONObject().put("status", "Valid").put("Price", coupon.getString("price")).toString();
			}
			if (p[1].equals("rechargewallet") && p.length == 4) {
				return recharge(p[2], p[3]);
			}
			if (p[1].equals("sendmoney") && p.length == 5) {
				return sendMoney(p[2], p[3], p[4]);
			}
			if (p[1].equals("getmoney") && p.length == 4) {
				return getMoney(p[2], p[3]);
			}
			if (p[1].equals("checktransaction") && p.length == 4) {
				JSONObject transfer = transfers.get(p[2]);
				if (transfer == null || !transfer.getString("sender").equals(p[3])) {
					return one("Error Message", "Transaction does not exist");
				}
				return new JSONObject().put("status", transfer.getString("status"))
						.put("wallet_amount", user(p[3]).getString("wallet_amount"))
						.put("receiver_id", transfer.getString("receiver")).put("amount", transfer.getString("amount")).toString();
			}
			if (p[1].equals("getcreditencashdetails") && p.length == 3) {
				return encashDetails(p[2]);
			}
			if (p[1].equals("encashcredits") && p.length == 5) {
				return encash(p[2], p[3].equals("1"), p[4].equals("1"));
			}
			if (p.length == 2) {
				return subscription(p[1]);
			}
			if (p.length == 4 || p.length == 5) {
				return subscribe(p[1], p[2], p[3], p.length == 5 ? p[4] : "");
			}
		}
		return one("Error Message", "Unknown request");
	}

	private String one(String key, String value) throws Exception {
		return new JSONObject().put(key, value).toString();
	}

	private JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject user(String userId) throws Exception {
		return find(data.getJSONArray("users"), "user_id", userId);
	}

	private int money(JSONObject user, String key) throws Exception {
		return Integer.parseInt(user.getString(key));
	}

	private void log(JSONObject user, String particulars, int amount, String type, String other) throws Exception {
		if (!user.has("transactions")) {
			user.put("transactions", new JSONArray());
		}
		user.getJSONArray("transactions").put(new JSONObject().put("date_time", dates.format(new Date()))
				.put("particulars", particulars).put("amount", String.valueOf(amount)).put("type", type).put("opp_user_id", other));
	}

	private String device(String mac) throws Exception {
		JSONObject user = find(data.getJSONArray("users"), "mac", mac);
		if (user == null) {
			return one("status", "UserDoesNotExist");
		}
		return new JSONObject().put("status", "UserExists").put("phone", user.getString("phone"))
				.put("promo", user.getString("promo")).put("user_id", user.getString("user_id"))
				.put("credits", user.getString("credits")).put("link_credits", user.getString("link_credits"))
				.put("user_type", user.getString("user_type")).put("wallet_amount", user.getString("wallet_amount"))
				.put("reference_promo_code", user.getString("reference_promo_code")).toString();
	}

	private String check(String phone, String mac, String otp, String promo) throws Exception {
		if (!otp.equals(otps.get(phone + "/" + mac))) {
			return one("Error", "OTPDoesNotExist");
		}
		otps.remove(phone + "/" + mac);
		JSONArray users = data.getJSONArray("users");
		JSONObject user = find(users, "mac", mac);
		if (user == null) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
			}
			user = new JSONObject().put("user_id", String.valueOf(1001 + users.length())).put("phone", phone).put("mac", mac)
					.put("promo", code.toString()).put("credits", "0").put("link_credits", "0").put("user_type", "CUSTOMER")
					.put("wallet_amount", "0").put("reference_promo_code", promo);
			users.put(user);
		}
		return new JSONObject().put("status", "success").put("promo_code", user.getString("promo"))
				.put("credits", user.getString("credits")).put("user_id", user.getString("user_id"))
				.put("wallet_amount", user.getString("wallet_amount")).put("user_type", user.getString("user_type"))
				.put("reference_promo_code", user.getString("reference_promo_code")).put("phone_no", user.getString("phone")).toString();
	}

	private String faqs() throws Exception {
		JSONArray faqs = data.getJSONArray("faqs");
		JSONObject answer = new JSONObject();
		for (int i = 0; i < faqs.length(); i++) {
			answer.put("q" + (i + 1), faqs.getJSONObject(i).getString("q"));
			answer.put("ans" + (i + 1), faqs.getJSONObject(i).getString("ans"));
		}
		return answer.toString();
	}

	private JSONArray subjectList(JSONObject standard, String... keys) throws Exception {
		JSONArray subjects = standard.getJSONArray("subjects");
		JSONArray list = new JSONArray();
		for (int i = 0; i < subjects.length(); i++) {
			JSONObject subject = new JSONObject();
			for (String key : keys) {
				subject.put(key, subjects.getJSONObject(i).get(key));
			}
			list.put(subject);
		}
		return list;
	}

	private String subjects() throws Exception {
		JSONArray standards = data.getJSONArray("standards");
		JSONObject answer = new JSONObject();
		for (int i = 0; i < standards.length(); i++) {
			answer.put("std-" + (i + 1), new JSONObject().put("subjects", subjectList(standards.getJSONObject(i), "subject", "code", "guj")));
		}
		return answer.toString();
	}

	private JSONObject standard(String std) throws Exception {
		return find(data.getJSONArray("standards"), "std", std);
	}

	private String semesters(String std) throws Exception {
		JSONObject standard = standard(std);
		if (standard == null) {
			return one("Error Message", "Standard not found");
		}
		JSONObject answer = new JSONObject();
		for (String sem : new String[] { "sem1", "sem2" }) {
			JSONObject s = standard.getJSONObject(sem);
			answer.put(sem, new JSONObject().put("price", s.getString("price")).put("start_date", s.getString("start_date"))
					.put("end_date", s.getString("end_date")).put("message", s.getString("message"))
					.put("subjects", subjectList(standard, "guj")));
		}
		return answer.toString();
	}

	private String subscription(String mac) throws Exception {
		JSONObject user = find(data.getJSONArray("users"), "mac", mac);
		if (user == null || !user.has("subscription")) {
			return one("status", "NotSubscribed");
		}
		JSONObject answer = new JSONObject(user.getJSONObject("subscription").toString());
		return answer.put("status", "Subscribed").put("credits", user.getString("credits"))
				.put("link_credits", user.getString("link_credits")).put("user_type", user.getString("user_type"))
				.put("customer_id", user.getString("user_id")).put("wallet_amount", user.getString("wallet_amount")).toString();
	}

	private String subscribe(String std, String sem, String userId, String credits) throws Exception {
		JSONObject user = user(userId);
		JSONObject standard = standard(std);
		if (user == null || standard == null) {
			return one("Error Message", "User or standard does not exist");
		}
		JSONObject semester = standard.getJSONObject(sem.equals("2") ? "sem2" : "sem1");
		int price = Integer.parseInt(semester.getString("price"));
		int used = credits.equals("5") ? 5 : credits.equals("10") ? 10 : 0;
		int amount = price - price * used * 2 / 100;
		if (money(user, "wallet_amount") < amount || money(user, "credits") < used) {
			return one("Error Message", "Insufficient Amount");
		}
		if (!paymentCompleted(user, amount)) {
			return one("Error Message", "Payment not completed");
		}
		user.put("wallet_amount", String.valueOf(money(user, "wallet_amount") - amount));
		user.put("credits", String.valueOf(money(user, "credits") - used));
		log(user, "Subscription std " + std + " sem " + sem, amount, "debit", "5");
		user.put("subscription", new JSONObject().put("standard", std).put("scheme", sem)
				.put("start_date", semester.getString("start_date")).put("end_date", semester.getString("end_date"))
				.put("date_time", dates.format(new Date())).put("board", "GSEB").put("language", "Gujarati")
				.put("subjects", subjectList(standard, "subject", "code", "guj", "password", "chapters")));
		return new JSONObject().put("status", "success").put("wallet_amount", user.getString("wallet_amount"))
				.put("credits", user.getString("credits")).toString();
	}

	private String transactions(String userId) throws Exception {
		JSONObject user = user(userId);
		JSONArray log = user == null ? null : user.optJSONArray("transactions");
		JSONArray answer = new JSONArray();
		if (log == null || log.length() == 0) {
			return answer.put(new JSONObject().put("transactions", "NotFound")).toString();
		}
		answer.put(new JSONObject().put("transactions", "Found"));
		for (int i = log.length() - 1; i >= Math.max(0, log.length() - 10); i--) {
			answer.put(log.getJSONObject(i));
		}
		return answer.toString();
	}

	private String recharge(String userId, String code) throws Exception {
		JSONObject user = user(userId);
		JSONObject coupon = find(data.getJSONArray("coupons"), "code", code);
		if (user == null || coupon == null || coupon.getBoolean("used")) {
			return one("status", "Failed");
		}
		coupon.put("used", true);
		int price = Integer.parseInt(coupon.getString("price"));
		user.put("wallet_amount", String.valueOf(money(user, "wallet_amount") + price));
		log(user, "Coupon " + coupon.getString("serial"), price, "credit", "4");
		return new JSONObject().put("status", "Success").put("wallet_amount", user.getString("wallet_amount")).toString();
	}

	private String sendMoney(String senderId, String receiverId, String amountText) throws Exception {
		JSONObject sender = user(senderId);
		JSONObject receiver = user(receiverId);
		if (sender == null || receiver == null || senderId.equals(receiverId)) {
			return one("Error Message", "Invalid Customer Id");
		}
		if (!amountText.matches("[0-9]{1,7}") || Integer.parseInt(amountText) == 0
				|| Integer.parseInt(amountText) > money(sender, "wallet_amount")) {
			return one("Error Message", "Invalid Amount");
		}
		String otp;
		do {
			otp = String.format("%06d", random.nextInt(1000000));
		} while (transfers.containsKey(otp));
		transfers.put(otp, new JSONObject().put("sender", senderId).put("receiver", receiverId)
				.put("amount", String.valueOf(Integer.parseInt(amountText))).put("status", "WAITING"));
		return new JSONObject().put("status", "success").put("OTP", otp).toString();
	}

	private String getMoney(String otp, String receiverId) throws Exception {
		JSONObject transfer = transfers.get(otp);
		if (transfer == null || !transfer.getString("receiver").equals(receiverId) || !transfer.getString("status").equals("WAITING")) {
			return one("Error Message", "Invalid OTP");
		}
		JSONObject sender = user(transfer.getString("sender"));
		JSONObject receiver = user(receiverId);
		int amount = Integer.parseInt(transfer.getString("amount"));
		if (amount > money(sender, "wallet_amount")) {
			return one("Error Message", "Insufficient Amount");
		}
		sender.put("wallet_amount", String.valueOf(money(sender, "wallet_amount") - amount));
		receiver.put("wallet_amount", String.valueOf(money(receiver, "wallet_amount") + amount));
		log(sender, "Recharge sent", amount, "debit", receiverId);
		log(receiver, "Recharge received", amount, "credit", sender.getString("user_id"));
		transfer.put("status", "COMPLETED");
		return new JSONObject().put("status", "success").put("wallet_amount", receiver.getString("wallet_amount"))
				.put("sender_id", sender.getString("user_id")).put("received_amount", String.valueOf(amount)).toString();
	}

	private String encashDetails(String userId) throws Exception {
		JSONObject user = user(userId);
		if (user == null) {
			return one("ErrorMessage", "User does not exist");
		}
		JSONObject rates = data.getJSONObject("encash");
		return new JSONObject().put("credits", user.getString("credits")).put("link_credits", user.getString("link_credits"))
				.put("min_credits", rates.getString("min_credits")).put("min_link_credits", rates.getString("min_link_credits"))
				.put("credit_amount", rates.getString("credit_amount")).put("link_credit_amount", rates.getString("link_credit_amount"))
				.put("wallet_amount", user.getString("wallet_amount")).toString();
	}

	private String encash(String userId, boolean credits, boolean linkCredits) throws Exception {
		JSONObject user = user(userId);
		if (user == null) {
			return one("ErrorMessage", "User does not exist");
		}
		JSONObject rates = data.getJSONObject("encash");
		if (credits) {
			int amount = money(user, "credits") * Integer.parseInt(rates.getString("credit_amount"));
			user.put("wallet_amount", String.valueOf(money(user, "wallet_amount") + amount)).put("credits", "0");
			log(user, "Credits encashed", amount, "credit", "2");
		}
		if (linkCredits) {
			int amount = money(user, "link_credits") * Integer.parseInt(rates.getString("link_credit_amount"));
			user.put("wallet_amount", String.valueOf(money(user, "wallet_amount") + amount)).put("link_credits", "0");
			log(user, "Link credits encashed", amount, "credit", "3");
		}
		return new JSONObject().put("credits", user.getString("credits")).put("link_credits", user.getString("link_credits"))
				.put("wallet_amount", user.getString("wallet_amount")).toString();
	}
}
