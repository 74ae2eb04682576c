package com.valbetro.base;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends com.ixdavan.lib.ui.BaseFragment {

}
