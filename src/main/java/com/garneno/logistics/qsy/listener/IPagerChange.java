/*
 * Receives a selected pager position and a prior position.
 */
package com.garneno.logistics.qsy.listener;

public interface IPagerChange {
    void changePage(int position,int lastPosition) ;
}
