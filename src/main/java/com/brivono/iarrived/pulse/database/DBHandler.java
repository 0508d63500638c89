/*
 * Stores the app's geofences, the alarms linked to them and a single row of user preferences in an
 * on-device SQLite database, and gives the rest of the app static methods to read and write them.
 * getInstance must run first: it builds the one helper, opens the writable database into a shared
 * static field that every other method uses, and seeds the preference row the first time a
 * settings flag is found empty. Preference reads and writes always target the row whose id is 1.
 * Changing a map-related preference also pushes the new value straight to the live map or screen.
 * onUpgrade adds columns and converts stored values when an older schema is opened.
 */
package com.brivono.iarrived.pulse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHandler extends SQLiteOpenHelper {

	/**
	 * The single helper instance, created lazily by getInstance and reused on every later call.
	 */
	private static DBHandler DB_HANDLER;
	/**
	 * Shared writable handle used by every static method; it stays null until getInstance has
	 * built the helper, so no query method may be called before that.
	 */
	private static SQLiteDatabase DATABASE;
	/**
	 * Context kept from the first construction; getInstance uses it for the settings lookup even
	 * when a different context is passed on later calls.
	 */
	private static Context m_context;
	private static boolean isUserPrefsInitialized=false;
	/**
	 * Picks which live side effect updateUserPreference applies after saving; MULTI_COLORED_MARKER
	 * saves the value but changes nothing on the map.
	 */
	public enum MapSettings{
		MULTI_COLORED_MARKER, SATELLITE_VIEW, KEEP_SCREEN_ON, SHOW_TRAFFIC, ENABLE_COMPASS;
	}
	//database version
	public static final int DATABASE_VERSION = 5;
	//database name
	public static final String DATABASE_NAME = "iArrived";
	//table names
	public static final String TABLE_GEOFENCES = "geofences";
	public static final String TABLE_ALARMS="alarms";
	public static final String TABLE_USER_PREFS = "userPrefs";
	//table columns
	public static final String ID = "id";
	public static final String ALARM_ID = "alarm_id";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String RADIUS = "radius";
	public static final String MARKER_CODE = "markerCode";
	public static final String MARKER_ID = "markerId";
	public static final String SHOULD_NOTIFY = "shouldNotify";
	public static final String CALL_ALSO="callAlso";
	public static final String CONTACT_NUMBER="contactNumber";
	public static final String NOTIFY_ME="notifyMe";
	
	public static final String MULTI_COLORED_MARKERS = "multiColoredMarkers";
	public static final String SATELLITE_VIEW = "satelliteView";
	public static final String KEEP_SCREEN_ON = "keepScreenOn";
	public static final String SHOW_TRAFFIC = "showTraffic";
	public static final String ENABLE_COMPASS = "enableCompass";
	public static final String NOTIFICATION_TONE = "notificationTone";
	public static final String VIBRATION = "vibration";
	public static final String VIBRATION_PATTERN = "vibrationPattern";
	public static final String NOTIFICATION_LIGHTS = "notificationLights";
	public static final String ALARM_STATUS = "alarm_status";
	public static final String UNIT = "unit";
	public static final String START_ON_REBOOT = "start_on_reboot";

	/**
	 * getWritableDatabase runs onCreate or onUpgrade before it returns, so DATABASE is only
	 * assigned after those callbacks finish.
	 */
	private DBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		m_context = context;
		DATABASE = getWritableDatabase();
	}
	/**
	 * Only the first call's context builds the helper; later contexts are ignored for that. The
	 * settings check runs on every call, but the preference row is inserted only while the
	 * "initUserPrefs" value is still empty, after which the flag is set so the insert is not
	 * repeated.
	 */
	public static DBHandler getInstance(Context context) {
		// should be singleton
		if (DB_HANDLER == null) {
			DB_HANDLER = new DBHandler(context);
		}
		Settings settings =new Settings(m_context);
		if(settings.getValue("initUserPrefs").equals("")){
			initializeUserPrefs();
			settings.setValue("initUserPrefs","initialized");
		}
		return DB_HANDLER;
	}
			
	/**
	 * Runs only when the database file is new; the three tables have no foreign keys, so their
	 * creation order does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		createAlarmsTable(database);
		createGeofencesTable(database);
		createUserPrefsTable(database);
	}
	
	/**
	 * Geofence ids are caller-supplied text and serve as the primary key, so inserting an id that
	 * already exists fails. Latitude and longitude are kept as text, which is why
	 * getGeofence(double, double) must compare them as strings.
	 */
	private void createGeofencesTable(SQLiteDatabase database) {
		database.beginTransaction();
		try{
			String CREATE_GEOFENCES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GEOFENCES + "("
					+ ID + " TEXT(1000) PRIMARY KEY," 
					+ ALARM_ID + " NUMERIC,"
					+ LATITUDE + " TEXT,"
					+ LONGITUDE + " TEXT,"
					+ RADIUS + " NUMERIC,"
					+ MARKER_CODE + " NUMERIC,"
					+ MARKER_ID + " TEXT,"
					+ SHOULD_NOTIFY + " TEXT,"
					+ ALARM_STATUS + " INTEGER" +")";
			Log.i("GeofencesTable Query", CREATE_GEOFENCES_TABLE);
			database.execSQL(CREATE_GEOFENCES_TABLE);
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	/**
	 * Alarm ids are generated by SQLite through AUTOINCREMENT, so insertAlarm returns the new id
	 * rather than taking one.
	 */
	private void createAlarmsTable(SQLiteDatabase database) {
		database.beginTransaction();
		try{
			String CREATE_ALARMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ALARMS + "(" 
					+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CONTACT_NUMBER + " TEXT," 
					+ CALL_ALSO + " INTEGER,"
					+ NOTIFY_ME + " INTEGER"+ ")";
			Log.i("AlarmsTable Query", CREATE_ALARMS_TABLE);
			database.execSQL(CREATE_ALARMS_TABLE);
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	/**
	 * The id column is an ordinary integer, not a key; the app keeps a single row with id 1, and
	 * every preference method filters on that value. In this column order id sits at position 9,
	 * between notificationLights and unit.
	 */
	private void createUserPrefsTable(SQLiteDatabase database) {
		database.beginTransaction();
		try{
			String CREATE_USER_PREFS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_PREFS
					+ "(" 
					+ MULTI_COLORED_MARKERS + " INTEGER," 
					+ SATELLITE_VIEW + " INTEGER,"
					+ KEEP_SCREEN_ON + " INTEGER,"
					+ SHOW_TRAFFIC + " INTEGER,"
					+ ENABLE_COMPASS + " INTEGER,"
					+ NOTIFICATION_TONE + " TEXT,"
					+ VIBRATION + " INTEGER,"
					+ VIBRATION_PATTERN + " TEXT,"
					+ NOTIFICATION_LIGHTS + " INTEGER,"
					+ ID + " INTEGER," 
					+ UNIT + " TEXT,"
					+ START_ON_REBOOT + " INTEGER" + ")";
			database.execSQL(CREATE_USER_PREFS_TABLE);
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	
	/**
	 * The radius arrives as text and is written into a NUMERIC column; the method returns 0
	 * whatever number of rows was changed. onUpgrade calls it to rescale every stored radius.
	 */
	public static long updateGeofenceRadius(String radius,String geofenceId) {
		try{
			ContentValues values = new ContentValues();
			values.put(RADIUS, radius);
			DATABASE.update(TABLE_GEOFENCES, values, ID + "=?", new String[]{String.valueOf(geofenceId)});
		} finally{
		}
		return 0;
	}
	
	/**
	 * Matches the alarm by id and returns 0 regardless of the number of rows changed.
	 */
	public static long updateContactNumber(String messageNumber,String id) {
		try{
			ContentValues values = new ContentValues();
			values.put(CONTACT_NUMBER, messageNumber);
			DATABASE.update(TABLE_ALARMS, values, ID + "=?", new String[]{String.valueOf(id)});
		} finally{
		}
		return 0;
	}
	
	/**
	 * Same pattern as updateContactNumber, but writes the notifyMe flag.
	 */
	public static long updateNotifyMe( int notifyMe,String id) {
		try{
			ContentValues values = new ContentValues();
			values.put(NOTIFY_ME, notifyMe);
			DATABASE.update(TABLE_ALARMS, values, ID + "=?", new String[]{String.valueOf(id)});
		} finally{
		}
		return 0;
	}

	
	/**
	 * Applies whatever columns the caller put into values to the one geofence with this id, inside
	 * a transaction.
	 */
	public static void updateAlarmStatus(ContentValues values, String geofenceId) {
		DATABASE.beginTransaction();
		try{
			DATABASE.update(TABLE_GEOFENCES, values, ID + "=?", new String[]{geofenceId});
			DATABASE.setTransactionSuccessful();
		}finally{
			DATABASE.endTransaction();
		}
	}
	
	/**
	 * The update is committed before any side effect runs, so the stored value changes even if a
	 * later map call fails. For SATELLITE_VIEW, SHOW_TRAFFIC, ENABLE_COMPASS and KEEP_SCREEN_ON,
	 * values must carry that same column as an integer; only 1 counts as on, so 2 turns the
	 * feature off.
	 */
	public static void updateUserPreference(ContentValues values, MapSettings mapSettings) {
		DATABASE.beginTransaction();
		try{
			DATABASE.update(TABLE_USER_PREFS, values, ID + "=?", new String[]{"1"});
			DATABASE.setTransactionSuccessful();
		}finally{
			DATABASE.endTransaction();
		}
		// Passing null saves the values without touching the map or screen, which is how onUpgrade
		// writes its converted values.
		if(mapSettings != null){
			boolean toggle = true;
			switch (mapSettings){
				case MULTI_COLORED_MARKER:
					break;
				case SATELLITE_VIEW:
					// A value of 1 selects the satellite map type; any other value returns the map
					// to the normal type.
					if(values.getAsInteger(SATELLITE_VIEW) == 1){
						toggle = true;
					}else{
						toggle = false;
					}
					if(toggle){
						LocationFragment.getGoogleMapInstance().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}else{
						LocationFragment.getGoogleMapInstance().setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
					break;
				case SHOW_TRAFFIC:
					if(values.getAsInteger(SHOW_TRAFFIC) == 1){
						toggle = true;
					}else{
						toggle = false;
					}
					LocationFragment.getGoogleMapInstance().setTrafficEnabled(toggle);
					break;
				case ENABLE_COMPASS:
					if(values.getAsInteger(ENABLE_COMPASS) == 1){
						toggle = true;
					}else{
						toggle = false;
					}
					LocationFragment.getGoogleMapInstance().getUiSettings().setCompassEnabled(toggle);
					break;
				// The screen flag goes to MainActivity rather than to the map object.
				case KEEP_SCREEN_ON:
					if(values.getAsInteger(KEEP_SCREEN_ON) == 1){
						MainActivity.setKeepScreenOn(true);
					}else{
						MainActivity.setKeepScreenOn(false);
					}
					break;
			}
		}
	}
	
	/**
	 * Reads columns by fixed position from select *, so the positions must follow the table's
	 * column order; position 9, the id, is skipped. With no row, the entity keeps its defaults,
	 * and with several rows the last one read wins.
	 */
	public static UserPreferenceEntity getUserPreference() {
		UserPreferenceEntity userPreferenceEntity = new UserPreferenceEntity();
		String selectQuery = "select * from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
					userPreferenceEntity.setMultiColoredMarkers(cursor.getInt(MULTI_COLORED_MARKERS_INDEX));
					userPreferenceEntity.setSatelliteView(cursor.getInt(SATELLITE_VIEW_INDEX));
					userPreferenceEntity.setKeepScreenOn(cursor.getInt(KEEP_SCREEN_ON_INDEX));
					userPreferenceEntity.setShowTraffic(cursor.getInt(SHOW_TRAFFIC_INDEX));
					userPreferenceEntity.setEnableCompass(cursor.getInt(ENABLE_COMPASS_INDEX));
					userPreferenceEntity.setNotificationTone(cursor.getString(NOTIFICATION_TONE_INDEX));
					userPreferenceEntity.setVibration(cursor.getInt(VIBRATION_INDEX));
					userPreferenceEntity.setVibrationPattern(cursor.getString(VIBRATION_PATTERN_INDEX));
					userPreferenceEntity.setNotificationLights(cursor.getInt(NOTIFICATION_LIGHTS_INDEX));
					userPreferenceEntity.setUnit(cursor.getString(UNIT_INDEX));
					userPreferenceEntity.setStartOnReboot(cursor.getInt(START_ON_REBOOT_INDEX));
			}
		}finally{
			cursor.close();
		}
		return userPreferenceEntity;
	}
	
	/**
	 * Any non-zero value means vibration is on; if the preference row is missing it reports off.
	 */
	public static boolean getVibrate(){
		String selectQuery = "select " + VIBRATION + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
				int value = cursor.getInt(0);
				if(value == 0){
					return false;
				}else{
					return true;
				}
			}
			return false;
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * Falls back to "Short" only when the row is missing. A stored pattern is returned as is,
	 * which after onUpgrade is the numeric form such as "0", "1" or "2".
	 */
	public static String getVibratePattern(){
		String selectQuery = "select " + VIBRATION_PATTERN + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
				return cursor.getString(0);
			}
			return "Short";
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * Unlike getVibrate, only exactly 1 counts as on; a missing row also gives false.
	 */
	public static boolean getNotificationLights(){
		String selectQuery = "select " + NOTIFICATION_LIGHTS + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			boolean isOn = false;
			if (cursor.moveToNext()) {
				int value = cursor.getInt(0);
				if(value == 1)
					isOn = true;
			}
			return isOn;
		}finally{
			cursor.close();
		}
	}

	/**
	 * Same rule as getNotificationLights: only 1 is on.
	 */
	public static boolean getKeepScreenOn(){
		String selectQuery = "select " + KEEP_SCREEN_ON + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			boolean isOn = false;
			if (cursor.moveToNext()) {
				int value = cursor.getInt(0);
				if(value == 1)
					isOn = true;
			}
			return isOn;
		}finally{
			cursor.close();
		}
	}

	/**
	 * Same rule again; initializeUserPrefs stores 1 and onUpgrade from version 2 or earlier stores
	 * 0.
	 */
	public static boolean getMultiColoredMarker(){
		String selectQuery = "select " + MULTI_COLORED_MARKERS + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			boolean isOn = false;
			if (cursor.moveToNext()) {
				int value = cursor.getInt(0);
				if(value == 1)
					isOn = true;
			}
			return isOn;
		}finally{
			cursor.close();
		}
	}

	/**
	 * Returns "Kilometer" only when the row is missing; otherwise it returns the stored text,
	 * which onUpgrade converts to "0" or "1".
	 */
	public static String getUnit(){
		String selectQuery = "select " + UNIT + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
				return cursor.getString(0);
			}
			return "Kilometer";
		}finally{
			cursor.close();
		}
	}

	/**
	 * An unknown geofence id yields 0, the same value as a disabled alarm, so callers cannot tell
	 * the two apart.
	 */
	public static int getAlarmStatus(String geofenceId){
		int statusValue =0;
		String selectQuery = "select " + ALARM_STATUS + " from " + TABLE_GEOFENCES + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { geofenceId });
		try{
			while (cursor.moveToNext()) {
				statusValue = cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return statusValue;
	}

	/**
	 * Returns the stored integer, or 0 when the preference row is missing.
	 */
	public static int getStartOnReboot(){
		int startOnReboot =0;
		String selectQuery = "select " + START_ON_REBOOT + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return startOnReboot;
	}
	
	/**
	 * Null means there is no preference row; otherwise this is the stored path of the chosen tone.
	 */
	public static String getNotificationTone(){
		String selectQuery = "select " + NOTIFICATION_TONE + " from " + TABLE_USER_PREFS + " where " + ID + " = ?";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, new String[] { "1" });
		try{
			while (cursor.moveToNext()) {
				return cursor.getString(0);
			}
			return null;
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * Inserts the single preference row with id 1 that every other preference method looks up.
	 * start_on_reboot is not set here, so that column keeps no value in a freshly seeded row. The
	 * insert's result is only logged, so a failed insert leaves no row and the getters fall back
	 * to their defaults.
	 */
	private static void initializeUserPrefs(){
		DATABASE.beginTransaction();
		try{
			int multiColoredMarkers = 1;
			int satelliteView = 0;
			int keepScreenOn = 0;
			int showTraffic = 0;
			int enableCompass = 1;
			// Stores only the path part of the default alarm ringtone URI, not the full URI.
			String notificationTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).getPath();
			int vibration = 1;
			// In the encoding onUpgrade produces, "1" is what the "Medium" pattern becomes.
			String vibrationPattern = "1";
			int notificationLights = 1;
			int id = 1;
			// In the same encoding, "0" is what any unit other than "Mile" becomes.
			String unit = "0";
			ContentValues contentValues = new ContentValues();
			contentValues.put(MULTI_COLORED_MARKERS,multiColoredMarkers);
			contentValues.put(SATELLITE_VIEW, satelliteView);
			contentValues.put(KEEP_SCREEN_ON, keepScreenOn);
			contentValues.put(SHOW_TRAFFIC, showTraffic);
			contentValues.put(ENABLE_COMPASS, enableCompass);
			contentValues.put(NOTIFICATION_TONE, notificationTone);
			contentValues.put(VIBRATION, vibration);
			contentValues.put(VIBRATION_PATTERN, vibrationPattern);
			contentValues.put(NOTIFICATION_LIGHTS, notificationLights);
			contentValues.put(ID, id);
			contentValues.put(UNIT, unit);
			long returnValue = DATABASE.insert(TABLE_USER_PREFS,null, contentValues);
			DATABASE.setTransactionSuccessful();
			Log.i("INSERT returnValue: ", returnValue + "");
		}finally{
			DATABASE.endTransaction();
		}
		
	}
	/**
	 * Wraps the insert in its own transaction and returns the new row id, or -1 when SQLite
	 * rejects the row, for example on a duplicate geofence id.
	 */
	public static long insert(ContentValues contentValues, String tableName){
		DATABASE.beginTransaction();
		try{
			long returnValue = DATABASE.insert(tableName,null, contentValues);
			DATABASE.setTransactionSuccessful();
			return returnValue;
		}finally{
			DATABASE.endTransaction();
		}
	}
	
	/**
	 * The returned id is the key that getAlarm and deleteAlarmByID look up.
	 */
	public static long insertAlarm(String contactNumber, int callAlso,int notifyMe) {
		ContentValues values = new ContentValues();
		values.put(CONTACT_NUMBER, contactNumber);
		values.put(CALL_ALSO, callAlso);
		values.put(NOTIFY_ME, notifyMe);
		return insert(values, TABLE_ALARMS);
	}
	
	/**
	 * Every new geofence starts with shouldNotify "YES" and alarm status 1, so it appears in
	 * getGeofencesShouldNotify and counts as enabled in getEnabledGeofenceCount.
	 */
	public static long insertGeofence(String id, long alarmId, 
			String latitude, String longitude,
			float radius, int markerCode, 
			String markerId) {
		ContentValues values = new ContentValues();
		values.put(ID, id);
		values.put(ALARM_ID, alarmId);
		values.put(LATITUDE, latitude);
		values.put(LONGITUDE, longitude);
		values.put(RADIUS, radius);
		values.put(MARKER_CODE, markerCode);
		values.put(MARKER_ID, markerId);
		values.put(SHOULD_NOTIFY, "YES");
		values.put(ALARM_STATUS, 1);
		return insert(values, TABLE_GEOFENCES);
	}
	
	/**
	 * Returns the number of rows changed, so 0 means no geofence has this id.
	 */
	public static long updateGeofenceNotificationStatus(String id, String value) {
		DATABASE.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put(SHOULD_NOTIFY, value);
			long returnValue = DATABASE.update(TABLE_GEOFENCES, values, ID + "=?", new String[]{id});
			DATABASE.setTransactionSuccessful();
			return returnValue;
		}finally{
			DATABASE.endTransaction();
		}
	}
	
	/**
	 * Returns an empty entity rather than null when the id is not found; callers must check the
	 * fields to detect a miss.
	 */
	public static GeofenceEntity getGeofence(String id) {
		String[] cols = {ID, ALARM_ID, LATITUDE, LONGITUDE, RADIUS,	MARKER_CODE, MARKER_ID, SHOULD_NOTIFY, ALARM_STATUS};
		Cursor cursor=DATABASE.query(true, TABLE_GEOFENCES, cols, ID+"=?", new String[]{id}, null, null, null, null);
		GeofenceEntity geofenceEntity =new GeofenceEntity();
		try{
			while (cursor.moveToNext()) {
				geofenceEntity.setId(cursor.getString(ID_INDEX));
				geofenceEntity.setAlarmId(cursor.getInt(ALARM_ID_INDEX));
				geofenceEntity.setLatitude(cursor.getString(LATITUDE_INDEX));
				geofenceEntity.setLongitude(cursor.getString(LONGITUDE_INDEX));
				geofenceEntity.setRadius(cursor.getFloat(RADIUS_INDEX));
				geofenceEntity.setMarkerCode(cursor.getInt(MARKER_CODE_INDEX));
				geofenceEntity.setMarkerId(cursor.getString(MARKER_ID_INDEX));
				geofenceEntity.setShouldNotify(cursor.getString(SHOULD_NOTIFY_INDEX));
				geofenceEntity.setAlarmStatus(cursor.getInt(ALARM_STATUS_INDEX));
			}
		}finally{
			cursor.close();
		}
		return geofenceEntity;
	}
	/**
	 * Coordinates are matched as text, so a row is found only when its stored text equals Java's
	 * String.valueOf of the double exactly; for example 12.5 finds "12.5" but not "12.50". If
	 * several rows match, the last one read fills the entity.
	 */
	public static GeofenceEntity getGeofence(double latitude, double longitude) {
		String[] cols = {ID, ALARM_ID, LATITUDE, LONGITUDE, RADIUS, MARKER_CODE, MARKER_ID, SHOULD_NOTIFY, ALARM_STATUS};
		Cursor cursor=DATABASE.query(true, TABLE_GEOFENCES, cols, LATITUDE+"=? and "+LONGITUDE+"=?", 
				new String[]{String.valueOf(latitude), String.valueOf(longitude)}, 
				null, null, null, null);
		GeofenceEntity geofenceEntity =new GeofenceEntity();
		try{
			while (cursor.moveToNext()) {
				geofenceEntity.setId(cursor.getString(ID_INDEX));
				geofenceEntity.setAlarmId(cursor.getInt(ALARM_ID_INDEX));
				geofenceEntity.setLatitude(cursor.getString(LATITUDE_INDEX));
				geofenceEntity.setLongitude(cursor.getString(LONGITUDE_INDEX));
				geofenceEntity.setRadius(cursor.getFloat(RADIUS_INDEX));
				geofenceEntity.setMarkerCode(cursor.getInt(MARKER_CODE_INDEX));
				geofenceEntity.setMarkerId(cursor.getString(MARKER_ID_INDEX));
				geofenceEntity.setShouldNotify(cursor.getString(SHOULD_NOTIFY_INDEX));
				geofenceEntity.setAlarmStatus(cursor.getInt(ALARM_STATUS_INDEX));
			}
		}finally{
			cursor.close();
		}
		return geofenceEntity;
	}
	
	/**
	 * Reads every geofence through the same fixed column order used by the *_INDEX constants
	 * below. The query is distinct, which cannot drop rows here because each row has its own id.
	 */
	public static List<GeofenceEntity> getGeofences() {
		List<GeofenceEntity> geofences = new ArrayList<>();
		String[] cols = {ID, ALARM_ID, LATITUDE, LONGITUDE, RADIUS, MARKER_CODE, MARKER_ID, SHOULD_NOTIFY, ALARM_STATUS};
		Cursor cursor=DATABASE.query(true, TABLE_GEOFENCES, cols, null, null, null, null, null, null);
		try{
			while (cursor.moveToNext()) {
				GeofenceEntity geofenceEntity = new GeofenceEntity();
				geofenceEntity.setId(cursor.getString(ID_INDEX));
				geofenceEntity.setAlarmId(cursor.getInt(ALARM_ID_INDEX));
				geofenceEntity.setLatitude(cursor.getString(LATITUDE_INDEX));
				geofenceEntity.setLongitude(cursor.getString(LONGITUDE_INDEX));
				geofenceEntity.setRadius(cursor.getFloat(RADIUS_INDEX));
				geofenceEntity.setMarkerCode(cursor.getInt(MARKER_CODE_INDEX));
				geofenceEntity.setMarkerId(cursor.getString(MARKER_ID_INDEX));
				geofenceEntity.setShouldNotify(cursor.getString(SHOULD_NOTIFY_INDEX));
				geofenceEntity.setAlarmStatus(cursor.getInt(ALARM_STATUS_INDEX));
				geofences.add(geofenceEntity);
			}
		}finally{
			cursor.close();
		}
		return geofences;
	}
	
	/**
	 * Builds a lookup keyed by geofence id from getGeofences; since ids are the primary key, no
	 * entry overwrites another.
	 */
	public static Map<String, GeofenceEntity> getGeoFenceMap() {
		Map<String, GeofenceEntity> map = new HashMap<String, GeofenceEntity>();
		List<GeofenceEntity> geoFenceList=getGeofences();
		for(GeofenceEntity i: geoFenceList){
			map.put(i.getId(), i);
		}
		return map;
	}
	
	/**
	 * Matches only the exact text "YES", the value insertGeofence writes; any other value from
	 * updateGeofenceNotificationStatus excludes the geofence.
	 */
	public static List<GeofenceEntity> getGeofencesShouldNotify() {
		List<GeofenceEntity> geofences = new ArrayList<>();
		String[] cols = {ID, ALARM_ID, LATITUDE, LONGITUDE, RADIUS, MARKER_CODE, MARKER_ID, SHOULD_NOTIFY, ALARM_STATUS};
		Cursor cursor=DATABASE.query(false, TABLE_GEOFENCES, cols, SHOULD_NOTIFY+"=?", new String[]{"YES"}, null, null, null, null);
		try{
			while (cursor.moveToNext()) {
				GeofenceEntity geofenceEntity = new GeofenceEntity();
				geofenceEntity.setId(cursor.getString(ID_INDEX));
				geofenceEntity.setAlarmId(cursor.getInt(ALARM_ID_INDEX));
				geofenceEntity.setLatitude(cursor.getString(LATITUDE_INDEX));
				geofenceEntity.setLongitude(cursor.getString(LONGITUDE_INDEX));
				geofenceEntity.setRadius(cursor.getFloat(RADIUS_INDEX));
				geofenceEntity.setMarkerCode(cursor.getInt(MARKER_CODE_INDEX));
				geofenceEntity.setMarkerId(cursor.getString(MARKER_ID_INDEX));
				geofenceEntity.setShouldNotify(cursor.getString(SHOULD_NOTIFY_INDEX));
				geofenceEntity.setAlarmStatus(cursor.getInt(ALARM_STATUS_INDEX));
				geofences.add(geofenceEntity);
			}
		}finally{
			cursor.close();
		}
		return geofences;
	}
	

	/**
	 * Counts only geofences whose alarm status is exactly 1, the value insertGeofence sets and the
	 * upgrade default.
	 */
	public static int getEnabledGeofenceCount() {
		int geofenceCount = 0;
		String selectQuery = "select count(*) from " + TABLE_GEOFENCES+" where "+ALARM_STATUS+ "=1";
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, null);
		try{
			while (cursor.moveToNext()) {
				geofenceCount = cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return geofenceCount;
	}

	/**
	 * Counts every geofence row whatever its alarm status.
	 */
	public static int getGeofenceCount() {
		int geofenceCount = 0;
		String selectQuery = "select count(*) from " + TABLE_GEOFENCES;
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, null);
		try{
			while (cursor.moveToNext()) {
				geofenceCount = cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return geofenceCount;
	}

	/**
	 * Runs the same query as getGeofenceCount, so both return the same number.
	 */
	public static int getGeofenceCountIncludingDisabled() {
		int geofenceCount = 0;
		String selectQuery = "select count(*) from " + TABLE_GEOFENCES;
		Cursor cursor = DATABASE.rawQuery(
				selectQuery, null);
		try{
			while (cursor.moveToNext()) {
				geofenceCount = cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return geofenceCount;
	}
	
	/**
	 * Reading position ID_INDEX works here because the id is the only column selected.
	 */
	public static List<String> getGeofenceIds() {
		List<String> geofences = new ArrayList<>();
		String[] cols = {ID};
		Cursor cursor=DATABASE.query(true, TABLE_GEOFENCES, cols, null, null, null, null, null, null);
		try{
			while (cursor.moveToNext()) {
				geofences.add(cursor.getString(ID_INDEX));
			}
		}finally{
			cursor.close();
		}
		return geofences;
	}
	

	/**
	 * Returns the number of geofences removed; alarm rows are left untouched.
	 */
	public static int deleteALLGeofences() {
		return DATABASE.delete(TABLE_GEOFENCES, null, null);
	}
	
	
	public static int deleteGeofenceByID(String id) {
		return DATABASE.delete(TABLE_GEOFENCES, ID + "=?", new String[]{id});
	}
	
	/**
	 * Alarms are deleted separately from the geofences that refer to them.
	 */
	public static int deleteALLAlarms() {
		return DATABASE.delete(TABLE_ALARMS, null, null);
	}
	public static int deleteAlarmByID(String id){
		return DATABASE.delete(TABLE_ALARMS, ID + "=?", new String[]{id});
	}
	
	
	/**
	 * Returns an empty entity when no alarm has this id; the id is bound as text in the query.
	 */
	public static AlarmEntity getAlarm(int id) {
		String[] cols = {ID, CONTACT_NUMBER,CALL_ALSO,NOTIFY_ME};
		Cursor cursor=DATABASE.query(true, TABLE_ALARMS, cols, ID+"=?", new String[]{String.valueOf(id)}, null, null, null, null);
		AlarmEntity alarmEntity = new AlarmEntity();
		try{
			while (cursor.moveToNext()) {
				alarmEntity.setId(cursor.getString(ID_INDEX));
				alarmEntity.setContactNumber(cursor.getString(CONTACT_NUMBER_INDEX));
				alarmEntity.setCallAlso(cursor.getInt(CALL_ALSO_INDEX));
				alarmEntity.setNotifyMe(cursor.getInt(NOTIFY_ME_INDEX));
			}
		}finally{
			cursor.close();
		}
		return alarmEntity;
	}

	/**
	 * Positions within the column arrays used by the geofence queries; the order of those arrays
	 * and these numbers must change together.
	 */
	private static final int ID_INDEX = 0;
	private static final int ALARM_ID_INDEX = 1;
	private static final int LATITUDE_INDEX = 2;
	private static final int LONGITUDE_INDEX = 3;
	private static final int RADIUS_INDEX = 4;
	private static final int MARKER_CODE_INDEX = 5;
	private static final int MARKER_ID_INDEX = 6;
	private static final int SHOULD_NOTIFY_INDEX = 7;
	private static final int ALARM_STATUS_INDEX = 8;

	/**
	 * Positions in select * from the preference table, following the create statement's column
	 * order; position 9 is the id column and has no constant.
	 */
	private static final int MULTI_COLORED_MARKERS_INDEX = 0;
	private static final int SATELLITE_VIEW_INDEX = 1;
	private static final int KEEP_SCREEN_ON_INDEX = 2;
	private static final int SHOW_TRAFFIC_INDEX = 3;
	private static final int ENABLE_COMPASS_INDEX = 4;
	private static final int NOTIFICATION_TONE_INDEX = 5;
	private static final int VIBRATION_INDEX = 6;
	private static final int VIBRATION_PATTERN_INDEX = 7;
	private static final int NOTIFICATION_LIGHTS_INDEX = 8;
	private static final int UNIT_INDEX = 10;
	private static final int START_ON_REBOOT_INDEX = 11;

	/**
	 * Positions within the column array {id, contactNumber, callAlso, notifyMe} used by getAlarm.
	 */
	private static final int CALL_ALSO_INDEX = 2;
	private static final int CONTACT_NUMBER_INDEX = 1;
	private static final int NOTIFY_ME_INDEX = 3;

	//Upgrading from before version 2 adds column alarm_status for geofences
	//Upgrading from version 2 or before adds columns unit and start_on_reboot for user prefs
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The helper methods called below read the static DATABASE, which is still unassigned
		// while the constructor's getWritableDatabase is running, so the handle passed in is
		// stored first.
		DATABASE = database;
		if(oldVersion < 2){
			// Existing geofences get status 1, so after the upgrade they all count as enabled.
			String alterTableQuery = "ALTER TABLE "+ TABLE_GEOFENCES +" ADD COLUMN "+ ALARM_STATUS +" NUMERIC DEFAULT 1;";
			database.execSQL(alterTableQuery);
		}
		// Versions up to 2 take this path, and versions 3 and 4 take the later one.
		if(oldVersion <= 2){
			String alterTableQuery = "ALTER TABLE "+ TABLE_USER_PREFS +" ADD COLUMN "+ UNIT +" TEXT DEFAULT 'Kilometer';";
			database.execSQL(alterTableQuery);
			alterTableQuery = "ALTER TABLE "+ TABLE_USER_PREFS +" ADD COLUMN "+ START_ON_REBOOT +" INTEGER DEFAULT 1;";
			database.execSQL(alterTableQuery);
			// Every stored radius is divided by 1000; for example 500 becomes "0.5" and 1500
			// becomes "1.5".
			List<GeofenceEntity> entityList = DBHandler.getGeofences();
			for(GeofenceEntity entity : entityList){
				updateGeofenceRadius(String.valueOf(entity.getRadius()/1000.0F),entity.getId());
			}
			ContentValues contentValues = new ContentValues();
			// Turns multi-coloured markers off for upgraded users; the MULTI_COLORED_MARKER branch
			// triggers no map call, so this is safe to run before any map exists.
			contentValues.put(MULTI_COLORED_MARKERS, 0);
			updateUserPreference(contentValues, MapSettings.MULTI_COLORED_MARKER);
			// Converts the text pattern to a code: "Medium" gives 1, "Long" gives 2, and "Short"
			// or anything else gives 0.
			String vibrationPattern = getVibratePattern();
			int value = 0;
			if(vibrationPattern.equals("Medium")){
				value = 1;
			}else if(vibrationPattern.equals("Long")){
				value = 2;
			}
			contentValues = new ContentValues();
			contentValues.put(VIBRATION_PATTERN, String.valueOf(value));
			updateUserPreference(contentValues, null);
			// The unit column was just added with default 'Kilometer', so unless a value was
			// stored it becomes "0"; only "Mile" becomes "1".
			String unit = getUnit();
			value = 0;
			if(unit.equals("Mile")){
				value = 1;
			}
			contentValues = new ContentValues();
			contentValues.put(UNIT, String.valueOf(value));
			updateUserPreference(contentValues, null);
		}
		// Versions 3 and 4 already have the new columns, so only the pattern and unit text are
		// converted, with the same mapping as above.
		if(oldVersion == 3 || oldVersion == 4){
			String vibrationPattern = getVibratePattern();
			int value = 0;
			if(vibrationPattern.equals("Medium")){
				value = 1;
			}else if(vibrationPattern.equals("Long")){
				value = 2;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put(VIBRATION_PATTERN, String.valueOf(value));
			updateUserPreference(contentValues, null);
			String unit = getUnit();
			value = 0;
			if(unit.equals("Mile")){
				value = 1;
			}
			contentValues = new ContentValues();
			contentValues.put(UNIT, String.valueOf(value));
			updateUserPreference(contentValues, null);
		}
	}

}
