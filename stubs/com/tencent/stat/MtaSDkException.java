package com.tencent.stat;

/** Stand-in for the MTA (Tencent stats) SDK's exception: the service could not be started. */
public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
