/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.nortalin.isz.tools.chat;

public class ChatMsgCallbackCode {
}
