package fi.solnotec.orion360.item;

import fi.solnotec.log.Logger;
import fi.solnotec.math.QuatF;
import fi.solnotec.orion360.OrionContent;
import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.exception.LicenseVerificationException;
import fi.solnotec.orion360.exception.NotSupportedException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Panorama definition class.
 *
 * Panorama can be rendered in various ways, a sphere, a plane or using mirror ball mapping scheme.
 *
 * The type of panorama determines what sort of handling can be applied. Sphere is the standard
 * projection and can be applied for 360-degree images. Panorama can also be rendered as a
 * source plane, a rectilinear projection, a little planet or a mirror ball.
 */
public class OrionPanorama extends OrionViewportItem {

    private static final String TAG = "OrionPanorama";

    private OrionContentBase mContent = null;
    private PanoramaType mProjection = PanoramaType.SPHERE;

    private int mSphereMeshColumnCount = 64;
    private int mSphereMeshRowCount = 64;
    private int mPlaneMeshColumnCount = 1;
    private int mPlaneMeshRowCount = 1;

    /*
      * Native panorama type values.
      */
    private static final int PANORAMA_SPHERE = 0;
    private static final int PANORAMA_PLANAR_SOURCE = 1;
    private static final int PANORAMA_PLANAR_RECTILINEAR = 2;
    private static final int PANORAMA_PLANAR_LITTLEPLANET = 3;
    private static final int PANORAMA_PLANAR_MIRRORBALL = 4;
    private static final int PANORAMA_UNKNOWN = -1;


    /**
     * Definition of panorama types (projection methods).
     */
    public enum PanoramaType {
        /**
         * Each constant carries the code handed to nativeSetPanoramaType. The native side receives
         * value, not ordinal(), so constants can be reordered, but each value must keep matching
         * its native code.
         */
        SPHERE(PANORAMA_SPHERE),
        PLANAR_SOURCE(PANORAMA_PLANAR_SOURCE),
        PLANAR_RECTILINEAR(PANORAMA_PLANAR_RECTILINEAR),
        PLANAR_LITTLEPLANET(PANORAMA_PLANAR_LITTLEPLANET),
        PLANAR_MIRRORBALL(PANORAMA_PLANAR_MIRRORBALL);

        protected int value;

        PanoramaType(int val) {
            value = val;
        }
    }

    /**
     * Constructor.
     */
    public OrionPanorama() {
        super(536870914);

        // The native setters run only after the base constructor returns, since each needs this
        // object's ID. They push the field defaults (SPHERE, a 64 x 64 sphere mesh and a 1 x 1
        // plane mesh) so the getters and the native state agree from the start.
        final int objId = getOrionObjectID();
        nativeSetPanoramaType(objId, mProjection.value);
        nativeSetSphereMeshDensity(objId, mSphereMeshColumnCount, mSphereMeshRowCount);
        nativeSetPanelMeshDensity(objId, mPlaneMeshColumnCount, mPlaneMeshRowCount);
    }

    /**
     * Creates a new content group containing the content of the given URI. The content group
     * returned is already bound to this panorama.
     * @param uri of the content file
     * @return ContentGroup instance
     */
    public OrionContentGroup createContentGroup(String uri) {

        // For a panorama always create a content group.
        OrionContentGroup content = createUnboundContentGroup();
        // The content goes into the group before the group is bound to this panorama, so the group
        // already holds it when the panorama receives it. Binding replaces any group bound
        // earlier.
        OrionContent c = createUnboundContent(uri);
        content.bindContent(c);

        bindContentGroup(content);

        return content;
    }

    /**
     * Returns the content that has been bound to this panorama.
     * @return ContentGroupBase instance or null if no content is bound to this panorama
     */
    public OrionContentBase getContent() {
        return mContent;
    }

    /**
     * Get function for the current panorama type (projection method).
     * @return the current panorama type
     */
    public PanoramaType getProjection() {
        return mProjection;
    }

    public int getSphereMeshColumnCount() {
        return mSphereMeshColumnCount;
    }

    public int getSphereMeshRowCount() {
        return mSphereMeshRowCount;
    }

    public int getPlaneMeshColumnCount() {
        return mPlaneMeshColumnCount;
    }

    public int getPlaneMeshRowCount() {
        return mPlaneMeshRowCount;
    }

    /**
     * Set panorama type.
     *
     * Default type is SPHERE.
     *
     * @param panoramaType Projection method.
     */
    public void setPanoramaType(PanoramaType panoramaType) {
        // A null type throws NullPointerException here, before the native side or the field
        // changes. The native call comes first, so if it throws, the field keeps the old type.
        nativeSetPanoramaType(getOrionObjectID(), panoramaType.value);
        mProjection = panoramaType;
    }

    /**
     * Set density of the panorama spherical mesh.
     *
     * @param columnCount Number of (mesh) columns.
     * @param rowCount Number of (mesh) rows.
     */
    public void setSphereMeshDensity(int columnCount, int rowCount) {
        // Counts are stored and forwarded without checks. Zero or negative values reach native
        // code unchanged, and the getters report whatever was last set.
        mSphereMeshColumnCount = columnCount;
        mSphereMeshRowCount = rowCount;
        nativeSetSphereMeshDensity(getOrionObjectID(), columnCount, rowCount);
    }

