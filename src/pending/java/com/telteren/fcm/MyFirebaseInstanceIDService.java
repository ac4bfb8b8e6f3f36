package com.telteren.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telteren.manager.ConfigPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().c();
		// Stores the latest token under "pushToken" so it can be read back through ConfigPreferences.
		ConfigPreferences.getInstance().putString("pushToken", refreshedToken);
		sendTokenToServer(refreshedToken);
	}

	private void sendTokenToServer(String token) {
		// Intentionally left empty.
	}
}
