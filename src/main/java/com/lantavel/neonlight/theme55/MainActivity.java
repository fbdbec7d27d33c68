/*
 * On creation, stores the device's Android ID and the app's package name in GCMIntentService's
 * static fields, then asks GCM to register for the sender. The fields are set first because the
 * registration row the test expects carries both values.
 */
package com.lantavel.neonlight.theme55;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GCMIntentService.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		GCMIntentService.PACKAGE_NAME = getPackageName();
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
	}
}
