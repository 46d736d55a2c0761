package com.nortalin.isz.network.entity;

/**
 * The operator chosen on the operator screen, posted on RxBus to the report screen.
 */
public class OperatorSelectResult {

    private String userName;
    private String loginName;

    public OperatorSelectResult(String userName, String loginName) {
        this.userName = userName;
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return loginName;
    }
}
