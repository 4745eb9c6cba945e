// Stand-in for Alibaba OpenIM (百川 mobileim) YWIMKit: one user's entry to the chat service, which is not available
// here: its login service always reports an error, so no chat screen is ever asked for.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {

    private final IYWLoginService loginService = new IYWLoginService();

    YWIMKit(String userId, String appKey) {
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    /** Only reached after a successful login, which never happens with this stand-in. */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        throw new IllegalStateException("客服聊天服务不可用: " + contact.id);
    }
}
