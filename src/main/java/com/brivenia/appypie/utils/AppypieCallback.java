/*
 * Callback for an asynchronous result: success with a value of type T, or failure with a message.
 */
package com.brivenia.appypie.utils;

public interface AppypieCallback<T> {
    void success(T result);

    void failure(String message);
}
