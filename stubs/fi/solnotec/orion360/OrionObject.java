package fi.solnotec.orion360;

/**
 * Stand-in for the 360° engine's object interface (the engine is not available here).
 */
public interface OrionObject {

    int getOrionObjectID();
}
