package com.zenleria.android.sdk.json;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenleria.android.sdk.LSContent;
import com.zenleria.android.sdk.LSContentRequest;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.Cache;
import fi.solnotec.content.Content;
import fi.solnotec.content.JsonContentManager;
import fi.solnotec.orion360.OrionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extended ContentManager implementation
 * for loading JSON
 *
 */
public class JSONContentManager extends JsonContentManager {

	/**
	 * Tag for logging
	 */
	private static final String TAG =
			new Object() {}.getClass().getEnclosingClass().getSimpleName();

	/**
	 * Zenleria API constants
	 */
	private class Constants {
		/**
		 * The default base, used when no license parameter overrides it.
		 */
		public static final String content_uri_base              = "https://zenleria.com/";
		public static final String content_uri_api               = "api/v1";
		public static final String content_uri_post_register_new_user             = "/register";
		public static final String content_uri_post_login        = "/login";
		public static final String content_uri_post_facebook_login = "/auth/facebook";
		/**
		 * Constants ending in "?3d=true" already carry a query string, so they are concatenated
		 * as-is and not passed through the builder.
		 */
		public static final String content_uri_get_discover      = "/discover?3d=true";
		public static final String content_uri_get_categories_all= "/categories?3d=true";
		public static final String content_uri_get_category      = "/categories/{category_id}?3d=true";
		/**
		 * Templates without a leading slash are joined via Uri.Builder.appendEncodedPath, which
		 * inserts the slash. Templates with one are concatenated directly to mURIPrefix.
		 */
		public static final String content_uri_get_category_videos = "categories/{category_id}/videos";
		public static final String content_uri_get_category_photos = "categories/{category_id}/photos";
		public static final String content_uri_get_channels_all  = "/channels?3d=true";
		public static final String content_uri_get_channel       = "/channels/{channel_id}?3d=true";
		public static final String content_uri_get_channel_videos= "channels/{channel_id}/videos";
		public static final String content_uri_get_channel_photos= "channels/{channel_id}/photos";
		public static final String content_uri_get_notifications = "/notifications";
		public static final String content_uri_get_user          = "/users/{user_id}?3d=true";
		public static final String content_uri_get_user_videos_all = "/users/{user_id}/videos";
		public static final String content_uri_get_user_photos_all = "/users/{user_id}/photos";
		public static final String content_uri_get_user_feed     = "/users/{user_id}/feed?3d=true";
		public static final String content_uri_get_user_followers_all = "/users/{user_id}/followers?3d=true";
		public static final String content_uri_get_user_following_all = "/users/{user_id}/following?3d=true";
		public static final String content_uri_post_follow       = "/users/{user_id}/follow?3d=true";
		public static final String content_uri_get_videos_all    = "/videos";
		public static final String content_uri_get_video         = "/videos/{video_id}?3d=true";
		public static final String content_uri_get_photos_all    = "/photos?3d=true";
		public static final String content_uri_get_photo         = "/photos/{photo_id}?3d=true";
		public static final String content_uri_post_star_video   = "/videos/{video_id}/star?3d=true";
		public static final String content_uri_post_star_photo   = "/photos/{photo_id}/star?3d=true";
		public static final String content_uri_post_downvote     = "/videos/{video_id}/downvote?3d=true";
		public static final String content_uri_search            = "/search";
		public static final String content_uri_search_videos     = "/search/videos?q={search_query}";
		public static final String content_uri_search_photos     = "/search/photos?q={search_query}";
		public static final String content_uri_search_channels   = "/search/channels?q={search_query}";
		public static final String content_uri_search_users      = "/search/users?q={search_query}";
	}
	
	/**
	 * URI pattern for category_id macro
	 */
	private static final Pattern PATTERN_CATEGORY_ID = Pattern.compile("\\{category_id\\}");

	/**
	 * URI pattern for channel_id macro
	 */
	private static final Pattern PATTERN_CHANNEL_ID = Pattern.compile("\\{channel_id\\}");

