// Stand-in for the Downjoy channel SDK, which can't be had here.
package com.downjoy;

public class LoginInfo {

    private final String umid, token, userName, nickName, msg;

    public LoginInfo(String umid, String token, String userName, String nickName, String msg) {
        this.umid = umid;
        this.token = token;
        this.userName = userName;
        this.nickName = nickName;
        this.msg = msg;
    }

    public String getUmid() { return umid; }

    public String getToken() { return token; }

    public String getUserName() { return userName; }

    public String getNickName() { return nickName; }

    public String getMsg() { return msg; }
}
