package com.talrevio.data.vo;

/**
 * Password-reset reply: it logs the user in, so it carries the token and the user record.
 */
public class ResetPwdData extends BaseData {

    private ResetPwdDataUser user;
    private String token;

    public ResetPwdDataUser getUser() {
        return user;
    }

    public void setUser(ResetPwdDataUser user) {
        this.user = user;
    }

    /**
     * Comes in the same reply as user; keep the two together as one log-in.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
