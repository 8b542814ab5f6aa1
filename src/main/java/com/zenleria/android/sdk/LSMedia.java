package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An individual media entity.
 */
public class LSMedia extends LSIndividual implements JSONObjectSerializable {
	/**
	 * Resolves to the simple name of the enclosing class ("LSMedia"), so the log tag follows a
	 * class rename without a string literal to edit.
	 */
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

	private static final String JSON_TAG_TITLE = "title";
	private static final String JSON_TAG_DESCRIPTION = "description";
	private static final String JSON_TAG_FEATURED = "featured";
	private static final String JSON_TAG_CREATED_AT = "created_at";
	private static final String JSON_TAG_UPDATED_AT = "updated_at";
	private static final String JSON_TAG_VIEWS = "views";
	private static final String JSON_TAG_USER = "user";
	private static final String JSON_TAG_STARS = "stars";
	private static final String JSON_TAG_DOWNVOTES = "downvotes";
	private static final String JSON_TAG_STARED = "stared";
	private static final String JSON_TAG_DOWNVOTED = "downvoted";
	private static final String JSON_TAG_SBS_3D = "sbs_3d";
	private static final String JSON_TAG_OU_3D = "ou_3d";

	/**
	 * These keys are read inside the nested "user" object, so "id" here never clashes with the
	 * entity's own top-level id.
	 */
	private static final String JSON_TAG_USER_ID = "id";
	private static final String JSON_TAG_USER_SLUG = "slug";
	private static final String JSON_TAG_USER_USERNAME = "username";
	private static final String JSON_TAG_USER_AVATAR_URL = "avatar_url";