	/**
	 * URI pattern for user_id macro
	 */
	private static final Pattern PATTERN_USER_ID = Pattern.compile("\\{user_id\\}");

	/**
	 * URI pattern for video_id macro
	 */
	private static final Pattern PATTERN_VIDEO_ID = Pattern.compile("\\{video_id\\}");

	/**
	 * URI pattern for photo_id macro
	 */
	private static final Pattern PATTERN_PHOTO_ID = Pattern.compile("\\{photo_id\\}");

	/**
	 * URI pattern for search_query macro
	 */
	private static final Pattern PATTERN_SEARCH_QUERY = Pattern.compile("\\{search_query\\}");

	/**
	 * Zenleria home URI
	 */
	private String mURIPrefix;
	
	/**
	 * License parameter key
	 */
	private static final String LICENSE_PARAM_EXPLICIT_SOURCE_URL = "enableSourceUrlExplicit";

	/**
	 * API HTTP header key constant
	 */
	private static final String HEADER_API_KEY = "X-Apikey";

	/**
	 * User
	 */
	private LSUser mUser = null;

	/**
	 * Username
	 */
	private String mUsername = "";

	/**
	 * Password
	 */
	private String mPassword = "";

	/**
	 * The private queue of requests that haven't been
	 * completed yet (as they need to be executed one after another).
	 */
	private ArrayList<RequestTask> mTaskQueue = new ArrayList<RequestTask>();

	/**
	 * Constructor
	 * @param context Application context
	 * @param cacheStorage Cache folder
	 */
	public JSONContentManager(Context context, String cacheStorage) {

		//Let superclass handle initialization of mCache
		super(context, cacheStorage);
		
		List<String> urlList = OrionContext.getLicenseParameterValuesByKey(LICENSE_PARAM_EXPLICIT_SOURCE_URL);
		if (urlList != null && urlList.size() > 0) {
			String url = urlList.get(0);
			if (url.contains("*"))
				url = url.replace("*", Constants.content_uri_api);
			mURIPrefix = url;
		} else {
			// Without the license parameter, the prefix is the fixed base plus the API path.
			mURIPrefix = Constants.content_uri_base + Constants.content_uri_api;
		}
	}

	/**
	 * Create or get a JSONContent instance. This method is slightly different
	 * from the originating base class with cache entry for the content is created
	 * even if actual content download is not yet started (and not completed successfully).
	 * <p>This uses memory cache and can be only used for short periods but eliminates
	 * a need to drop the already downloaded content, once download has completed.
	 * {@inheritDoc}
	 */
	@Override
	public synchronized Content createContent(String URI, int serverIndex) {

		// One JSONContent per URI is kept in the memory cache. A later call with the same URI
		// returns the existing object, and its original server index is kept even if a different
		// serverIndex is passed.
		JSONContent content = (JSONContent)mMemoryCache.get(URI);
		if (content == null) {
			content = new JSONContent(this, URI, mCache.getFileFromURI(URI));
			content.setDownloadServerIndex(serverIndex);
			mMemoryCache.put(URI, content);
		}

		return content;
	}

	/**
	 * Create a new JSONContent instance. This method creates {@link JSONContent} type object
	 * without adding it to the cache.
	 *{@inheritDoc}
	 */
	@Override
	public synchronized Content createContentNocache(String URI, int serverIndex) {

		// No cache file is attached and nothing is stored in the memory cache, so every call
		// yields a fresh object.
		JSONContent content = new JSONContent(this, URI, null);
		content.setDownloadServerIndex(serverIndex);
		return content;
	}

	/**
	 * Get the file cache for the content manager.
	 * @return The file cache.
	 */
	public Cache getCache() {
		return mCache;
	}

