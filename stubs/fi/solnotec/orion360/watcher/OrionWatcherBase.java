package fi.solnotec.orion360.watcher;

import fi.solnotec.orion360.OrionObjectBase;

/**
 * Stand-in for the 360° engine's watcher base (the engine is not available here). Watching is
 * done by the engine's native side, which does nothing here, so the flag set is taken and not
 * used.
 */
public abstract class OrionWatcherBase<T> extends OrionObjectBase {

    protected OrionWatcherBase(int orionObjType) {
        super(orionObjType);
    }

    public synchronized void setWatcherFlagSet(int flagSet) {
    }
}
