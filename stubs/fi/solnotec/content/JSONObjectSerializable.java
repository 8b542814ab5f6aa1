package fi.solnotec.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the 360° engine's content interface (the engine is not available here): an object
 * that reads itself from and writes itself to a JSON object.
 */
public interface JSONObjectSerializable {

    void parseJSON(JSONObject jsonObject) throws JSONException;

    JSONObject serializeJSON() throws JSONException;
}
