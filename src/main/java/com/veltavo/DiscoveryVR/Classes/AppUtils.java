package com.veltavo.DiscoveryVR.Classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the screens: asset images, dp/px conversion and button feedback.
 */
public class AppUtils {

    /**
     * Loads assets/name.ext as a Drawable.
     */
    public static Drawable getAssetImage(Context context, String name, String extension) throws IOException {
        InputStream stream = context.getAssets().open(name + "." + extension);
        try {
            return Drawable.createFromStream(stream, name);
        } finally {
            stream.close();
        }
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Dims a view while it is pressed. The touch is not consumed, so the view's click handler
     * still runs.
     */
    public static View.OnTouchListener getAlphaTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1f);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Height of the system status bar in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
