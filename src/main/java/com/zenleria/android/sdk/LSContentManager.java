package com.zenleria.android.sdk;

import android.content.Context;

import com.zenleria.android.sdk.json.JSONContent;
import com.zenleria.android.sdk.json.JSONContentManager;
import com.zenleria.android.sdk.json.JSONUpdateListenerBase;
import com.zenleria.android.sdk.json.ResponseMeta;
import com.zenleria.android.sdk.log.Logger;
import com.zenleria.android.sdk.login.Login;

import fi.solnotec.content.ImageContentManager;
import fi.solnotec.content.RawContent;
import fi.solnotec.content.RawContentManager;

import org.json.JSONObject;

/**
 * Front end over the JSON, login and raw content managers. Methods that take a listener report
 * through it asynchronously. Methods that take only an LSContentRequest report to an observer and
 * not to a caller-supplied listener.
 */
public class LSContentManager {

    /**
     * getEnclosingClass on this anonymous subclass gives LSContentManager, so the tag is
     * "LSContentManager" and follows the class if it is renamed.
     */
    private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

    /**
     * One license URI, shared by the JSON, raw and image managers built in the constructor.
     */
    private final String mLicenseFileURI = "";

    private Context mContext;
    private JSONContentManager mJSONContentManager;
    private RawContentManager mRawCM;
    private ImageContentManager mImageCM;
    private LSUser mBaseUser = null;
    private LSUser mLoggedInUser = null;
    private Login mLogin = null;

    /**
     * Every manager is created here, so the public methods can use these fields without null
     * checks.
     */
    public LSContentManager(Context context) {
        mContext = context;
        mJSONContentManager = new JSONContentManager(context, mLicenseFileURI);
        mLogin = new Login();
        mRawCM = new RawContentManager(context, mLicenseFileURI);
        mImageCM = new ImageContentManager(context, mLicenseFileURI);
    }

    /**
     * Registers a new user
     *
     * @param username Desired username for the new user.
     * @param userEmail User's email address
     * @param password The password the new user will use to login to our API
     * @param passwordconfirmation The same password again, for confirmation
     * @param listener LSContentManagerListener callback for updates.
     */
    public void register(final String username, final String userEmail, final String password, final String passwordconfirmation, final LSContentManagerListener listener) {
        // This listener reports only registration, so the login callback is left empty.
        mLogin.register(mJSONContentManager, username, userEmail, password, passwordconfirmation, new Login.LoginResponseListener() {
            @Override
            public void onLoginResponse(boolean mIsLoggedIn, LSUser userDetails) {
            }

            @Override
            public void onRegisterResponse(boolean registerSucceeded, LSUser userDetails) {
                if (listener != null) {
                    // Success needs both the flag and a non-null user. A true flag with no user
                    // details is reported as REGISTRATION_ERROR with code 0, because this callback
                    // carries no server response code.
                    if (registerSucceeded && userDetails != null) {
                        listener.onRegisterDone(userDetails);
                    } else {
                        listener.onError(LSContentManagerListener.LSContentError.REGISTRATION_ERROR, 0);
                    }
                }
            }
        });
    }

    /**
     * Logs in the user with the provided details.
     *
     * @param username Username of the user
     * @param password User's password
     * @param listener LSContentManagerListener callback for updates.
     */
    public void login(final String username, final String password, final LSContentManagerListener listener) {
        mLogin.login(mJSONContentManager, username, password, new Login.LoginResponseListener() {
            @Override
            public void onLoginResponse(boolean mIsLoggedIn, LSUser userDetails) {
                if (listener != null) {
                    // Success needs both the flag and a user object. Otherwise LOGIN_ERROR goes
                    // out with code 0, since no response meta reaches this callback.
                    if (mIsLoggedIn && userDetails != null) {
                        listener.onLoginDone(userDetails);
                    } else {
                        listener.onError(LSContentManagerListener.LSContentError.LOGIN_ERROR, 0);
                    }
                }
            }

            @Override
            public void onRegisterResponse(boolean registerSucceeded, LSUser userDetails) {
            }
        });
    }

