/*
 * Builds a channel content item from server JSON: the base group parsing runs first, then
 * channel-specific fields are added. parseJSON unwraps an optional "data" object and uses
 * "poster_url" as the image only when the base left imageUrl null or empty. It then rebuilds the
 * owner User from the "user" object. Both constructors mark the item as CONTENT_CHANNEL after the
 * superclass constructor returns.
 */
package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The LSChannel class represents a group as well as additional info. Contains user that created the channel.
 */
public class LSChannel extends LSGroup
{
	/**
	 * Plain holder for the channel's creator; its fields stay 0 or null when the JSON has no
	 * "user" object.
	 */
	public static class User
	{
		public int userId;
		public String userSlug;
		public String userName;
		public String userAvatarUrl;
	}
	
    static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();  // TAG is current class name

    // ======================================================================
    // == Public Member Variables
    // ======================================================================
    
    public User user;

    // ======================================================================
    // == Protected JSON Tag Constants
    // ======================================================================
    
    protected static final String  JSON_TAG_USER = "user";
    protected static final String  JSON_TAG_POSTER_URL = "poster_url";
    protected static final String  JSON_TAG_USER_ID = "id";
    protected static final String  JSON_TAG_USER_SLUG = "slug";
    protected static final String  JSON_TAG_USER_USERNAME = "username";
    protected static final String  JSON_TAG_USER_AVATAR_URL = "avatar_url";
    
    // ======================================================================
    // == Public Constructors 
    // ======================================================================

    public LSChannel() 
    {
    	super();
        Logger.logF();
        // Assigned after super() so it replaces the CONTENT_UNKNOWN default from LSContent.
        mContentType = LSContentType.CONTENT_CHANNEL;
    }
    
    public LSChannel( JSONObject jsonObject ) 
    {
    	super( jsonObject );
        Logger.logF();
        mContentType = LSContentType.CONTENT_CHANNEL;
    }

    // ======================================================================
    // == LSGroup Overrides 
    // ======================================================================
    
    // Override to parse extra member variables that are unique for a channel.
    @Override
    public void parseJSON( JSONObject jsonObject ) throws JSONException
    {
        // Base parsing must run first because it fills imageUrl, and the poster fallback below
        // only writes when imageUrl is still null or empty.
        super.parseJSON( jsonObject );
        Logger.logF();
        
        if ( jsonObject != null )
        {
            // Reassigning the parameter inside super.parseJSON does not change this local, so the
            // "data" wrapper is unwrapped again here.
            if ( jsonObject.has( JSON_TAG_DATA ) )
                jsonObject = jsonObject.getJSONObject( JSON_TAG_DATA );
            
            // A channel has "poster_url" meanings as "image" for a video (image_url).
            if (( imageUrl == null )  ||  ( imageUrl.isEmpty() ))
            {
                if ( jsonObject.has( JSON_TAG_POSTER_URL ) )
                    imageUrl = JSONUtil.parseString( jsonObject, JSON_TAG_POSTER_URL, "" );
            }

            // Don't trust old info
            user = new User();
            // optJSONObject yields null when "user" is absent or not an object, which leaves the
            // fresh User with default values.
            JSONObject jsonUser = jsonObject.optJSONObject( JSON_TAG_USER );
            if ( jsonUser != null )
            {
                // optInt returns 0 if "id" is missing or not a number.
                user.userId = jsonUser.optInt( JSON_TAG_USER_ID );
                user.userSlug = JSONUtil.parseString( jsonUser, JSON_TAG_USER_SLUG, "" );
                user.userName = JSONUtil.parseString( jsonUser, JSON_TAG_USER_USERNAME, "" );
                user.userAvatarUrl = JSONUtil.parseString( jsonUser, JSON_TAG_USER_AVATAR_URL, "" );
            }
        }
    }

}
