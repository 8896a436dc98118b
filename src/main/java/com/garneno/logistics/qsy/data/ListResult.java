/*
 * Adds a typed list to BaseResult's status and message; data stays null unless set, so check ok()
 * and null before iterating.
 */
package com.garneno.logistics.qsy.data;

import java.util.List;

/**
 * Reply envelope carrying a list.
 */
public class ListResult<E> extends BaseResult {
    private List<E> data;

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }
}
