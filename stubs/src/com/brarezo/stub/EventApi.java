/*
 * Part of the stand-in server (see StubServer): the events list and event creation.
 */
package com.brarezo.stub;

public class EventApi {
    static void register(StubServer server) {
    }
}
