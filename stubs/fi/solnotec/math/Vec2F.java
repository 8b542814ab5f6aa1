package fi.solnotec.math;

/**
 * Stand-in for the 360° engine's 2D vector (the engine is not available here): a display
 * coordinate handed to click listeners.
 */
public class Vec2F {

    public float x, y;
}
