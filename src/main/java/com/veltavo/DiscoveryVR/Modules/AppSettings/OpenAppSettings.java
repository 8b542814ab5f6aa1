/*
 * Exposes a React Native module named "OpenAppSettings" that checks whether location can be used
 * and opens system dialogs when it cannot. locationServicesEnabled reads the GPS and network
 * provider states and whether fine location is granted. It then either reports success or falls
 * through to promptDeviceLocation, a permission request or an error callback. It also stores the
 * package name in a static field that openSettings later uses to build the app-details link, so
 * openSettings should only run after locationServicesEnabled. Both dialogs are built on the
 * Context given to the constructor, not the React context.
 */
package com.veltavo.DiscoveryVR.Modules.AppSettings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenAppSettings extends ReactContextBaseJavaModule {

    private Context context;

    private ReactContext reactContext;

    private Activity activity;

    /**
     * Static and set only inside locationServicesEnabled, so it is shared by all instances and
     * stays null until that method has run once.
     */
    private static String PACKAGE_NAME;

    /**
     * Request code passed to requestPermissions; nothing in this module reads the permission
     * result back.
     */
    private static final int MY_PERMISSION_ACCESS_FINE_LOCATION = 0;

    /**
     * mContext is kept separately because both AlertDialogs and their settings intents are built
     * and started from it.
     */
    public OpenAppSettings(ReactApplicationContext reactContext, Context mContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.context = mContext;
    }

    @Override
    public String getName() {
        return "OpenAppSettings";
    }

    // checks if permission over app location has been asked yet
    public boolean checkAppPermissions() {
        // True only when the app asked for fine location before and the user denied it, so a false
        // result does not tell "never asked" apart from "denied permanently".
        return ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // checks if user has chosen to share device location and if it has been enabled
    @SuppressWarnings("all")
    @ReactMethod
    public void locationServicesEnabled(Callback successCallback, Callback errorCallback) {

        LocationManager lm = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean net_enabled = false;
        // Whether fine location is granted to this app, independent of the device-wide providers
        // checked next.
        boolean appLocationEnabled = ((ActivityCompat.checkSelfPermission(getReactApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION))
                == PackageManager.PERMISSION_GRANTED);

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        net_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Cached here so the "package:" URI in openSettings has a value.
        PACKAGE_NAME = getReactApplicationContext().getPackageName();

        // Success needs at least one provider on and the app permission granted, e.g. GPS off,
        // network on and permission granted gives true.
        if ((gps_enabled || net_enabled) && appLocationEnabled) {
            successCallback.invoke(true);
        } else if (!gps_enabled && !net_enabled) {
            // With both providers off, only the dialog is shown and neither callback is invoked.
            promptDeviceLocation();
        } else {
            // Providers are on but permission is missing: the system request is shown again only
            // when the user has denied it before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getCurrentActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSION_ACCESS_FINE_LOCATION);
                // Reports the failure immediately with "native", without waiting for the user's
                // answer to the request.
                errorCallback.invoke(false, "native");
            } else {
                if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(0)) {
                    errorCallback.invoke(false);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    // if device location not shared on device level
    @ReactMethod
    public void promptDeviceLocation() {

        // The positive button opens the device-wide location settings screen, and Cancel just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Your location is required for this Discovery VR experience.");
        builder.setMessage("Would you like to enable your location?");
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", null);

        AlertDialog theAlertDialog = builder.create();
        theAlertDialog.show();
    }

    // prompt user to enable location from app level
    @ReactMethod
    public void openSettings(String dialogTitle, String dialogText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(dialogTitle);
        builder.setMessage(dialogText);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's own details screen, where the permission can be turned on;
                // PACKAGE_NAME must already be set by locationServicesEnabled.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PACKAGE_NAME));
                context.startActivity(intent);

            }
        });
        builder.setNegativeButton("Cancel", null);

        AlertDialog theAlertDialog = builder.create();
        theAlertDialog.show();
    }
}
