/*
 * Models a user record and fills it from JSON. parseJSON first lets the parent class read its
 * share of the object, then, if a "data" member exists, reads every user field from that nested
 * object instead. Missing strings take the default passed to JSONUtil.parseString, missing counts
 * become 0 and missing flags false, while a date whose text fails to parse is logged and set to
 * null. Both constructors tag the record as user content after the parent's setup.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LSUser represents a user in Little Star.
 * 
 *
 */

public class LSUser extends LSIndividual implements JSONObjectSerializable
{
	static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	
    private static final String JSON_TAG_USERNAME       = "username";
    private static final String JSON_TAG_FIRST_NAME     = "first_name";
    private static final String JSON_TAG_LAST_NAME      = "last_name";
    private static final String JSON_TAG_BIO            = "bio";
    private static final String JSON_TAG_AVATAR_URL     = "avatar_url";
    private static final String JSON_TAG_CRED           = "cred";
    private static final String JSON_TAG_CREATED_AT     = "created_at";
    private static final String JSON_TAG_UPDATED_AT     = "updated_at";
    private static final String JSON_TAG_VIDEOS_COUNT   = "videos_count";
    private static final String JSON_TAG_PHOTOS_COUNT   = "photos_count";
    private static final String JSON_TAG_FULL_NAME      = "full_name";
    private static final String JSON_TAG_FOLLOWERS_COUNT   = "followers_count";
    private static final String JSON_TAG_FOLLOWING_COUNT   = "following_count";
    private static final String JSON_TAG_FOLLOWING         = "following";
    private static final String JSON_TAG_FEATURED          = "featured";
    private static final String JSON_TAG_VERIFIED          = "verified";
    private static final String JSON_TAG_EMAIL             = "email";
    private static final String JSON_TAG_API_KEY           = "apikey";
    
	
	
	////////////////////////////////////////////////////////////////////////////
	// Public methods
	////////////////////////////////////////////////////////////////////////////
	
	
	public LSUser()
    {
        Logger.logF();

        // Tags the record as user content for code that branches on mContentType.
        mContentType = LSContent.LSContentType.CONTENT_USER;
    }
    
    
    public LSUser(JSONObject json)
    {
        super(json);
        Logger.logF();

        // Set after super(json) returns, so this tag replaces any type the parent constructor may
        // have assigned.
        mContentType = LSContent.LSContentType.CONTENT_USER;
    }
    
    
    /**
     * Parses the user fields, including the user's own creation and update dates.
     * @param json
     */
    @Override
    public void parseJSON(JSONObject json) throws JSONException
    {
    	// The parent parses the object exactly as passed, before any unwrapping into the data
    	// section below.
    	super.parseJSON(json);
    	Logger.logF();
    	
    	// A null object leaves every field as it was. Otherwise a "data" member, when present,
    	// must be a JSON object or getJSONObject throws, and all following reads come from it.
    	if (json != null)
    	{
    		// Move to the data section    		
    		if (json.has("data"))
    			json = json.getJSONObject("data");    	
    		
    		// Copy the data
    		username = JSONUtil.parseString(json, JSON_TAG_USERNAME, "");
    		firstname = JSONUtil.parseString(json, JSON_TAG_FIRST_NAME, "");
    		lastname = JSONUtil.parseString(json, JSON_TAG_LAST_NAME, "");
    		bio = JSONUtil.parseString(json, JSON_TAG_BIO, "");
    		avatarUrl = JSONUtil.parseString(json, JSON_TAG_AVATAR_URL, "");
    		// optInt yields 0 when the key is missing or not numeric, so a missing cred cannot be
    		// told apart from a real zero.
    		cred = json.optInt(JSON_TAG_CRED);
    		
    	    // When the key is absent the previous createdAt is kept. When its text does not match
    	    // mDateFormat, the error is logged and the field is cleared to null rather than
    	    // aborting the parse.
    	    if (json.has(JSON_TAG_CREATED_AT))
            {
    	    	try
    	    	{
    	    		createdAt = mDateFormat.parse(json.getString(JSON_TAG_CREATED_AT));
    	    	}
    	    	catch (ParseException e)
    	    	{
    				Logger.logE(TAG, Log.getStackTraceString(e));
    				createdAt = null;
    			}
            }
			
    	    // Same handling as createdAt: kept if the key is absent, null on a parse failure.
    	    if (json.has(JSON_TAG_UPDATED_AT))
            {
    	    	try
    	    	{
    	    		updatedAt = mDateFormat.parse(json.getString(JSON_TAG_UPDATED_AT));
    	    	}
    	    	catch (ParseException e)
    	    	{
    				Logger.logE(TAG, Log.getStackTraceString(e));
    				updatedAt = null;
    			}
            }
    	    
    	    // Counts and flags use opt reads, so absent keys give 0 or false instead of throwing.
    	    videosCount = json.optInt(JSON_TAG_VIDEOS_COUNT);
    	    photosCount = json.optInt(JSON_TAG_PHOTOS_COUNT);
    	    fullname = JSONUtil.parseString(json, JSON_TAG_FULL_NAME, "");
    	    followersCount = json.optInt(JSON_TAG_FOLLOWERS_COUNT);
    	    followingCount = json.optInt(JSON_TAG_FOLLOWING_COUNT);
    	    following = json.optBoolean(JSON_TAG_FOLLOWING);
    	    featured = json.optBoolean(JSON_TAG_FEATURED);
    	    verified = json.optBoolean(JSON_TAG_VERIFIED);
    	    
    	    // Private info
    	    email = JSONUtil.parseString(json, JSON_TAG_EMAIL, "");
    	    // Private fields are read from the same section and with the same defaults as the
    	    // public ones.
    	    apiKey = JSONUtil.parseString(json, JSON_TAG_API_KEY, "");
    	}
    	
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    // Public fields
    //////////////////////////////////////////////////////////////////////////// 
    
	public String username;
	public String firstname;
	public String lastname;
	public String bio;
	public String avatarUrl;
	public int cred;

	/**
	 * Null when the date text failed to parse, and left unchanged by parseJSON when the key was
	 * absent.
	 */
	public Date createdAt;
	public Date updatedAt;

	public int videosCount;
	public int photosCount;
	public String fullname;
	public int followersCount;
	public int followingCount;
	public boolean following;
	public boolean featured;
	public boolean verified;
	
	// private info
	public String email;
	public String apiKey;
}
