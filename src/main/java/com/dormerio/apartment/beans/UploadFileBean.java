/*
 * Plain holder for an uploaded file's name and affix_id.
 */
package com.dormerio.apartment.beans;

public class UploadFileBean {
    public String fileName;
    public String affix_id;
}
