/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by Maven Central): only the members this
 * app calls. WeChat's answer to a request: errCode 0 done, -2 cancelled by the user; getType() is the
 * request type (5 = pay).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
