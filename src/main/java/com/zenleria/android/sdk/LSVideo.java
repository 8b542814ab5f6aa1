/*
 * Models a video item. parseJSON reads flags, duration and three groups of URLs (versions,
 * posters, banners) on top of what LSMedia parses. getImageUri picks the first usable picture URL
 * from the posters and then the banners, and getDownloadUri hands out the mobile version URL.
 * copyFrom copies the same fields from another video into fresh holders, and both constructors
 * mark the content type as video after the superclass constructor has run.
 */
package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LSVideo extends LSMedia {
    /**
     * Plain holder for the playback URLs read from the "versions" object; every field stays null
     * when that object is absent.
     */
    public static class Versions {
        public String webUrl;
        public String mobileUrl;
        public String webmUrl;
        public String vr;
        public String download;
        public String hls;
    }

    /**
     * Poster (holdframe) URLs from the "posters" object; the large one is read from the key "web"
     * and the medium one from "mobile", which are the same names as the version keys but looked up
     * in a different object.
     */
    public static class Posters {
        public String largeHoldframe;
        public String mediumHoldframe;
        public String smallHoldframe;
    }

    /**
     * Banner URLs from the "banners" object, which getImageUri tries only after all posters,
     * starting with the thumbnail.
     */
    public static class Banners {
        public String largeBanner;
        public String mediumBanner;
        public String smallBanner;
        public String thumbnailBanner;
    }

    static final String TAG = (new Object() {}).getClass().getEnclosingClass().getSimpleName();

    private static final String JSON_TAG_VERSIONS = "versions";
    private static final String JSON_TAG_SPONSORED = "sponsored";
    private static final String JSON_TAG_DURATION = "duration";
    /**
     * Same key as JSON_TAG_DOWNLOAD_URL, but this one is read from the top-level object as a
     * boolean flag, while that one is read inside "versions" as a URL string.
     */
    private static final String JSON_TAG_DOWNLOAD = "download";
    private static final String JSON_TAG_LIVE = "live";
    private static final String JSON_TAG_POSTERS = "posters";
    private static final String JSON_TAG_BANNERS = "banners";

    private static final String JSON_TAG_DOWNLOAD_URL = "download";
    private static final String JSON_TAG_WEB_URL = "web";
    private static final String JSON_TAG_MOBILE_URL = "mobile";
    private static final String JSON_TAG_WEBM_URL = "webm";
    private static final String JSON_TAG_VR_URL = "vr";
    private static final String JSON_TAG_HLS_URL = "hls";

    private static final String JSON_TAG_LARGE_HOLDFRAME = "web";
    private static final String JSON_TAG_MEDIUM_HOLDFRAME = "mobile";
    private static final String JSON_TAG_SMALL_HOLDFRAME = "small";

    private static final String JSON_TAG_LARGE_BANNER = "large";
    private static final String JSON_TAG_MEDIUM_BANNER = "medium";
    private static final String JSON_TAG_SMALL_BANNER = "small";
    private static final String JSON_TAG_THUMBNAIL_BANNER = "thumbnail";

    /**
     * optBoolean and optInt leave these false and 0 when a key is missing or has the wrong type.
     */
    public boolean sponsored;
    public int duration;
    public boolean download;
    public boolean live;

    public Versions versions;
    public Posters posters;
    public Banners banners;

    public LSVideo() {
        super();

        Logger.logF();

        // Mark this content as a video
        mContentType = LSContent.LSContentType.CONTENT_VIDEO;
    }

    public LSVideo(JSONObject json) {
        super(json);

        Logger.logF();

        // Mark this content as a video
        mContentType = LSContent.LSContentType.CONTENT_VIDEO;
    }

    @Override
    public void parseJSON(JSONObject json) throws JSONException {
        // The superclass parses the object as given, before any "data" wrapper is removed below;
        // only this class's own fields are read from inside the wrapper.
        super.parseJSON(json);

        Logger.logF();

        if (null != json) {
            // Responses may wrap the video in "data": {"data":{"duration":90}} gives duration 90.
            // getJSONObject throws JSONException if "data" exists but is not an object.
            if (json.has("data")) {
                json = json.getJSONObject("data");
            }

            // New holders on every non-null parse, so values from an earlier parse never survive.
            // A video that never parsed non-null JSON keeps these null (until copyFrom gives it
            // its own), and getImageUri and getDownloadUri then throw NullPointerException.
            versions = new Versions();
            posters = new Posters();
            banners = new Banners();

            sponsored = json.optBoolean(JSON_TAG_SPONSORED);
            duration = json.optInt(JSON_TAG_DURATION);
            download = json.optBoolean(JSON_TAG_DOWNLOAD);
            live = json.optBoolean(JSON_TAG_LIVE);

            JSONObject versionsJson = json.optJSONObject(JSON_TAG_VERSIONS);
            if (null != versionsJson) {
                versions.webUrl = JSONUtil.parseString(versionsJson, JSON_TAG_WEB_URL, "");
                versions.mobileUrl = JSONUtil.parseString(versionsJson, JSON_TAG_MOBILE_URL, "");
                versions.webmUrl = JSONUtil.parseString(versionsJson, JSON_TAG_WEBM_URL, "");
                versions.vr = JSONUtil.parseString(versionsJson, JSON_TAG_VR_URL, "");
                versions.download = JSONUtil.parseString(versionsJson, JSON_TAG_DOWNLOAD_URL, "");
                versions.hls = JSONUtil.parseString(versionsJson, JSON_TAG_HLS_URL, "");
            }

            JSONObject postersJson = json.optJSONObject(JSON_TAG_POSTERS);
            if (null != postersJson) {
                posters.largeHoldframe = JSONUtil.parseString(postersJson, JSON_TAG_LARGE_HOLDFRAME, "");
                posters.mediumHoldframe = JSONUtil.parseString(postersJson, JSON_TAG_MEDIUM_HOLDFRAME, "");
                posters.smallHoldframe = JSONUtil.parseString(postersJson, JSON_TAG_SMALL_HOLDFRAME, "");
            }

            JSONObject bannersJson = json.optJSONObject(JSON_TAG_BANNERS);
            if (null != bannersJson) {
                banners.largeBanner = JSONUtil.parseString(bannersJson, JSON_TAG_LARGE_BANNER, "");
                banners.mediumBanner = JSONUtil.parseString(bannersJson, JSON_TAG_MEDIUM_BANNER, "");
                banners.smallBanner = JSONUtil.parseString(bannersJson, JSON_TAG_SMALL_BANNER, "");
                banners.thumbnailBanner = JSONUtil.parseString(bannersJson, JSON_TAG_THUMBNAIL_BANNER, "");
            }
        }
    }

    @Override
    public String getImageUri() {
        // Fallback order is medium, small, large poster, then thumbnail, small, medium, large
        // banner, with null and empty both counting as missing. For example, mediumHoldframe ""
        // and smallHoldframe "a.jpg" yield "a.jpg". When every candidate is missing, the
        // largeBanner value itself (null or empty) is returned.
        String imagelUri = posters.mediumHoldframe;

        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = posters.smallHoldframe;
        }
        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = posters.largeHoldframe;
        }
        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = banners.thumbnailBanner;
        }
        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = banners.smallBanner;
        }
        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = banners.mediumBanner;
        }
        if (null == imagelUri || imagelUri.isEmpty()) {
            imagelUri = banners.largeBanner;
        }

        return imagelUri;
    }

    @Override
    public boolean downloadAllowed() {
        // Reads the top-level "download" flag, not versions.download.
        return download;
    }

    @Override
    String getDownloadUri() {
        // Does not consult the download flag, and gives null when the parsed JSON had no
        // "versions" object.
        return versions.mobileUrl;
    }

    @Override
    public void copyFrom(LSMedia contentToCopyFrom)
    {
        // Shared LSMedia fields are copied from any source. The video fields below are copied only
        // when the source is marked as video, so a source of another media type leaves them
        // unchanged.
        super.copyFrom(contentToCopyFrom);

        // Verify that the object type is correct
        if (LSContent.LSContentType.CONTENT_VIDEO == contentToCopyFrom.mContentType) {
            // The cast succeeds only if the object marked CONTENT_VIDEO really is an LSVideo;
            // otherwise it throws ClassCastException.
            LSVideo copyFrom = (LSVideo)contentToCopyFrom;

            // Copy data
            sponsored = copyFrom.sponsored;
            duration = copyFrom.duration;
            download = copyFrom.download;
            live = copyFrom.live;

            // New holders, as parseJSON gives them; they stay empty when the source never parsed
            // any.
            versions = new Versions();
            posters = new Posters();
            banners = new Banners();

            // Values are copied one by one into this video's own holders, so later edits to one
            // video's holders do not reach the other; the shared values are immutable Strings.
            if (null != copyFrom.versions) {
                versions.webUrl = copyFrom.versions.webUrl;
                versions.mobileUrl = copyFrom.versions.mobileUrl;
                versions.webmUrl = copyFrom.versions.webmUrl;
                versions.vr = copyFrom.versions.vr;
                versions.download = copyFrom.versions.download;
                versions.hls = copyFrom.versions.hls;
            }

            if (null != copyFrom.posters) {
                posters.largeHoldframe = copyFrom.posters.largeHoldframe;
                posters.mediumHoldframe = copyFrom.posters.mediumHoldframe;
                posters.smallHoldframe = copyFrom.posters.smallHoldframe;
            }

            if (null != copyFrom.banners) {
                banners.largeBanner = copyFrom.banners.largeBanner;
                banners.mediumBanner = copyFrom.banners.mediumBanner;
                banners.smallBanner = copyFrom.banners.smallBanner;
                banners.thumbnailBanner = copyFrom.banners.thumbnailBanner;
            }
        }
    }
}
