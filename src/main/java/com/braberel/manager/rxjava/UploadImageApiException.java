package com.braberel.manager.rxjava;

/**
 * The upload server answered with a status other than success; the message is the server's.
 */
public class UploadImageApiException extends Exception {

    public UploadImageApiException(String message) {
        super(message);
    }
}
