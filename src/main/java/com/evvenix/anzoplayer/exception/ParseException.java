package com.evvenix.anzoplayer.exception;

/**
 * Thrown when a Lua parse result cannot be turned into a video model.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
