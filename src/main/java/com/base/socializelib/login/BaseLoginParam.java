package com.base.socializelib.login;

/**
 * Login parameters of one platform type.
 */
public class BaseLoginParam {
    protected final String mType;

    public BaseLoginParam(String type) {
        mType = type;
    }
}
