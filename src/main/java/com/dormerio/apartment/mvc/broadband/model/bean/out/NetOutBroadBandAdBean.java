/*
 * Holds a list of image entries, each pairing an image address string with a link string, in an
 * outer bean whose only state is that list. Nothing is validated or defaulted: the list stays null
 * until it is set, and each entry's strings stay null until their setters run.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

import java.util.List;

public class NetOutBroadBandAdBean {
    private List<AdvImageInfoListBean> advImageInfoList;

    public List<AdvImageInfoListBean> getAdvImageInfoList() {
        return advImageInfoList;
    }

    public void setAdvImageInfoList(List<AdvImageInfoListBean> advImageInfoList) {
        this.advImageInfoList = advImageInfoList;
    }

    public static class AdvImageInfoListBean {
        private String advImageLink;
        private String advImageURL;

        public String getAdvImageLink() {
            return advImageLink;
        }

        public void setAdvImageLink(String advImageLink) {
            this.advImageLink = advImageLink;
        }

        public String getAdvImageURL() {
            return advImageURL;
        }

        public void setAdvImageURL(String advImageURL) {
            this.advImageURL = advImageURL;
        }
    }
}
