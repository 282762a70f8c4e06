package com.ixrivio.education;

import com.ixrivio.stubs.Backend;

import java.io.File;

import org.json.JSONObject;

/** The backend's replacement with its billing stand-in made paid: test code only. */
class PaidBackend extends Backend {

	PaidBackend() throws Exception {
		super(new File("stubs"));
	}

	PaidBackend(JSONObject data) throws Exception {
		super(data, new File("stubs/demo"));
	}

	/** Buys a standard's semester for a user, as PaySubscription asks for it. */
	static void subscribe(String std, String sem, String userId) {
		new JsonParser().getJSONFromUrl("http://203.0.113.10/auth/" + std + "/" + sem + "/" + userId);
	}

	@Override
	protected boolean paymentCompleted(JSONObject user, int amount) {
		return true;
	}
}
