// Stand-in for Alibaba OpenIM (百川 mobileim) YWLoginParam: a chat login's parameters, which the chat stand-in never reads.
package com.alibaba.mobileim;

public class YWLoginParam {

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam();
    }
}
