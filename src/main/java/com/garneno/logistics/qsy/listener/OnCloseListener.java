package com.garneno.logistics.qsy.listener;

/**
 * when the application going to exit, we should close all component of the application.
 * all modules of the application should implements this interface, if it has data or resource should release.
 */
public interface OnCloseListener extends BaseManagerInterface {

    /**
     * called before exit the app, should release some resource or save data
     */
    public void onClose();
}
