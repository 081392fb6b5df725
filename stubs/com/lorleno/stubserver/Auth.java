/* Stand-in server (see StubServer): who sent a request. The app adds "token" to every request
 * (LorleNoApplication.GetToken); the token is the one the sign-in/sign-up answer gave. A "uid"
 * parameter stays the app's own: often the signed-in user, sometimes the user whose data is asked. */
package com.lorleno.stubserver;

import com.google.gson.JsonObject;

class Auth {

    /** The uid of the user whose stored token is the request's "token", else null. */
    static String check(State state, StubServer.Request req) {
        String token = req.param("token");
        if (token == null || token.isEmpty()) return null;
        JsonObject user = state.find("users", "token", token);
        return user == null ? null : user.get("uid").getAsString();
    }
}
