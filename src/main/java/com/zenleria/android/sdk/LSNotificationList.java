package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of notifications returned by the server.
 * <p/>
 * The key used to hold the LSNotification objects is each LSNotification object's "id".
 */
public class LSNotificationList extends LSIndividualList<Integer, LSNotification> implements JSONObjectSerializable {
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

	protected static final String JSON_TAG_DATA = "data";

	private static final long serialVersionUID = -7593251509420641845L;

	/** Default constructor. */
	public LSNotificationList() {
	}   // LSNotificationList()


	/**
	 * JSON constructor.
	 *
	 * @param json	JSON object containing a list of notifications.
	 */
	public LSNotificationList(final JSONObject json) {
		try {
			parseJSON(json);
		}
		catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}   // LSNotificationList()


	/**
	 * Parse the JSON information and store it in the instance.
	 *
	 * @param jsonIn	The JSON object containing the info to parse.
	 */
	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		clear();

		if (jsonIn != null) {
			// Throws when "data" is missing; the JSON constructor logs it and leaves the list
			// empty.
			JSONArray jsonArray = jsonIn.getJSONArray(JSON_TAG_DATA);

			if (jsonArray != null) {
				for (int n = 0; n < jsonArray.length(); n++) {
					final JSONObject json = jsonArray.optJSONObject(n);
					if (json != null) {
						// The JSON constructor sets the content type after parsing, so every entry
						// is a notification.
						final LSNotification notification = new LSNotification(json);

						//  Ensure we have an ID. Don't bother with the
						//  item if we don't.
						if (notification.id != null)
							put(notification.id, notification);
						else
							Logger.logW(TAG, "Encountered a notification with no id!");
					}
				}
			}
		}
	}   // parseJSON()


	/** Convert the object to a JSON object. */
	@Override
	public JSONObject serializeJSON() throws JSONException {
		JSONObject json = new JSONObject();

		return json;
	}   // serializeJSON()
}
