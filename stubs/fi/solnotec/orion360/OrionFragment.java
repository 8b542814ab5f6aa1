package fi.solnotec.orion360;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fi.solnotec.orion360.controllable.DisplayClickable;
import fi.solnotec.orion360.controller.OrionController;
import fi.solnotec.orion360.controller.RotationAligner;
import fi.solnotec.orion360.item.OrionCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 360° engine's player fragment (the engine is not available here). A renderer
 * is not rebuilt: its view is a plain view with one dark pane for each bound viewport (two side by
 * side in VR mode), and it takes no touch input. Camera, aligner and controller bindings are the
 * renderer's and are taken without effect. On destroy, the sources of the contents created for
 * its activity are closed.
 */
public class OrionFragment extends Fragment {

    private static final int VIEWPORT_COLOR = Color.rgb(24, 24, 32);

    protected final List<OrionViewport> mViewports = new ArrayList<>();
    private LinearLayout mSurface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSurface = new LinearLayout(getActivity());
        showViewports();
        return mSurface;
    }

    @Override
    public void onDestroyView() {
        mSurface = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        OrionContext.release(getActivity());
        super.onDestroy();
    }

    private void showViewports() {
        if (mSurface == null) return;
        mSurface.removeAllViews();
        for (OrionViewport viewport : mViewports) {
            View pane = new View(getActivity());
            pane.setBackgroundColor(VIEWPORT_COLOR);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, viewport.mRect.width());
            params.setMargins(1, 0, 1, 0);
            mSurface.addView(pane, params);
        }
    }

    public void bindViewport(OrionViewport viewport) {
        mViewports.add(viewport);
        showViewports();
    }

    public void clearViewports() {
        mViewports.clear();
        showViewports();
    }

    public void bindDefaultCamera(OrionCamera camera) {
    }

    public void releaseDefaultCamera() {
    }

    public void bindDefaultRotationAligner(RotationAligner aligner) {
    }

    public void bindController(OrionController controller) {
    }

    /** No taps reach the plain view, so the listener is never called. */
    public void setDisplayClickableListener(DisplayClickable.Listener listener) {
    }

    public int getDisplayRotationDegreesFromNatural() {
        return getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
    }
}
