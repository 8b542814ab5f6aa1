package com.zenleria.android.sdk.json;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata class encapsulates basic response metadata and pagination information parsed from JSON response.
 */
public class ResponseMeta implements JSONObjectSerializable
{
    /**
     * Resolves to "ResponseMeta" at class load without a hard-coded string.
     */
    private final static String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();

    /**
     * parseJSON fills every int field with optInt, so a missing or unusable field reads as 0, not
     * as an error.
     */
    public static class Meta
    {
        public int code;
        public String message;
        public int errors;
        public int dataCount;
    }

    /**
     * Boxed types, but parseJSON always assigns every field when a "pagination" object is present.
     * A null field therefore only occurs on an instance that was never parsed. A missing
     * pagination object leaves the whole Pagination null instead.
     */
    public static class Pagination
    {
        public Integer totalPages;
        public Integer currentPage;
        public Integer previousPage;
        public Integer nextPage;
        public Boolean firstPages;
        public Boolean lastPage;
        public Boolean outOfRange;
    }
    
    /**
     * JSONUpdateListenerBase.onJSONReady switches on these values. Adding a value without a
     * matching case there makes such responses fall into its unsupported-type branch.
     */
    public enum ResponseType {
        META_ONLY,          // Response contain only meta (root fields) of the response
        CONTENT,            // Content format response, contains Video data
        CONTENT_LIST,       // Content list format response, contains List<Video> data
        DISCOVER,           // Discover format response, contains List<Content> with typed data
        CATEGORY,           // Category format response, contains Category data
        CATEGORY_LIST,      // Category list format response, contains List<Category> data
        CHANNEL,            // Channel format response, contains Channel data
        CHANNEL_LIST,       // Channel list format response, contains List<Channel> data
        NOTIFICATION_LIST,  // Notification list format response, contains List<Notification> data
        VIDEO,              // Video data format response, contains Video data
        VIDEO_LIST,         // List of Video data format response, contains List<Video> data
        PHOTO,              // photo data format response, contains photo data
        PHOTO_LIST,         // List of photo data format response, contains List<photo> data
        USER,               // User profile related, contains User data (and user meta)
        USER_LIST,          // Users related to a user/content/category, eg. list of followers, following, recommended users etc. Contains List<User> data (and user meta)
        FOLLOWER,           // Meta-type response from follow query
        FOLLOWER_LIST,      // Meta-type response from follow query with items included. Response contain list of User data (same as USER_LIST).
        FOLLOWING,          // Meta-type response from following/un-following request
        FOLLOWING_LIST,     // Meta-type response from follow query
        FOLLOW,             // User "Follow" status response
    }
    
    
    /**
     * This is null when the parsed object had no "meta" object or was null. onJSONReady treats a
     * null meta as an error response.
     */
    public Meta meta;
    public Pagination pagination;

    protected static final String JSON_TAG_META = "meta";
    protected static final String JSON_TAG_META_HTTP_RESPONSE_CODE = "code";
    protected static final String JSON_TAG_META_ERRORS = "errors";
    protected static final String JSON_TAG_META_MESSAGE = "message";
    protected static final String JSON_TAG_META_DATA_COUNT = "data_count";
    protected static final String JSON_TAG_PAGINATION = "pagination";
    protected static final String JSON_TAG_PAGINATION_TOTAL_PAGES = "total_pages";
    protected static final String JSON_TAG_PAGINATION_CURRENT_PAGE = "current_page";
    protected static final String JSON_TAG_PAGINATION_PREVIOUS_PAGE = "previous_page";
    protected static final String JSON_TAG_PAGINATION_NEXT_PAGE = "next_page";
    protected static final String JSON_TAG_PAGINATION_FIRST_PAGE = "first_page";
    protected static final String JSON_TAG_PAGINATION_LAST_PAGE = "last_page";
    protected static final String JSON_TAG_PAGINATION_OUT_OF_RANGE = "out_of_range";
    
    /** Default ctor. */
    public ResponseMeta()
    {
    }

    /**
     * Create JSON response meta by parsing a JSON object.
     *
     * @param response JSON object with response meta.
     */
    public ResponseMeta(JSONObject response)
    {
        // A JSONException is only logged, never rethrown. The instance then keeps whatever fields
        // were set before the throw, with meta and pagination reset to null at the start of
        // parsing.
        try
        {
            parseJSON(response);
        }
        catch (JSONException e)
        {
            Logger.logE(TAG, Log.getStackTraceString(e));
        }
    }

    
    /**
     * Parse JSON response object to response meta (fill the values from JSON object to this meta).
     *
     * @param data Data to parse the JSON meta from.
     */
    @Override
    public void parseJSON(JSONObject data)
            throws JSONException
    {
        // Resetting first means re-parsing into the same instance never keeps meta or pagination
        // from an earlier response.
        meta = null;
        pagination = null;

        // Do nothing if root is null
        if (null != data) {
            JSONObject metaJSON = data.optJSONObject(JSON_TAG_META);
            if (null != metaJSON) {
                meta = new Meta();
                // optInt yields 0 when "code" is absent. onJSONReady then treats the response as
                // an error, since 0 is not 200.
                meta.code = metaJSON.optInt(JSON_TAG_META_HTTP_RESPONSE_CODE);
                meta.errors = metaJSON.optInt(JSON_TAG_META_ERRORS);
                meta.message = JSONUtil.parseString(metaJSON, JSON_TAG_META_MESSAGE, "");
                meta.dataCount = metaJSON.optInt(JSON_TAG_META_DATA_COUNT);
            }
            
            JSONObject paginationJSON = data.optJSONObject(JSON_TAG_PAGINATION);
            if (null != paginationJSON) {
                pagination = new Pagination();
                // optInt cannot tell an absent or null field from a real 0. For example,
                // "previous_page": null on the first page gives previousPage = 0.
                pagination.totalPages = paginationJSON.optInt(JSON_TAG_PAGINATION_TOTAL_PAGES);
                // The JSON key is "first_page", but it is stored in the field named firstPages.
                pagination.firstPages = paginationJSON.optBoolean(JSON_TAG_PAGINATION_FIRST_PAGE);
                pagination.lastPage = paginationJSON.optBoolean(JSON_TAG_PAGINATION_LAST_PAGE);
                pagination.outOfRange = paginationJSON.optBoolean(JSON_TAG_PAGINATION_OUT_OF_RANGE);
                pagination.previousPage = paginationJSON.optInt(JSON_TAG_PAGINATION_PREVIOUS_PAGE);
                pagination.currentPage = paginationJSON.optInt(JSON_TAG_PAGINATION_CURRENT_PAGE);
                pagination.nextPage = paginationJSON.optInt(JSON_TAG_PAGINATION_NEXT_PAGE);
            }
        }
    }

    @Override
    public JSONObject serializeJSON()
            throws JSONException
    {
        JSONObject tagsObj = new JSONObject();

        return tagsObj;
    }    

    


}
