/*
 * Stand-in for the union SDK's signed-in user: account id and login token.
 */
package com.ixtemex.unionsdk.entity;

public class LoginUserInfo {

    private final String accountID;
    private final String loginToken;

    public LoginUserInfo(String accountID, String loginToken) {
        this.accountID = accountID;
        this.loginToken = loginToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
