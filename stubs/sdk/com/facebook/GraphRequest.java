// Stand-in for the Facebook SDK's GraphRequest (facebook-core): no Graph API server here; requests are
// answered on the main thread from the local identity of the stand-in's settings (system properties):
// standin.facebook.userId (default "100000000000001"), standin.facebook.firstName (default "Local"),
// standin.facebook.lastName (default "Player"), standin.facebook.pictureUrl (default none) and
// standin.facebook.friends ("id:name,id:name", default none). "/me" and "/me/friends" are known; any other
// path, or no access token, answers a response without a JSON object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * No Graph API call is made: the answer is built locally and delivered on the next main-looper
     * turn, whereas the SDK sends an HTTP request to Facebook.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null) {
            return null;
        }
        // The parameters, such as a fields list, are never read here, though the Graph API uses
        // them to choose which fields come back.
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me")) {
                String firstName = System.getProperty("standin.facebook.firstName", "Local");
                String lastName = System.getProperty("standin.facebook.lastName", "Player");
                JSONObject me = new JSONObject();
                me.put("id", accessToken.getUserId());
                me.put("first_name", firstName);
                me.put("last_name", lastName);
                me.put("name", firstName + " " + lastName);
                String pictureUrl = System.getProperty("standin.facebook.pictureUrl");
                if (pictureUrl != null) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
                }
                return me;
            }
            if (path.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String friend : System.getProperty("standin.facebook.friends", "").split(",")) {
                    int colon = friend.indexOf(':');
                    if (colon > 0) {
                        data.put(new JSONObject().put("id", friend.substring(0, colon).trim())
                                .put("name", friend.substring(colon + 1).trim()));
                    }
                }
                return new JSONObject().put("data", data)
                        .put("summary", new JSONObject().put("total_count", data.length()));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        // Any other path gets no JSON object, where the Graph API would return that node's data or
        // an error.
        return null;
    }

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
