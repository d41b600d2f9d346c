/*
 * Gson target for member data returned on login: a key, the member profile, role objects, a list
 * of AC info and a single rent record.
 */
package com.dormerio.apartment.beans;

import java.util.ArrayList;

public class LoginSuccessBean {


    public String key;
    public String memberIsDisable;
    public BoBean bo;
    public RenterBean renter;
    public AgentBean agent;
    public ArrayList<AcInfoBean> acInfo;
    public int memberID;
    public String memberPhone;
    public String memberNickName;
    public String memberAddress;
    public String memberAvatar;
    public int memberSex;
    public int memberIsVirtual;
    public String memberAPPID;
    public String memberRegistTime;
    public String memberAvailablePD;
    public String memberFreezePD;
    /**
     * Arrives null when the JSON sends an array, because LoginSuccessBeanDeserialier strips it.
     */
    public RentInfoBean rentRecordInfo;

}
