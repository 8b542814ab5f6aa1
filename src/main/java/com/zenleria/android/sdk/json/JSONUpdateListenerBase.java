package com.zenleria.android.sdk.json;

import com.zenleria.android.sdk.LSCategory;
import com.zenleria.android.sdk.LSCategoryList;
import com.zenleria.android.sdk.LSChannel;
import com.zenleria.android.sdk.LSChannelList;
import com.zenleria.android.sdk.LSContent;
import com.zenleria.android.sdk.LSContentList;
import com.zenleria.android.sdk.LSDiscover;
import com.zenleria.android.sdk.LSNotificationList;
import com.zenleria.android.sdk.LSPhoto;
import com.zenleria.android.sdk.LSPhotoList;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.LSUserList;
import com.zenleria.android.sdk.LSVideo;
import com.zenleria.android.sdk.LSVideoList;
import com.zenleria.android.sdk.log.Logger;

import org.json.JSONObject;

/**
 * Abstract base class for callbacks from JSON requests.
 *<p>
 * Usage: implement only callback methods for events you are interested in.
 *        Each callback method returns true if the response has been handled, or
 *        false if more event dispatching is needed.
 *</p>
 */
public abstract class JSONUpdateListenerBase
{
    /**
     * Resolves to the enclosing class's simple name, "JSONUpdateListenerBase", from a static
     * context, so the log tag follows a class rename without a hard-coded string.
     */
    private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();
    
    
/////////////////////////////////////////////////////////////////////////////////////////////
// JSON Retrieval Events
/////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when a content file transfer has redirected to a
     * new URL.
     *
     * @param content Content reference with information about new redirected URI and the content file referred by the content.
     * @param redirectedUri New redirected URI (extracted redirect URI from the retrieve response)
     */
    protected void onJSONDownloadRedirected(JSONContent content, String redirectedUri) {
    }

