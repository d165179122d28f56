/*
 * Base for models filled from JSON; the String form parses text into a JSONObject, throwing on
 * malformed input, and hands it to the subclass.
 */
package com.belneria.hierarchy.http;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class JsonModel implements Serializable, Cloneable{
    public void parseJson(String json) throws Exception{
        JSONObject jObj = new JSONObject(json);
        parseJson(jObj);
    }

    public abstract void parseJson(JSONObject jObj);
}
