/*
 * Bridges Branch deep linking to React Native as the "BranchManager" module: it returns the latest
 * referring parameters and opens a share sheet for a generated link. Results going to JavaScript
 * pass through the JSON-to-writable converters, and link parameters coming from JavaScript pass
 * through the readable-to-JSON converters. The array and object converters of each direction call
 * each other recursively to handle nested maps and arrays. When they meet an entry they cannot
 * convert, they throw IllegalArgumentException, except the readable-array converter, which skips
 * unknown types.
 */
package com.veltavo.DiscoveryVR.Modules.Branch;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchManager extends ReactContextBaseJavaModule {

    public BranchManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BranchManager";
    }

    @ReactMethod
    public void getLatestParams(Callback callback) {
        // The Branch singleton holds the parameters of the session's latest referral, and they are
        // converted to a WritableMap so the callback can carry them to JavaScript.
        JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
        WritableMap lastParams = convertJsonObjectToWritable(sessionParams);
        callback.invoke(lastParams);

    }

    @ReactMethod
    public void showShareActionSheetWithOptions(ReadableMap options, final Callback failureCallback, final Callback successCallback) {

        // ====================================================================
        // Build the message and all desired attributes of the deep links
        // ====================================================================

        String message = options.getString("message");
        // options must contain a "branchData" map with a nested "params" map plus "stage" and
        // "feature" strings; the params become the link's JSON data.
        ReadableMap branchData = options.getMap("branchData");
        ReadableMap params = branchData.getMap("params");

        // The sheet is anchored on the current activity, and the five preferred channels are
        // offered first in the chooser.
        new Branch.ShareLinkBuilder(getCurrentActivity(), convertReadableToJsonObject(params))
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .setMessage(message)
                .setStage(branchData.getString("stage"))
                .setFeature(branchData.getString("feature"))
                .setCallback(new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {
                        // A dismissed dialog is reported through the success callback with false,
                        // not as a failure.
                        successCallback.invoke(false);
                    }

                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                        // A Branch error sends only its message to the failure callback; otherwise
                        // success gets true and the channel the link was shared through.
                        if (error != null) {
                            failureCallback.invoke(error.getMessage());
                        } else {
                            successCallback.invoke(true, sharedChannel);
                        }
                    }

                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                }).
                shareLink();
    }

    /**
     * Convert JsonArray to WritableArray.
     */
    public static WritableArray convertJsonArrayToWritable(JSONArray jsonArr) {
        WritableArray arr = Arguments.createArray();

        // Each element is read by index, and nested arrays and objects recurse into the matching
        // converter.
        for (int i = 0; i < jsonArr.length(); i++) {
            Object value;
            try {
                value = jsonArr.get(i);
            } catch (JSONException jsonException) {
                throw new IllegalArgumentException(i + " should be within bounds of array " + jsonArr.toString(), jsonException);
            }

            // Only these seven kinds are mapped; any other value type, such as a Long, reaches the
            // final else and throws.
            if (value instanceof JSONObject) {
                arr.pushMap(convertJsonObjectToWritable((JSONObject)value));
            } else if (value instanceof JSONArray) {
                arr.pushArray(convertJsonArrayToWritable((JSONArray)value));
            } else if (value instanceof String) {
                arr.pushString((String)value);
            } else if (value instanceof Double) {
                arr.pushDouble((double)value);
            } else if (value instanceof Integer) {
                arr.pushInt((int)value);
            } else if (value instanceof Boolean) {
                arr.pushBoolean((boolean)value);
            } else if (value == null) {
                arr.pushNull();
            } else {
                throw new IllegalArgumentException("Unrecognized object: " + value);
            }
        }

        return arr;
    }

    /**
     * Convert JsonObject to WritableMap.
     */
    public static WritableMap convertJsonObjectToWritable(JSONObject jsonObj) {
        WritableMap writableMap = Arguments.createMap();

        // Keys come in the JSONObject's own iteration order, and each is put into the WritableMap
        // under the same name.
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value;
            try {
                value = jsonObj.get(key);
            } catch (JSONException jsonException) {
                throw new IllegalArgumentException("Key " + key + " should exist in " + jsonObj.toString() + ".", jsonException);
            }

            if (value instanceof JSONObject) {
                writableMap.putMap(key, convertJsonObjectToWritable((JSONObject)value));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, convertJsonArrayToWritable((JSONArray)value));
            } else if (value instanceof String) {
                writableMap.putString(key, (String)value);
            } else if (value instanceof Double) {
                writableMap.putDouble(key, (double)value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (int)value);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (boolean)value);
            } else if (value == null) {
                writableMap.putNull(key);
            } else {
                // An unsupported value aborts the whole conversion, so the caller gets no partial
                // map.
                throw new IllegalArgumentException("Unrecognized object: " + value);
            }
        }

        return writableMap;
    }

    /**
     * Convert ReadableArray to JSONArray.
     */
    public static JSONArray convertReadableToJsonArray(ReadableArray arr) {
        // Builds a JSONArray with the same order and length as arr, except that entries of an
        // unknown type are dropped.
        JSONArray jsonArr = new JSONArray();

        for (int i = 0; i < arr.size(); i++) {
            switch (arr.getType(i)) {
                case Null:
                    jsonArr.put(null);
                    break;
                case Boolean:
                    jsonArr.put(arr.getBoolean(i));
                    break;
                case Number:
                    // Can be int or double.
                    Double number = arr.getDouble(i);
                    // Whole finite numbers are stored as long, e.g. 3.0 becomes 3 while 2.5 stays
                    // a double; NaN fails the equality check and takes the double branch.
                    if (number == Math.floor(number) && !Double.isInfinite(number)) {
                        // Pass it as long so JSONObject treats it as int
                        jsonArr.put(number.longValue());
                    } else {
                        // org.json rejects NaN and infinite doubles with JSONException, which is
                        // rethrown here as IllegalArgumentException.
                        try {
                            jsonArr.put(arr.getDouble(i));
                        } catch (JSONException e) {
                            throw new IllegalArgumentException("Unable to put value " + arr.getDouble(i) + " in JSONArray");
                        }
                    }
                    break;
                case String:
                    jsonArr.put(arr.getString(i));
                    break;
                case Map:
                    jsonArr.put(convertReadableToJsonObject(arr.getMap(i)));
                    break;
                case Array:
                    jsonArr.put(convertReadableToJsonArray(arr.getArray(i)));
                    break;
                // Unknown types are skipped silently here, while the map converter throws for
                // them.
                default:
                    break;
            }
        }

        return jsonArr;
    }

    /**
     * Throws exception if unable to convert
     */
    public static JSONObject convertReadableToJsonObject(ReadableMap map) {
        // Converts each entry by its bridge type, recursing into nested maps and arrays.
        JSONObject jsonObj = new JSONObject();

        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = map.getType(key);
            try {
                switch(readableType) {
                    case Null:
                        // With org.json, putting null removes the key, so a Null entry leaves no
                        // key in the result.
                        jsonObj.put(key, null);
                        break;
                    case Boolean:
                        jsonObj.put(key, map.getBoolean(key));
                        break;
                    case Number:
                        // Numbers in maps always go in as double, so 3 becomes 3.0 here, unlike
                        // the long handling in the array converter.
                        jsonObj.put(key, map.getDouble(key));
                        break;
                    case String:
                        jsonObj.put(key, map.getString(key));
                        break;
                    case Map:
                        jsonObj.put(key, convertReadableToJsonObject(map.getMap(key)));
                        break;
                    case Array:
                        jsonObj.put(key, convertReadableToJsonArray(map.getArray(key)));
                        break;
                    default:
                        // An unknown type throws here, and so does a JSONException from any put,
                        // which is wrapped below with the offending key.
                        throw new IllegalArgumentException("Unrecognized type: " + readableType + " of key: " + key);
                }
            } catch (JSONException jsonException) {
                throw new IllegalArgumentException("Error setting key: " + key + " in JSONObject", jsonException);
            }
        }

        return jsonObj;
    }

}
