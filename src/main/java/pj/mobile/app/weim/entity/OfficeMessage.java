/*
 * Constants for office messages: integer message types, their type strings, member event codes and
 * the three-letter action codes for inserts, updates and deletes.
 */
package pj.mobile.app.weim.entity;

public class OfficeMessage {

    /**
     * 办公信息的消息类型
     */
    public static class MessageType {
        /**
         * Type为”remind”提醒消息
         */
        public static final int REMIND = 10;
        /**
         * Type为”notice”通知消息
         */
        public static final int NOTICE = 11;
    }

    /**
     * REMIND is "remind" here and in ChatMessage.Type alike.
     */
    public static class Type {
        public static final String REMIND = "remind";
        public static final String NOTICE = "notice";

        public static final class PushAction {
            public static final String ADD_MEMBER = "add_member";
            public static final String DELETE_MEMBER = "del_member";
        }

        /**
         * Same names as ChatMessage.Type.MemberEventAction but different numbers: INVITE_JOIN is 2
         * here and 1 there, and QUIT is -2 here and 2 there. Codes from one set cannot be read
         * with the other, and this set has no SCAN_JOIN or NAME_CHANGE.
         */
        public static final class MemberEventAction {
            public static final int CREATE_JOIN = 0;
            public static final int INVITE_JOIN = 2;
            public static final int QUIT = -2;
            public static final int BE_REMOVED = -3;
            public static final int DISSOLVED = -1;
            public static final int FIND_JOIN = 1;
        }
    }

    /**
     * Short strings naming whether an office item was added, changed or removed.
     */
    public static class ActionType {
        /**
         * 新增
         */
        public static final String INCREASE = "ins";
        /**
         * 信息更新
         */
        public static final String UPDATE = "upd";
        /**
         * 信息删除
         */
        public static final String DELETE = "del";
    }
}
