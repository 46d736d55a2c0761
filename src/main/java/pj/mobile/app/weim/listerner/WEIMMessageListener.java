/*
 * Callbacks reporting whether a chat message was sent; on success they also pass the new-message
 * flag and local id.
 */
package pj.mobile.app.weim.listerner;

import pj.mobile.app.weim.greendao.entity.BizMessageArchive;

public interface WEIMMessageListener {
    //发送成功
    void onSendMsgSuccess(BizMessageArchive messageArchive, boolean isNewMsg, String localId);
    //发送消息失败
    void onSendMsgFailed(BizMessageArchive messageArchive);
}