	/** How dates are formatted/parsed. */
	private static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * Parses timestamps such as "2016-03-01T12:30:45.123+0200"; the zone must be a numeric offset
	 * to match the Z pattern letter. Each LSMedia has its own, because a SimpleDateFormat is not
	 * safe to share between threads that parse at the same time.
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.getDefault());

	/** The media's title. */
	public String title;

	/** The media's description. */
	public String description;

	/** The media's visibility. */
	public String visibility;

	/** Whether or not the media is featured. */
	public boolean featured;

	/** Date & time the media was created. */
	public Date createdAt;

	/** Date & time the media was last modified. */
	public Date updatedAt;

	/** User who owns the media. */
	public User user;

	/** The number of times this media was viewed, kept as a string. */
	public String views;

	/** The number of stars. */
	public int stars;

	/** The number of downvotes. */
	public int downvotes;

	/** Whether or not this particular user has starred this media. */
	public boolean starred;

	/** Whether or not this particular user has downvoted this media. */
	public boolean downvoted;

	/** Whether the media is in side-by-side 3D. */
	public boolean sbs3d;

	/** Whether the media is in over/under 3D. */
	public boolean ou3d;

	/** The minimum field of view. */
	public float fovMin = 37f;

	/** The maximum field of view. */
	public float fovMax = 110f;

	/** The default field of view. */
	public float fovDefault = 110f;

	/** The default yaw angle. */
	public float yawDefault = 0f;

	/** The local file path of the media. */
	public String localUrl;

	/** Nests information about the entity's owner. */
	public static class User {
		public int userId;		// Internal user ID.
		public String userSlug;		// User's slug.
		public String userName;		// User's username.
		public String userAvatarUrl;	// User's avatar URL.
	}   // User


	/** Default constructor. */
	public LSMedia() {
	}   // LSMedia()


	/**
	 * JSON constructor.
	 *
	 * @param json	Contains the LittleStar content's JSON data.
	 */
	public LSMedia(final JSONObject json) {
		// Any JSONException is logged and swallowed, so the object can be left partly filled:
		// fields set before the failing key keep their parsed values.
		try {
			parseJSON(json);
		}
		catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}   // LSMedia()


	/**
	 * Parse LSMedia information and store it in the instance.
	 *
	 * @param jsonIn	The JSON object containing the media info.
	 */
	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		// The base class parses the shared fields first. The user holder is then replaced on every
		// call, even for null input, so nothing from a previous parse survives; without a "user"
		// object its id stays 0 and its strings stay null.
		super.parseJSON(jsonIn);

		user = new User();

		if (jsonIn != null) {
			//  The "data" wrapper may be missing if the LSContent object
			//  was set from the content-specific piece.
			JSONObject json = jsonIn;
			// Accepts both {"data": {...}} and the bare object; only one level of wrapping is
			// removed.
			if (json.has("data"))
				json = json.getJSONObject("data");

			//  Get the data.
			title = JSONUtil.parseString(json, JSON_TAG_TITLE, "");
			description = JSONUtil.parseString(json, JSON_TAG_DESCRIPTION, "");
			// optBoolean yields false when the key is absent.
			featured = json.optBoolean(JSON_TAG_FEATURED);

			// When the key is absent, createdAt keeps whatever value it had before this call. An
			// unparsable value is logged and clears the field instead of failing the whole parse.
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

			// Kept as a string; defaults to "0" rather than empty, so callers can always show a
			// count.
			views = JSONUtil.parseString(json, JSON_TAG_VIEWS, "0");

			JSONObject userJson = json.optJSONObject(JSON_TAG_USER);
			if (userJson != null) {
				user.userId = userJson.optInt(JSON_TAG_USER_ID);
				user.userSlug = JSONUtil.parseString(userJson, JSON_TAG_USER_SLUG, "");
				user.userName = JSONUtil.parseString(userJson, JSON_TAG_USER_USERNAME, "");
				user.userAvatarUrl = JSONUtil.parseString(userJson, JSON_TAG_USER_AVATAR_URL, "");
			}

			// optInt yields 0 when the key is absent or not numeric.
			stars = json.optInt(JSON_TAG_STARS);
			downvotes = json.optInt(JSON_TAG_DOWNVOTES);

			//  Whether the user has starred/downvoted this item.
			starred = json.optBoolean(JSON_TAG_STARED);
			downvoted = json.optBoolean(JSON_TAG_DOWNVOTED);

			sbs3d = json.optBoolean(JSON_TAG_SBS_3D);
			ou3d = json.optBoolean(JSON_TAG_OU_3D);
		}
	}   // parseJSON()

	/**
	 * Ensure that the local URL has the "file://" scheme set.
	 */
	public void ensureLocalUrlStartsWithFileScheme() {
		final String FILE_SCHEME = "file://";
		if (localUrl != null && !localUrl.isEmpty() && !localUrl.startsWith(FILE_SCHEME)) {
			localUrl = FILE_SCHEME + localUrl;
		}
	}

	/** Convenience for getting url for icon (photos and videos)*/
	public String getImageUri(){
		// The base type has no image; LSPhoto overrides this with its thumbnail URL.
		return "";
	}

	/** Whether the content should be downloaded before that can be played. */
	public boolean downloadToPlay () {
		return false;
	}

	/** Whether the the user is allowed to download the content. */
	public boolean downloadAllowed() {
		return false;
	}

	/** Gets the suggested URI for downloading the content. */
	String getDownloadUri() {
		return "";
	}

	/** Set the object's information from another object. */
	public void copyFrom(final LSMedia contentToCopyFrom) {
		// Dates are shared by reference with the source. The user fields are copied into a new
		// User of this object's own, as parseJSON gives it; it stays empty when the source has
		// none. localUrl is not copied.
		type = contentToCopyFrom.type;
		id = contentToCopyFrom.id;
		slug = contentToCopyFrom.slug;
		mContentType = contentToCopyFrom.mContentType;

		title = contentToCopyFrom.title;
		description = contentToCopyFrom.description;
		visibility = contentToCopyFrom.visibility;
		featured = contentToCopyFrom.featured;

		views = contentToCopyFrom.views;
		stars = contentToCopyFrom.stars;
		downvotes = contentToCopyFrom.downvotes;
		starred = contentToCopyFrom.starred;
		downvoted = contentToCopyFrom.downvoted;

		createdAt = contentToCopyFrom.createdAt;
		updatedAt = contentToCopyFrom.updatedAt;

		user = new User();
		if (contentToCopyFrom.user != null) {
			user.userId = contentToCopyFrom.user.userId;
			user.userSlug = contentToCopyFrom.user.userSlug;
			user.userName = contentToCopyFrom.user.userName;
			user.userAvatarUrl = contentToCopyFrom.user.userAvatarUrl;
		}

		sbs3d = contentToCopyFrom.sbs3d;
		ou3d = contentToCopyFrom.ou3d;
		fovMin = contentToCopyFrom.fovMin;
		fovMax = contentToCopyFrom.fovMax;
		fovDefault = contentToCopyFrom.fovDefault;
		yawDefault = contentToCopyFrom.yawDefault;
	}   // copyFrom()
}
