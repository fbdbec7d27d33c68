/*
 * These Robolectric tests drive GCMIntentService with hand-built GCM intents. They check its
 * behaviour through the last log line under its tag, the notifications it posts, and what the
 * local NotifyServer echoes back.
 */
package com.lantavel.neonlight.theme55;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.provider.Settings;

import notify.NotifyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private Context context = RuntimeEnvironment.getApplication();

	/**
	 * The extras are alternating key/value pairs, so ("title", "Theme") becomes extra title=Theme.
	 * The helper returns the newest log message for the service's tag, or null when nothing was
	 * logged.
	 */
	private String handle(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GCM Tutorial::Service");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private String notification(int id) {
		// Looks up the notification posted with tag "test" and this id. It joins the title, the
		// text and the content intent's data URI with spaces.
		Notification n = shadowOf((NotificationManager) context.getSystemService("notification")).getNotification("test", id);
		return shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText() + " " + shadowOf(n.contentIntent).getSavedIntent().getData();
	}

	@Test
	public void pushMessagePostsNotification() {
		// A launcher is placed as the top running task, the case in which the expected
		// notifications are posted.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.android.launcher", "");
		shadowOf((ActivityManager) context.getSystemService("activity")).setTasks(Arrays.asList(task));
		handle("RECEIVE", "title", "Theme", "message", "Hi", "packageApp", "com.example");
		handle("RECEIVE", "title", "Sale", "message", "Now", "packageApp", "http://example.com");
		// A bare package name becomes a market details URI, while a value that is already a URL is
		// used unchanged; successive messages get ids 1 and 2.
		assertEquals("Theme Hi market://details?id=com.example", notification(1));
		assertEquals("Sale Now http://example.com", notification(2));
	}

	@Test
	public void registrationSendsDeviceToNotifyServer() throws Exception {
		// AsyncTasks run inline, so the registration upload finishes before handle returns and its
		// log can be read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		NotifyServer.main(new String[] {"0"});
		// Routing HTTP through the local server as a proxy makes the service's post reach
		// NotifyServer whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + NotifyServer.server.getAddress().getPort());
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		Robolectric.setupActivity(MainActivity.class);
		String row = "{deviceId=device-7, deviceToken=token-1, packageApp=com.lantavel.neonlight.theme55}";
		assertEquals(row, handle("REGISTRATION", "registration_id", "token-1"));
		// With the server stopped, the request fails and returns null, which the service logs as
		// "NULL".
		NotifyServer.server.stop(0);
		assertEquals("NULL", handle("REGISTRATION", "registration_id", "token-2"));
	}

	@Test
	public void unregisteredAndErrorAreLogged() {
		// The unregistered and error extras route to onUnregistered and onError even though the
		// action is REGISTRATION.
		assertEquals("onUnregistered: registrationId=id-1", handle("REGISTRATION", "unregistered", "id-1"));
		assertEquals("onError: errorId=INVALID_SENDER", handle("REGISTRATION", "error", "INVALID_SENDER"));
	}
}
