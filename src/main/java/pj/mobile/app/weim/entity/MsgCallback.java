/*
 * Integer codes for a message's send state and for login and logout results.
 */
package pj.mobile.app.weim.entity;

public class MsgCallback {

    /**
     * States run 0 to 3; UpdateChatRecord gives every fetched message Normal.
     */
    public static class MessageSendState {
        //正常状态
        public static final int Normal = 0;
        //发送中
        public static final int Sending = 1;
        //编辑中
        public static final int Editing = 2;
        //发送失败
        public static final int Failed = 3;
    }

    //登陆结果
    public static final int LOGIN_RESULT = 10;

    /**
     * Each code starts with the digits of the result it answers: LOGIN_RESULT is 10 and these run
     * 100 to 104, while LOGIN_OUT_RESULT is 11 and its codes run 110 to 112, so the two sets never
     * overlap.
     */
    public static class LoginResultCode {
        public static final int LoginSuccess = 100;
        public static final int Failed = 101;
        public static final int ObjectNull = 102;
        public static final int LoginInitSuccess = 103;
        public static final int LoginInitFailed = 104;
    }

    //登出结果
    public static final int LOGIN_OUT_RESULT = 11;

    public static class LoginOutResultCode {
        public static final int Success = 110;
        public static final int Failed = 111;
        public static final int ObjectNull = 112;
    }

}
