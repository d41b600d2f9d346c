/*
 * Holds a list of broadband plan summaries, each with an id, name, price, price period,
 * description and a single image String. The outer bean keeps only that list, stored and returned
 * by reference, so changes made to the list after setTelecomInfoList are visible through
 * getTelecomInfoList. Entries are plain holders without checks; every entry field is a String and
 * stays null until set.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

import java.util.List;

public class NetOutBroadBandMealListBean {
    private List<TelecomInfoListBean> telecomInfoList;

    public List<TelecomInfoListBean> getTelecomInfoList() {
        return telecomInfoList;
    }

    public void setTelecomInfoList(List<TelecomInfoListBean> telecomInfoList) {
        this.telecomInfoList = telecomInfoList;
    }

    public static class TelecomInfoListBean {
        private String telecomID;
        /**
         * A single String per plan, whereas the order entries in NetOutBroadBandHistoryOrderBean
         * keep telecomImage as a List of Strings.
         */
        private String telecomImage;
        private String telecomName;
        /**
         * Price is text, not a number, so sorting or summing plans by price needs parsing first.
         */
        private String telecomPrices;
        private String telecomPricesPeriod;
        private String telecomServiceDesc;

        public String getTelecomID() {
            return telecomID;
        }

        public void setTelecomID(String telecomID) {
            this.telecomID = telecomID;
        }

        public String getTelecomImage() {
            return telecomImage;
        }

        public void setTelecomImage(String telecomImage) {
            this.telecomImage = telecomImage;
        }

        public String getTelecomName() {
            return telecomName;
        }

        public void setTelecomName(String telecomName) {
            this.telecomName = telecomName;
        }

        public String getTelecomPrices() {
            return telecomPrices;
        }

        public void setTelecomPrices(String telecomPrices) {
            this.telecomPrices = telecomPrices;
        }

        public String getTelecomPricesPeriod() {
            return telecomPricesPeriod;
        }

        public void setTelecomPricesPeriod(String telecomPricesPeriod) {
            this.telecomPricesPeriod = telecomPricesPeriod;
        }

        public String getTelecomServiceDesc() {
            return telecomServiceDesc;
        }

        public void setTelecomServiceDesc(String telecomServiceDesc) {
            this.telecomServiceDesc = telecomServiceDesc;
        }
    }
}
