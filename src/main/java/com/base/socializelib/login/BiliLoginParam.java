/*
 * Login parameters for the BILI platform: passes that tag to the base class and keeps the subid
 * and app key it was built with.
 */
package com.base.socializelib.login;

public class BiliLoginParam extends BaseLoginParam {
    private String suBid;
    private String appKey;

    public BiliLoginParam(String suBid, String appKey) {
        super("BILI");
        this.suBid = suBid;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSuBid() {
        return suBid;
    }
}
