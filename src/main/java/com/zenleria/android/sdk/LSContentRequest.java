package com.zenleria.android.sdk;

import android.net.Uri;

import com.zenleria.android.sdk.LSContentManagerListener.LSContentError;
import com.zenleria.android.sdk.json.JSONContent;
import com.zenleria.android.sdk.json.JSONUpdateListenerBase;
import com.zenleria.android.sdk.json.ResponseMeta;

/**
 * Holds the id, type, search text and paging state of one content request. It also receives the
 * parsed JSON responses and routes each one to mListener, choosing the callback by mRequestType.
 */
public class LSContentRequest extends JSONUpdateListenerBase {

    /**
     * Enumeration which defines kind of request in progress.
     */
    public static enum RequestType
    {
        DEFAULT,
        CATEGORY,
        CHANNEL,
        VIDEOS,
        PHOTOS,
        NOTIFICATIONS,
        SEARCH,
    }

    protected static final String TAG = LSContentRequest.class.getSimpleName();

    /**
     * A general request for several items has no single id and uses -1.
     */
    public static final int ID_NA = -1;

    protected static final int FIRST_PAGE_NUMBER = 1;

    protected static final String ENABLED = "true";
    protected static final String DISABLED = "false";
    /**
     * Every query asks for 30 items per page. The value is kept as a string because it goes
     * straight into the URI.
     */
    protected static final String PER_PAGE_RESULTS = "30";

    // Query parameter keys

    protected static final String SEARCH_QUERY_KEY = "q";
    protected static final String PAGE_QUERY_KEY = "page";
    protected static final String PER_PAGE_QUERY_KEY = "per_page";
    protected static final String CONTENT_3D = "3d";

    /**
     * Identifier of an individual content or item in category/channel list,
     * -1 (ID_NA) means it's a general request for multiple items.
     */ 
    protected Integer mId;

    /**
     * Type of the request - search, etc.
     */
    protected RequestType mRequestType;

    /**
     * Search query for search-related requests.
     */
    protected String mSearchQuery = null;

    /**
     * Current page - requested for the next request.
     */
    protected Integer mPage;

    /**
     * Pagination of a previous response, if any.
     */
    protected ResponseMeta.Pagination mResponsePagination;
    
    /**
     * Content manager (listener) which owns the request.
     */
    LSContentManagerListener mListener;

    /**
     * Constructor for a general content request.
     */
    public LSContentRequest() {
        // Page 0 means no page has been requested yet. next() moves it to 1, and the page
        // parameter is left out of the query for both 0 and 1.
        this.mId = ID_NA;
        this.mRequestType = RequestType.DEFAULT;
        this.mPage = 0;
        this.mListener = null;
    }

    /**
     * Constructor for content identified by "id" parameter.
     */
    public LSContentRequest(int id) {
        this.mId = Integer.valueOf(id);
        this.mRequestType = RequestType.DEFAULT;
        this.mPage = 0;
        this.mListener = null;
    }

    /**
     * Constructor for content with set page.
     */
    public LSContentRequest(int id, int page) {
        this.mId = Integer.valueOf(id);
        this.mRequestType = RequestType.DEFAULT;
        this.mPage = page;
        this.mListener = null;
    }

    /**
     * Constructor for content with set page.
     */
    public LSContentRequest(int id, int page,
            LSContentManagerListener listener) {
        this.mId = Integer.valueOf(id);
        this.mRequestType = RequestType.DEFAULT;
        this.mPage = page;
        this.mListener = listener;
    }

    /**
     * Constructor for content identified by "id" parameter.
     */
    public LSContentRequest(int id,
            LSContentManagerListener listener) {
        this.mId = Integer.valueOf(id);
        this.mRequestType = RequestType.DEFAULT;
        this.mPage = 0;
        this.mListener = listener;
    }

    /**
     * Constructor for search list request.
     */
    public LSContentRequest(String searchQuery) {
        // Setting the SEARCH type is what makes appendQueryParameters send the q parameter.
        this.mId = ID_NA;
        this.mSearchQuery = searchQuery;
        this.mRequestType = RequestType.SEARCH;
        this.mPage = 0;
        this.mListener = null;
    }

