// Stand-in for Alibaba OpenIM (百川 mobileim) YWLoginParam: the user id and password of a chat login.
package com.alibaba.mobileim;

public class YWLoginParam {

    public final String userId;
    public final String password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }
}
