package fi.solnotec.orion360;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the 360° engine's object base (the engine is not available here). Each object gets
 * an id; a floating reference keeps it alive without a Java reference, as the engine does. There
 * is no licence here, so none is ever valid.
 */
public abstract class OrionObjectBase implements OrionObject {

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Set<OrionObjectBase> sFloating = new HashSet<>();

    private final int mId = sNextId.getAndIncrement();

    /**
     * @param orionObjType the engine's type code; only its native side reads it.
     */
    protected OrionObjectBase(int orionObjType) {
    }

    @Override
    public int getOrionObjectID() {
        return mId;
    }

    public void setFloatingReference(boolean floating) {
        synchronized (sFloating) {
            if (floating) sFloating.add(this);
            else sFloating.remove(this);
        }
    }

    public boolean isLicenseValid() {
        return false;
    }

    public ArrayList<String> getLicenseVerificationReports() {
        ArrayList<String> reports = new ArrayList<>();
        reports.add("no licence file is installed");
        return reports;
    }

    public OrionContentGroup createUnboundContentGroup() {
        return OrionContext.createUnboundContentGroup();
    }

    public OrionContent createUnboundContent(String uri) {
        return OrionContext.createUnboundContent(uri, new RectF(0.0f, 1.0f, 1.0f, 0.0f), OrionContent.SPHERE_FULL);
    }
}
