/*
 * Stand-in for the bigkoo Android-PickerView library (not served by Maven Central): only the members this
 * app calls. An item that gives the text a picker column shows for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
