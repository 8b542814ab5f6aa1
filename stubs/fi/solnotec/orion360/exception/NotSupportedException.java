package fi.solnotec.orion360.exception;

/**
 * Stand-in for the 360° engine's exception for content a panorama cannot show (the engine is not
 * available here).
 */
public class NotSupportedException extends Exception {
}
