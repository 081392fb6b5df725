/*
 * Keeps the signed-in user as a mutable object with a setter for every field but getters only for
 * uid, nickname, url and token. The other fields are written through their setters and can be read
 * back only through reflection, such as serializing the whole object to JSON.
 */
package com.lorleno.model;

/**
 * The signed-in user, kept by LorleNoApplication.getLocalStore() (stored as JSON).
 * token is the session key the server gives at sign-in; requests send it with the uid.
 */
public class User {
    /**
     * Every field is a String that starts null. Nothing here checks them, so a stored copy can
     * lack any of them.
     */
    private String uid;
    private String nickname;
    private String url;
    private String birthday;
    private String province;
    private String city;
    private String huanXinuid;
    private String huanXinPassword;
    private String summary;
    private String sid;
    private String sex;
    private String gameInfo;
    /**
     * Stays null until setToken is called, and the getter does not check it, so a caller must make
     * sure it is set before using it in a request.
     */
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHuanXinuid(String huanXinuid) {
        this.huanXinuid = huanXinuid;
    }

    public void setHuanXinPassword(String huanXinPassword) {
        this.huanXinPassword = huanXinPassword;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
