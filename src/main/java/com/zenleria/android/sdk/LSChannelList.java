package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LSChannelList class represents a list of LSChannel instances, the key of the list is the ID of a channel. 
 *
 */
public class LSChannelList extends LSGroupList<Integer, LSChannel>
{
	private static final long serialVersionUID = -7593251509420641857L;
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	
	// == Constructors ======================================================

	public LSChannelList()
	{
		super();
	}

	// NOTE: The data member “mCurrentPage” will still be undefined after calling this constructor, because
	// the JSON channel page object does not contain any information about the request used to retrieve
	// the JSON object data.
	public LSChannelList( JSONObject jsonObject )
	{
		super( jsonObject );
		// Parsing already ran inside the base constructor, before this line.
		Logger.logV( TAG,  "Created LSChannelList" );
	}

	// == LSGroupList overrides =============================================
	
	@Override
    public void parseLSGroup( JSONObject jsonGroup ) throws JSONException
    {
		// Channels without an id are logged and skipped. A repeated id replaces the earlier entry
		// but keeps its first position.
		LSChannel channel = new LSChannel( jsonGroup );
		// Make sure the channel has an id!
		if ( channel.id != null )
 			put( channel.id, channel );
		else
			Logger.logW( TAG, "Encountered a channel with no id!" );

	}
	
}
