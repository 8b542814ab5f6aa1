package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of LSMedia content, used for holding information about
 * media entities.
 * <p/>
 * The key used to hold the LSMedia objects is each LSMedia object's "slug".
 */
public class LSMediaList extends LSIndividualList<String, LSMedia> implements JSONObjectSerializable {
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	protected static final String JSON_TAG_DATA = "data";

	private static final long serialVersionUID = -7593251509420641846L;

	/** Default constructor. */
	public LSMediaList() {
	}   // LSMediaList()

	/**
	 * JSON constructor.
	 *
	 * @param json	JSON object containing a list of media.
	 */
	public LSMediaList(final JSONObject json) {
		try {
			parseJSON(json);
		}
		catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}   // LSMediaList()


	/**
	 * Parse LSMedia information and store it in the instance.
	 *
	 * @param jsonIn	The JSON object containing the media info.
	 */
	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		// Clearing first makes a re-parse replace the contents instead of merging into them.
		clear();

		if (jsonIn != null) {
			// getJSONArray throws when "data" is missing or not an array. The JSON constructor
			// catches that and leaves the list empty.
			JSONArray jsonArray = jsonIn.getJSONArray(JSON_TAG_DATA);

			if (jsonArray != null) {
				for (int n = 0; n < jsonArray.length(); n++) {
					// Elements that are not objects come back null and are skipped.
					final JSONObject json = jsonArray.optJSONObject(n);
					if (json != null) {
						//  Create an LSMedia instance.
						LSMedia content = new LSMedia();
						// A JSONException here ends the loop, leaving only the entries added
						// before it.
						content.parseJSON(json);

						//  Ensure we have a slug. Don't bother with the
						//  content if we don't.
						if (content.slug != null)
							put(content.slug, content);
						else
							Logger.logW(TAG, "Encountered a video with no slug!");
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
