package fi.solnotec.orion360.controllable;

import fi.solnotec.math.Vec2F;
import fi.solnotec.orion360.OrionObject;

/**
 * Interface implemented by Orion objects that react on touch input.
 */
public interface Clickable extends OrionObject {
  /**
   * Each touch event has two forms: separate x and y floats, or a Vec2F.
   */
  void Java_onClick(float x, float y);

  void Java_onDoubleClick(float x, float y);

  void Java_onLongClick(float x, float y);

  void onClick(Vec2F pos);

  void onDoubleClick(Vec2F pos);

  void onLongClick(Vec2F pos);
}
