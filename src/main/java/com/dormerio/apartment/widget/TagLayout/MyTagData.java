/*
 * Plain holder for one community tag: its ID, name, color as hex digits without '#', and
 * description.
 */
package com.dormerio.apartment.widget.TagLayout;

public class MyTagData {
    public int communityTagsID;
    public String communityTagName;
    public String communityTagRGB;
    public String communityTagDescription;
}
