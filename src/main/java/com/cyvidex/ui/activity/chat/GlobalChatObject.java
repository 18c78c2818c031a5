/*
 * Holds in one static field the id of the chat partner, which ChatActivity and ChatAdapter both
 * read.
 */
package com.cyvidex.ui.activity.chat;

public class GlobalChatObject {
    public static int selectedUserId;
}
