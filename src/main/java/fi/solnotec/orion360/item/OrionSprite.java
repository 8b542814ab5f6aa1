package fi.solnotec.orion360.item;

import fi.solnotec.math.Vec2F;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.controllable.WorldClickable;
import fi.solnotec.orion360.fx.OrionSpriteFX;

/**
 * OrionSprite represents an image that is rendered in the environment. The transformations can be
 * rotation, translation and scaling.
 */
public class OrionSprite extends OrionViewportItem implements WorldClickable {
    /**
     * The anonymous subclass's enclosing class is OrionSprite, so TAG evaluates to "OrionSprite"
     * and follows the class if it is renamed.
     */
    private static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

    /**
     * Rendering mode of the sprite/billboard.
     */
    public enum RenderingMode {
        /**
         * Declaration order matters here, because setRenderingMode sends ordinal() to native code.
         */
        CAMERA_DISABLED,
        PERSPECTIVE,
        ORTHOGRAPHIC
    }

    // Texture align anchor points
    public static final int ALIGN_TOP_LEFT = 0;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_TOP_RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    /**
     * The values run row by row over a 3 x 3 grid from the top left, with value = row * 3 +
     * column. So center is 1 * 3 + 1 = 4 and bottom right is 2 * 3 + 2 = 8.
     */
    public static final int ALIGN_CENTER = 4;
    public static final int ALIGN_RIGHT = 5;
    public static final int ALIGN_BOTTOM_LEFT = 6;
    public static final int ALIGN_BOTTOM = 7;
    public static final int ALIGN_BOTTOM_RIGHT = 8;

    private String mTextureURI = "";
    private WorldClickable.Listener mClickableListener = null;

    public OrionSprite() {
        // Both constructors set the rendering mode after super returns, because the call needs the
        // object ID. The no-argument form uses PERSPECTIVE.
        super(536870915);
        setRenderingMode(RenderingMode.PERSPECTIVE);
    }

    public OrionSprite(RenderingMode renderingMode) {
        super(536870915);
        setRenderingMode(renderingMode);
    }

    public String getTextureURI() {
        return mTextureURI;
    }

    /**
     * Set rendering mode of the sprite.
     * @param mode Rendering mode.
     */
    public void setRenderingMode(RenderingMode mode) {
        // The native side receives ordinal(): CAMERA_DISABLED is 0, PERSPECTIVE 1 and ORTHOGRAPHIC
        // 2. Reordering RenderingMode changes what native code gets. The mode is not kept in Java,
        // and a null mode throws NullPointerException.
        nativeSetRenderingMode(getOrionObjectID(), mode.ordinal());
    }

    /**
     * Set texture align location of the sprite. The location defines the anchor
     * point of the Sprite image that is related to the location of the sprite.
     * @param align Anchor point as In the image: 0 = top left, 1 = middle top, 2 = top right,
     *              3 = middle left, 4 = center, 5 = middle right, 6 = bottom left,
     *              7 = bottom middle, 8 = bottom right.
     */
    public void setTextureAlign(int align) {
        // The value is not range-checked; anything outside 0 to 8 reaches native code as is.
        nativeSetTextureAlign(getOrionObjectID(), align);
    }

    /**
     * Set vector offset of the image anchor point.
     * @param modelTranslation Texture anchor translation vector.
     */
    public void setTextureAlign(Vec3F modelTranslation) {
        // A null vector throws NullPointerException, unlike the null-tolerant setters in the base
        // class. The offset is not kept in Java.
        nativeSetTextureAlignVector(getOrionObjectID(), modelTranslation.x, modelTranslation.y, modelTranslation.z);
    }

    /**
     * Sets image to the sprite. A null URI is ignored.
     * @param textureURI Texture of the sprite.
     */
    public void setTextureURI(String textureURI) {
        // A null URI leaves the current texture and mTextureURI unchanged. getTextureURI returns
        // "" until a non-null URI has been set. An empty string is not filtered out.
        if (textureURI != null) {
            mTextureURI = textureURI;
            nativeBindTexture(getOrionObjectID(), mTextureURI);
        }
    }

