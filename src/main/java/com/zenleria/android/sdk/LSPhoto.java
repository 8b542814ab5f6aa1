package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Individual photo content.
 */
public class LSPhoto extends LSMedia {
	static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

	private static final String JSON_TAG_VERSIONS = "versions";
	private static final String JSON_TAG_ORIGINAL_URL = "original";
	private static final String JSON_TAG_LARGE_URL = "large";
	private static final String JSON_TAG_MEDIUM_URL = "medium";
	private static final String JSON_TAG_SMALL_URL = "small";
	private static final String JSON_TAG_THUMBNAIL_URL = "thumbnail";


	/** Different versions of the photo. */
	static class Versions {
		String original;
		String large;
		String medium;
		String small;
		String thumbnail;
	}   // Versions

	/** Information about the different versions of the photo. */
	Versions versions;

	/** URL of the medium version of the photo, used as thumbnail. */
	public String thumbnailUrl;


	/** Default constructor. */
	public LSPhoto() {
		Logger.logF();
		mContentType = LSContent.LSContentType.CONTENT_PHOTO;
	}   // LSPhoto()


	/** JSON constructor. */
	public LSPhoto(final JSONObject json) {
		// Set after super(json), so the photo type overrides whatever the media parse left.
		super(json);

		Logger.logF();
		mContentType = LSContent.LSContentType.CONTENT_PHOTO;
	}   // LSPhoto()


	/** Parse the JSON data into the class. */
	@Override
	public void parseJSON(final JSONObject jsonIn) throws JSONException {
		// The base parse unwraps "data" into its own local variable, so the wrapper has to be
		// removed again here.
		super.parseJSON(jsonIn);
		Logger.logF();

		if (jsonIn != null) {
			//  The "data" wrapper may be missing if the LSContent object
			//  was set from the content-specific piece.
			JSONObject json = jsonIn;
			if (json.has("data"))
				json = json.getJSONObject("data");

			//  Get the photo's versions, if present.
			versions = new Versions();
			JSONObject tmpJson = json.optJSONObject(JSON_TAG_VERSIONS);
			if (tmpJson != null) {
				versions.original = JSONUtil.parseString(tmpJson, JSON_TAG_ORIGINAL_URL, "");
				versions.large = JSONUtil.parseString(tmpJson, JSON_TAG_LARGE_URL, "");
				versions.medium = JSONUtil.parseString(tmpJson, JSON_TAG_MEDIUM_URL, "");
				versions.small = JSONUtil.parseString(tmpJson, JSON_TAG_SMALL_URL, "");
				versions.thumbnail = JSONUtil.parseString(tmpJson, JSON_TAG_THUMBNAIL_URL, "");

				// The medium version serves as the thumbnail, not the "thumbnail" entry.
				this.thumbnailUrl = versions.medium;
			}
		}
	}   // parseJSON()

	/** Convenience for getting url for icon (photos and videos)*/
	@Override
	public String getImageUri(){
		return thumbnailUrl;
	}


	/** Whether the content should be downloaded before that can be played. */
	@Override
	public boolean downloadToPlay () {
		// Only a null path requires a download; an empty string counts as a local file.
		return (localUrl == null);
	}

	@Override
	public void copyFrom(final LSMedia contentToCopyFrom) {
		super.copyFrom(contentToCopyFrom);
		// The extra fields are copied only when the source's content type says photo, and the cast
		// relies on that type matching the class. Versions get a new holder, as parseJSON gives
		// them, which stays empty when the source never parsed any.
		if (LSContent.LSContentType.CONTENT_PHOTO == contentToCopyFrom.mContentType) {
			LSPhoto photo = (LSPhoto)contentToCopyFrom;

			thumbnailUrl = photo.thumbnailUrl;

			versions = new Versions();
			if (photo.versions != null) {
				versions.original = photo.versions.original;
				versions.large = photo.versions.large;
				versions.medium = photo.versions.medium;
				versions.small = photo.versions.small;
				versions.thumbnail = photo.versions.thumbnail;
			}
		}
	}
}
