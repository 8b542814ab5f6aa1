package fi.solnotec.orion360.watcher;

import fi.solnotec.log.Logger;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.controllable.Rotateable;

/**
 * Watch when a {@link Rotateable} points to a direction within certain range.
 */
public class DirectionWatcher extends OrionWatcherBase<Rotateable> {

    // -- File local Objects ---------------------------------------------------------------------

    static final String TAG = new Object() {} .getClass().getEnclosingClass().getSimpleName();

    // -- Enums ----------------------------------------------------------------------------------

    /**
     * Direction watch status.
     */
    public static enum Status {
        // The order is exactly the same than in C++ so do not modify!
        OUT, ///< The watched object is out of watched direction.
        ENTER, ///< The watched object entered into watched direction since last event.
        IN, ///< The watched object is in watched direction.
        EXIT, ///< The watched object has exited from watched direction since last event.

        /**
         * New constants go after EXIT so that existing ordinals do not shift.
         */
        ;

        /**
         * Converts int value to enum that the value represents.
         *
         * @param value     One of the status values.
         * @return Corresponding enum constant or {@code null} if no match.
         */
        public static Status fromValue(int value) {
            for (Status v : values()) {
                // Matching is by ordinal, so constant order must match the status integers the
                // native side sends. Reordering or inserting a constant changes what every value
                // means.
                if (value == v.ordinal())
                    return v;
            }
            // An out-of-range value such as -1 or 4 yields null. The callback hands that null to
            // the listener as newStatus.
            return null;
        }

    } // Status

    // -- Constants ------------------------------------------------------------------------------

    /** Flag: 1 = Watch out event, 0 = don't care */
    public static final int FLAG_WATCH_OUT_ENABLED = (0);

    /** Flag: 1 = Watch enter event, 0 = don't care */
    public static final int FLAG_WATCH_ENTER_ENABLED = (1);

    /** Flag: 1 = Watch in event, 0 = don't care */
    public static final int FLAG_WATCH_IN_ENABLED = (2);

    /** Flag: 1 = Watch exit event, 0 = don't care */
    public static final int FLAG_WATCH_EXIT_ENABLED = (3);

    /**
     * Bits 1 (ENTER) and 3 (EXIT) give 2 | 8 = 10, so OUT and IN events are not reported by
     * default.
     */
    private static final int FLAG_SET_DEFAULT = (0
        | (1 << DirectionWatcher.FLAG_WATCH_EXIT_ENABLED)
        | (1 << DirectionWatcher.FLAG_WATCH_ENTER_ENABLED)
        );

    // -- Interfaces -----------------------------------------------------------------------------

    /**
     * Listener interface for direction watcher events.
     */
    public interface Listener {

        /**
         * When a direction watched environment object has its status changed.
         *
         * @param watcher   Direction watcher.
         * @param t         The object that the status has changed.
         * @param newStatus New watched status.
         * @param direction New watched direction.
         * @param angleDeg  Angle tolerance to watched direction (in degrees).
         */
        void onDirectionWatchStatus(DirectionWatcher watcher, Rotateable t,
                                    Status newStatus, Vec3F direction, float angleDeg);

    } // Listener

    // -- Private data members -------------------------------------------------------------------

    private Listener mListener;

    // -- Construction ---------------------------------------------------------------------------

    /** 
     * Initializes an empty direction watcher object.
     * Use {@link #setListener(Listener)} to add listener and {@link #setWatchDirection(Vec3F)} to
     * define watched direction.
     */
    public DirectionWatcher() {
        // Every constructor passes this same value to the base class.
        super(33554433);
        // -- Set default watched events ----------
        setWatcherFlagSet(FLAG_SET_DEFAULT);
    } // DirectionWatcher()

    /** 
     * Initializes a direction watcher object which watches "enter" and "exit" events.
     * 
     * @param listener  Instance of the event listener. Set {@code null} to disable.
     * @param watchDirection Watched direction.
     * @param angleDeg Angle tolerance to watched direction (in degrees).
     */
    public DirectionWatcher(Listener listener, Vec3F watchDirection, float angleDeg) {
        super(33554433);
        mListener = listener;
        // -- Set default watched events ----------
        setWatcherFlagSet(FLAG_SET_DEFAULT);
        setWatchDirection(watchDirection);
        setWatchDirectionRangeDeg(angleDeg);
    } // DirectionWatcher()

