package fi.solnotec.orion360.exception;

/**
 * Stand-in for the 360° engine's licence failure (the engine is not available here). The message
 * ends with the reports of the licence files that were checked.
 */
public class LicenseVerificationException extends Exception {

    public LicenseVerificationException(String message, String[] reports) {
        super(message + ": " + String.join("; ", reports));
    }
}
