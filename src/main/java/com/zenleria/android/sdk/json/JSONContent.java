/*
 * Turns a realized JSON response into one typed SDK model, chosen by a response type. realize lets
 * the base class handle the raw bytes, builds the ResponseMeta, then runs the parse method
 * matching the type given to setResponseType and records the outcome that isReady reports. Each
 * parse method caches its result in a field, so after realize drops the raw JSON on success the
 * same call still returns the cached model. Listener callbacks from the base class are forwarded
 * to JSONUpdateListenerBase methods, with download progress rescaled to 0..DOWNLOAD_PROGRESS_MAX.
 */
package com.zenleria.android.sdk.json;

import com.zenleria.android.sdk.LSCategory;
import com.zenleria.android.sdk.LSCategoryList;
import com.zenleria.android.sdk.LSChannel;
import com.zenleria.android.sdk.LSChannelList;
import com.zenleria.android.sdk.LSContent;
import com.zenleria.android.sdk.LSContentList;
import com.zenleria.android.sdk.LSDiscover;
import com.zenleria.android.sdk.LSMixedList;
import com.zenleria.android.sdk.LSNotificationList;
import com.zenleria.android.sdk.LSPhoto;
import com.zenleria.android.sdk.LSPhotoList;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.LSUserList;
import com.zenleria.android.sdk.LSVideo;
import com.zenleria.android.sdk.LSVideoList;
import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JsonContent;

import java.io.File;

import org.json.JSONException;

public class JSONContent extends JsonContent {
    private static final String TAG = (new Object() {}).getClass().getEnclosingClass().getSimpleName();

    /**
     * Header name and a String.format pattern for an access token: token t gives the value "Bearer
     * t".
     */
    public static final String HEADER_FIELD_ACCESS_TOKEN = "Authorization";
    public static final String HEADER_VALUE_ACCESS_TOKEN_FORMAT = "Bearer %s";

    public static final int DOWNLOAD_PROGRESS_MAX = 25;

    private ResponseMeta mMeta = null;
    /**
     * When null, realize does no typed parsing and success depends only on the base class.
     */
    private ResponseMeta.ResponseType mResponseType = null;

    private LSContent mContent = null;
    private LSContentList mContentList = null;

    private LSDiscover mDiscover = null;

    private LSCategory mCategory = null;
    private LSCategoryList mCategoryList = null;

    private LSChannel mChannel = null;
    private LSChannelList mChannelList = null;

    private LSNotificationList mNotificationList = null;

    private LSVideo mVideo = null;
    private LSVideoList mVideoList = null;

    private LSPhoto mPhoto = null;
    private LSPhotoList mPhotoList = null;

    private LSUser mUser = null;
    private LSUserList mUserList = null;

    /**
     * Written by realize and returned by isReady; false until a realize call succeeds.
     */
    private boolean mResponseSuccess = false;

    public JSONContent(JSONContentManager manager, String url, File file) {
        super(manager, url, file);
    }

    public ResponseMeta getResponseMeta() {
        return mMeta;
    }

    public void setResponseType(ResponseMeta.ResponseType responseType) {
        mResponseType = responseType;
    }

    public ResponseMeta.ResponseType getResponseType() {
        return mResponseType;
    }

    /**
     * When mJson is null or the factory throws, returns null or the model from an earlier
     * successful call; the exception is only logged.
     */
    public LSContent parseContentResponse() {
        if (null != mJson) {
            try {
                mContent = LSContent.Factory.create(mJson);

            } catch (JSONException e) {
                Logger.logE(TAG, "Failed to create instance of LSContent subclass.");
            }
        }

        return mContent;
    }

    /**
     * Like every parse method below: builds and caches a new model when mJson is set, and
     * otherwise returns the cached one (null if none was built). Each of these uses a constructor,
     * so the result is never null while mJson is set.
     */
    public LSContentList parseContentListResponse() {
        if (null != mJson) {
            mContentList = new LSMixedList<>(mJson);
        }

        return mContentList;
    }

