package com.talrevio.page.home.mine.data;

/**
 * The result of checking an F-code: "0018" when wrong, else the account's new expiry date.
 */
public class MineFCodeResData {
    /**
     * Held as a string, so a code like "0018" keeps its leading zeros.
     */
    public String code;
    public String expireDate;
}
