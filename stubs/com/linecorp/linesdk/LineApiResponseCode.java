package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's response codes. */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
