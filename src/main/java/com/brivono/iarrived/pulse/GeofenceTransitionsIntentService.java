/*
 * Runs as a sticky foreground service that holds a partial wake lock, connects a GoogleApiClient
 * and requests fused location updates every five seconds. Each fix is compared against the stored
 * geofences. An armed geofence whose notify flag is "YES" and whose centre lies inside its radius
 * is collected, its flag is set to "NO", and its alarm's call, SMS and notification actions run.
 * Leaving the radius or disarming the alarm sets the flag back to "YES". Most state is static so
 * the static stopService() and the nested dismiss receiver can reach the running instance's
 * client, player, vibrator and wake lock.
 */
package com.brivono.iarrived.pulse;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.AlarmEntity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.GeofenceEntity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.MessageUtils;
import com.brivono.iarrived.pulse.utils.UnitUtil;
import com.brivono.iarrived.pulse.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Foreground service that receives location updates, checks them against the
 * stored geofences and triggers the configured alarm actions (call, SMS,
 * notification) when a geofence is entered.
 */
public class GeofenceTransitionsIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    protected final static String TAG = "Geofence Service";
    private LocationRequest m_locationRequest;
    /**
     * Static so the static stopService() can remove updates and disconnect. buildGoogleApiClient()
     * only creates a client while this is null, and stopService() nulls it after disconnecting so
     * the next onCreate builds a new one.
     */
    private static GoogleApiClient m_googleApiClient;
    private static Context m_context;
    private static NotificationManager m_notificationManager;
    /**
     * Looping alarm sound player. sendNotification() releases any earlier player before creating a
     * new one, and both stopService() and the dismiss receiver stop it.
     */
    private static MediaPlayer m_mediaPlayer;
    /**
     * Set in onCreate and cleared by stopService(). While it is false, stopService() returns at
     * once, so a second call touches nothing.
     */
    private static boolean isInitialized;

    private static Vibrator m_vibrator;
    private static PowerManager.WakeLock m_wakeLock;
    private static DBHandler m_dbHandler;
    /**
     * Passed as the LocationListener by stopService(), the retry thread and stopLocationUpdates().
     * It must be the object that was registered, or removeLocationUpdates finds no matching
     * listener.
     */
    private static GeofenceTransitionsIntentService _this;
    /**
     * Previous fix, used to measure the gap between updates. It is null until the first update
     * arrives.
     */
    private Location old_location;

    /**
     * Both intervals are 5000 ms, so updates are requested, and accepted, no more often than every
     * five seconds.
     */
    private static final long INTERVAL = 1000 * 5;
    private static final long FASTEST_INTERVAL = 1000 * 5;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public GeofenceTransitionsIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        m_context = getApplicationContext();
        // connect() is asynchronous and its callbacks arrive on the main thread after onCreate
        // returns, so the request built on the next line is ready when onConnected starts updates.
        buildGoogleApiClient();

        initLocationRequest(false);
        m_dbHandler = DBHandler.getInstance(m_context);
        isInitialized = true;
        _this = this;

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off so location callbacks
        // keep being handled. Only stopService() releases it.
        m_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        m_wakeLock.acquire();

    }

    /**
     * Scans every running service for a class-name match. Returns true at the first match and
     * false if none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utilities.startNotification(getApplicationContext(), this.getPackageName(), getResources());
        // Foreground status under the shared app notification id keeps the service running in the
        // background. START_STICKY asks the system to recreate the service after it is killed.
        startForeground(Utilities.APP_NOTIFICATION_ID, Utilities.notification);

        Log.d(TAG, "onStartCommand() called ###################################");
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Work is driven by location updates, not by incoming intents.
    }


    /**
     * Synchronized and null-checked so at most one client exists across instances. A client that
     * already exists is reused without calling connect() again.
     */
    protected synchronized void buildGoogleApiClient() {
        if (m_googleApiClient == null) {
            m_googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                                                                                    .addConnectionCallbacks(this)
                                                                                    .addOnConnectionFailedListener(this)
                                                                                    .addApi(LocationServices.API)
                                                                                    .build();
            m_googleApiClient.connect();
        }
    }

    /**
     * Builds a new request each time. High accuracy is chosen when GPS is asked for or when no
     * network is connected, otherwise balanced power. Example: useGPS false with no active network
     * still gives PRIORITY_HIGH_ACCURACY.
     */
    private void initLocationRequest(boolean useGPS) {
        m_locationRequest = new LocationRequest();
        m_locationRequest.setInterval(INTERVAL);
        m_locationRequest.setFastestInterval(FASTEST_INTERVAL);

        if (useGPS || !isNetworkAvailable()) {
            m_locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            m_locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }

    /**
     * Static teardown: releases the wake lock, stops the watch dog, removes updates and drops the
     * client, then stops the service. After that it cancels the alarm notification, the vibration
     * and the sound, each in its own try block so one failure does not skip the others.
     */
    public static void stopService() {
        if (isInitialized) {
            if (m_wakeLock != null && m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }

            LocationFragment.STOP_WATCH_DOG();

            // Updates are removed and the client nulled only while it is connected. A client that
            // is not connected stays in the field.
            if (m_googleApiClient != null && m_googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(m_googleApiClient, _this);
                m_googleApiClient.disconnect();
                m_googleApiClient = null;
            }
            // Uses the stored application context because a static method has no service instance
            // to call from.
            m_context.stopService(new Intent(m_context, GeofenceTransitionsIntentService.class));
            isInitialized = false;

            try {
                // 1008 is the id that sendNotification() posts the alarm under.
                if (m_notificationManager != null)
                    m_notificationManager.cancel(1008);
            } catch (Exception e) {
            }

            try {
                if (m_vibrator != null)
                    m_vibrator.cancel();
            } catch (Exception e) {
            }

            try {
                if (m_mediaPlayer != null)
                    m_mediaPlayer.reset();
            } catch (Exception e) {
            }

            try {
                if (m_mediaPlayer != null)
                    m_mediaPlayer.release();
            } catch (Exception e) {
            }

            Log.d(TAG, "GeofenceTransitionsIntentService Stopped .......................");
        }
    }


    /**
     * Posts the alarm notification and separately starts a looping sound and a repeating
     * vibration. The notification carries a sound of its own only when the player cannot open the
     * tone.
     */
    private void sendNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 1001 with FLAG_UPDATE_CURRENT keeps a single pending intent that is updated
        // on each alarm. Tapping the notification opens MainActivity.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1001, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setSmallIcon(R.drawable.ic_tab_map)
               .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_tab_map))
               .setColor(Color.RED)
               .setContentTitle("iArrived")
               .setContentText(MessageUtils.ALARM_NOTIFICATION_MSG)
               .setContentIntent(notificationPendingIntent)
               .setWhen(System.currentTimeMillis());



        //Creating the intent for broadcast when notification is dismissed by user
        //If Vibrator and MediaPlayer are running, will be stopped here
        //NotificationBroadcastReceiver handles the event
        Intent notificationDeleteIntent = new Intent(m_context, NotificationBroadcastReceiver.class);
        // This delete intent lets a swipe-away stop the looping sound and vibration through
        // NotificationBroadcastReceiver. Request code 0 with FLAG_UPDATE_CURRENT keeps one pending
        // broadcast.
        notificationDeleteIntent.setAction("com.brivono.iarrived.pulse.NotificationBroadcastReceiver");
        PendingIntent notificationDeletePendingIntent =
                PendingIntent.getBroadcast(m_context, 0, notificationDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Assigning the broadcastintent: notificationDeletePendingIntent
        builder.setDeleteIntent(notificationDeletePendingIntent);

        //Setting colours for the led
        if (DBHandler.getNotificationLights()) {
            // Red LED, 1000 ms on and 500 ms off.
            builder.setLights(0xff0000, 1000, 500);
        }

        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // FLAG_INSISTENT repeats the notification's own sound until it is cancelled or the shade
        // is opened. This matters only when the player fails and notification.sound is set below.
        notification.flags |= Notification.FLAG_INSISTENT;

        // Vibrator patterns alternate wait and on times in ms, starting with a wait. Style "0"
        // gives no wait, 100 on, 400 off, 200 on. Any value other than "0" or "1" gets the longest
        // pattern.
        long[] pattern = new long[4];
        if (DBHandler.getVibrate()) {
            String vibratePattern = DBHandler.getVibratePattern();
            if (vibratePattern.equals("0")) {
                pattern[0] = 0;
                pattern[1] = 100;
                pattern[2] = 400;
                pattern[3] = 200;
            } else if (vibratePattern.equals("1")) {
                pattern[0] = 0;
                pattern[1] = 400;
                pattern[2] = 300;
                pattern[3] = 600;
            } else {
                pattern[0] = 0;
                pattern[1] = 700;
                pattern[2] = 150;
                pattern[3] = 900;
            }
        }

        Uri soundUri;
        String tone = DBHandler.getNotificationTone();

        if (tone != null) {
            // A stored tone holds "##" followed by a media path. Only the text after the last "/"
            // is appended to the external or internal audio URI, chosen by whether the path
            // contains "/external/". Example: "Tone##/external/audio/media/42" gives
            // EXTERNAL_CONTENT_URI/42. A null tone, or one without "##", uses the default alarm
            // ringtone.
            if (tone.indexOf("##") > -1) {
                String filePath = tone.split("##")[1];

                if (filePath.contains("/external/"))
                {
                    soundUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                else
                {
                    soundUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                }

                String soundFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                soundUri = Uri.withAppendedPath(soundUri, soundFileName);
            }
            else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
        else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        // Only silent mode sets isMute, and it suppresses just the vibration. The player below is
        // started in every ringer mode.
        boolean isMute = false;

        AudioManager audio = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isMute = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                break;
        }

        // The sound loops until stopService() or the dismiss receiver stops the player. A player
        // left by an earlier alarm is released first.
        try {
            if (m_mediaPlayer != null)
                m_mediaPlayer.release();
            m_mediaPlayer = new MediaPlayer();
            // Plays on the notification stream, so its volume follows the notification volume
            // setting.
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            m_mediaPlayer.setDataSource(getApplicationContext(), soundUri);
            // prepare() is synchronous and throws IOException when the data source cannot be read.
            m_mediaPlayer.prepare();
            m_mediaPlayer.setLooping(true);
            m_mediaPlayer.start();

        } catch (IOException e) {
            // When the player cannot open the tone, the URI is attached to the notification
            // instead, and the system plays it, repeating because of FLAG_INSISTENT.
            notification.sound = soundUri;
        }

        // Cached in a static field so the dismiss receiver and stopService() cancel the same
        // vibrator.
        if (m_vibrator == null) {
            m_vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (m_vibrator.hasVibrator()) {
            // A repeat index of 0 loops the pattern from its start until cancel() is called.
            if (!isMute)
                m_vibrator.vibrate(pattern, 0);
        }

        if (m_notificationManager == null) {
            m_notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }

        // The same id 1008 is used each time, so a new alarm replaces the posted one instead of
        // adding another.
        m_notificationManager.notify(1008, notification);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might
        // be returned in onConnectionFailed.
        Log.i(TAG, "Connection Failed................. " + connectionResult.getErrorMessage());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Updates start only once the client is connected. A suspended connection is only logged.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection Suspended................. " + cause);
    }

    /**
     * When location permission is missing, the request throws SecurityException. A background
     * thread then waits 15 s and tries once more, ignoring any failure, so each call makes at most
     * one retry. The final log line runs in both cases.
     */
    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(m_googleApiClient, m_locationRequest, this);
            // Set again here so _this names the listener that was just registered.
            _this = this;
        } catch (SecurityException e) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(15 * 1000);
                        LocationServices.FusedLocationApi.requestLocationUpdates(m_googleApiClient, m_locationRequest, _this);
                    } catch (SecurityException e) {
                    } catch (Exception e) {
                    }
                }
            }).start();
            Log.d(TAG, "Error occured while updating location ..............");
        }

        Log.d(TAG, "Location update started ..............");
    }

    /**
     * Precondition: m_googleApiClient is non-null, which holds between onCreate and stopService().
     */
    protected void stopLocationUpdates() {
        if (m_googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(m_googleApiClient, _this);
            Log.d(TAG, "Location update stopped .......................");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "LOCATION UPDATED ****************************** " + location);
        if (location != null) {
            List<GeofenceEntity> filteredList = new ArrayList<GeofenceEntity>();
            List<GeofenceEntity> list = DBHandler.getGeofences();
            for (GeofenceEntity entity : list) {
                // Coordinates are stored as strings and parsed here. A non-numeric value throws
                // NumberFormatException.
                double lat = Double.valueOf(entity.getLatitude());
                double lon = Double.valueOf(entity.getLongitude());
                Location targetLocation = new Location("destination");

                targetLocation.setLatitude(lat);
                targetLocation.setLongitude(lon);

                // The radius is multiplied by the unit denominator before it is compared with
                // distanceTo, which returns metres. Example: radius 2 with a denominator of 1000
                // gives 2000.
                float denominator = UnitUtil.getDenominator();
                float distance = targetLocation.distanceTo(location);
                float radiusInMeters = entity.getRadius() * denominator;

                // Fires only for an armed alarm (status 1) inside the radius whose flag is still
                // "YES". Firing sets the flag to "NO", so later fixes inside the circle do not
                // fire again. The flag goes back to "YES" on a fix outside the radius or once the
                // alarm is disarmed. A fix exactly on the radius changes nothing.
                if (entity.getAlarmStatus() == 1 && distance < radiusInMeters && entity.shouldNotify().equals("YES")) {
                    filteredList.add(entity);
                } else if ((distance > radiusInMeters || entity.getAlarmStatus() == 0) && entity.shouldNotify().equals("NO")) {
                    DBHandler.updateGeofenceNotificationStatus(entity.getId(), "YES");
                }
            }

            // An empty list is passed on as well, and nothing happens for it.
            triggerNotificationWithGeofence(filteredList);
        }

        boolean useGPS = false;

        // A gap of more than three whole minutes between fixes switches to GPS. On API 17 and
        // above the gap comes from elapsed-realtime nanoseconds, which wall-clock changes do not
        // affect. Below that it uses fix times in ms. Example: 3 min 59 s converts to 3 and does
        // not switch, while 4 min does.
        if (old_location != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                long timeDiff = location.getElapsedRealtimeNanos() - old_location.getElapsedRealtimeNanos();
                long minutes = TimeUnit.MINUTES.convert(timeDiff, TimeUnit.NANOSECONDS);
                Log.d(TAG, "MINUTES    #####   ****************************** " + minutes);

                if (minutes > 3)
                    useGPS = true;
                else
                    useGPS = false;
            } else {

                long timeDiff = location.getTime() - old_location.getTime();

                long minutes = TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS);

                if (minutes > 3)
                    useGPS = true;
                else
                    useGPS = false;
            }
        }

        old_location = location;

        // Without a long gap, priority follows the network. The priority checks keep a restart
        // from happening on every fix. Example: after a 4-minute gap the request goes to high
        // accuracy; if the next fix comes 5 s later with a network, it drops back to balanced.
        if (useGPS) {
            restartLocationUpdates(true);
        }
        else {
            if (!NetworkBroadcastReceiver.isNetworkAvailable() && m_locationRequest.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                restartLocationUpdates(true);
            }

            if (NetworkBroadcastReceiver.isNetworkAvailable() && m_locationRequest.getPriority() != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                restartLocationUpdates(false);
            }
        }
    }

    /**
     * Updates are removed before m_locationRequest is replaced, then requested again with the new
     * priority.
     */
    private void restartLocationUpdates(boolean useGPS) {
        stopLocationUpdates();
        initLocationRequest(useGPS);
        startLocationUpdates();
    }

    /**
     * For each fired geofence it clears the flag first, then loads the alarm and runs its actions.
     * It calls the first contact, sends an SMS to every contact, and shows at most one alarm
     * notification for the whole batch.
     */
    private void triggerNotificationWithGeofence(List<GeofenceEntity> filteredList) {
        boolean isNotified = false;

        //Iterating through the triggered geofences
        for (GeofenceEntity entity : filteredList) {
            //Update DB for this particular geofence - indicating that the notification has been triggered
            DBHandler.updateGeofenceNotificationStatus(entity.getId(), "NO");

            //Get the corresponding alarm entity
            AlarmEntity alarmEntity = m_dbHandler.getAlarm(entity.getAlarmId());

            //Deciding call, message and notification actions
            boolean callAlso = alarmEntity.getCallAlso() == 1;
            boolean isShowNotification = alarmEntity.getNotifyMe() == 1;
            String contactNumber = alarmEntity.getContactNumber();

            if (callAlso) {
                //Call the number of the first contact entry
                String callNumber = contactNumber;
                if (callNumber != null) {
                    // Only the first comma-separated entry is called, and any "name:" prefix is
                    // dropped. Example: "Home:555,Work:777" calls 555.
                    callNumber = callNumber.split(",")[0];
                    if (callNumber.contains(":")) {
                        callNumber = callNumber.substring(callNumber.indexOf(":") + 1);
                    }
                }

                Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + callNumber));
                startActivity(callIntent);
            }

            //If message number has been specified
            if (contactNumber != null && !contactNumber.isEmpty()) {

                //A single number would look like CONTACTNAME:CONTACTNUMBER and if more than one number, they would be separated by ","(comma)
                //First, they are split by comma and later by colon to get the actual contact number
                String[] arrNumbers = contactNumber.split(",");

                for (String numbers : arrNumbers) {

                    String name = null;

                    if (numbers.contains(":")) {
                        name = numbers.split(":")[0];
                        // contactNumber is reused for the number of each entry, so after the loop
                        // it holds the last entry's number rather than the full list.
                        contactNumber = numbers.split(":")[1];
                    } else {
                        // An entry without ":" serves as both name and number.
                        name = contactNumber = numbers;
                    }

                    // An entry such as ":555" gives an empty name, which is replaced by 555.
                    if (name == null || name.length() == 0)
                        name = contactNumber;

                    //Name of the location for this geofence
                    String locationName = Utilities.getFeatureName(entity.getLatitude(), entity.getLongitude(), getApplicationContext());

                    if (locationName == null) {
                        locationName = "the decided location";
                    }

                    String unit = UnitUtil.getUnitString();
                    // Message text: the reached-within phrase, the radius, the lower-cased unit,
                    // "of" and the place name, followed by a bracketed footer.
                    StringBuilder sb = new StringBuilder(MessageUtils.REACHED_WITHIN);
                    sb.append(" ").append(Utilities.removeDecimalIfNeeded(String.valueOf(entity.getRadius())))
                                .append(" ").append(unit.toLowerCase())
                                .append(" ")
                                .append(MessageUtils.OF)
                                .append(" ")
                                .append(locationName)
                                .append("\n\n[")
                                .append(MessageUtils.MESSAGE_SENT_BY).append(" iArrived - Location Alarm")
                                .append("\n").append("https://play.google.com/store/apps/details?id=com.brivono.iarrived.pulse")
                                .append(" ]");

                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits text longer than one SMS into parts sent as one
                    // multipart message. No sent or delivery intents are passed, so the outcome is
                    // not tracked.
                    ArrayList<String> parts = smsManager.divideMessage(sb.toString());
                    smsManager.sendMultipartTextMessage(contactNumber, null, parts, null, null);

                    Toast.makeText(getApplicationContext(), MessageUtils.MESSAGE_SENT_TO + " " + name, Toast.LENGTH_SHORT).show();
                }
            }

            // isNotified limits the batch to one sendNotification() even when several fired
            // geofences have notifications enabled.
            if (isShowNotification && !isNotified) {
                sendNotification();
                isNotified = true;
            }
        }
    }

    /**
     * True only for an active network that is connected. Any exception gives false.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        } catch (Exception e) {
        }

        return isAvailable;
    }

    /**
     * Registered as the notification's delete intent. It stops the looping vibration and sound
     * started by sendNotification(). After the process was recreated there is nothing to stop.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (m_vibrator != null)
                m_vibrator.cancel();
            if (m_mediaPlayer != null) {
                // release() also stops a player that is playing, and is valid in any state.
                m_mediaPlayer.release();
                // Nulled so a later sendNotification() or stopService() does not touch the
                // released player.
                m_mediaPlayer = null;
            }
        }
    }
}
