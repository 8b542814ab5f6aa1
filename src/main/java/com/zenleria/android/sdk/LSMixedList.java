package com.zenleria.android.sdk;

import android.util.Pair;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of mixed LS content.
 * <p/>
 * The key used to hold the LSContent objects is a pair of each object's
 * content type and id.
 */
public class LSMixedList<K, V> extends LSContentList<Pair<LSContent.LSContentType, Integer>, LSContent> implements JSONObjectSerializable {
	static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

	private static final long serialVersionUID = 1;


	/** Default constructor. */
	public LSMixedList() {
		Logger.logF();
	}   // LSMixedList()


	/**
	 * JSON constructor.
	 *
	 * @param json	JSONObject array containing a list of LS content.
	 */
	public LSMixedList(final JSONObject json) {
		super(json);

		Logger.logF();
	}   // LSMixedList()


	/**
	 * JSON array constructor.
	 *
	 * @param jsonArray	JSON array containing a list of LS content.
	 */
	public LSMixedList(final JSONArray jsonArray) {
		super(jsonArray);

		Logger.logF();
	}   // LSMixedList()


	/**
	 * Parse JSON data and store it in the instance.
	 *
	 * @param jsonIn	The JSON object containing the info to parse.
	 */
	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		Logger.logF();

		//  Get rid of any existing data.
		clear();

		if (jsonIn != null) {
			// Unlike the array overload, this form requires the "data" wrapper and throws without
			// it.
			JSONArray jsonArray = jsonIn.getJSONArray("data");

			if (jsonArray != null) {
				for (int n = 0; n < jsonArray.length(); n++) {
					final JSONObject json = jsonArray.optJSONObject(n);
					if (json != null) {
						//  Create an LSContent instance.
						LSContent content = LSContent.Factory.create(json);

						// The key combines content type and id, so a photo and a video that share
						// a numeric id are both kept.
						Pair<LSContent.LSContentType, Integer> key = new Pair<LSContent.LSContentType, Integer>(content.mContentType, content.id);
						put(key, content);
					}
				}
			}
		}
	}   // parseJSON()


	/** Parse JSON array and store it in the instance. */
	@Override
	public void parseJSON(final JSONArray jsonArray) throws JSONException {
		// Takes a bare array with no "data" wrapper; keys are built the same way as in the object
		// form.
		Logger.logF();

		//  Get rid of any existing data.
		clear();

		if (jsonArray != null) {
			for (int n = 0; n < jsonArray.length(); n++) {
				final JSONObject json = jsonArray.optJSONObject(n);
				if (json != null) {
					//  Create an LSContent instance.
					LSContent content = LSContent.Factory.create(json);
					Pair<LSContent.LSContentType, Integer> key = new Pair<LSContent.LSContentType, Integer>(content.mContentType, content.id);
					put(key, content);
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
