/*
 * Lists the error codes for failed local image checks. Each constant pairs a numeric code string
 * with an English message, read through getCode and getMessage; the size message gives the
 * accepted range of 50K to 1.2M.
 */
package com.gardanex;

/**
 * 本地校验失败时返回的错误码和说明
 */
public enum ErrorCode {
    IMAGE_DATA_IS_ERROE("3310", "image data is error"),
    IMAGE_DATA_SIZE_IS_ERROE("3311", "picture size required 50K ~ 1.2M"),
    IMAGE_SIZE_IS_ERROE("3312", "picture resolution is unexpected");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