    /**
     * Resets the request - used for initiating a request from scratch.
     */
    public void reset() {
        // With the pagination cleared, hasNext() returns true again until a new response arrives.
        // With the page at 0, the next call to next() goes to page 1.
        this.mPage = 0;
        this.mResponsePagination = null;
    }

    public void setId(int id) {
        this.mId = Integer.valueOf(id);
    }

    /**
     * Every constructor sets mId, so unboxing does not meet null here.
     */
    public int getId() {
        return this.mId.intValue();
    }

    public String getSearchQuery() {
        return this.mSearchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.mSearchQuery = searchQuery;
    }

    public void setPage(int page) {
        this.mPage = Integer.valueOf(page);
    }

    /**
     * Every constructor, setPage, next and previous leave mPage non-null.
     */
    public int getPage() {
        return this.mPage.intValue();
    }

    /**
     * Set listener for this request
     */
    public void setListener(LSContentManagerListener listener) {
        this.mListener = listener;
    }

    /**
     * Update the response pagination
     */
    public void setResponsePagination(ResponseMeta.Pagination pagination) {
        this.mResponsePagination = pagination;
    }
    
    public void setRequestType(RequestType type) {
        this.mRequestType = type;
    }

    /**
     * If it's possible to request next page.
     *
     * @return true if it's next page can be requested, otherwise false
     */
    public boolean hasNext() {
        boolean ret = false;

        // True when nothing is known yet (no page or no pagination). Otherwise true only when 0 <=
        // page < totalPages. For example, with totalPages 3, page 2 gives true and page 3 gives
        // false. With totalPages 0 it is always false.
        if (this.mPage == null) {

            // We haven't got the first page yet, we can only imagine there
            // might be a next page for the first request
            ret = true;

        } else if (this.mResponsePagination == null) {

            // We haven't got the pagination data yet, we can only imagine
            // there might be a next page
            ret = true;

        } else if ((this.mPage.intValue() >= 0) &&
                (this.mPage.intValue() <
                this.mResponsePagination.totalPages.intValue())) {

            // On a "valid" page (not beyond bounds) with at least one more
            // page to request
            ret = true;
        }
  
        return ret;
    }

