/*
 * Callback base for content requests: every method is a no-op that returns false, so a client
 * subclasses it and overrides only the events it handles. Several events come as groups that
 * differ by argument list, such as progress and errors with or without the LSContentRequest, and
 * separate category and channel variants. An override receives only calls made to its exact
 * signature. The LSContentError values name the failure kind passed to the error callbacks.
 */
package com.zenleria.android.sdk;

/**
 * Listener class used in LSContentManager.
 */
public abstract class LSContentManagerListener
{
    /**
     * This enum defines a set of known errors that may occur while trying to download content from the server.
     */
    public static enum LSContentError 
    {
        /**
         * Declaration order fixes each constant's ordinal(), so inserting a constant shifts the
         * ordinal of all later ones for any code that stores or compares ordinals.
         */
        DOWNLOAD_CANCELLED,
        CONTENT_LIST_ERROR,
        CONTENT_ERROR,
        VIDEO_LIST_ERROR,
        VIDEO_ERROR,
        PHOTO_LIST_ERROR,
        PHOTO_ERROR,
        LOGIN_ERROR,
        REGISTRATION_ERROR,
        STAR_ERROR,
        DOWNVOTE_ERROR,
        DOWNLOAD_ERROR,
        USER_ERROR,
        USER_LIST_ERROR,
        DISCOVER_ERROR,
        CATEGORY_LIST_ERROR,
        CHANNEL_LIST_ERROR,
        NOTIFICATION_LIST_ERROR,
        FOLLOWERS_ERROR,
        FOLLOWING_ERROR,
        USER_FEED_ERROR,
        SET_FOLLOW_ERROR
    }
    

    /**
     * Every default returns false, so a caller checking the result sees false for any callback the
     * subclass does not override.
     */
    protected boolean onLoginDone(LSUser userDetails) { return false; }

    protected boolean onRegisterDone(LSUser userDetails) { return false; }

    /**
     * Byte counts are int, so they are limited to Integer.MAX_VALUE, about 2 GB.
     */
    protected boolean onRequestProgress(LSContentRequest request, int downloadedBytes, int totalBytes) { return false; }

    /**
     * Overload without the request; overriding only one of the pair does not catch calls made to
     * the other.
     */
    protected boolean onRequestProgress(int downloadedBytes, int totalBytes) { return false; }

    protected boolean onContentListReceived(LSContentRequest request, LSContentList contentItems) { return false; }

    protected boolean onContentReceived(LSContent contentItem) { return false; }

    protected boolean onVideoListReceived(LSContentRequest request, LSVideoList videoList) { return false; }

    protected boolean onVideoListReceived(LSVideoList videoList) { return false; }

    protected boolean onVideoReceived(LSVideo video) { return false; }

    protected boolean onCategoryRequestProgress(LSContentRequest request, int downloadedBytes, int totalBytes) { return false; }
    protected boolean onCategoryVideoListReceived(LSContentRequest request, LSVideoList videoList) { return false; }
    protected boolean onCategoryPhotoListReceived(LSContentRequest request, LSPhotoList photoList) { return false; }

    protected boolean onChannelRequestProgress(LSContentRequest request, int downloadedBytes, int totalBytes) { return false; }
    protected boolean onChannelVideoListReceived(LSContentRequest request, LSVideoList videoList) { return false; }
    protected boolean onChannelPhotoListReceived(LSContentRequest request, LSPhotoList photoList) { return false; }

    protected boolean onPhotoListReceived(LSContentRequest request, LSPhotoList photoList) { return false; }

    protected boolean onPhotoListReceived(LSPhotoList photoList) { return false; }

    protected boolean onPhotoReceived(LSPhoto photo) { return false; }

    /**
     * Java picks the onStar overload from the static type of the argument, so a starred photo
     * reaches only the LSPhoto version.
     */
    protected boolean onStar(LSVideo video) { return false; }
    protected boolean onStar(LSPhoto photo) { return false; }

    protected boolean onDownvote(LSVideo video) { return false; }

    /**
     * The same int limit on byte counts applies here as in the request progress callbacks.
     */
    protected boolean onDownloadProgress(LSMedia media, int downloadedBytes, int totalBytes) { return false; }

    protected boolean onDownloadComplete(LSMedia media) { return false; }

    protected boolean onUser(LSUser user) { return false; }

    protected boolean onUserListReceived(LSUserList userList) { return false; }

    protected boolean onDiscover(LSDiscover discover) { return false; }

    protected boolean onCategories(LSCategoryList categories) { return false; }

    protected boolean onChannels(LSChannelList channels) { return false; }

    protected boolean onNotifications(LSContentRequest request, LSNotificationList notificationList) { return false; }

    protected boolean onFollowers(LSUserList followers) { return false; }

    protected boolean onFollowing(LSUserList following) { return false; }

    protected boolean onFollow(LSUser user) { return false; }

    protected boolean onUserFeedReceived(LSVideoList videoList) { return false; }

    /**
     * The two onError overloads are separate methods, so a subclass that needs every error must
     * override both.
     */
    protected boolean onError(LSContentRequest request, LSContentError contentError, int contentErrorDetail) { return false; }

    protected boolean onError(LSContentError contentError, int contentErrorDetail) { return false; }

    protected boolean onCategoryError(LSContentRequest request, LSContentError contentError) { return false; }
    protected boolean onChannelError(LSContentRequest request, LSContentError contentError) { return false; }
}
