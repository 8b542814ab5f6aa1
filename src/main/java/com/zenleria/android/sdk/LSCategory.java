package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONObject;

/**
 * The LSCategory class represents a group in an enumerated list of groups. 
 *
 */
public class LSCategory extends LSGroup
{
	final static String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();  // TAG is current class name
	
	// ======================================================================
	// == Public Constructors
	// ======================================================================

	public LSCategory()
	{
		super();
		Logger.logF();
		// Set after super(), so any parse run by the base constructor still sees CONTENT_UNKNOWN.
		mContentType = LSContentType.CONTENT_CATEGORY;
	}

	public LSCategory( JSONObject jsonObject )
	{
		super( jsonObject );
		Logger.logF();
		// Same ordering as above: parsing in super( jsonObject ) happens before this type is set.
		mContentType = LSContentType.CONTENT_CATEGORY;
	}

}
