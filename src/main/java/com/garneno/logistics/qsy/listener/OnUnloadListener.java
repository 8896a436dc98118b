package com.garneno.logistics.qsy.listener;

/**
 * when the application going background, it should stop the progress of refresh some cached data.
 */
public interface OnUnloadListener extends BaseManagerInterface {

    /**
     * called to stop refresh progress.
     */
    public void onUnload();
}
