package com.dormerio.apartment.mvc.global.controller.interfaces;

import android.app.Dialog;

import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;

/**
 * 工程: 功能:创建自定义Dialog的接口
 */
public interface IDialogBuilder {

    /**
     * build一个Dialog
     *
     * @param dialogBuilderBean
     *            Dialog需要展示的数据
     * @param dialogClickListener
     *            Dialog中按钮的点击监听
     * @return 创建的Dialog
     */
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener dialogClickListener);
}
