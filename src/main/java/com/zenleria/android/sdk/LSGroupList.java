package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief The LSGroupList class manages and propagates the required
 *        information regarding response data for group list
 */
public abstract class LSGroupList<K, V> extends LSContentList<K, V>
			 implements JSONObjectSerializable
{
	private static final long serialVersionUID = -7593251509420641858L;

	private static final String TAG = new Object(){}.getClass().
					  getEnclosingClass().getSimpleName();

	protected static final String JSON_TAG_DATA = "data";

	/**
	 * Constructor.
	 */
	public LSGroupList()
	{
	}

	/**
	 * Constructor with JSON source.
	 */
	public LSGroupList(JSONObject jsonObject)
	{
		try {
			parseJSON(jsonObject);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Parse abstract JSON group properties.
	 *
	 * @param jsonObject This JSONObject defines list properties.
	 */
	@Override
	public void parseJSON(JSONObject jsonObject) throws JSONException
	{
		// Clearing first makes a re-parse replace the contents instead of appending to them. A
		// null object leaves the list empty.
		clear();

		if (jsonObject != null) {

			// The data key is required. getJSONArray throws when it is missing, and the
			// constructor catches that, leaving the list empty.
			final JSONArray jsonArray = jsonObject.getJSONArray(JSON_TAG_DATA);
			if (jsonArray != null) {
				for (int n = 0; n < jsonArray.length(); n++) {

					// Entries that are not JSON objects are skipped silently.
					final JSONObject ltemJsonObject = jsonArray.optJSONObject(n);
					if (ltemJsonObject != null) {
						parseLSGroup(ltemJsonObject);
					}
				}
			}
		}
	}

	/**
	 * Serialize abstract JSON group list properties.
	 *
	 * @return An empty JSONObject.
	 */
	@Override
	public JSONObject serializeJSON() throws JSONException
	{
		// Serialization does not include the list entries.
		return new JSONObject();
	}

	/**
	 * Called once per object in the data array, in array order. When reached from the constructor,
	 * it runs before the subclass field initializers.
	 */
	public abstract void parseLSGroup(JSONObject jsonObject)
		  throws JSONException;
}