    /** 
     * Initializes a direction watcher object.
     * 
     * @param listener  Instance of the event listener. Set {@code null} to disable.
     * @param watchDirection    Watched direction.
     * @param angleDeg  Angle tolerance to watched direction (in degrees).
     * @param flagSet   Watched events flag set (bits 1 << FLAG_WATCH_*_ENABLED).
     */
    public DirectionWatcher(Listener listener, Vec3F watchDirection, float angleDeg,
                            int flagSet) {
        super(33554433);
        mListener = listener;
        // flagSet is a mask of 1 << FLAG_WATCH_*_ENABLED, not a FLAG_ constant itself. Passing
        // FLAG_WATCH_IN_ENABLED (2) directly sets bit 1, which enables ENTER.
        setWatcherFlagSet(flagSet);
        setWatchDirection(watchDirection);
        setWatchDirectionRangeDeg(angleDeg);
    } // DirectionWatcher()

    // -- Access methods -------------------------------------------------------------------------

    /** 
     * Sets an event listener which will be called by the watcher.
     * 
     * @param listener  Instance of the event listener.
     */
    public synchronized void setListener(Listener listener) {
        mListener = listener;
    } // setListener()

    /** 
     * Sets a watched direction.
     * 
     * @param direction Vector holding the direction in cartesian coordinates.
     */
    public synchronized void setWatchDirection(Vec3F direction) {
        // Only the three components are passed, so changing the Vec3F later does not move the
        // watched direction. The direction must not be null.
        nativeSetWatchDirection(getOrionObjectID(), direction.x, direction.y, direction.z);
    } // setWatchDirection()

    /** 
     * Sets an angle tolerance to watched direction.
     * 
     * @param angleRad  Angle tolerance to watched direction (in radians).
     */
    public synchronized void setWatchDirectionRangeRad(float angleRad) {
        // Converts to degrees in double, then narrows to float, because the native side takes
        // degrees only. For example, PI / 2 rad gives 90.0.
        nativeSetWatchDirectionRange(getOrionObjectID(), (float)(180.0f * angleRad / Math.PI));
    } // setWatchDirectionRangeRad()

    /** 
     * Sets an angle tolerance to watched direction.
     * 
     * @param angleDeg  Angle tolerance to watched direction (in degrees).
     */
    public synchronized void setWatchDirectionRangeDeg(float angleDeg) {
        // Degrees are passed to the native side unchanged.
        nativeSetWatchDirectionRange(getOrionObjectID(), angleDeg);
    } // setWatchDirectionRangeDeg()

    // -- Private Methods ------------------------------------------------------------------------

    private synchronized void Java_onDirectionWatchStatus(Object object, int status,
            float directionX, float directionY, float directionZ, float angleDeg) {
        // Events are dropped silently while no listener is set. The method shares the object lock
        // with setListener(), so a listener cannot be swapped during a callback.
        if (mListener == null)
            return;
        // The listener is called only for Rotateable objects. Any other object is logged and the
        // event is lost.
        if (object instanceof Rotateable) {
            // A new Vec3F is built for each event, so the listener may keep it.
            mListener.onDirectionWatchStatus(this, (Rotateable) object,
                    Status.fromValue(status), new Vec3F(directionX, directionY, directionZ),
                    angleDeg);
        } else {
            Logger.logW(TAG, "In nativeOnDirectionWatchStatus(): " +
                    "Object " + object.toString() + " is not Rotateable!");
        }
    } // Java_onDirectionWatchStatus()

    // -- Native Methods -------------------------------------------------------------------------

    private native void nativeSetWatchDirection(int nativeID, float directionX, float directionY,
                                                float directionZ);

    private native void nativeSetWatchDirectionRange(int nativeID, float angleDeg);

} // DirectionWatcher