	/**
	 * Set username and password credentials. All the ongoing
	 * requests will be cancelled.
	 *
	 * @param username The username/email to use for logging in.
	 * @param password The password to use for logging in.
	 */
	public synchronized void setLogin(String username, String password) {
		// Credentials are replaced, and the queue cleared, only when they differ from the stored
		// ones. A null username always counts as a change, so repeating identical credentials
		// leaves queued tasks alone. A null password differs from any stored one but null.
		if (username == null || mUsername == null || !username.equals(mUsername) || (password == null ? mPassword != null : !password.equals(mPassword))) {
			mUsername = username;
			mPassword = password;
			abortAllTasks();
		}
	}

	/**
	 * Get currently logged in user.
	 *
	 * @return The user object of the currently logged in user.
	 */
	public synchronized LSUser getCurrentUser() {
		return mUser;
	}

	/**
	 * Set the current user.
	 *
	 * @param user	User object that holds user information.
	 */
	public synchronized void setCurrentUser(LSUser user) {
		mUser = user;
	}

	/**
	 * Get user's username.
	 *
	 * @return User's username.
	 */
	public synchronized String getUsername() {
		return mUsername;
	}

	/**
	 * Get user's password.
	 *
	 * @return User's password.
	 */
	public synchronized String getPassword() {
		return mPassword;
	}

	/**
	 * Cancels all tasks pending in the task queue.
     */
	private synchronized void abortAllTasks() {
		// This only empties the local list. Requests already handed to postRequestNocache are not
		// touched by it.
		mTaskQueue.clear();
	}

