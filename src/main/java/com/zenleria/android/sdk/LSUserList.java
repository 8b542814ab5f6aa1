/*
 * Builds a list of users keyed by each user's id from the JSON array under "data", parsing each
 * entry into an LSUser. Entries that are not JSON objects are skipped without a message, and users
 * whose id is null are skipped with a warning.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSUserList extends LSIndividualList<Integer, LSUser> implements JSONObjectSerializable {
    private static final long serialVersionUID = -7593251509420641847L;

    private static final String TAG = (new Object() {}).getClass().getEnclosingClass().getSimpleName();
    protected static final String JSON_TAG_DATA = "data";

    public LSUserList() {
        super();
    }

    /**
     * getJSONArray throws when "data" is missing or not an array, and an LSUser parse may throw
     * too; the exception is only logged here, so the list ends up empty or holds just the users
     * parsed before the failure.
     */
    public LSUserList(JSONObject json) {
        try {
            parseJSON(json);
        } catch (JSONException e) {
            Logger.logE(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void parseJSON(JSONObject json) throws JSONException {
        // Emptied first, so a reparse never keeps users from an earlier one.
        clear();

        if (null != json) {
            JSONArray dataJson = json.getJSONArray(JSON_TAG_DATA);
            if (null != dataJson) {
                for (int n = 0; n < dataJson.length(); ++n) {
                    JSONObject userJson = dataJson.optJSONObject(n);

                    if (null != userJson) {
                        LSUser user = new LSUser();
                        user.parseJSON(userJson);

                        if (null != user.id) {
                            put(user.id, user);
                        } else {
                            Logger.logW(TAG, "Encountered a user with no id!");
                        }
                    }
                }
            }
        }
    }

    @Override
    public JSONObject serializeJSON() throws JSONException {
        JSONObject json = new JSONObject();

        return json;
    }
}