    /**
     * Called when a downloaded content has finished transfer.
     *
     * @param content Content reference with reference about the downloaded content (and its local file data)
     * @return True if the data has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONDownloadReady(JSONContent content) {
        // Returning false tells the caller to go on with its standard processing of the downloaded
        // content.
        return false;
    }

    /**
     * Called when the JSON Retrieval progress occurs (receiving progress
     * in JSON retrieval).
     *
     * @param content Partial content (reference) being downloaded
     * @param downloadedLength Length of the downloaded content (in bytes)
     * @param contentLength Total length of the content (in bytes).
     */
    protected void onJSONDownloadProgress(JSONContent content, int downloadedLength, int contentLength) {        
    }
    
    
    /**
     * Called when a JSON request retrieval completes. The method
     * checks the result of the operation and dispatches the result
     * (errors are dispatched to {@link #onJSONErrorResponse(JSONContent, ResponseMeta)}).
     *
     * @param content Content reference with reference the result of the retrieval operation
     *
     * @return Always true
     */
    protected boolean onJSONReady(JSONContent content) {
        // Stays false when no callback claims the response, including the unsupported-type branch
        // below, which leads to the "not consumed" warning after the loop.
        boolean consumed = false;

        // The loop runs exactly once, so each check can "break" out of it to the single warning
        // below. Inside the switch, "break" only leaves the switch, and the loop then ends anyway.
        do {
            
            // This check must come before the code check, because meta.code would throw on a null
            // meta. content.getResponseMeta() itself is dereferenced without a check, so it must
            // never be null here.
            if (content.getResponseMeta().meta == null) {
                // A response with no "meta" object is handled as an error, and the error callback
                // gets a null meta instead of the ResponseMeta instance.
                Logger.logW(TAG, "Response received with null metadata, type = " + content.getResponseType());
                consumed = onJSONErrorResponse(content, null);
                break;
            }

            // Check for error response
            if (content.getResponseMeta().meta.code != 200) {
                // Only a code of exactly 200 counts as success, so any other 2xx is an error here.
                // A "meta" object with no "code" field parses to 0 and also takes this path.
                Logger.logW(TAG, "Response received with error, code = " + content.getResponseMeta().meta.code + ", message = " + content.getResponseMeta().meta.message);
                consumed = onJSONErrorResponse(content, content.getResponseMeta());
                break;
            }

            // No known response type, response could not be parsed
            if (content.getResponseType() == null) {
                // This is reached only for responses whose meta reported 200 but whose type could
                // not be determined.
                consumed = onJSONUnparsedResponse(content, content.getResponseMeta());
                break;
            }

            // Dispatch internal JSON response
            switch (content.getResponseType())
            {
                // The remaining types are dispatched only after the metadata checks above pass.
                // Each callback therefore sees a meta that is non-null with code 200.
                case META_ONLY:
                {
                    consumed = onJSONMetaResponse(content, content.getResponseMeta());
                    break;
                }
                case CONTENT:
                {
                    // Parsing happens here, before the callback runs, even if the override ignores
                    // the result. The parsed object passed in may be null.
                    consumed = onJSONContentResponse(content, content.getResponseMeta(), content.parseContentResponse());
                    break;
                }
                case CONTENT_LIST:
                {
                    consumed = onJSONContentListResponse(content, content.getResponseMeta(), content.parseContentListResponse());
                    break;
                }
                case DISCOVER:
                {
                    consumed = onJSONDiscoverResponse(content, content.getResponseMeta(), content.parseDiscoverResponse());
                    break;
                }
                case CATEGORY:
                {
                    consumed = onJSONCategoryResponse(content, content.getResponseMeta(), content.parseCategoryResponse());
                    break;
                }
                case CATEGORY_LIST:
                {
                    consumed = onJSONCategoryListResponse(content, content.getResponseMeta(), content.parseCategoryListResponse());
                    break;
                }
                case CHANNEL:
                {
                    consumed = onJSONChannelResponse(content, content.getResponseMeta(), content.parseChannelResponse());
                    break;
                }
                case CHANNEL_LIST:
                {
                    consumed = onJSONChannelListResponse(content, content.getResponseMeta(), content.parseChannelListResponse());
                    break;
                }
                case NOTIFICATION_LIST:
                {
                    consumed = onJSONNotificationListResponse(content, content.getResponseMeta(), content.parseNotificationListResponse());
                    break;
                }
                case VIDEO:
                {
                    consumed = onJSONVideoResponse(content, content.getResponseMeta(), content.parseVideoResponse());
                    break;
                }
                case VIDEO_LIST:
                {
                    consumed = onJSONVideoListResponse(content, content.getResponseMeta(), content.parseVideoListResponse());
                    break;
                }
                case PHOTO:
                {
                    consumed = onJSONPhotoResponse(content, content.getResponseMeta(), content.parsePhotoResponse());
                    break;
                }
                case PHOTO_LIST:
                {
                    consumed = onJSONPhotoListResponse(content, content.getResponseMeta(), content.parsePhotoListResponse());
                    break;
                }
                case USER:
                {
                    consumed = onJSONUserResponse(content, content.getResponseMeta(), content.parseUserResponse());
                    break;
                }
                case USER_LIST:
                {
                    consumed = onJSONUserListResponse(content, content.getResponseMeta(), content.parseUserListResponse());
                    break;
                }
                // Any ResponseType without a case here ends up in this branch, for example
                // FOLLOWER, FOLLOWER_LIST, FOLLOWING, FOLLOWING_LIST and FOLLOW. No callback runs,
                // and the response is reported as not consumed.
                default:
                {
                    Logger.logW(TAG, "Response received with unsupported type, response type = " + content.getResponseType());
                    break;
                }
            }

        } while(false);

        // Warning, response not consumed
        if (!consumed) {
            // This is only a log message. An unconsumed response gets no other fallback handling.
            Logger.logW(TAG, "Request response of type " + content.getResponseType() + " not consumed!");
        }

        // The return value does not reflect "consumed", so a caller cannot learn from it whether
        // any callback handled the response.
        return true;
    }


    /**
     * Called when a JSON request fails (JSON cannot be retrieved).
     * This is the basic method to handle complete JSON API
     * failure for unknown reason.
     * <p>
     * If the error is related to a JSON API error (known error code and message
     * from JSON API), consider handling it by the
     * {@link #onJSONErrorResponse(JSONContent, ResponseMeta)} callback.
     *</p>
     *
     * @param content Content reference with information about the failed request
     * @return True if the result has been consumed, or false if standard processing should be performed
     * @see #onJSONErrorResponse
     */
    protected boolean onJSONRetrievalError(JSONContent content) {
        // Returning false leaves the failed retrieval to the caller's standard processing.
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // JSON Error Response Events
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when an error response is received from JSON API.
     *
     * @param content Request reference with information about the failed request.
     * @param meta Response metadata received from JSON API (null if the response had no metadata).
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
        // From onJSONReady, meta is null when the response had no "meta" object, and non-null when
        // the code was not 200. Overrides must handle both cases. Returning false makes
        // onJSONReady log the response as not consumed.
        return false;
    }


