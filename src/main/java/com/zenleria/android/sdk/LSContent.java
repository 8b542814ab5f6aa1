/*
 * Holds the fields shared by all content items (type, id, slug, content kind) and a factory that
 * turns a server JSON object into the matching subclass. Factory.create unwraps an optional "data"
 * object, reads "type" and picks the subclass by a case-insensitive match. It returns null for
 * null input, a missing type or an unknown type. The JSON constructor hands the object to the
 * overridable parseJSON, so subclass overrides take part in construction, and parse errors are
 * logged instead of thrown.
 */
package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract super class of base of all content item (video, photo, user, category, channel, notification).
 */
public abstract class LSContent implements JSONObjectSerializable
{
	public static enum LSContentType
	{
        CONTENT_UNKNOWN,
        CONTENT_VIDEO,
        CONTENT_PHOTO,
        CONTENT_USER,
        CONTENT_NOTIFICATION,
        CONTENT_CHANNEL,
        CONTENT_CATEGORY
    }

	/**
	 * A static nested class, so create can be called without an LSContent instance, as
	 * LSContent.Factory.create(json).
	 */
	public static class Factory
	{
		/**
		 * Abstract factory method to read JSON object and create content item of type video, photo, user,
		 * notification, channel or category.
		 * 
		 * @param jsonObject, JSON object with json data.
		 * @return LSContent object subclass.
		 * @throws JSONException 
		 */
		public static LSContent create( JSONObject jsonObject ) throws JSONException 
		{
			Logger.logF();
			LSContent content = null;
			
			if ( jsonObject == null )
			{
                Logger.logE( TAG, "Attempt to parse a JSON object that is NULL!" );
			}
			else
			{
				String type = null;

				// Only one level is unwrapped: {"data":{"type":"video",...}} reaches the inner
				// object, and a "data" value that is not an object makes getJSONObject throw
				// JSONException to the caller.
				if ( jsonObject.has( JSON_TAG_DATA ) )
					jsonObject = jsonObject.getJSONObject( JSON_TAG_DATA );

				if ( jsonObject.has( JSON_TAG_TYPE ) )
					type = JSONUtil.parseString( jsonObject, JSON_TAG_TYPE, null );
				
                if ( type == null )
                {
                    Logger.logE( TAG, "JSON object type is NULL!" );
                }
                else
                {
                    // The comparison ignores case, so "Video" or "VIDEO" also yields an LSVideo;
                    // the subclass receives the already unwrapped object.
                    if ( type.equalsIgnoreCase( JSON_TAG_TYPE_VIDEO ) )
                        content = new LSVideo( jsonObject );
                    else
                    if ( type.equalsIgnoreCase( JSON_TAG_TYPE_PHOTO ) )
                        content = new LSPhoto( jsonObject );
                    else
                    if ( type.equalsIgnoreCase( JSON_TAG_TYPE_USER ) )
                        content = new LSUser( jsonObject );
                    else
                    if ( type.equalsIgnoreCase( JSON_TAG_TYPE_NOTIFICATION ) )
                        content = new LSNotification( jsonObject );
                    else
                    if ( type.equalsIgnoreCase( JSON_TAG_TYPE_CHANNEL ) )
                        content = new LSChannel( jsonObject );
                    else
					if ( type.equalsIgnoreCase( JSON_TAG_TYPE_CATEGORY ) )
						content = new LSCategory( jsonObject );
					else
                    {
						Logger.logE( TAG, "Unknown type, cannot create LSContent subclass!" );
                        // Unknown types leave through this early return, while null input or a
                        // missing type reach the final return with content still null.
                        return null;
                    }
					

					if ( content != null )
                        Logger.logV( TAG, "Created an instance of " + content.getClass().getSimpleName() + " based on type: " + type );
                }
			}

			return content;
		}
	}
	
    /**
     * The anonymous class's enclosing class is LSContent, so TAG is "LSContent" even when a
     * subclass logs through it.
     */
    private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();  // TAG is current class name

    // ======================================================================
    // == Content detail Public Member Variables
    // ======================================================================
    public String type;
    /**
     * Stays null when parsing finds no type or no id; LSCategoryList skips such items instead of
     * putting them in its map.
     */
    public Integer id = null;
    public String slug;
	public LSContentType mContentType = LSContentType.CONTENT_UNKNOWN;  // Must be set by subclass constructor

    // ======================================================================
    // == JSON Tag Constants
    // ======================================================================
    
    protected static final String JSON_TAG_DATA = "data";
    protected static final String JSON_TAG_TYPE = "type";
    protected static final String JSON_TAG_ID = "id";
    protected static final String JSON_TAG_SLUG = "slug";
    protected static final String JSON_TAG_TYPE_VIDEO = "video";
    protected static final String JSON_TAG_TYPE_PHOTO = "photo";
    protected static final String JSON_TAG_TYPE_USER = "user";
    protected static final String JSON_TAG_TYPE_NOTIFICATION = "notification";
    protected static final String JSON_TAG_TYPE_CHANNEL = "channel";
    protected static final String JSON_TAG_TYPE_CATEGORY = "category";

    // ======================================================================
    // == JSON Constants
    // ======================================================================
    
	protected static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";  // ISO 8601 format
	// One per object: a SimpleDateFormat is not safe to share between threads parsing at once.
	protected final SimpleDateFormat mDateFormat = new SimpleDateFormat( DATE_FORMAT_STRING, Locale.getDefault() );


    // ======================================================================
    // == Public Constructors and Factory Methods
    // ======================================================================

    public LSContent()
	{
        Logger.logF();
    }
    
    public LSContent( JSONObject jsonObject )
	{
        Logger.logF();
        try
		{
			// This calls the most derived override, and in Java that runs before the subclass's
			// own field initializers, so a subclass field with an initializer would overwrite what
			// parsing set; a JSONException leaves the object partly filled.
			parseJSON( jsonObject );
		}
		catch ( JSONException e )
		{
			Logger.logE( TAG, "Failed to construct from JSON", e );
		}
    }


    // ======================================================================
    // == JSONObjectSerializable Implementation
    // ======================================================================
    
    @Override
    public void parseJSON( JSONObject jsonObject ) throws JSONException
    {
        Logger.logF();
        
        if ( jsonObject != null )
        {
            if ( jsonObject.has( JSON_TAG_DATA ) )
                jsonObject = jsonObject.getJSONObject( JSON_TAG_DATA );

            if ( jsonObject.has( JSON_TAG_TYPE ) )
			{
				type = JSONUtil.parseString( jsonObject, JSON_TAG_TYPE, null );
				// The id is read only inside the type check, so an object with an id but no "type"
				// keeps id null; getInt throws JSONException if the value cannot be converted to
				// an int.
				if ( jsonObject.has( JSON_TAG_ID ) )
				{
					id = jsonObject.getInt( JSON_TAG_ID );
					// The slug is read only when an id exists.
					slug = JSONUtil.parseString( jsonObject, JSON_TAG_SLUG, "" );
				}
				else
					Logger.logE( TAG, "Encountered a content item with no id!" );
			}
            else
				Logger.logE( TAG, "Encountered a content item with no type!" );
		}
    }

	
    @Override
    public JSONObject serializeJSON() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

}
