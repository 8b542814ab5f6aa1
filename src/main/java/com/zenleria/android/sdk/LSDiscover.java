package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief The LSDiscover class manages and propagates the required information
 *        regarding discover response data.
 */
public class LSDiscover implements JSONObjectSerializable
{
	protected static final String JSON_TAG_DATA = "data";
	protected static final String JSON_TAG_SPONSORED = "sponsored";
	protected static final String JSON_TAG_FEATURED = "featured";
	protected static final String JSON_TAG_POPULAR = "popular";
	protected static final String JSON_TAG_CATEGORIES = "categories";

	private static final String TAG = new Object(){}.getClass().
					  getEnclosingClass().getSimpleName();

	/**
	 * Sponsored content list.
	 */
	protected LSContentList mSponsored = null;

	/**
	 * Feature content list.
	 */
	protected LSContentList mFeatured = null;

	/**
	 * Popular content list.
	 */
	protected LSContentList mPopular = null;
	
	/**
	 * Categories map.
	 */
	protected LSCategoryList mCategories = null;

	/**
	 * Constructor.
	 */
	public LSDiscover()
	{
	}

	/**
	 * Constructor with JSON source.
	 *
	 * @param jsonObject This JSONObject defines discover-list properties.
	 */
	public LSDiscover(JSONObject jsonObject)
	{
		Logger.logV(TAG, "Creating LSDiscover");

		try {
			// A parse failure is only logged. Sections parsed before the failure stay set, and the
			// rest stay null.
			parseJSON(jsonObject);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Parse JSON discover-list properties.
	 *
	 * @param jsonObject This JSONObject defines content properties.
	 */
	@Override
	public void parseJSON(JSONObject jsonObject) throws JSONException
	{
		if (jsonObject != null) {

			// Accepts either the whole response or the inner data object.
			if (jsonObject.has(JSON_TAG_DATA)) {
				jsonObject = jsonObject.getJSONObject(JSON_TAG_DATA);
			}

			// Each section is optional, and a missing key leaves its field null. A key whose value
			// is not an array throws, which stops parsing of the remaining sections.
			if (jsonObject.has(JSON_TAG_SPONSORED)) {
				final JSONArray jsonArray = jsonObject.
								getJSONArray(JSON_TAG_SPONSORED);

				if (jsonArray != null) {
					// Sponsored, featured and popular are all parsed as mixed lists and exposed as
					// LSContentList.
					mSponsored = new LSMixedList(jsonArray);
				}
			}

			if (jsonObject.has(JSON_TAG_FEATURED)) {
				final JSONArray jsonArray = jsonObject.
								getJSONArray(JSON_TAG_FEATURED);

				if (jsonArray != null) {
					mFeatured = new LSMixedList(jsonArray);
				}
			}

			if (jsonObject.has(JSON_TAG_POPULAR)) {
				final JSONArray jsonArray = jsonObject.
								getJSONArray(JSON_TAG_POPULAR);

				if (jsonArray != null) {
					mPopular = new LSMixedList(jsonArray);
				}
			}

			if (jsonObject.has(JSON_TAG_CATEGORIES)) {
				final JSONArray jsonArray = jsonObject.
								getJSONArray(JSON_TAG_CATEGORIES);

				if (jsonArray != null) {

					// Get the categories
					final LSMixedList categories = new LSMixedList(jsonArray);
					if (categories != null) {

						// Put the categories in the categories map
						mCategories = new LSCategoryList();
						// Only LSCategory items are kept, keyed by category id, so a later item
						// with the same id replaces an earlier one. Other items are logged and
						// skipped.
						for (Object content : categories.values()) {

							// Get the category detailed entry
							if (content instanceof LSCategory) {
								final LSCategory category = (LSCategory)
									content;
								mCategories.put(category.id, category);
							} else {

								Logger.logE(TAG, "Encountered non-category " +
									    "item in discover categories array: " +
									    content);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Serialize discover-list properties in to object.
	 *
	 * @return Always null.
	 */
	@Override
	public JSONObject serializeJSON() throws JSONException
	{
		// Discover data is never serialized, so callers receive null.
		return null;
	}

	/**
	 * Get discover sponsored content list.
	 *
	 * @return Sponsored content list.
	 */
	public LSContentList getSponsored()
	{
		return mSponsored;
	}

	/**
	 * Get discover featured content list.
	 *
	 * @return Featured content list.
	 */
	public LSContentList getFeatured()
	{
		return mFeatured;
	}

	/**
	 * Get discover popular content list.
	 *
	 * @return Popular content list.
	 */
	public LSContentList getPopular()
	{
		return mPopular;
	}
	
	/**
	 * Get categories list.
	 *
	 * @return Categories list.
	 */
	public LSCategoryList getCategories()
	{
		return mCategories;
	}
}
