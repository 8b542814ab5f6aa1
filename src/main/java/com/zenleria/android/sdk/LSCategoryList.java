package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LSCategoryList class represents a list of LSCategory instances, the key of the list is the ID of the category. 
 * 
 *
 */
public class LSCategoryList extends LSGroupList<Integer, LSCategory>
{
	private static final long serialVersionUID = -7593251509420641859L;
	private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	
	// == Constructors ======================================================

	public LSCategoryList()
	{
		super();
	}

	// NOTE: The data member “mCurrentPage” will still be undefined after calling this constructor, because
	// the JSON category page object does not contain any information about the request used to retrieve
	// the JSON object data.
	public LSCategoryList( JSONObject jsonObject )
	{
		super( jsonObject );
		// Parsing already ran inside the base constructor, before this line.
		Logger.logV( TAG,  "Created LSCategoryList" );
	}

	// == LSGroupList overrides =============================================
	
	@Override
    public void parseLSGroup( JSONObject jsonGroup ) throws JSONException
    {
		// Categories without an id are logged and skipped, so the list can hold fewer entries than
		// the JSON group. A repeated id replaces the earlier entry but keeps its first position.
		LSCategory category = new LSCategory( jsonGroup );
		// Make sure the category has an id!
		if ( category.id != null )
 			put( category.id, category );
		else
			Logger.logW( TAG, "Encountered a category with no id!" );
	}
	
}
