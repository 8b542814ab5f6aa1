package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class used as super class for all kind of lists, like a list of discover, a list of photos, or videos. The key of the list is the ID of the LSContent and the value is then the respective object.
 * 
 */
public abstract class LSContentList<K, V> extends LinkedHashMap<K, V> implements JSONObjectSerializable
{
	private static final long serialVersionUID = 1L;
    private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();  // TAG is current class name

    // ======================================================================
    // == Data and Metadata Members
    // ======================================================================
    
    protected int mCurrentPage = NA_PAGE;
    protected int mTotalPages = NA_PAGE;
    
    
    // ======================================================================
    // == JSON Tag and Misc Constants
    // ======================================================================

    protected static final String JSON_TAG_DATA  = "data";
    /**
     * Marks page info as unknown until setPageInfo is called.
     */
    protected static final int NA_PAGE = -1;
    
    
    // ======================================================================
    // == Constructors and Factory Methods
    // ======================================================================

    public LSContentList()
	{
        Logger.logF();
    }
    
    /**
     * Runs the subclass parseJSON before the subclass's own field initializers. Failures are only
     * logged, leaving a partly filled list.
     */
    public LSContentList( JSONObject jsonObject )
	{
        Logger.logF();
        try
		{
			parseJSON( jsonObject );
		}
		catch ( JSONException e )
		{
			// Note: this exception will call before creating my subclass.
			Logger.logE( TAG, "Failed to construct from JSON", e );
		}
    }
    
    public LSContentList( JSONArray jsonArray )
	{
        Logger.logF();
        try
		{
			parseJSON( jsonArray );
		}
		catch ( JSONException e )
		{
			// Note: this exception will call before creating my subclass.
			Logger.logE( TAG, "Failed to construct from JSON Array", e );
		}
    }
    
    // == JSON parser (subclass must override to parse its own kind of JSON objects) ===================

    public abstract void parseJSON( JSONObject jsonObject ) throws JSONException;
    
    /**
     * The default does nothing, so the array constructor yields an empty list unless a subclass
     * overrides this.
     */
    public void parseJSON( JSONArray jsonArray ) throws JSONException {}

    // == JSONObjectSerializable Implementation =========================================================
    
    @Override
    public JSONObject serializeJSON() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    // == Data and Metadata Methods =====================================================================
    
    public boolean hasMorePages()
    {
    	// An unknown total counts as more pages. With current 2 and total 3 the result is true;
    	// with 3 and 3 it is false. A known total with an unknown current page (-1) also gives
    	// true.
    	boolean hasNext = false;
    	
    	if ( NA_PAGE == mTotalPages )
    	{
    		hasNext = true;
    	}
    	else
    	{
	    	if ( mCurrentPage < mTotalPages )
	    		hasNext = true;
    	}
    	
    	return hasNext;
    	
    }
    
	/**
	 * Values are stored as given, without any check.
	 */
	public void setPageInfo( int currentPage, int totalPages )
	{
		mCurrentPage = currentPage;
		mTotalPages = totalPages;
	}

	public int getCurrentPage()
	{
		return mCurrentPage;
	}

	public int getTotalPages()
	{
		return mTotalPages;
	}

    /**
     * Walks the values in insertion order, so cost grows with the index. Returns null for an empty
     * list, a negative index, or an index at or past the size. For example, index 3 in a list of 3
     * gives null.
     */
    public V getValueAtIndex( int index )
    {
        Iterator<V> iterator;
        V entry = null;
                        
        iterator = this.values().iterator();
        
        if ( iterator.hasNext() )
        {
            // Iterate to the desired position
            entry = iterator.next();
            while ( ( index > 0 ) && ( iterator.hasNext() ) )
            {
                entry = iterator.next();
                --index;
            }
            if ( index != 0 )
            {
                // The desired index is not in the list
                entry = null;
            }
        }
        
        return entry;
    }
}
