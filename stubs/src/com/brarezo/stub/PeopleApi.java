/*
 * Part of the stand-in server (see StubServer): friends, members, a user's feed, About fields and blogs, and the photos.
 */
package com.brarezo.stub;

public class PeopleApi {
    static void register(StubServer server) {
    }
}
