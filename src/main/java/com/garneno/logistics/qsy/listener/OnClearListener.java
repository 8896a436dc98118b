package com.garneno.logistics.qsy.listener;

/**
 * Lifecycle hook, rooted in BaseManagerInterface, for dropping cached data on demand.
 */
public interface OnClearListener extends BaseManagerInterface {

    /**
     * called to clear cached data.
     */
    public void onClear();
}
