package fi.solnotec.orion360.controller;

import fi.solnotec.orion360.OrionObject;
import fi.solnotec.orion360.OrionObjectBase;

/**
 * Stand-in for the 360° engine's controllers (the engine is not available here): they turn touch
 * and sensor input into camera moves. The player's view here is a plain view that takes no such
 * input, so a bound controller never moves anything.
 */
public abstract class OrionController extends OrionObjectBase {

    protected OrionController() {
        super(0x08000001);
    }

    public void bindControllable(OrionObject controllable) {
    }
}
