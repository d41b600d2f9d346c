/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served by Maven Central): only the members this
 * app calls. A request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
