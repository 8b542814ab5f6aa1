/*
 * Replaces the list's contents with LSPhoto entries built from the "data" array of a JSON object,
 * keyed by each entry's slug.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A list of photo content. */
public class LSPhotoList extends LSMediaList{
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

	private static final long serialVersionUID = -7593251509420641846L;

	public LSPhotoList() {
	}

	public LSPhotoList(final JSONObject json) {
		try {
			parseJSON(json);
		}
		catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		// Clearing first drops entries from any earlier parse.
		clear();

		if (jsonIn != null) {
			// getJSONArray throws when "data" is absent or not an array; the JSON constructor
			// catches and logs that.
			JSONArray jsonArray = jsonIn.getJSONArray(JSON_TAG_DATA);

			if (jsonArray != null) {
				for (int n = 0; n < jsonArray.length(); n++) {
					final JSONObject json = jsonArray.optJSONObject(n);
					if (json != null) {
						// A photo rather than plain LSMedia, so each entry also gets its versions
						// and thumbnail URL.
						LSPhoto entry = new LSPhoto();
						entry.parseJSON(json);
						if (entry.slug != null)
							put(entry.slug, entry);
						else
							Logger.logW(TAG, "Encountered a video with no slug!");
					}
				}
			}
		}
	}
}
