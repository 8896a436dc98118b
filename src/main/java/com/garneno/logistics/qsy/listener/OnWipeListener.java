/*
 * Manager lifecycle callback with one no-argument method, onWipe.
 */
package com.garneno.logistics.qsy.listener;

public interface OnWipeListener extends BaseManagerInterface {
    /**
     * called before logout.
     */
    public void onWipe();
}