    /**
     * Go to next page, if one exists. Doesn't check whether the next page
     * makes sense or not, it's up to outside throw the responses away or
     * show an error.
     *
     * @return true if this new page can be requested, otherwise false
     */
    public boolean next() {
        boolean ret = true;

        // The page always advances, even when the result is false. For example, with totalPages 3
        // and page 3, the page becomes 4 and false is returned. Without pagination data the result
        // is always true.
        if ((this.mPage == null) || (this.mPage.intValue() <= 0)) {

            // On a zero/unitialized page, let's go to the first one
            this.mPage = Integer.valueOf(1);

        } else {

            // Let's go to the next one
            this.mPage = Integer.valueOf(this.mPage.intValue() + 1);
        }

        if (this.mResponsePagination != null) {

            // Check if the page makes sense (does not exceed the bounds)
            if (this.mPage.intValue() > this.mResponsePagination.totalPages.intValue()) {

                // We went way beyond the bounds...
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Go back to previous page, if one exists. Doesn't check whether the
     * next page makes sense or not, it's up to outside throw the responses
     * away or show an error.
     *
     * @return true if this new page can be requested, otherwise false
     */
    public boolean previous() {
        boolean ret = true;

        // At page 1 or below, the page drops to 0 and false is returned. The bounds check below
        // only fails when the page is already past totalPages, for example going from page 5 to 4
        // with totalPages 2.
        if ((this.mPage == null) || (this.mPage.intValue() <= 1)) {

            // On a zero/unitialized page or already on the first one
            ret = false;
            this.mPage = Integer.valueOf(0);

        } else {

            // Let's go to the previous one
            this.mPage = Integer.valueOf(this.mPage.intValue() - 1);
        }

        if (this.mResponsePagination != null) {

            // Check if the page makes sense (does not exceed the bounds)
            if (this.mPage.intValue() > this.mResponsePagination.totalPages.intValue()) {

                // We went way beyond the bounds...
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Append query parameters to this Uri builder. The request knows which
     * parameters it "needs" to be passed to the server.
     */
    public Uri.Builder appendQueryParameters(Uri.Builder builder) {
        // Request 3D compatible content from the server
        builder.appendQueryParameter(CONTENT_3D, ENABLED);

        // Search feature - query key is only needed for search requests
        if (RequestType.SEARCH == this.mRequestType) {

            // Query parameters
            if (this.mSearchQuery != null) {
                // The query goes out only for SEARCH requests that have a non-null query. For any
                // other type the stored query is ignored.
                builder.appendQueryParameter(SEARCH_QUERY_KEY,
                        this.mSearchQuery);
            }
        }

        // We want as many items as possible at time
        builder.appendQueryParameter(PER_PAGE_QUERY_KEY, PER_PAGE_RESULTS);

        // Do we need to add the page parameter?
        if ((this.mPage != null) && (this.mPage.intValue() > 1)) {

            // Page number to request
            builder.appendQueryParameter(PAGE_QUERY_KEY,
                    this.mPage.toString());
        }

        // Parameters are appended in the order 3d, q, per_page, page. Pages 0 and 1 give the same
        // query, while page 2 adds page=2.
        return builder;
    }

    // JSONUpdateListenerBase Implementation

    @Override
    protected boolean onJSONVideoListResponse(JSONContent content,
            ResponseMeta meta, LSVideoList videoDetailsList) {

        // Update pagination information
        this.mResponsePagination = meta.pagination;
        // The stored pagination is replaced with whatever this response carries, even null. A null
        // value makes hasNext() true again. Page info is copied into the list only when pagination
        // is present.
        if (this.mResponsePagination != null) {
          videoDetailsList.setPageInfo(this.mResponsePagination.currentPage,
              this.mResponsePagination.totalPages);
        }

        if (this.mListener != null) {

            // CATEGORY and CHANNEL have their own callbacks. Every other type, SEARCH included,
            // goes to onVideoListReceived.
            switch (this.mRequestType) {

            case CATEGORY:
                this.mListener.onCategoryVideoListReceived(this,
                        videoDetailsList);
                break;

            case CHANNEL:
                this.mListener.onChannelVideoListReceived(this,
                        videoDetailsList);
                break;

            default:
                this.mListener.onVideoListReceived(this, videoDetailsList);
                break;
            }
        }

        return true;
    }

    @Override
    protected boolean onJSONPhotoListResponse(JSONContent content,
            ResponseMeta meta, LSPhotoList photoDetailsList) {

        // Update pagination information
        this.mResponsePagination = meta.pagination;
        // Same pagination handling as for video lists.
        if (this.mResponsePagination != null) {
          photoDetailsList.setPageInfo(this.mResponsePagination.currentPage,
              this.mResponsePagination.totalPages);
        }

        if (this.mListener != null) {

            switch (this.mRequestType) {

            case CATEGORY:
                this.mListener.onCategoryPhotoListReceived(this,
                        photoDetailsList);
                break;

            case CHANNEL:
                this.mListener.onChannelPhotoListReceived(this,
                        photoDetailsList);
                break;

            default:
                this.mListener.onPhotoListReceived(this, photoDetailsList);
                break;
            }
        }

        return true;
    }

    @Override
    protected boolean onJSONNotificationListResponse(JSONContent content,
            ResponseMeta meta, LSNotificationList notificationList) {

        // Update pagination information
        this.mResponsePagination = meta.pagination;
        if (this.mResponsePagination != null) {
            notificationList
                .setPageInfo(this.mResponsePagination.currentPage,
                    this.mResponsePagination.totalPages);
        }

        if (this.mListener != null) {

            // A notification list is delivered only to a NOTIFICATIONS request. Any other type
            // reports NOTIFICATION_LIST_ERROR with code 0, and the list is dropped.
            switch (this.mRequestType) {

            case NOTIFICATIONS:
                this.mListener.onNotifications(this, notificationList);
                break;

            default:
                this.mListener.onError(this,
                     LSContentError.NOTIFICATION_LIST_ERROR,
                     0);
                break;
            }
        }
        return true;
    }

    @Override
    protected boolean onJSONContentListResponse(JSONContent content,
            ResponseMeta meta, LSContentList contentDetailsList) {

        // Update pagination information
        this.mResponsePagination = meta.pagination;
        if (this.mResponsePagination != null) {
            contentDetailsList.setPageInfo(
                    this.mResponsePagination.currentPage,
                    this.mResponsePagination.totalPages);
        }

        if (this.mListener != null) {

            // A content list is delivered only to a SEARCH request. Any other type reports
            // CONTENT_LIST_ERROR with code 0.
            switch (this.mRequestType) {

            case SEARCH:
                this.mListener.onContentListReceived(this,
                        contentDetailsList);
                break;

            default:
                this.mListener.onError(this,
                        LSContentError.CONTENT_LIST_ERROR,
                        0);
                break;
            }
        }
        return true;
    }

    /**
     * Feed back download progress back to the download requester.
     */
    @Override
    protected void onJSONDownloadProgress(JSONContent content, int bytes,
            int size) {

        if (this.mListener != null) {

            // Progress follows the same routing as the list callbacks, and bytes and size are
            // passed on unchanged.
            switch (this.mRequestType) {

            case CATEGORY:
                this.mListener.onCategoryRequestProgress(this, bytes, size);
                break;

            case CHANNEL:
                this.mListener.onChannelRequestProgress(this, bytes, size);
                break;

            default:
                this.mListener.onRequestProgress(this, bytes, size);
                break;
            }
        }
    }

    @Override
    protected boolean onJSONRetrievalError(JSONContent content) {

        // A retrieval error prevented the response completely (network
        // error); defaults to video list unless the response type says
        // otherwise.

        if (this.mListener != null) {

            // Best guess at what content was involved here
            LSContentError error = LSContentError.VIDEO_LIST_ERROR;
            // The error kind follows the response type. Any other type, including null, keeps
            // VIDEO_LIST_ERROR, because equals on the enum constant returns false for null.
            if (ResponseMeta.ResponseType.PHOTO_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.PHOTO_LIST_ERROR;
            } else
            if (ResponseMeta.ResponseType.NOTIFICATION_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.NOTIFICATION_LIST_ERROR;
            } else
            if (ResponseMeta.ResponseType.CONTENT_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.CONTENT_LIST_ERROR;
            }

            // A retrieval error carries no response meta, so the stored pagination is left as it
            // was and the default branch passes code 0.
            switch (this.mRequestType) {

            // Category request
            case CATEGORY:
                this.mListener.onCategoryError(this, error);
                break;

            // Channel request
            case CHANNEL:
                this.mListener.onChannelError(this, error);
                break;

            // Other kind of request
            default:
                this.mListener.onError(this, error,
                    0);
                break;
            }
        }

        return true;
    }

    @Override
    protected boolean onJSONErrorResponse(JSONContent content,
            ResponseMeta meta) {

        // Update pagination information
        this.mResponsePagination = meta.pagination;

        // The pagination stored above comes from the error response, so hasNext() now reflects it.
        if (this.mListener != null) {

            // Best guess at what content was involved here
            LSContentError error = LSContentError.VIDEO_LIST_ERROR;
            if (ResponseMeta.ResponseType.PHOTO_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.PHOTO_LIST_ERROR;
            } else
            if (ResponseMeta.ResponseType.NOTIFICATION_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.NOTIFICATION_LIST_ERROR;
            } else
            if (ResponseMeta.ResponseType.CONTENT_LIST.equals(
                        content.getResponseType())) {
                error = LSContentError.CONTENT_LIST_ERROR;
            }

            switch (this.mRequestType) {

            // Category request
            case CATEGORY:
                this.mListener.onCategoryError(this, error);
                break;

            // Channel request
            case CHANNEL:
                this.mListener.onChannelError(this, error);
                break;

            // Other kind of request
            default:
                // Only the default branch passes the server's meta code. The category and channel
                // callbacks get no code.
                this.mListener.onError(this, error, meta.meta.code);
                break;
            }
        }

        return true;
    }
}
