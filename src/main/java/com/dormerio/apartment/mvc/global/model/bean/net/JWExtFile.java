/*
 * A file and its type string, unchanged after construction since there are no setters, and neither
 * is checked.
 */
package com.dormerio.apartment.mvc.global.model.bean.net;

import java.io.File;

/**
 * 请求参数中的上传文件:NetHelper 以文件形式(带类型)提交
 */
public class JWExtFile {
    private File file;
    private String fileType;

    public JWExtFile(File file, String fileType) {
        this.file = file;
        this.fileType = fileType;
    }

    public File getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }
}
