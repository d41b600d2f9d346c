/*
 * Holds the bo-prefixed verification details and bank list read from JSON by newInstance, and
 * picks a default bank account from that list.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.dormerio.apartment.utils.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MemberBaseInfoBossBean {
    private static Gson gson = new Gson();

    /**
     * Returns the first account whose is_disable, turned into text, is not "1": with flags 1 then
     * 0, the second is returned. A null or empty list, or a list where all are disabled, gives
     * null.
     */
    public BankBean getDefaultBankBean() {
        if (!AppHelper.isEmptyCollection(boBank)) {
            Iterator<BankBean> it = boBank.iterator();
            BankBean candidate = null;
            while (it.hasNext()) {
                candidate = it.next();
                if (!"1".equals(candidate.is_disable + "")) {
                    return candidate;
                }
            }
        }
        return null;
    }


    public String boTrueName;
    public String boIDCardNum;
    public String boFrontIDCardImgPath;
    public String boBackIDCardImgPath;
    public String boCertificateNum;
    public int boStatus;
    public String boAuditSuggestion;
    public int boValidateStatus;
    public long boValidTime;
    public int boMaxHouseNum;
    public int boID;
    public int boIsDisable;
    public ArrayList<BankBean> boBank;

    void initBean() {

    }

    public static MemberBaseInfoBossBean newInstance(String jsonString) {
        MemberBaseInfoBossBean bean = gson.fromJson(jsonString, MemberBaseInfoBossBean.class);
        bean.initBean();
        return bean;
    }

}
