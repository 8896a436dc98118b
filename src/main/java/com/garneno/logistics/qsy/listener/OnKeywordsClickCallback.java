/*
 * Single-method callback that receives a Pharmacy instance from its caller.
 */
package com.garneno.logistics.qsy.listener;

import com.garneno.logistics.qsy.data.Pharmacy;

public interface OnKeywordsClickCallback {
    void onClick(Pharmacy pharmacy);
}