	// ========== POST operations =========================================================================================
	/**
	 * Register a new user
	 *
	 * @param username				Username of the new user
	 * @param email					Email account of the new user
	 * @param password				Password of the new user
	 * @param passwordConfirmation 	Password confirmation of the new user
	 * @param listener				Listener to be notified about completion of the request.
	 */
	public synchronized void requestRegister(String username, String email, String password, String passwordConfirmation, JSONUpdateListenerBase listener) {

		try {
			// The credentials are stored before queuing because execute() checks mUsername and
			// mPassword for tasks with usernameRequired set.
			mUsername = username;
			mPassword = password;
			JSONObject authData = new JSONObject();
			JSONObject authdata_params = new JSONObject();
			authdata_params.put("username", username);
			authdata_params.put("email", email);
			authdata_params.put("password", password);
			authdata_params.put("password_confirmation", passwordConfirmation);
			authData.put("user", authdata_params);
			String URI = mURIPrefix + Constants.content_uri_post_register_new_user;
			RequestTask reqt = new RequestTask(Content.RequestMethod.POST, URI, authData.toString(), listener, ResponseMeta.ResponseType.USER);
			// At execute() time the task is skipped if the stored username or password is null or
			// empty.
			reqt.usernameRequired = true;
			mTaskQueue.add(reqt);
			processNextTask();
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Log in to Zenleria Server with existing username(email or user name) and password.
	 * If request is passed to TaskQueue, it will be executed immediately after it's added if TaskQueue is empty.
	 *
	 * @param email					User email(or username) to log in
	 * @param password				Password of the user
	 * @param listener				Listener to be notified about completion of the request.
	 */
	public synchronized void requestLogin(String email, String password, JSONUpdateListenerBase listener) {

		try {
			JSONObject authData = new JSONObject();
			JSONObject authdata_params = new JSONObject();

			//Username can be either email or username
			authdata_params.put("login", email);
			authData.put("user", authdata_params);
			// This lands in the request body even though it comes after the nested object was
			// attached to authData. authData holds a reference to the same JSONObject, and
			// toString() runs later.
			authdata_params.put("password", password);

			String URI = mURIPrefix + Constants.content_uri_post_login;
			RequestTask reqt = new RequestTask(Content.RequestMethod.POST, URI, authData.toString(), listener, ResponseMeta.ResponseType.USER);
			reqt.usernameRequired = false;
			mTaskQueue.add(reqt);
			processNextTask();
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Log in to Zenleria Server using FB Auth Hash returned by Android FB SDK.
	 * If request is passed to TaskQueue, it will be executed immediately after it's added if TaskQueue is empty.
	 *
	 * @param fbUser				Facebook user object obtainer from FB SDK
	 * @param listener				Listener to be notified about completion of the request.
	 */
	public synchronized void requestLogin(JSONObject fbUser, JSONUpdateListenerBase listener) {

		try {
			JSONObject authData = new JSONObject();
			JSONObject authdata_params = new JSONObject();
			// compile auth_hash object required by API
			authdata_params.put("auth_hash", fbUser);
			authData.put("user", authdata_params);

			Logger.logD(TAG, "FB login request");
			String URI = mURIPrefix + Constants.content_uri_post_facebook_login;
			RequestTask reqt = new RequestTask(Content.RequestMethod.POST, URI, authData.toString(), listener, ResponseMeta.ResponseType.USER);
			reqt.usernameRequired = false;
			mTaskQueue.add(reqt);
			processNextTask();

		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	//========== HTTP GET requests ===============================================================================

	/**
	 * Create request URI
	 *
	 * @param request			Request to be added to TaskQueue
	 * @param uriPrefix 		Prefix of URI
	 * @return Request URI built by Android URI.Builder class.
	 */
	protected String createRequestUri(LSContentRequest request, String uriPrefix) {

		Uri.Builder builder = new Uri.Builder();

		// The whole prefix, scheme included, is set as an already-encoded path. The builder
		// therefore emits it unchanged, and only the query parameters added by the request go
		// through encoding.
		builder.encodedPath(uriPrefix);

		return request.appendQueryParameters(builder).toString();
	}

	/**
	 * Create request URI
	 *
	 * @param request			Request to be added to TaskQueue
	 * @param uriPrefix 		Prefix of URI
	 * @return Request URI built by Android URI.Builder class.
	 */
	protected String createRequestUri(LSContentRequest request, Pattern pattern, String uriPrefix) {

		Uri.Builder builder = new Uri.Builder();

		builder.encodedPath(mURIPrefix);
		// The base is always mURIPrefix, and the third argument is the path template whose
		// placeholder takes request.getId(). appendEncodedPath supplies the separating slash, so
		// with id 7, "categories/{category_id}/videos" becomes the prefix followed by
		// "/categories/7/videos".
		builder.appendEncodedPath(pattern.matcher(uriPrefix).replaceFirst(Integer.toString(request.getId())));

		return request.appendQueryParameters(builder).toString();
	}

	/**
	 * Request top 3D videos from the discover end point.
	 * @param listener Listener to be notified about completion of the request.
	 */
	public synchronized void requestDiscover(JSONUpdateListenerBase listener) {

		String URI = mURIPrefix + Constants.content_uri_get_discover;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.DISCOVER));
		processNextTask();
	}

	/**
	 * Request all categories.
	 *
	 * @param listener Listener to be notified about completion of the request.
	 */
	public synchronized void requestAllCategories(JSONUpdateListenerBase listener) {

		String URI = mURIPrefix + Constants.content_uri_get_categories_all;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.CATEGORY_LIST));
		processNextTask();
	}

	/**
	 * Request a Category object.
	 *
	 * @param categoryID		ID of the category
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestCategory(int categoryID, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_get_category;
		// An int's decimal form has no '$' or '\', so it can go into replaceFirst unquoted.
		URI = PATTERN_CATEGORY_ID.matcher(URI).replaceFirst(Integer.toString(categoryID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.CATEGORY));
		processNextTask();
	}

	/**
	 * Request all videos of a category.
	 * @param request Request object encapsulating all related request parameters.
	 */
	public synchronized void requestVideosInCategory(LSContentRequest request) {

		String URI = createRequestUri(request, PATTERN_CATEGORY_ID, Constants.content_uri_get_category_videos);
		// Videos and photos of a category both tag the request with the CATEGORY type; only the
		// response type differs.
		request.setRequestType(LSContentRequest.RequestType.CATEGORY);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all photos of a category.
	 * @param request	Request object encapsulating all related request parameters.
	 */
	public synchronized void requestPhotosInCategory(LSContentRequest request) {

		String URI = createRequestUri(request, PATTERN_CATEGORY_ID, Constants.content_uri_get_category_photos);
		request.setRequestType(LSContentRequest.RequestType.CATEGORY);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.PHOTO_LIST));
		processNextTask();
	}

	/**
	 * Request all channels.
	 *
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestAllChannels(JSONUpdateListenerBase listener) {

		String URI = mURIPrefix + Constants.content_uri_get_channels_all;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.CHANNEL_LIST));
		processNextTask();
	}

	/**
	 * Request a Channel object.
	 *
	 * @param channelID			ID of the channel
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestChannel(int channelID, JSONUpdateListenerBase listener) {
		
		String URI = Constants.content_uri_get_channel;
		URI = PATTERN_CHANNEL_ID.matcher(URI).replaceFirst(Integer.toString(channelID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.CHANNEL));
		processNextTask();
	}

	/**
	 * Request all videos from a channel.
	 * Method will request all videos from the requested channel.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestVideosInChannel(LSContentRequest request) {
		
		String URI = createRequestUri(request, PATTERN_CHANNEL_ID, Constants.content_uri_get_channel_videos);
		request.setRequestType(LSContentRequest.RequestType.CHANNEL);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all photos from a channel.
	 * Method will request all photos from the requested channel.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestPhotosInChannel(LSContentRequest request) {
		
		String URI = createRequestUri(request, PATTERN_CHANNEL_ID, Constants.content_uri_get_channel_photos);
		request.setRequestType(LSContentRequest.RequestType.CHANNEL);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.PHOTO_LIST));
		processNextTask();
	}

	/**
	 *  Request notifications of the current user.
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestNotifications(LSContentRequest request) {

		// The notifications path has no placeholder, so the prefixed path goes to the two-argument
		// overload.
		String URI = createRequestUri(request, mURIPrefix + Constants.content_uri_get_notifications);
		request.setRequestType(LSContentRequest.RequestType.NOTIFICATIONS);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.NOTIFICATION_LIST));
		processNextTask();
	}

	/**
	 * Request details of a User.
	 *
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestUserDetails(int userID, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_get_user;
		URI = PATTERN_USER_ID.matcher(URI).replaceFirst(Integer.toString(userID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.USER));
		processNextTask();
	}

	/**
	 * Request all videos from a user.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestVideosFromUser(LSContentRequest request) {

		// The user id is substituted and the prefix prepended first, so the two-argument
		// createRequestUri only adds the request's query parameters.
		String uriPattern = Constants.content_uri_get_user_videos_all;
		uriPattern = PATTERN_USER_ID.matcher(uriPattern).replaceFirst(Integer.toString(request.getId()));
		uriPattern = mURIPrefix + uriPattern;
		String URI = createRequestUri(request, uriPattern);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all photos from a user.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestPhotosFromUser(LSContentRequest request) {

		String uriPattern = Constants.content_uri_get_user_photos_all;
		uriPattern = PATTERN_USER_ID.matcher(uriPattern).replaceFirst(Integer.toString(request.getId()));
		uriPattern = mURIPrefix + uriPattern;
		String URI = createRequestUri(request, uriPattern);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.PHOTO_LIST));
		processNextTask();
	}

	/**
	 * Request all videos tailored for a user's feed.
	 *
	 * @param userID			ID of the user whose feed is requested
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestAllVideosInUserFeed(int userID, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_get_user_feed;
		URI = PATTERN_USER_ID.matcher(URI).replaceFirst(Integer.toString(userID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all followers of a user.
	 *
	 * @param userID			ID of the user whose followers are requested
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestUserFollowers(int userID, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_get_user_followers_all;
		URI = PATTERN_USER_ID.matcher(URI).replaceFirst(Integer.toString(userID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.USER_LIST));
		processNextTask();
	}

	/**
	 * Request all following of a user.
	 *
	 * @param userID			ID of the user who is following other users at the moment
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestUserFollowing(int userID, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_get_user_following_all;
		URI = PATTERN_USER_ID.matcher(URI).replaceFirst(Integer.toString(userID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.USER_LIST));
		processNextTask();
	}

	/**
	 * Request videos.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestVideos(LSContentRequest request) {

		String URI = createRequestUri(request, mURIPrefix + Constants.content_uri_get_videos_all);
		request.setRequestType(LSContentRequest.RequestType.VIDEOS);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all videos.
	 *
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestAllVideos(JSONUpdateListenerBase listener) {

		String URI = mURIPrefix + Constants.content_uri_get_videos_all;
		// The videos constant carries no query, because requestVideos appends its own parameters
		// through the builder. This call adds the 3D filter by hand.
		URI += "?3d=true"; // return only 3d videos from the end point
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request a Video object
	 *
	 * @param videoSlug			Slug of the video
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestVideo(String videoSlug, JSONUpdateListenerBase listener) {
		
		String URI = Constants.content_uri_get_video;
		URI = PATTERN_VIDEO_ID.matcher(URI).replaceFirst(videoSlug);
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.VIDEO));
		processNextTask();
	}

	/**
	 * Request all photos.
	 *
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestAllPhotos(JSONUpdateListenerBase listener) {

		String URI = mURIPrefix + Constants.content_uri_get_photos_all;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.PHOTO_LIST));
		processNextTask();
	}

	/**
	 * Request a Photo object.
	 *
	 * @param photoSlug			Slug of the photo
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestPhoto(String photoSlug, JSONUpdateListenerBase listener) {
		
		String URI = Constants.content_uri_get_photo;
		URI = PATTERN_PHOTO_ID.matcher(URI).replaceFirst(photoSlug);
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.PHOTO));
		processNextTask();
	}

	/**
	 * Set follow status of user
	 *
	 * @param userID			ID of the user to be followed/unfollowed
	 * @param follow			Flag that indicates whether user should be followed or unfollowed
	 * @param listener			Listener to be notified about completion of the request
	 */
	public synchronized void requestSetFollow(int userID, boolean follow, JSONUpdateListenerBase listener) {

		Content.RequestMethod reqmethod;
		String URI = Constants.content_uri_post_follow;
		// Following and unfollowing use the same URI. POST follows and DELETE unfollows.
		if (follow)
			reqmethod = Content.RequestMethod.POST;
		else
			reqmethod = Content.RequestMethod.DELETE;

		URI = PATTERN_USER_ID.matcher(URI).replaceFirst(Integer.toString(userID));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(reqmethod, URI, "", listener, ResponseMeta.ResponseType.META_ONLY));
		processNextTask();
	}

