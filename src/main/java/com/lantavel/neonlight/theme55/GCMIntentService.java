/*
 * Turns incoming GCM push messages into notifications and reports the device's registration ID to
 * a remote endpoint. When a registration ID arrives, it is stored in a static field and posted,
 * together with the static DEVICE_ID and PACKAGE_NAME, through a ServiceListener task. Each
 * message becomes a notification that opens a web link or a store page. Each notification also
 * plays a sound, vibrates for one second and holds a five-second screen wake lock. Notification
 * IDs come from a counter kept in the "PUSH" shared preferences.
 */
package com.lantavel.neonlight.theme55;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.connect.service.HttpParameter;
import com.connect.service.HttpRequest;
import com.connect.service.ServiceListener;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCM Tutorial::Service";
    Vibrator vibrator;
    
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Nothing here assigns DEVICE_ID or PACKAGE_NAME, so other code must set them before
     * registration completes, because serviceUpdate reads them then.
     */
    public static String DEVICE_ID;
    public static String PACKAGE_NAME;
    /**
     * Holds the latest registration ID from onRegistered. It is static so that serviceUpdate reads
     * it from within the listener's task.
     */
    private static String DEVICETOKEN;
    
    private Context context;

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "onRegistered: registrationId=" + registrationId);
        Log.i(TAG, "onRegistered: DEVICE_ID=" + DEVICE_ID);
        Log.i(TAG, "onRegistered: PACKAGE_NAME=" + PACKAGE_NAME);
        // The context must be stored before UpdateDeviceAccessToken runs, because that method
        // builds its ServiceListener from this field.
        this.context = context;
        DEVICETOKEN = registrationId;
        UpdateDeviceAccessToken();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
    }

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("message");
        String title = bundle.getString("title");
        String packageApp = bundle.getString("packageApp");
        
        // Get current running top activity
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        String currentPkg = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        Intent i;
        
        // A packageApp value starting with "http" is opened as a web address. Any other value is
        // treated as a package ID, so "com.example.app" becomes a market details URI for that ID.
        if (packageApp.startsWith("http")) {
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse(packageApp));
        } else {
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageApp));
        }
        PendingIntent pIntent;
        if (!"com.lantavel.neonlight.theme55".equals(currentPkg)) {
        	pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
        	pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification n = new Notification.Builder(this)
        	.setSmallIcon(R.drawable.ic_push)
        	.setWhen(System.currentTimeMillis())
        	.setContentTitle(title)
        	.setContentText(message)
        	.setContentIntent(pIntent).getNotification();

        // AUTO_CANCEL removes the notification when it is tapped, and NO_CLEAR keeps it from being
        // removed by clear-all.
        n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        n.defaults |= Notification.DEFAULT_SOUND ;

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate( 1000 );
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reads the stored counter, adds one and saves it before posting, so the messages get ids
        // 1, 2, 3 and so on. Under the same "test" tag, each message therefore makes a new entry
        // instead of replacing the previous one.
        int id = getId() + 1;
        setId(id);
        notificationManager.notify("test", id, n);
        PowerManager pm = (PowerManager)context.getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The timer below
        // releases the lock after 5000 ms and then cancels itself, so its thread ends.
        final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
        mWakelock.acquire();
        Timer t = new Timer();
        TimerTask tt = new TimerTask() {      
            @Override
            public void run() {
                mWakelock.release();
                t.cancel();
            }
        };
        t.schedule(tt, 5000);       
    }
    
    
    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError: errorId=" + errorId);
    }
    
    private void UpdateDeviceAccessToken() {
    	
        // No dialog is shown, and the start and completion callbacks do nothing. The only work is
        // serviceUpdate, run from onTaskProcess.
        ServiceListener<Void> serviceListener = new ServiceListener<Void>(context);
        serviceListener.setDialog(false);
        serviceListener.setTaskListener(new ServiceListener.OnTaskExecute<Void>() {
            @Override
            public void onTaskStart() {

            }
            @Override
            public void onTaskComplete(Void result) {

            }

            @Override
            public Void onTaskProcess() {
                return serviceUpdate();
            }
        });
        serviceListener.connect(null);
    }

    /**
     * Posts deviceId, packageApp and deviceToken, and only logs the reply. A null, "null" or empty
     * reply is logged as "NULL", and the method always returns null.
     */
    public Void serviceUpdate() {
        
        HttpParameter httpParameter = new HttpParameter();
        httpParameter.setParam("deviceId", DEVICE_ID);
        httpParameter.setParam("packageApp", PACKAGE_NAME);
        httpParameter.setParam("deviceToken", DEVICETOKEN);
        String str = HttpRequest.Request("http://notify-server.example/api/updateDeviceDetail.php", httpParameter, HttpRequest.POST);
        if(str!= null && !str.equals("null") && !str.equals("")) {
            try {
            	Log.e(TAG, str);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	Log.e(TAG, "NULL");
        }
        
        return null;
    }
    
    private void setId(int id) {
    	// commit writes synchronously, so the next getId call sees the new value.
    	SharedPreferences.Editor editor = getSharedPreferences("PUSH", MODE_PRIVATE).edit();
    	editor.putInt("id", id);
    	editor.commit();
    }
    
    private int getId() {
    	SharedPreferences pref = getSharedPreferences("PUSH", MODE_PRIVATE);
    	// Returns 0 when no id has been saved yet, which makes the first notification id 1.
    	return pref.getInt("id", 0);
    }
}
