package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief The LSGroup class manages and propagates the required information
 *        regarding generic group data.
 */
public abstract class LSGroup extends LSContent
{
	private static final String TAG = new Object(){}.getClass().
					  getEnclosingClass().getSimpleName();

	protected static final String JSON_TAG_NAME = "name";
	protected static final String JSON_TAG_IMAGE_URL = "image_url";
	protected static final String JSON_TAG_CREATED_AT = "created_at";
	protected static final String JSON_TAG_UPDATED_AT = "updated_at";

	public String name;

	public String imageUrl;

	public Date createdAt;

	public Date updatedAt;

	/**
	 * Constructor.
	 */
	public LSGroup()
	{
		super();

		Logger.logF();
	}

	/**
	 * Constructor with JSON source.
	 *
	 * @param jsonObject This JSONObject defines group properties.
	 */
	public LSGroup(JSONObject jsonObject)
	{
		super(jsonObject);

		Logger.logF();
	}

	/**
	 * Parse JSON group properties.
	 *
	 * @param jsonObject This JSONObject defines group properties.
	 */
	@Override
	public void parseJSON(JSONObject jsonObject) throws JSONException
	{
		// The base class parses first, with the object as passed. This method then unwraps data on
		// its own before reading the group fields.
		super.parseJSON(jsonObject);

		Logger.logF();

		if (jsonObject != null) {

			if (jsonObject.has("data")) {
				jsonObject = jsonObject.getJSONObject("data");
			}

			// The name is always assigned, so a missing key overwrites any previous name.
			name = JSONUtil.parseString(jsonObject, JSON_TAG_NAME, "");

			// The image URL is only overwritten when its key is present, so an earlier value
			// otherwise survives a re-parse.
			if (jsonObject.has(JSON_TAG_IMAGE_URL)) {
				imageUrl = JSONUtil.parseString(jsonObject,
					 JSON_TAG_IMAGE_URL, "");
			}

			if (jsonObject.has(JSON_TAG_CREATED_AT)) {
				try {
					// An unparseable date is logged and stored as null, without aborting the rest
					// of the parse.
					createdAt = mDateFormat.parse(jsonObject.
						getString(JSON_TAG_CREATED_AT));
				} catch (ParseException e) {
					Logger.logE(TAG, Log.getStackTraceString(e));
					createdAt = null;
				}
			}

			if (jsonObject.has(JSON_TAG_UPDATED_AT)) {
				try {
					updatedAt = mDateFormat.parse(jsonObject.
						getString(JSON_TAG_UPDATED_AT));
				} catch (ParseException e) {
					Logger.logE(TAG, Log.getStackTraceString(e));
					updatedAt = null;
				}
			}
		}
	}

	/**
	 * Check if there is an image URL.
	 *
	 * @return Truth value of the check.
	 */
	public boolean hasImageUrl()
	{
		// False for both null and an empty string.
		return (imageUrl != null) && (!imageUrl.isEmpty());
	}
}
