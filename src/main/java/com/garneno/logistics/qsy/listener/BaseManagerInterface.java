/*
 * Empty marker type extended by the manager lifecycle callbacks.
 */
package com.garneno.logistics.qsy.listener;

public interface BaseManagerInterface {
}
