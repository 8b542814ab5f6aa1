package fi.solnotec.orion360.controller;

/**
 * Stand-in for the 360° engine's drag-to-rotate controller (see {@link OrionController}).
 */
public class TouchRotater extends OrionController {
}