	/**
	 * Star or unstar 3D video or photo
	 *
	 * @param contentType	Type of content: video or photo
	 * @param isStarred		True if the content is currently starred (it will be unstarred), false otherwise
	 * @param contentSlug	Slug of content
	 * @param listener		Listener to be notified about completion of the request
	 */
	public synchronized void requestSetStar(LSContent.LSContentType contentType, boolean isStarred, String contentSlug, JSONUpdateListenerBase listener) {

		Content.RequestMethod reqMethod;
		String URI = null;

		// isStarred is the current state, so a starred item gets DELETE to unstar it and an
		// unstarred one gets POST.
		if (isStarred)
			reqMethod = Content.RequestMethod.DELETE;
		else
			reqMethod = Content.RequestMethod.POST;

		if (contentType == LSContent.LSContentType.CONTENT_VIDEO) {
			URI = Constants.content_uri_post_star_video;
			URI = PATTERN_VIDEO_ID.matcher(URI).replaceFirst(contentSlug);
			URI = mURIPrefix + URI;
		}else if (contentType == LSContent.LSContentType.CONTENT_PHOTO) {
			URI = Constants.content_uri_post_star_photo;
			URI = PATTERN_PHOTO_ID.matcher(URI).replaceFirst(contentSlug);
			URI = mURIPrefix + URI;
		}

		mTaskQueue.add(new RequestTask(reqMethod, URI, "", listener, ResponseMeta.ResponseType.META_ONLY));
		processNextTask();
	}

