// Stand-in for the Facebook SDK's GraphResponse (facebook-core).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        // The response code here comes only from whether the JSON is present.
        return "{Response: responseCode: " + (jsonObject != null ? 200 : 400)
                + ", graphObject: " + jsonObject + "}";
    }
}
