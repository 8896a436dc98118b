package com.garneno.logistics.qsy.ui;

import android.support.v4.app.Fragment;

/**
 * 所有页面片段的基类
 */
public class BaseFragment extends Fragment {
}
