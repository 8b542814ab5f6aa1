package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** An app-specific notification. */
public class LSNotification extends LSIndividual implements JSONObjectSerializable {
    static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

    protected static final String JSON_TAG_RECIPIENT = "recipient";
    protected static final String JSON_TAG_NOTIFICATION = "notification";
    protected static final String JSON_TAG_CREATED_AT = "created_at";
    protected static final String JSON_TAG_UPDATED_AT = "updated_at";
    protected static final String JSON_TAG_ACTION = "action";

    /** The things that can happen. */
    public static final String ACTION_STARRED = "starred";
    public static final String ACTION_FOLLOWED = "followed";

    //  Notifier.
    protected static final String JSON_TAG_NOTIFIER = "notifier";
    /**
     * Read inside the nested "notifier" object, so "id" does not clash with the notification's own
     * id.
     */
    protected static final String JSON_TAG_NOTIFIER_ID = "id";           // Internal ID.
    protected static final String JSON_TAG_NOTIFIER_SLUG = "slug";           // User slug.
    protected static final String JSON_TAG_NOTIFIER_USERNAME = "username";    // User's username.
    protected static final String JSON_TAG_NOTIFIER_AVATAR_URL = "avatar_url";  // User's avatar URL.

    /** The date when the notification was updated. */
    public Date updatedAt;

    /** The date when the notification was created. */
    public Date createdAt;

    public String action;
    public String notification;

    /** Instance of the recipient content. */
    public LSContent recipient;

    /** Nests information about the notifier. */
    public static class Notifier {
        public int notifierId;		// Internal user ID.
        public String notifierSlug;		// User's slug.
        public String notifierName;		// User's username.
        public String notifierAvatarUrl;	// User's avatar URL.
    }

    /** Describes the notification sender. */
    public Notifier notifier;


    /** Default constructor. */
    public LSNotification() {
        Logger.logF();
        mContentType = LSContent.LSContentType.CONTENT_NOTIFICATION;
    }


    /** JSON constructor. */
    public LSNotification(final JSONObject json) {
        super(json);

        Logger.logF();
        // Assigned after super(json), so this value wins over anything the base constructor set.
        mContentType = LSContent.LSContentType.CONTENT_NOTIFICATION;
    }


    /** Parse JSON information into the object. */
    @Override
    public void parseJSON(final JSONObject jsonIn) throws JSONException {
        // Base fields first; the notifier is then replaced on every call, so a missing "notifier"
        // object leaves id 0 and null strings.
        super.parseJSON(jsonIn);
        Logger.logF();

        notifier = new Notifier();

        if (jsonIn != null) {
            //  The "data" wrapper may be missing if the LSContent object
            //  was set from the content-specific piece.
            JSONObject json = jsonIn;
            if (json.has("data"))
                json = json.getJSONObject("data");

            action = JSONUtil.parseString(json, JSON_TAG_ACTION, "");
            notification = JSONUtil.parseString(json, JSON_TAG_NOTIFICATION, "");

            // Absent keys keep the previous date; unparsable ones are logged and set to null.
            if (json.has(JSON_TAG_CREATED_AT)) {
                try {
                    createdAt = mDateFormat.parse(json.getString(JSON_TAG_CREATED_AT));
                }
                catch (ParseException ex) {
                    Logger.logE(TAG, Log.getStackTraceString(ex));
                    createdAt = null;
                }
            }

            if (json.has(JSON_TAG_UPDATED_AT)) {
                try {
                    updatedAt = mDateFormat.parse(json.getString(JSON_TAG_UPDATED_AT));
                }
                catch (ParseException ex) {
                    Logger.logE(TAG, Log.getStackTraceString(ex));
                    updatedAt = null;
                }
            }

            JSONObject tmpJson = json.optJSONObject(JSON_TAG_NOTIFIER);
            if (tmpJson != null) {
                notifier.notifierId = tmpJson.optInt(JSON_TAG_NOTIFIER_ID);
                notifier.notifierSlug = JSONUtil.parseString(tmpJson, JSON_TAG_NOTIFIER_SLUG, "");
                notifier.notifierName = JSONUtil.parseString(tmpJson, JSON_TAG_NOTIFIER_USERNAME, "");
                notifier.notifierAvatarUrl = JSONUtil.parseString(tmpJson, JSON_TAG_NOTIFIER_AVATAR_URL, "");
            }

            //  The recipient is parsed only if present.
            JSONObject jsonRecipient = json.optJSONObject(JSON_TAG_RECIPIENT);
            // Without a "recipient" object, the field keeps its value from any earlier parse.
            // Otherwise the factory decides its concrete type.
            if (jsonRecipient != null)
                recipient = LSContent.Factory.create(jsonRecipient);
        }
    }   // parseJSON()


    /** Convert the object to JSON object. */
    @Override
    public JSONObject serializeJSON() throws JSONException {
        JSONObject json = new JSONObject();
        return json;
    }   // serializeJSON()
}
