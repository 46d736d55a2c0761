/*
 * Groups the chat constants used by the message code: integer view types, the direction strings of
 * archived messages, content type strings and member event codes. Only constants are declared;
 * nothing here checks or converts them.
 */
package pj.mobile.app.weim.entity;

public class ChatMessage {

    /**
     * The tens digit names the content kind and the units digit the side, 0 for LEFT and 1 for
     * RIGHT; e.g. IMAGE_LEFT is 20 and IMAGE_RIGHT 21. PUSH, MEMBER_EVENT and TIME have one value
     * each, and TIME is negative, outside that scheme.
     */
    public static class MessageType {
        public static final int TEXT_LEFT = 10;
        public static final int TEXT_RIGHT = 11;
        public static final int IMAGE_LEFT = 20;
        public static final int IMAGE_RIGHT = 21;
        public static final int LOCATION_LEFT = 30;
        public static final int LOCATION_RIGHT = 31;
        public static final int CARD_LEFT = 40;
        public static final int CARD_RIGHT = 41;
        public static final int REMIND_LEFT = 50;
        public static final int REMIND_RIGHT = 51;
        public static final int LEAVE_LEFT = 60;
        public static final int LEAVE_RIGHT = 61;
        public static final int PUSH = 70;
        public static final int MEMBER_EVENT = 80;
        public static final int AUDIO_LEFT = 90;
        public static final int AUDIO_RIGHT = 91;
        public static final int TIME = -1;
    }

    /**
     * Matched with equals against an archived item's direction, so case matters: "From" matches
     * neither value.
     */
    public static class Direction {
        public static final String FROM = "from";
        public static final String TO = "to";
    }

    public static class Type {
        public static final String TEXT = "text";
        public static final String VOICE = "voice";
        public static final String IMAGE = "image";
        public static final String LOCATION = "location";
        public static final String CARD = "card";
        public static final String REMIND = "remind";
        public static final String LEAVE = "leave";
        public static final String TIME = "time";
        public static final String PUSH = "push";
        /**
         * The wire value for member events is "mucevent", not the constant's name.
         */
        public static final String MEMBER_EVENT = "mucevent";

        public static final class PushAction {
            public static final String ADD_MEMBER = "add_member";
            public static final String DELETE_MEMBER = "del_member";
        }

        /**
         * Codes run from 0 to 7 with no gaps.
         */
        public static final class MemberEventAction {
            //创建加入
            public static final int CREATE_JOIN = 0;
            //邀请加入
            public static final int INVITE_JOIN = 1;
            //退出
            public static final int QUIT = 2;
            //被移除
            public static final int BE_REMOVED = 3;
            //群解散
            public static final int DISSOLVED = 4;
            //搜索加入
            public static final int FIND_JOIN = 5;
            //扫码加入
            public static final int SCAN_JOIN = 6;
            //更换群名称
            public static final int NAME_CHANGE = 7;
        }
    }
}
