/*
 * Holds eight strings with plain getters and setters and no validation. Each field stays null
 * until its setter is called, and every getter returns the value unchanged.
 */
package com.lorlenix.sdk.net.result.ResultInit;

public class ResultInitService {
    private String agreement;
    private String one_click_agreement;
    private String privacy;
    private String qq;
    private String read_agreement_for_login;
    private String tel;
    private String url;
    private String user_ip;

    public String getAgreement() {
        return agreement;
    }

    public String getOne_click_agreement() {
        return one_click_agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getQq() {
        return qq;
    }

    /**
     * This value is a String, so any flag-like meaning is not parsed here. Callers compare the
     * text themselves, and null means it was never set.
     */
    public String getRead_agreement_for_login() {
        return read_agreement_for_login;
    }

    public String getTel() {
        return tel;
    }

    public String getUrl() {
        return url;
    }

    /**
     * user_ip is kept as plain text with no address parsing or format check.
     */
    public String getUser_ip() {
        return user_ip;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setOne_click_agreement(String one_click_agreement) {
        this.one_click_agreement = one_click_agreement;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRead_agreement_for_login(String read_agreement_for_login) {
        this.read_agreement_for_login = read_agreement_for_login;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }
}
