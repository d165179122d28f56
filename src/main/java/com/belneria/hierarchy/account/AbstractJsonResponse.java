/*
 * Base for JSON-backed responses: the string and JSONObject constructors both pass their input to
 * parseJson, whose default here does nothing, so subclasses fill their fields by overriding it.
 */
package com.belneria.hierarchy.account;

import com.belneria.hierarchy.http.JsonModel;

import org.json.JSONObject;

public abstract class AbstractJsonResponse extends JsonModel {
    public AbstractJsonResponse() {
    }

    public AbstractJsonResponse(String jsonResult) throws Exception {
        parseJson(jsonResult);
    }

    public AbstractJsonResponse(JSONObject jsonObj) {
        parseJson(jsonObj);
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
    }
}
