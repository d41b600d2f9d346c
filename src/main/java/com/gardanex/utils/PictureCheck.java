package com.gardanex.utils;

/**
 * 图片校验结果判断
 */
public final class PictureCheck {

    /**
     * @param checkResult 图片校验返回的错误结果，校验通过时为null
     * @return 校验是否通过
     */
    public static boolean isValid(String checkResult) {
        return checkResult == null;
    }
}
