/*
 * Single no-argument callback grouped under the manager marker type.
 */
package com.garneno.logistics.qsy.listener;

public interface OnInitializedListener extends BaseManagerInterface {
    public void onInitialized();
}
