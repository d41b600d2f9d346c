/*
 * Mutable holder for a dialog's message and two button labels; MessageDialog.builder applies each
 * value only when it is non-null, so a null field keeps that dialog's default text.
 */
package com.dormerio.apartment.mvc.global.model.bean.other;

/**
 * 工程: 功能:创建Dialog时需要展示的数据
 */
public class DialogBuilderBean {
    private String content;
    private String negativeBtnText;
    private String positiveBtnText;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public void setNegativeBtnText(String negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public void setPositiveBtnText(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }
}
