// Stand-in for Alibaba OpenIM (百川 mobileim) EServiceContact: a customer-service account to chat with.
package com.alibaba.mobileim.conversation;

public class EServiceContact {

    public final String id;

    public EServiceContact(String id, int groupId) {
        this.id = id;
    }
}
