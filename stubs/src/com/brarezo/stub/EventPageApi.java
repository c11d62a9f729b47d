/*
 * Part of the stand-in server (see StubServer): the event page: RSVP, snooze, finish, share, and the event's own feed.
 */
package com.brarezo.stub;

public class EventPageApi {
    static void register(StubServer server) {
    }
}
