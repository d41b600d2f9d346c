/*
 * Plain holder that pairs a node's integer ID with its display name.
 */
package com.dormerio.apartment.widget.TagLayout;

public class MyTagArea {
    public int nodeID;
    public String nodeName;
}