    /**
     * Bind an existing sprite effect to this sprite. A null effect releases any bound effect.
     * @param effect SpriteEffect instance to bind.
     */
    public void bindFX(OrionSpriteFX effect) {
        if (effect != null) {
            nativeBindFX(getOrionObjectID(), effect.getOrionObjectID());
        } else {
            releaseFX();
        }
    }

    /**
     * Release any previous bound effect.
     */
    public void releaseFX() {
        // Effect object ID 0 is the unbind value on the native side.
        nativeBindFX(getOrionObjectID(), 0);
    }

    /**
     * Sets a click listener for this Sprite. If you wish to remove a previously set
     * listener, call this method by passing in a null parameter.
     *
     * @param listener the listener to attach
     */
    @Override
    public synchronized void setWorldClickableListener(Listener listener) {
        // This is synchronized with the click callbacks, so swapping the listener never
        // interleaves with a dispatch. Listeners run while this sprite's lock is held.
        mClickableListener = listener;
    }

    /**
     * Processes click events sent from native code that are related to this Sprite.
     */
    @Override
    public synchronized void Java_onWorldClick(float cx, float cy,
                                               float screenX, float screenY, float screenZ,
                                               float modelX, float modelY, float modelZ,
                                               float rotX, float rotY, float rotZ) {
        // The null check and the call happen under the same lock, so a listener removed by another
        // thread is never called after the removal returns.
        if (mClickableListener != null)
            mClickableListener.onWorldClick(new Vec2F(cx, cy),
                    new Vec3F(screenX, screenY, screenZ),
                    new Vec3F(modelX, modelY, modelZ),
                    new Vec3F(rotX, rotY, rotZ));
    }

    /**
     * Processes double-click events sent from native code that are related to this Sprite.
     */
    @Override
    public synchronized void
    Java_onWorldDoubleClick(float cx, float cy, float screenX, float screenY,
                            float screenZ, float modelX, float modelY, float modelZ,
                            float rotX, float rotY, float rotZ) {
        if (mClickableListener != null)
            mClickableListener.onWorldDoubleClick(new Vec2F(cx, cy),
                    new Vec3F(screenX, screenY, screenZ),
                    new Vec3F(modelX,  modelY,  modelZ),
                    new Vec3F(rotX,    rotY,    rotZ));
    }

    /**
     * Processes long-click events sent from native code that are related to this Sprite.
     */
    @Override
    public synchronized void
    Java_onWorldLongClick(float cx,      float cy,      float screenX, float screenY,
                          float screenZ, float modelX,  float modelY,  float modelZ,
                          float rotX,    float rotY,    float rotZ) {
        if (mClickableListener != null)
            mClickableListener.onWorldLongClick(new Vec2F(cx, cy),
                    new Vec3F(screenX, screenY, screenZ),
                    new Vec3F(modelX,  modelY,  modelZ),
                    new Vec3F(rotX,    rotY,    rotZ));
    }

    /**
     * Bind loaded effect to this model.
     * @param orionObjectID Object ID of this model.
     * @param spriteFXObjectID Object ID of the Effect, 0 unbinds the effect.
     */
    private native void nativeBindFX(int orionObjectID, int spriteFXObjectID);

    /**
     * Set uri for the sprite texture.
     * @param objId Object ID of this model.
     * @param fileURI URI of the texture.
     */
    private native void nativeBindTexture(int objId, String fileURI);

    /**
     * Set rendering mode of the sprite.
     * @param objId Object ID of this sprite.
     * @param mode Rendering mode.
     */
    private native void nativeSetRenderingMode(int objId, int mode);

    /**
     * Set texture align location of the sprite. The location defines the anchor
     * point of the Sprite image that is related to the location of the sprite.
     * @param objId Object ID of this sprite.
     * @param align Anchor point as In the image: 0 = top left, 1 = middle top, 2 = top right,
     *              3 = middle left, 4 = center, 5 = middle right, 6 = bottom left,
     *              7 = bottom middle, 8 = bottom right.
     */
    private native void nativeSetTextureAlign(int objId, int align);

    /**
     * Set vector offset of the image anchor point.
     * @param objId Object ID of this sprite.
     * @param modelX x-component of the offset
     * @param modelY y-component of the offset
     * @param modelZ z-component of the offset
     */
    private native void nativeSetTextureAlignVector(int objId,
                                                    float modelX,  float modelY,  float modelZ);

}
