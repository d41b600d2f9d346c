package com.dormerio.apartment.mvc.global.controller.interfaces;

import android.app.Activity;

/**
 * 工程: 功能:显示loading接口
 */
public interface ILoading {
    /**
     * 显示loading
     */
    public void doShowLoading();

    /**
     * 显示loading
     *
     * @param defaultLoadingMsgResId
     *            默认显示的文本的资源ID
     */
    public void doShowLoading(int defaultLoadingMsgResId);

    /**
     * 隐藏loading
     */
    public void doDismissLoading();

    /**
     * 隐藏loading
     *
     * @param defaultLoadingMsgResId
     *            默认显示的文本的资源ID
     */
    public void doDismissLoading(int defaultLoadingMsgResId);

    /**
     * 显示loading
     *
     * @param activity
     *            Activity
     */
    public void doShowLoading(Activity activity);

    /**
     * 隐藏loading
     *
     * @param activity
     *            Activity
     */
    public void doDismissLoading(Activity activity);

    /**
     * 显示loading
     *
     * @param message
     *            自定义文案
     */
    public void doShowLoading(String message);

    /**
     * 显示loading
     *
     * @param defaultLoadingMsgResId
     *            默认显示的文本的资源ID
     * @param message
     *            自定义文案
     */
    public void doShowLoading(int defaultLoadingMsgResId, String message);

    /**
     * 设置loading是否可以取消(手动关闭,就是点击对话框外部不消失)
     *
     * @param cancelable
     *            loading是否可以取消(手动关闭)
     */
    public void setLoadingCancelable(boolean cancelable);
}