    public LSDiscover parseDiscoverResponse() {
        if (null != mJson) {
            mDiscover = new LSDiscover(mJson);
        }

        return mDiscover;
    }

    public LSCategory parseCategoryResponse() {
        if (null != mJson) {
            mCategory = new LSCategory(mJson);
        }

        return mCategory;
    }

    public LSCategoryList parseCategoryListResponse() {
        if (null != mJson) {
            mCategoryList = new LSCategoryList(mJson);
        }

        return mCategoryList;
    }

    public LSChannel parseChannelResponse() {
        if (null != mJson) {
            mChannel = new LSChannel(mJson);
        }

        return mChannel;
    }

    public LSChannelList parseChannelListResponse() {
        if (null != mJson) {
            mChannelList = new LSChannelList(mJson);
        }

        return mChannelList;
    }

    public LSNotificationList parseNotificationListResponse() {
        if (null != mJson) {
            mNotificationList = new LSNotificationList(mJson);
        }

        return mNotificationList;
    }

    public LSVideo parseVideoResponse() {
        if (null != mJson) {
            mVideo = new LSVideo(mJson);
        }

        return mVideo;
    }

    public LSVideoList parseVideoListResponse() {
        if (null != mJson) {
            mVideoList = new LSVideoList(mJson);
        }

        return mVideoList;
    }

    public LSPhoto parsePhotoResponse() {
        if (null != mJson) {
            mPhoto = new LSPhoto(mJson);
        }

        return mPhoto;
    }

    public LSPhotoList parsePhotoListResponse() {
        if (null != mJson) {
            mPhotoList = new LSPhotoList(mJson);
        }

        return mPhotoList;
    }

    public LSUser parseUserResponse() {
        if (null != mJson) {
            mUser = new LSUser(mJson);
        }

        return mUser;
    }

    public LSUserList parseUserListResponse() {
        if (null != mJson) {
            mUserList = new LSUserList(mJson);
        }

        return mUserList;
    }

    @Override
    public boolean isReady() {
        return mResponseSuccess;
    }

    @Override
    protected boolean realize(byte[] data) {
        boolean result = false;

        // Typed parsing reads mJson, so the base class must realize the data first, and its result
        // gates everything below.
        mResponseSuccess = super.realize(data);

        // If the response was successfully realized
        if (mResponseSuccess) {

            // Create the META response object
            mMeta = new ResponseMeta(mJson);

            // If a response type was specified then try to create the
            // appropriate class
            if (null != mResponseType) {
                // Reset so that a type matched by no case (the default branch) reports failure
                // instead of keeping the base result.
                mResponseSuccess = false;

                switch (mResponseType) {
                    case META_ONLY:
                        // mMeta was just created with new, so META_ONLY always succeeds here.
                        mResponseSuccess = (null != mMeta);
                        break;
                    case CONTENT:
                        // Only CONTENT can fail here, through a null or thrown factory result. The
                        // other types succeed whenever mJson is set, even when their constructors
                        // log and swallow a JSONException, as LSVideoList and LSUserList do.
                        mResponseSuccess = (null != parseContentResponse());
                        break;
                    case CONTENT_LIST:
                        mResponseSuccess = (null != parseContentListResponse());
                        break;
                    case DISCOVER:
                        mResponseSuccess = (null != parseDiscoverResponse());
                        break;
                    case CATEGORY:
                        mResponseSuccess = (null != parseCategoryResponse());
                        break;
                    case CATEGORY_LIST:
                        mResponseSuccess = (null != parseCategoryListResponse());
                        break;
                    case CHANNEL:
                        mResponseSuccess = (null != parseChannelResponse());
                        break;
                    case CHANNEL_LIST:
                        mResponseSuccess = (null != parseChannelListResponse());
                        break;
                    case NOTIFICATION_LIST:
                        mResponseSuccess = (null != parseNotificationListResponse());
                        break;
                    case VIDEO:
                        mResponseSuccess = (null != parseVideoResponse());
                        break;
                    case VIDEO_LIST:
                        mResponseSuccess = (null != parseVideoListResponse());
                        break;
                    case PHOTO:
                        mResponseSuccess = (null != parsePhotoResponse());
                        break;
                    case PHOTO_LIST:
                        mResponseSuccess = (null != parsePhotoListResponse());
                        break;
                    case USER:
                        mResponseSuccess = (null != parseUserResponse());
                        break;
                    case USER_LIST:
                        mResponseSuccess = (null != parseUserListResponse());
                        break;
                    default:
                        Logger.logE(TAG, "Encountered unknown response type!");
                        break;
                }
            }

            // If the response was a success then nullify the json values
            // to allow the memory to be reclaimed
            if (mResponseSuccess) {
                // Runs only on success, so failed responses keep their JSON. Parse methods called
                // later then find mJson null and return their cached models.
                mJson = null;
                mJsonArray = null;
            }

            // Report whether the typed response could be parsed
            result = mResponseSuccess;
        }

        // False when the base class failed; otherwise the typed-parse outcome, or true when no
        // type was set.
        return result;
    }