	/**
	 * Downvote 3D video or remove the downvote
	 *
	 * @param isDownvoted	True if the video is currently downvoted (the downvote will be removed), false otherwise
	 * @param videoSlug		Slug of video
	 * @param listener		Listener to be notified about completion of the request
	 */
	public synchronized void requestSetDownvote(boolean isDownvoted, String videoSlug, JSONUpdateListenerBase listener) {

		Content.RequestMethod reqMethod;

		// Same scheme as starring: DELETE removes an existing downvote and POST adds one.
		if (isDownvoted)
			reqMethod = Content.RequestMethod.DELETE;
		else
			reqMethod = Content.RequestMethod.POST;

		String URI = Constants.content_uri_post_downvote;
		URI = PATTERN_VIDEO_ID.matcher(URI).replaceFirst(videoSlug);
		URI = mURIPrefix + URI;

		mTaskQueue.add(new RequestTask(reqMethod, URI, "", listener, ResponseMeta.ResponseType.META_ONLY));
		processNextTask();
	}

	/**
	 * Request all content matching query supplied in request.
	 *
	 * @param request			Request object encapsulating all related request parameters.
	 */
	public synchronized void requestSearchAll(LSContentRequest request) {

		request.setRequestType(LSContentRequest.RequestType.SEARCH);

		String URI = createRequestUri(request, mURIPrefix + Constants.content_uri_search);
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", request, ResponseMeta.ResponseType.CONTENT_LIST));
		processNextTask();
	}

