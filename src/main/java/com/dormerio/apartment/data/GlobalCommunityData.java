/*
 * Holds one CommunityBean for the whole process in a lazily created singleton; setData replaces
 * it, and getData returns the last value set, or null before any set.
 */
package com.dormerio.apartment.data;

import com.dormerio.apartment.beans.CommunityBean;

// 全局的公寓数据
public class GlobalCommunityData {
    private static GlobalCommunityData mInstance;

    private CommunityBean mData;

    public static GlobalCommunityData getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalCommunityData();
        }
        return mInstance;
    }

    private GlobalCommunityData() {
    }

    public void setData(CommunityBean data) {
        mData = data;
    }

    public CommunityBean getData() {
        return mData;
    }
}