    @Override
    protected synchronized void requestLoad() {
        // Holds this object's monitor around the base load request, so it cannot run at the same
        // time as the synchronized notify methods below.
        super.requestLoad();
    }

    public void addDownloadListener(JSONUpdateListenerBase listener) {
        // The Object cast selects the base-class overload; without it, this call would resolve to
        // this same method and recurse forever.
        addDownloadListener((Object) listener);
    }

    public void release(JSONUpdateListenerBase listener) {
        // Same cast as above, for the base class release.
        release((Object) listener);
    }

    @Override
    protected synchronized void notifyOnContentDownloadProgress(int progress, int max) {
        // When the total is known, scale the progress to DOWNLOAD_PROGRESS_MAX
        if (0 < max) {
            // Multiplying before dividing keeps integer precision: 300 of 1200 gives 300*25/1200 =
            // 6, where dividing first would give 0.
            progress = (progress * DOWNLOAD_PROGRESS_MAX / max);
            max = DOWNLOAD_PROGRESS_MAX;

            // Iterate over and notify download listeners
            for (Object listener : mDownloadListeners) {
                // Listeners of any other type are skipped rather than cast.
                if (listener != null &&
                        listener instanceof JSONUpdateListenerBase) {
                    ((JSONUpdateListenerBase) listener).onJSONDownloadProgress(
                            this, progress, max);
                }
            }

            // Iterate over and notify registered listeners that are awaiting
            // this item to be realized.
            for (Object listener : mRealizedListeners) {
                if (listener != null &&
                        listener instanceof JSONUpdateListenerBase) {
                    ((JSONUpdateListenerBase) listener).onJSONDownloadProgress(
                            this, progress, max);
                }
            }

        } else {
            // With a zero or negative total, nothing is sent to listeners; the raw values are only
            // logged.
            Logger.logD(TAG, "Download progress=" + progress + " total=" + max);
        }
    }

    /**
     * These forwarding methods cast without checking, so any listener the base class passes in
     * must be a JSONUpdateListenerBase, or a ClassCastException is thrown.
     */
    @Override
    protected synchronized void notifyOnContentDownloadRedirected(Object listener, String url) {
        ((JSONUpdateListenerBase) listener).onJSONDownloadRedirected(this, url);
    }

    /**
     * The listener's boolean answer goes back to the base class unchanged.
     */
    @Override
    protected synchronized boolean notifyOnContentDownloadReady(Object listener) {
        return ((JSONUpdateListenerBase) listener).onJSONDownloadReady(this);
    }

    @Override
    protected synchronized boolean notifyOnContentReady(Object listener) {
        return ((JSONUpdateListenerBase) listener).onJSONReady(this);
    }

    @Override
    protected synchronized boolean notifyOnContentRetrievalError(Object listener) {
        return ((JSONUpdateListenerBase) listener).onJSONRetrievalError(this);
    }
}
