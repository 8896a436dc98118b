package com.garneno.logistics.qsy.listener;

/**
 * Lifecycle hook, rooted in BaseManagerInterface, that starts a data refresh or download.
 */
public interface OnLoadListener extends BaseManagerInterface{

    /**
     * called to update or down load some data.
     */
    public void onLoad();
}