    /**
     * Log in facebook user with the provided details
     *
     * @param user json object consists facebook credentials , Email of the
     * user , name , profile pic , birthday , gender and location
     * @param listener LSContentManagerListener callback for updates.
     */
    public void login(final JSONObject user, final LSContentManagerListener listener) {
        // Login with a JSON object of external account details. The outcome goes through the same
        // mapping as username and password login: onLoginDone or LOGIN_ERROR.
        mLogin.login(mJSONContentManager, user, new Login.LoginResponseListener() {
            @Override
            public void onLoginResponse(boolean mIsLoggedIn, LSUser userDetails) {
                if (listener != null) {
                    if (mIsLoggedIn && userDetails != null) {
                        listener.onLoginDone(userDetails);
                    } else {
                        listener.onError(LSContentManagerListener.LSContentError.LOGIN_ERROR, 0);
                    }
                }
            }

            @Override
            public void onRegisterResponse(boolean registerSucceeded, LSUser userDetails) {
            }
        });
    }

    /**
     * Logs out the user.
     */
    public void logout() {
        // There is no listener, so the caller gets no confirmation that logout succeeded.
        mLogin.logout(mJSONContentManager);
    }

    /**
     * Retrieves a "global" list of videos using the default parameter set.
     *
     * @param listener
     */
    public void getVideoList(final LSContentManagerListener listener) {
        // The listener is optional. Every callback checks for null, and the request is made either
        // way.
        mJSONContentManager.requestAllVideos(new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONVideoListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideoList videoDetailsList) {
                if (listener != null) {
                    listener.onVideoListReceived(videoDetailsList);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            // There was no usable response, so no server code is available.
            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_LIST_ERROR, 0);  // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call
                // super
            }

            // The server replied with an error, so its own code is forwarded. Retrieval errors,
            // where no response was parsed, use 0 instead.
            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_LIST_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call
                // super
            }
        });
    }

    /**
     * Retrieves a list of videos according to given parameters. Returns the
     * requested list to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getVideoList(LSContentRequest contentRequest) {
        // Has no listener. Results are delivered to the observer, not returned from here.
        mJSONContentManager.requestVideos(contentRequest);
    }

    /**
     * Retrieve a list of videos for a given user id. Returns the requested list
     * to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getUserVideoList(LSContentRequest contentRequest) {
        mJSONContentManager.requestVideosFromUser(contentRequest);
    }

    /**
     * Retrieves a single video entry from our API using the slug of the given
     * video. Returns the requested video to the listener.
     *
     * @param videoItem
     * @param listener
     */
    public void getVideo(LSVideo videoItem, final LSContentManagerListener listener) {
        // videoItem.slug is read right away, so a null videoItem throws NullPointerException
        // before any request is made.
        mJSONContentManager.requestVideo(videoItem.slug, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONVideoResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideo videoDetails) {
                if (listener != null) {
                    listener.onVideoReceived(videoDetails);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }

            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_ERROR, 0);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call
                // super
            }

        });
    }

    /**
     * Retrieve a list of photos for a given user id. Returns the requested list
     * to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getUserPhotoList(LSContentRequest contentRequest) {
        mJSONContentManager.requestPhotosFromUser(contentRequest);
    }

    /**
     * Retrieves a single photo entry from our API using the slug of the given
     * photo. Returns the requested photo to the listener.
     *
     * @param photoItem
     * @param listener
     */
    public void getPhoto(LSPhoto photoItem, final LSContentManagerListener listener) {
        // photoItem.slug is read right away, so a null photoItem throws before any request is
        // made.
        mJSONContentManager.requestPhoto(photoItem.slug, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONPhotoResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSPhoto photoDetails) {
                if (listener != null) {
                    listener.onPhotoReceived(photoDetails);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }

            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.PHOTO_ERROR, 0);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.PHOTO_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call
                // super
            }

        });
    }

    /**
     * Stars a LSVideo or LSPhoto item. Used to "like" or "unlike" an item.
     *
     * @param contentItem LSVideo or LSPhoto instance to like.
     * @param listener LSContentManagerListener callback for updates.
     */
    public void star(final LSMedia contentItem, final LSContentManagerListener listener) {
        // Sends the item's current starred flag with its content type and slug, and does not
        // change contentItem. Once the server accepts, the item is fetched again so onStar gets
        // the server's updated state, not the local object. Only the second request reports
        // progress, because this outer listener has no progress callback.
        mJSONContentManager.requestSetStar(contentItem.mContentType, contentItem.starred, contentItem.slug, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONMetaResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                // The server's message is only logged at debug level. The listener gets the
                // fetched item, not this message.
                Logger.logD(TAG, "MetaResponse message: " + responseMeta.meta.message);

                // Only video and photo items are fetched again. For any other content type the
                // star request ends here and the listener gets no callback.
                if (contentItem.mContentType == LSContent.LSContentType.CONTENT_VIDEO) {
                    mJSONContentManager.requestVideo(contentItem.slug, new JSONUpdateListenerBase() {

                        @Override
                        protected boolean onJSONVideoResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideo videoDetails) {
                            if (listener != null) {
                                listener.onStar(videoDetails);
                            }

                            return true; // We handled this completely, no need
                            // to call super
                        }

                        @Override
                        protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                            if (listener != null) {
                                listener.onRequestProgress(done, total);
                            }
                        }

                        @Override
                        protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                            if (listener != null) {
                                listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, 0);
                            }

                            return true; // We handled this completely, no need to call super
                        }

                        @Override
                        protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                            if (listener != null) {
                                // Both steps of star report STAR_ERROR, so the listener cannot
                                // tell a failed star request from a failed refresh. Only the
                                // server code, or 0 on a retrieval error, differs.
                                listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, responseMeta.meta.code);
                            }

                            return true; // We handled this completely, no need to call super
                        }
                    });
                } else if (contentItem.mContentType == LSContent.LSContentType.CONTENT_PHOTO) {
                    mJSONContentManager.requestPhoto(contentItem.slug, new JSONUpdateListenerBase() {

                        @Override
                        protected boolean onJSONPhotoResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSPhoto photoDetails) {
                            if (listener != null) {
                                listener.onStar(photoDetails);
                            }

                            return true; // We handled this completely, no need
                            // to call super
                        }

                        @Override
                        protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                            if (listener != null) {
                                listener.onRequestProgress(done, total);
                            }
                        }

                        @Override
                        protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                            if (listener != null) {
                                listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, 0);
                            }

                            return true; // We handled this completely, no need to call super
                        }

                        @Override
                        protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                            if (listener != null) {
                                listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, responseMeta.meta.code);
                            }

                            return true; // We handled this completely, no need to call super
                        }
                    });
                }

                // Returns as soon as the follow-up fetch is queued. The star outcome reaches the
                // listener only through the nested listener above.
                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.STAR_ERROR, 0);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Downvotes a LSVideo. Used to "dislike" or "un-dislike" an LSVideo item.
     *
     * @param videoItem LSVideo instance to downvote.
     * @param listener LSContentManagerListener callback for updates.
     */
    public void downvote(final LSVideo videoItem, final LSContentManagerListener listener) {
        // Sends the video's current downvoted flag and leaves videoItem unchanged. Once the server
        // accepts, the video is fetched again so onDownvote gets the server's updated state.
        // Progress is reported only for that second request.
        mJSONContentManager.requestSetDownvote(videoItem.downvoted, videoItem.slug, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONMetaResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                mJSONContentManager.requestVideo(videoItem.slug, new JSONUpdateListenerBase() {

                    @Override
                    protected boolean onJSONVideoResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideo videoDetails) {
                        if (listener != null) {
                            listener.onDownvote(videoDetails);
                        }

                        return true; // We handled this completely, no need to
                        // call super
                    }

                    @Override
                    protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                        if (listener != null) {
                            listener.onRequestProgress(done, total);
                        }
                    }

                    @Override
                    protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                        if (listener != null) {
                            listener.onError(LSContentManagerListener.LSContentError.DOWNVOTE_ERROR, 0);
                        }

                        return true; // We handled this completely, no need to
                        // call super
                    }

                    @Override
                    protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                        if (listener != null) {
                            // Both steps of downvote report DOWNVOTE_ERROR, so the error type
                            // alone does not tell the set request from the refresh.
                            listener.onError(LSContentManagerListener.LSContentError.DOWNVOTE_ERROR, responseMeta.meta.code);
                        }

                        return true; // We handled this completely, no need to
                        // call super
                    }
                });

                // Returns before the refresh finishes. The listener hears about the downvote only
                // from the nested request.
                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.DOWNVOTE_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.DOWNVOTE_ERROR, 0);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Downloads the given content item (video or photo) to local device
     *
     * @param contentItem Content to download.
     * @param listener LSContentManagerListener callback for updates.
     */
    public void download(final LSMedia contentItem, final LSContentManagerListener listener) {

        String downloadUrl = null;

        // Videos download their mobileUrl version and photos their large version.
        if (contentItem.mContentType == LSContent.LSContentType.CONTENT_VIDEO) {
            // The cast relies on mContentType matching the runtime class. An LSMedia whose type
            // says video but which is not an LSVideo throws ClassCastException here.
            LSVideo videoItem = (LSVideo) contentItem;
            downloadUrl = videoItem.versions.mobileUrl;
        } else if (contentItem.mContentType == LSContent.LSContentType.CONTENT_PHOTO) {
            LSPhoto photoItem = (LSPhoto) contentItem;
            downloadUrl = photoItem.versions.large;
        } else {
            Logger.logE(TAG, "Unknown content type: " + contentItem.mContentType);
        }

        // Download
        mRawCM.requestDownload(downloadUrl, new RawContent.UpdateListener() {

            @Override
            public boolean onRawContentReady(RawContent rawContent) {
                // N/A

                return true; // Handled
            }

            @Override
            public boolean onRawContentDownloadReady(RawContent rawContent) {

                // localUrl is set before the listener runs, so onDownloadComplete sees the cached
                // path. delete and deleteAll later pass this same path to the raw content manager.
                contentItem.localUrl = rawContent.getCachedFilePath();
                // The download callbacks call the listener without a null check, so download needs
                // a non-null listener.
                listener.onDownloadComplete(contentItem);

                return true; // Handled
            }

            @Override
            public boolean onRawContentRetrievalError(RawContent rawcontent) {

                listener.onError(LSContentManagerListener.LSContentError.DOWNLOAD_ERROR, 0);

                return true; // Handled
            }

            @Override
            public void onRawDownloadProgress(RawContent rawContent, int bytesDone, int bytesTotal) {

                // Progress is in bytes and carries the item, so one listener can track several
                // downloads at once.
                listener.onDownloadProgress(contentItem, bytesDone, bytesTotal);
            }

            @Override
            public void onRawDownloadRedirected(RawContent rawcontent, String newUri) {
                // N/A
            }
        });

    }

    /**
     * Gets single user entry from server
     *
     * @param userID
     * @param listener LSContentManagerListener callback for updates.
     */
    public void getUser(int userID, final LSContentManagerListener listener) {
        // The listener's own return value decides whether the event counts as handled. The
        // listener is called without a null check, so it must not be null.
        mJSONContentManager.requestUserDetails(userID, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONUserResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSUser userDetails) {
                // A null userDetails from the JSON layer is passed straight through to onUser.
                return listener.onUser(userDetails);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.USER_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                return listener.onError(LSContentManagerListener.LSContentError.USER_ERROR, responseMeta.meta.code);
            }
        });
    }

    /**
     * Attempts to delete the given content item from local storage. Updates the
     * local url (LSVideo/LSPhoto.localUrl) to null.
     *
     * @param contentItem
     */
    public LSMedia delete(LSMedia contentItem) {
        // The same instance is changed and returned, with localUrl cleared after the cache call.
        mRawCM.deleteCache(contentItem.localUrl);
        contentItem.localUrl = null;
        return contentItem;
    }

    /**
     * Attempt to delete all content items in the given list(LSVideoList) from
     * local storage. Updates the local url (LSVideoList/LSPhoto.localUrl)
     * to null.
     *
     * @param videoList
     */
    public LSVideoList deleteAll(LSVideoList videoList) {

        // A null list gives back null without touching the cache.
        if (videoList == null) {
            videoList = null;
            return null;
        }

        // Updates the list's items in place and returns the same list. Items whose localUrl is
        // already null are skipped, so calling this twice touches the cache only once per item.
        for (LSMedia video : videoList.values()) {
            if (video.localUrl != null) {
                mRawCM.deleteCache(video.localUrl);
                video.localUrl = null;
            }
        }

        return videoList;
    }

    /**
     * Retrives a list of discover types, including banners and discover entries
     * Returns the discover list to the listener.
     *
     * @param listener
     */
    public void getDiscover(final LSContentManagerListener listener) {
        // The listener's return value is used as the handled flag, and it is called without a null
        // check.
        mJSONContentManager.requestDiscover(new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONDiscoverResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSDiscover discover) {
                return listener.onDiscover(discover);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.DISCOVER_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                return listener.onError(LSContentManagerListener.LSContentError.DISCOVER_ERROR, responseMeta.meta.code);
            }
        });
    }

    /**
     * Requests a list of categories. Calls listener with the requested
     * category list.
     *
     * @param listener
     */
    public void getCategories(final LSContentManagerListener listener) {
        // The listener must not be null. Its onCategories or onError result is returned as the
        // handled flag.
        mJSONContentManager.requestAllCategories(new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONCategoryListResponse(JSONContent jsonContent, ResponseMeta meta, LSCategoryList categoryList) {
                return listener.onCategories(categoryList);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.CATEGORY_LIST_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta meta) {
                return listener.onError(LSContentManagerListener.LSContentError.CATEGORY_LIST_ERROR, meta.meta.code);
            }
        });
    }

    /**
     * Retrieve a list of videos for a given category id. Returns the requested
     * list to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getCategoryVideoList(LSContentRequest contentRequest) {

        mJSONContentManager.requestVideosInCategory(contentRequest);
    }

    /**
     * Retrieve a list of photos for a given category id. Returns the requested
     * list to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getCategoryPhotoList(LSContentRequest contentRequest) {
        mJSONContentManager.requestPhotosInCategory(contentRequest);
    }

    /**
     * Requests a list of channels. Calls listener with the requested
     * channel list.
     *
     * @param listener
     */
    public void getChannels(final LSContentManagerListener listener) {
        // The listener must not be null. onChannels or onError decides whether the event counts as
        // handled.
        mJSONContentManager.requestAllChannels(new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONChannelListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSChannelList channelList) {
                return listener.onChannels(channelList);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.CHANNEL_LIST_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                return listener.onError(LSContentManagerListener.LSContentError.CHANNEL_LIST_ERROR, responseMeta.meta.code);
            }

        });
    }

    /**
     * Retrieve a list of videos for a given channel id. Returns the requested
     * list to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getChannelVideoList(LSContentRequest contentRequest) {
        mJSONContentManager.requestVideosInChannel(contentRequest);
    }

    /**
     * Retrieve a list of photos for a given channel id. Returns the requested
     * list to observer in LSCM.
     *
     * @param contentRequest LSContentRequest object that holds request
     * parameters. Must NOT be null.
     */
    public void getChannelPhotoList(LSContentRequest contentRequest) {
        mJSONContentManager.requestPhotosInChannel(contentRequest);
    }

    /**
     * Returns user notifications to observer via LSCM.
     *
     * @param contentRequest
     */
    public void getNotifications(LSContentRequest contentRequest) {
        // No listener. Notifications reach the observer.
        mJSONContentManager.requestNotifications(contentRequest);
    }

    /**
     * Gets the followers of the given user.
     *
     * @param user_id
     */
    public void getFollowers(int user_id, final LSContentManagerListener listener) {
        // The listener is called without a null check. Its return value becomes this callback's
        // result.
        mJSONContentManager.requestUserFollowers(user_id, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONUserListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSUserList userDetailsList) {
                return listener.onFollowers(userDetailsList);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.FOLLOWERS_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                return listener.onError(LSContentManagerListener.LSContentError.FOLLOWERS_ERROR, responseMeta.meta.code);
            }

        });
    }

    /**
     * Gets the list of users the given user is following.
     *
     * @param user_id
     */
    public void getFollowing(int user_id, final LSContentManagerListener listener) {
        // Same pattern as getFollowers, but with onFollowing and FOLLOWING_ERROR.
        mJSONContentManager.requestUserFollowing(user_id, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONUserListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSUserList userDetailsList) {
                return listener.onFollowing(userDetailsList);
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                return listener.onError(LSContentManagerListener.LSContentError.FOLLOWING_ERROR, 0);
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                return listener.onError(LSContentManagerListener.LSContentError.FOLLOWING_ERROR, responseMeta.meta.code);
            }
        });
    }

    /**
     * Gets the list of videos in the user's feed.
     *
     * @param user_id The id of the user to get feed for.
     * @param listener The observer's listener
     */
    public void getUserFeed(int user_id, final LSContentManagerListener listener) {
        // Same flow as getVideoList, but the list goes to onUserFeedReceived and errors report
        // USER_FEED_ERROR.
        mJSONContentManager.requestAllVideosInUserFeed(user_id, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONVideoListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideoList videoDetailsList) {
                if (listener != null) {
                    listener.onUserFeedReceived(videoDetailsList);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.USER_FEED_ERROR, 0); // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {

                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.USER_FEED_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Follows or unfollows a user, then retrieves the user's updated details.
     *
     * @param userID
     * @param follow
     * @param listener LSContentManagerListener callback for updates.
     */
    public void setFollow(final int userID, final boolean follow, final LSContentManagerListener listener) {
        // Two steps: set the follow state, then fetch the user's details so onFollow gets the
        // updated user. A failure in the first step reports SET_FOLLOW_ERROR and a failure in the
        // second reports USER_ERROR, so the error type tells which step failed.
        mJSONContentManager.requestSetFollow(userID, follow, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONMetaResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                // Unlike the outer callbacks, these call the listener without a null check. Once
                // the follow request succeeds, a null listener throws here.
                mJSONContentManager.requestUserDetails(userID, new JSONUpdateListenerBase() {

                    @Override
                    protected boolean onJSONUserResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSUser userDetails) {
                        // The listener's return value is passed back as this callback's result.
                        return listener.onFollow(userDetails);
                    }

                    @Override
                    protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                        return listener.onError(LSContentManagerListener.LSContentError.USER_ERROR, 0);
                    }

                    @Override
                    protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                        return listener.onError(LSContentManagerListener.LSContentError.USER_ERROR, responseMeta.meta.code);
                    }
                });

                // Returns while the user-details request is still in flight. onFollow arrives
                // later from the nested listener.
                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.SET_FOLLOW_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.SET_FOLLOW_ERROR, 0);
                }

                return true; //We handled this completely, no need to call super
            }
        });
    }

    /**
     * Retrieves a list of search results according to given parameters. Returns
     * the requested list to observer in LSCM.
     *
     * @param request LSContentRequest object that holds request parameters. Must
     * NOT be null.
     */
    public void search(LSContentRequest request) {
        // No listener. Results go to the observer.
        mJSONContentManager.requestSearchAll(request);
    }

    /**
     * Retrieve a list of search videos for a given query. Returns the requested
     * list to the listener.
     *
     * @param query search query
     */
    public void searchVideos(final String query, final LSContentManagerListener listener) {
        // Results use the same onVideoListReceived callback as getVideoList. A listener shared by
        // both cannot tell search results from the global list by callback alone.
        mJSONContentManager.requestSearchVideos(query, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONVideoListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSVideoList videoDetailsList) {
                if (listener != null) {
                    listener.onVideoListReceived(videoDetailsList);
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_LIST_ERROR, 0);  // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call
                // super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta responseMeta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.VIDEO_LIST_ERROR, responseMeta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Retrieve a list of search photos for a given query. Returns the requested
     * list to the listener.
     *
     * @param query search query
     */
    public void searchPhotos(final String query, final LSContentManagerListener listener) {

        // Results come through onPhotoListReceived, and failures report PHOTO_LIST_ERROR.
        mJSONContentManager.requestSearchPhotos(query, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONPhotoListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSPhotoList photoDetailsList) {
                if (listener != null) {
                    listener.onPhotoListReceived(photoDetailsList);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.PHOTO_LIST_ERROR, 0);  // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta meta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.PHOTO_LIST_ERROR, meta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Retrieve a list of search users for a given query. Returns the requested
     * list to the listener.
     *
     * @param query search query
     */
    public void searchUsers(String query, final LSContentManagerListener listener) {
        mJSONContentManager.requestSearchUsers(query, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONUserListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSUserList userDetailsList) {
                if (listener != null) {
                    listener.onUserListReceived(userDetailsList);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.USER_LIST_ERROR, 0);  // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta meta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.USER_LIST_ERROR, meta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }

    /**
     * Retrieve a list of search channels for a given query. Returns the requested
     * list to the listener.
     *
     * @param query search query
     */
    public void searchChannels(String query, final LSContentManagerListener listener) {
        // Results arrive through onChannels, the same callback getChannels uses.
        mJSONContentManager.requestSearchChannels(query, new JSONUpdateListenerBase() {

            @Override
            protected boolean onJSONChannelListResponse(JSONContent jsonContent, ResponseMeta responseMeta, LSChannelList channelDetailsList) {
                if (listener != null) {
                    listener.onChannels(channelDetailsList);
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected void onJSONDownloadProgress(JSONContent jsonContent, int done, int total) {
                if (listener != null) {
                    listener.onRequestProgress(done, total);
                }
            }

            @Override
            protected boolean onJSONRetrievalError(JSONContent jsonContent) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.CHANNEL_LIST_ERROR, 0);  // FIXME: 0, really?
                }

                return true; // We handled this completely, no need to call super
            }

            @Override
            protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta meta) {
                if (listener != null) {
                    listener.onError(LSContentManagerListener.LSContentError.CHANNEL_LIST_ERROR, meta.meta.code);
                }

                return true; // We handled this completely, no need to call super
            }
        });
    }


    /**
     * Attemps to release (delete) all cached files associated with the given uri.
     *
     * @param uri address used to call cache files for deletion
     */
    public void releaseContent(String uri) {
        // This is a release, not a download, so these callbacks only log. Any download-style event
        // during a release is logged as an error and reported as handled.
        mRawCM.release(uri, new RawContent.UpdateListener() {

            @Override
            public void onRawDownloadProgress(RawContent content, int bytesDone, int bytesTotal) {
                Logger.logE(TAG, "onRawDownloadProgress while releasing content");
            }

            @Override
            public void onRawDownloadRedirected(RawContent content, String newUri) {
                Logger.logE(TAG, "onRawDownloadRedirected while releasing content");
            }

            @Override
            public boolean onRawContentDownloadReady(RawContent content) {
                Logger.logE(TAG, "onRawContentDownloadReady while releasing content");

                return true; // Handled
            }

            @Override
            public boolean onRawContentReady(RawContent content) {
                Logger.logE(TAG, "onRawContentReady while releasing content");

                return true; // Handled
            }

            @Override
            public boolean onRawContentRetrievalError(RawContent content) {
                Logger.logE(TAG, "onRawContentRetrievalError while releasing content");
                return true; // Handled
            }
        }, null);

        // Note: No progress source here
    }
}
