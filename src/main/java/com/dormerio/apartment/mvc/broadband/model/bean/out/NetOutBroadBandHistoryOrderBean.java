/*
 * Holds a list of order entries, each joining order data (id, serial, state, date, price) with the
 * plan it was for (id, name, price, price period, description, images). The outer bean's only
 * state is the list, which the setter stores by reference, so later edits through the caller's
 * list or through getTelecomInfoList() are seen by both. Each entry is a plain holder with no
 * checks: unset Strings and lists stay null, and the int and long fields read as 0.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

import java.util.List;

public class NetOutBroadBandHistoryOrderBean {
    private List<TelecomInfoListBean> telecomInfoList;

    public List<TelecomInfoListBean> getTelecomInfoList() {
        return telecomInfoList;
    }

    public void setTelecomInfoList(List<TelecomInfoListBean> telecomInfoList) {
        this.telecomInfoList = telecomInfoList;
    }

    public static class TelecomInfoListBean {
        private String orderID;
        private String orderSN;
        private int orderState;
        /**
         * Stored as a raw long with no conversion in this class; its unit is left to the code that
         * fills and reads it.
         */
        private long orderDate;
        private String telecomID;
        private String telecomName;
        private String telecomPrices;
        private String orderPrices;
        private String telecomPricesPeriod;
        private String telecomServiceDesc;
        /**
         * A list of strings per order, whereas the entry in NetOutBroadBandMealListBean holds
         * telecomImage as a single String.
         */
        private List<String> telecomImage;
        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderSN() {
            return orderSN;
        }

        public void setOrderSN(String orderSN) {
            this.orderSN = orderSN;
        }

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public String getTelecomID() {
            return telecomID;
        }

        public void setTelecomID(String telecomID) {
            this.telecomID = telecomID;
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

        /**
         * The orderPrices and telecomPrices accessors are interleaved here, but each one reads or
         * writes only the field in its own name.
         */
        public void setOrderPrices(String orderPrices) {
            this.orderPrices = orderPrices;
        }


        public String getOrderPrices() {
            return orderPrices;
        }

        public void setTelecomPrices(String telecomPrices) {
            this.telecomPrices = telecomPrices;
        }

        public String getTelecomPricesPeriod() {
            return telecomPricesPeriod;
        }

        // Order prices are always shown in yuan
        public String getOrderPricesPeriod() {
            // Fixed text with no backing field and no setter, so it is the same for every entry
            // and does not follow telecomPricesPeriod.
            return "元";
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

        public List<String> getTelecomImage() {
            return telecomImage;
        }

        public void setTelecomImage(List<String> telecomImage) {
            this.telecomImage = telecomImage;
        }
    }
}
