package fi.solnotec.orion360;

import android.content.Context;
import android.graphics.RectF;

import fi.solnotec.orion360.controller.SensorFusion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the 360° engine's context (the engine is not available here): it creates contents
 * and opens their sources. A content opens its source on {@link #updateSources()}; contents of one
 * player (created for the same context) that show the same URI share one decoder.
 */
public class OrionContext {

    private static Context sContext;
    private static SensorFusion sSensorFusion;
    private static final List<OrionContent> sContents = new ArrayList<>();

    public static synchronized void init(Context context) {
        sContext = context;
    }

    public static synchronized SensorFusion getSensorFusion() {
        if (sSensorFusion == null) sSensorFusion = new SensorFusion(sContext);
        return sSensorFusion;
    }

    public static OrionContentGroup createUnboundContentGroup() {
        return new OrionContentGroup();
    }

    /**
     * @param sphereType the mapping of the content on the sphere; the renderer alone reads it.
     */
    public static synchronized OrionContent createUnboundContent(String uri, RectF textureRect, int sphereType) {
        OrionContent content = new OrionContent(sContext, uri, textureRect);
        sContents.add(content);
        return content;
    }

    /**
     * Opens the source of each content whose URI has changed, and closes the sources that no
     * content shows any more.
     */
    public static synchronized void updateSources() {
        for (OrionContent content : sContents) {
            String uri = content.getSourceURI();
            VideoSource current = content.mSource;
            if (current == null ? uri == null : current.mUri.equals(uri)) continue;

            detach(content);
            content.notifyAllListeners(OrionContentListener::onSourceURIChanged, uri);
            if (uri == null) continue;

            VideoSource source = findSource(uri, content.mOwner);
            if (source == null) {
                source = new VideoSource(uri);
                if (!source.open()) {
                    source.release();
                    content.notifyAllListeners(OrionContentListener::onInvalidURI, uri);
                    continue;
                }
            }
            source.mContents.add(content);
            content.mSource = source;
        }
    }

    /** Closes the sources of the contents created for the given context and forgets them. */
    static synchronized void release(Context owner) {
        for (Iterator<OrionContent> it = sContents.iterator(); it.hasNext(); ) {
            OrionContent content = it.next();
            if (content.mOwner == owner) {
                detach(content);
                it.remove();
            }
        }
    }

    private static VideoSource findSource(String uri, Context owner) {
        for (OrionContent content : sContents) {
            if (content.mOwner == owner && content.mSource != null && content.mSource.mUri.equals(uri)) return content.mSource;
        }
        return null;
    }

    private static void detach(OrionContent content) {
        VideoSource source = content.mSource;
        if (source != null) {
            source.mContents.remove(content);
            if (source.mContents.isEmpty()) source.release();
            content.mSource = null;
        }
    }
}