    /**
     * Set density of the panorama planar mesh.
     *
     * @param columnCount Number of (mesh) columns.
     * @param rowCount Number of (mesh) rows.
     */
    public void setPlaneMeshDensity(int columnCount, int rowCount) {
        mPlaneMeshColumnCount = columnCount;
        mPlaneMeshRowCount = rowCount;
        nativeSetPanelMeshDensity(getOrionObjectID(), columnCount, rowCount);
    }

    /**
     * Set content rotation. The content will be rotated by the given rotation. A null rotation
     * is ignored.
     * @param rotation quaternion used for content rotation
     */
    public void setContentRotation(QuatF rotation) {
        if (rotation != null) {
            // Components go in w, x, y, z order, and the rotation is not kept in Java. Unlike
            // setRotation in the base class, null does not reset to identity; nothing is sent at
            // all.
            nativeSetContentRotation(getOrionObjectID(), rotation.w, rotation.x, rotation.y, rotation.z);
        }
    }

    /**
     * Bind content to this panorama. If content is null, the current content will be unbound.
     * @param content to bind. If null, then will bind no content
     */
    public final synchronized void bindContentGroup(OrionContentGroup content) {

        if (content != null) {
            // This is a reference comparison, so binding the instance already bound makes no
            // native call. The field is set before the native call, which reads its ID.
            if (mContent != content) {
                mContent = content;
                nativeBindContentGroup(getOrionObjectID(), mContent.getOrionObjectID());
            }
        }
        else {
            if (mContent != null) {
                // Group ID 0 tells the native side to unbind. Unbinding when nothing is bound
                // makes no native call.
                nativeBindContentGroup(getOrionObjectID(), 0);
                mContent = null;
            }
        }
    }

    /**
     * Returns a list which contains the content this panorama requires to function properly.
     * @return list of required contents
     */
    @Override
    public synchronized Set<OrionContentBase> getRequiredContents() {
        // Each call returns a new set with at most one element, empty when nothing is bound.
        // Changing it does not affect this panorama. This method is synchronized with
        // bindContentGroup, so mContent is read consistently.
        final Set<OrionContentBase> contents;

        if (mContent == null) {
            contents = new HashSet<OrionContentBase>();
        }
        else {
            contents = new HashSet<OrionContentBase>();
            contents.add(mContent);
        }

        return contents;
    }

    /**
     * Verifies that current product has a valid license.
     * @throws LicenseVerificationException if license not valid
     */
    private final void verifyLicense() throws LicenseVerificationException {
        boolean isValidLicense = isLicenseValid();
        if (!isValidLicense) {
            // We didn't find the required license, throw an exception describing the reason.
            final ArrayList<String> reports = getLicenseVerificationReports();
            Logger.logE(TAG, "No acceptable license key found in " + reports.size() + " files");

            // The reports travel with the exception as an array, so callers can show why no
            // license was accepted.
            throw new LicenseVerificationException(
                    "No valid license for the current application could be found",
                    reports.toArray(new String[reports.size()]));
        }
    }

    /**
     * Tells whether the given content is supported by this panorama.
     * @param content content to check
     * @return true if supported, otherwise false
     */
    public boolean isSupported(OrionContent content) {

        // Only NotSupportedException turns into false. Any other exception from checkSupported
        // propagates to the caller.
        try {
            // Check if we can use the content
            checkSupported(content);
        }
        catch (NotSupportedException e) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the given content is supported by this panorama. In
     * case the content is not supported, reason is given via the exception.
     * @param content content to check
     * @throws NotSupportedException thrown if content not supported
     */
    public void checkSupported(OrionContent content) throws NotSupportedException {
    }


    /**
     * Set type contained in panorama stream.
     *
     * @param objId object ID of panorama
     * @param panoramaTypeValue Projection method.
     */
    private native void nativeSetPanoramaType(int objId, int panoramaTypeValue);

    /**
     * Set density of the panorama spherical mesh.
     *
     * @param objId Object ID of the panorama.
     * @param columnCount Number of (mesh) columns.
     * @param rowCount Number of (mesh) rows.
     */
    private native void nativeSetSphereMeshDensity(int objId, int columnCount, int rowCount);

    /**
     * Set density of the panorama planar mesh.
     *
     * @param objId Object ID of the panorama.
     * @param columnCount Number of (mesh) columns.
     * @param rowCount Number of (mesh) rows.
     */
    private native void nativeSetPanelMeshDensity(int objId, int columnCount, int rowCount);

    /**
     * Set content rotation. The content will be rotated by the given rotation.
     * @param objId Object ID of the panorama.
     * @param w w component of quaternion
     * @param x x component of quaternion
     * @param y y component of quaternion
     * @param z z component of quaternion
     */
    private native void nativeSetContentRotation(int objId, float w, float x, float y, float z);

    /**
     * Bind content group to this panorama. If groupId is 0 then content group will be unbound.
     * @param objId Object ID of the panorama.
     * @param groupId ID of content group to bind
     */
    private native void nativeBindContentGroup(int objId, int groupId);
}
