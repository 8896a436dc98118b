/*
 * Adds one typed payload to BaseResult's status and message; data stays null unless set, so check
 * ok() first.
 */
package com.garneno.logistics.qsy.data;

/**
 * Reply envelope carrying one object.
 */
public class ObjectResult<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
