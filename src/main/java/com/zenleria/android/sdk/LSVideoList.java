/*
 * Builds a list of videos keyed by slug from the JSON array under "data", parsing each object
 * entry into an LSVideo. Entries that are not objects are skipped without a message, and videos
 * without a slug are skipped with a warning.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSVideoList extends LSMediaList {
    private static final long serialVersionUID = -7593251509420641846L;

    private static final String TAG = (new Object() {}).getClass().getEnclosingClass().getSimpleName();

    public LSVideoList() {
        super();
    }

    /**
     * A missing or non-array "data", or a JSONException from a video's parse, is only logged,
     * leaving the list empty or holding just the videos parsed before the failure.
     */
    public LSVideoList(JSONObject json) {
        try {
            parseJSON(json);
        } catch (JSONException e) {
            Logger.logE(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void parseJSON(JSONObject json) throws JSONException {
        clear();

        if (json != null) {
            JSONArray array = json.getJSONArray("data");

            if (null != array) {
                for (int n = 0; n < array.length(); ++n) {
                    JSONObject contentJson = array.optJSONObject(n);
                    if (null != contentJson) {

                        LSVideo video = new LSVideo();
                        video.parseJSON(contentJson);

                        if (null != video.slug) {
                            put(video.slug, video);
                        } else {
                            Logger.logW(TAG, "Encountered a video with no slug!");
                        }
                    }
                }
            }
        }
    }
}
