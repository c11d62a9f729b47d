/*
 * Part of the stand-in server (see StubServer): the activity feed: feed pages, posts, photo uploads, likes, comments, block and report.
 */
package com.brarezo.stub;

public class FeedApi {
    static void register(StubServer server) {
    }
}
