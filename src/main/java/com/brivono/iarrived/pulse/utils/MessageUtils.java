/*
 * Copies localized strings from the app resources into public static fields that other classes
 * read directly. The fields stay null until an instance has been built with a context, and
 * building another one overwrites them all, for example after the locale changes.
 */
package com.brivono.iarrived.pulse.utils;

import android.content.Context;

import com.brivono.iarrived.pulse.R;

public class MessageUtils {

	public static String TAP_TO_ADD_ALARM,ENABLE_GPS, PLACE_NOT_FOUND,
			PLACE_SEARCH_ERROR, YES, NO, DEFAULT_ALARM_TONE, SUBLOCALITY,
				ALARM_NOTIFICATION_MSG, REACHED_WITHIN, OF, MESSAGE_SENT_BY,MESSAGE_SENT_TO;
	public MessageUtils(Context context){
		TAP_TO_ADD_ALARM = context.getString(R.string.tap_to_add_an_alarm);
		ENABLE_GPS = context.getString(R.string.enable_gps);
		PLACE_NOT_FOUND = context.getString(R.string.place_not_found);
		PLACE_SEARCH_ERROR = context.getString(R.string.place_search_error);
		YES = context.getString(R.string.yes);
		NO = context.getString(R.string.no);
		DEFAULT_ALARM_TONE = context.getString(R.string.default_alarm_tone);
		SUBLOCALITY = context.getString(R.string.sublocality);
		ALARM_NOTIFICATION_MSG = context.getString(R.string.alarm_notification_msg);
		REACHED_WITHIN = context.getString(R.string.reached_within);
		OF = context.getString(R.string.of);
		MESSAGE_SENT_BY = context.getString(R.string.message_sent_by);
		MESSAGE_SENT_TO = context.getString(R.string.message_sent_to);
	}
}