    /**
     * Called when user log in request returned an error.
     *
     * @param content Content reference with information about the login response.
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONLoginError(JSONContent content) {
        // Returning false leaves the login error to the caller's standard processing.
        return false;
    }
    

    
/////////////////////////////////////////////////////////////////////////////////////////////
// Internal JSON Response Events
/////////////////////////////////////////////////////////////////////////////////////////////    

    /**
     * Called when an unknown data response is received (valid JSON obtained but not able to parse to known data).
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONUnparsedResponse(JSONContent content, ResponseMeta meta) {
        // When called from onJSONReady, meta is non-null with code 200 here, but the response type
        // was null.
        return false;
    }

    /**
     * Called when a meta response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONMetaResponse(JSONContent content, ResponseMeta meta) {
        // A META_ONLY response carries no parsed payload, so the meta is the only result passed
        // in.
        return false;
    }

    /**
     * Called when a Discover response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param discover Parsed discover data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONDiscoverResponse(JSONContent content, ResponseMeta meta, LSDiscover discover) {
        // Like every typed response callback, returning false from onJSONReady's dispatch only
        // triggers the "not consumed" warning.
        return false;
    }

    /**
     * Called when a Category response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param category Parsed category data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONCategoryResponse(JSONContent content, ResponseMeta meta, LSCategory category) {
        return false;
    }

    /**
     * Called when a Category List response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param categoryList Parsed list of category data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONCategoryListResponse(JSONContent content, ResponseMeta meta, LSCategoryList categoryList) {
        return false;
    }

    /**
     * Called when a Channel response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param channel Parsed channel data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONChannelResponse(JSONContent content, ResponseMeta meta, LSChannel channel) {
        return false;
    }

    /**
     * Called when a Channel List response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param channelList Parsed list of channel data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONChannelListResponse(JSONContent content, ResponseMeta meta, LSChannelList channelList) {
        return false;
    }

    /**
     * Called when a Notification List response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param notificationList Parsed list of notification data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONNotificationListResponse(JSONContent content, ResponseMeta meta, LSNotificationList notificationList) {
        return false;
    }


    /**
     * Called when a User Details response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param userDetails Parsed User Details data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails) {
        return false;
    }

    /**
     * Called when a User Details list response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param userDetailsList Parsed User Details list data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONUserListResponse(JSONContent content, ResponseMeta meta, LSUserList userDetailsList) {
        return false;
    }


    /**
     * Called when a Video Details response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param videoDetails Parsed Video Details data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONVideoResponse(JSONContent content, ResponseMeta meta, LSVideo videoDetails) {
        return false;
    }
    /**
     * Called when a Photo Details response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param videoDetails Parsed Photo Details data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONPhotoResponse(JSONContent content, ResponseMeta meta, LSPhoto videoDetails) {
        // The parameter is named videoDetails but holds the parsed LSPhoto.
        return false;
    }

    /**
     * Called when a Video Details list response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param videoDetailsList Parsed Video Details list data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONVideoListResponse(JSONContent content, ResponseMeta meta, LSVideoList videoDetailsList) {
        return false;
    }
    /**
     * Called when a Photo Details list response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param videoDetailsList Parsed Photo Details list data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONPhotoListResponse(JSONContent content, ResponseMeta meta, LSPhotoList videoDetailsList) {
        // The parameter is named videoDetailsList but holds the parsed LSPhotoList.
        return false;
    }


    /**
     * Called when a content (Video Details) response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param contentDetails Parsed generic content details data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONContentResponse(JSONContent content, ResponseMeta meta, LSContent contentDetails) {
        return false;
    }

    /**
     * Called when a content (Video Details) list response is received.
     *
     * @param content Content reference with information about the API request
     * @param meta Response metadata.
     * @param contentDetailsList Parsed list of generic content details data received from the JSON API (may be null)
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONContentListResponse(JSONContent content, ResponseMeta meta, LSContentList contentDetailsList) {
        return false;
    }
    

/////////////////////////////////////////////////////////////////////////////////////////////
// External Status Response Events
/////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Called when an unknown/external status response is received from server (valid JSON
     * but not a JSON API description).
     *
     * @param status JSON object with response of the last performed external request
     * @return True if the result has been consumed, or false if standard processing should be performed
     */
    protected boolean onJSONStatusResponse(JSONObject status) {
        // Unlike the typed callbacks, this receives the raw JSON object with no ResponseMeta.
        // onJSONReady does not dispatch to it.
        return false;
    }
}
