// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.openapi.models.User.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A Weibo user, as UsersAPI.show answers it. */
public class User {

    public String screen_name;

    /** The user in a JSON answer ({"screen_name":...}); null if the text is not such an object. */
    public static User parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            // Only screen_name is filled here; the Weibo SDK's User also reads id, name and more.
            user.screen_name = object.optString("screen_name", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
