/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

class HomeApi {

    static void register(StubServer s) {
    }
}
