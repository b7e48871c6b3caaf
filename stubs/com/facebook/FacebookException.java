package com.facebook;

/** Stand-in for the Facebook SDK's exception: the error that Facebook's screen reported. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
