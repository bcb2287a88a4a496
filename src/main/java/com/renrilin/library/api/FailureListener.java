package com.renrilin.library.api;

/**
 * Receives a failed request's result code and message.
 */
public interface FailureListener {
    void failure(int code, String message);
}