	/**
	 * Request all videos matching search query.
	 *
	 * @param query				Keywords to search for
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestSearchVideos(String query, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_search_videos;
		// The query is URL-encoded, so spaces, '&' and '#' stay inside the q parameter.
		// quoteReplacement keeps the result literal text for replaceFirst.
		URI = PATTERN_SEARCH_QUERY.matcher(URI).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.VIDEO_LIST));
		processNextTask();
	}

	/**
	 * Request all photos matching search query.
	 *
	 * @param query				Keywords to search for
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestSearchPhotos(String query, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_search_photos;
		URI = PATTERN_SEARCH_QUERY.matcher(URI).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.PHOTO_LIST));
		processNextTask();
	}

	/**
	 * Request all users matching search query.
	 *
	 * @param query				Keywords to search for
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestSearchUsers(String query, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_search_users;
		URI = PATTERN_SEARCH_QUERY.matcher(URI).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.USER_LIST));
		processNextTask();
	}

	/**
	 * Request all User's channels matching search query.
	 *
	 * @param query				Keywords to search for
	 * @param listener			Listener to be notified about completion of the request.
	 */
	public synchronized void requestSearchChannels(String query, JSONUpdateListenerBase listener) {

		String URI = Constants.content_uri_search_channels;
		URI = PATTERN_SEARCH_QUERY.matcher(URI).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		URI = mURIPrefix + URI;
		mTaskQueue.add(new RequestTask(Content.RequestMethod.GET, URI, "", listener, ResponseMeta.ResponseType.CHANNEL_LIST));
		processNextTask();
	}

	//==== END OF HTTP GET REQUESTS ==========================================================================

	/**
	 * Executes all queued tasks in order, removing each one after execution.
	 */
	private synchronized void processNextTask() {
		while (mTaskQueue.size() > 0) {
			RequestTask reqt = mTaskQueue.get(0);
			// The task stays at index 0 while it executes and is removed only after execute()
			// returns. The loop runs until the list is empty, so one call sends every queued task
			// in order without waiting for any response.
			reqt.execute();
			mTaskQueue.remove(0);
		}
	}

	/**
	 * Release/unlock the specified content.
	 * @param URI The URI of the content to release.
	 * @param listener The listener originally set when requesting the content.
	 * @param content The content to release. Used as reference to be sure the
	 * proper content is released.
	 */
	public synchronized void release(String URI, JSONUpdateListenerBase listener, JSONContent content) {
		// This passes straight to the base class. The content argument identifies which instance
		// for the URI is released.
		super.releaseContent(URI, listener, content);
	}

