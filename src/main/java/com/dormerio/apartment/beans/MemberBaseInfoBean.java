/*
 * Member profile fields. bo and renter are typed as Object, so Gson keeps their raw JSON shape.
 */
package com.dormerio.apartment.beans;

public class MemberBaseInfoBean {



    public int memberID;
    public String memberPhone;
    public String memberNickName;
    public String memberAvatar;
    public int memberSex;
    public String memberAddress;
    public long memberRegistTime;
    public Object bo;
    public Object renter;
}
