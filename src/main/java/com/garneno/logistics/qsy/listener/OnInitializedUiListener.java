/*
 * UI-side initialization callback, typed under BaseUIListener instead of BaseManagerInterface.
 */
package com.garneno.logistics.qsy.listener;

public interface OnInitializedUiListener extends BaseUIListener {
	public void onInitialized() ;
}