	// ========== RequestTask ============================
	class RequestTask {

		public Content.RequestMethod requestMethod;
		public JSONContent        content;
		public String             uri;
		public String             uriPattern;
		public JSONUpdateListenerBase  listener;
		public boolean usernameRequired = false;
		public boolean errorUsernameRequired = false;
		public boolean errorApiKeyRequired = false;
		public String requestBody;
		ResponseMeta.ResponseType responseType;

		public RequestTask(Content.RequestMethod requestmethod, String uri, String requestBody, JSONUpdateListenerBase listener, ResponseMeta.ResponseType type) {
			// The given URI is kept as uriPattern; the working uri is filled in by reset() on
			// every execute().
			this.uriPattern = uri;
			this.listener = listener;
			this.requestBody = requestBody;
			this.responseType = type;
			this.requestMethod = requestmethod;
		}

		/**
		 * Reset task fields. Call before each execution
		 */
		private void reset() {
			// Clearing both error flags here means a flag seen after execute() always comes from
			// the latest attempt.
			this.uri = uriPattern;
			this.errorUsernameRequired = false;
			this.errorApiKeyRequired = false;
		}

		public void execute() {
			// A task re-executed after a failure starts from its original URI pattern and clean
			// flags.
			reset();    // reset flags and uri so restarting a failed task is possible

			// if request requires username and/or password which haven't been set, task is aborted
			if (usernameRequired && (mUsername == null || mUsername.length() == 0 || mPassword == null || mPassword.length() == 0)) {
				Logger.logW(TAG, "Cannot send request. Username and/or password not set.");
				// In this branch no content is created and nothing is posted, so the listener
				// receives no callback from this task.
				this.errorUsernameRequired = true;
			} else {
				// create JSONContent object for the request
				this.content = (JSONContent)JSONContentManager.this.createContentNocache(this.uri);
				this.content.setResponseType(responseType);
				// The API key header is added only once mUser is set, for instance by
				// LoginResponseListener after a successful login. Before that, requests go out
				// without it.
				if (mUser != null)
					this.content.setRequestHeader(HEADER_API_KEY, mUser.apiKey);
				this.content.setRequestMethod(requestMethod);
				this.content.setRequestBody(this.requestBody);

				// POST request
				JSONContentManager.this.postRequestNocache(content, this.listener);
			}
		}
	};

	/**
	 * Listener class for Log in request
	 */
	class LoginResponseListener extends JSONUpdateListenerBase {

		@Override
		public boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser user) {

			// This locks the same monitor as the synchronized request methods. mUser and the queue
			// then cannot change while a task is being built or the queue drained.
			synchronized(JSONContentManager.this) {
				mUser = user;
				// A successful login lets the remaining queued tasks run, and they now carry the
				// new user's API key.
				finishTask(false);
			}
			return true;
		}

		@Override
		public boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {

			synchronized(JSONContentManager.this) {
				if (meta != null) {
					Logger.logE(TAG, "Received error as response: " +
							"code = " + meta.meta.code + ", message = "+ meta.meta.message);
				}
				// An error response discards every pending task instead of sending them.
				finishTask(true);
			}
			return true;
		}

		@Override
		public boolean onJSONRetrievalError(JSONContent content) {
			// A retrieval error neither finishes nor aborts the queue, so it is left as it is.
			return true;	//do nothing
		}
	}


	/**
	 * A method to be called when current task has been processed.
	 *
	 * @param abortTasks	True if pending task must be aborted and removed from the task queue, false if task should be removed from the task queue and next task should be processed.
     */
	private void finishTask(boolean abortTasks) {

		// The monitor is the same one the synchronized methods use and is reentrant, so calling
		// this from within them does not block.
		synchronized(JSONContentManager.this) {
			if (abortTasks)
				abortAllTasks();
			else {
				processNextTask();
			}
		}
	}
}
