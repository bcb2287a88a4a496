package com.renrilin.library.api;

/**
 * Receives a successful request's converted result.
 */
public interface SuccessListener<T> {
    void success(T obj);
}
