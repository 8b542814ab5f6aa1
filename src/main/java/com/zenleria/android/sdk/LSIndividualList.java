package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief The LSIndividualList class manages and propagates the required
 *        information regarding response data for individual list.
 */
public abstract class LSIndividualList<K, V> extends LSContentList<K, V>
			 implements JSONObjectSerializable
{
	private static final long serialVersionUID = -7593251509420641859L;

	/**
	 * Resolves to this class's name even inside subclasses.
	 */
	private static final String TAG = new Object(){}.getClass().
					  getEnclosingClass().getSimpleName();

	/**
	 * Constructor.
	 */
	public LSIndividualList()
	{
	}

	/**
	 * Constructor with JSON source.
	 */
	public LSIndividualList(JSONObject jsonObject)
	{
		// A JSONException is logged and not rethrown, so a failed parse still yields a list
		// object.
		try {
			parseJSON(jsonObject);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}
}
