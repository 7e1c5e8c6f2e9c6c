/*
 * Holds the one field read from the response; Gson leaves payload or audioFileUrl null when it is
 * absent.
 */
package com.garlevex.model;

/**
 * Gson model of the chapter-audio response: {"payload":{"audioFileUrl":"..."}}.
 */
public class BookURLInfo {

    public Payload payload;

    public static class Payload {
        public String audioFileUrl;
    }
}
