/*
 * Holds one chat message as a mutable bean: its text, a sent date stored as a long, and the
 * numeric id of the sending user, each read and written through a getter and setter.
 */
package com.cyvidex.ui.activity.chat.Objects;

public class ChatObject {
    private String text_message;
    private long sent_date;
    private int sent_by_user_id;

    public String getText_message() {
        return text_message;
    }

    public void setText_message(String text_message) {
        this.text_message = text_message;
    }

    public long getSent_date() {
        return sent_date;
    }

    public void setSent_date(long sent_date) {
        this.sent_date = sent_date;
    }

    public int getSent_by_user_id() {
        return sent_by_user_id;
    }

    public void setSent_by_user_id(int sent_by_user_id) {
        this.sent_by_user_id = sent_by_user_id;
    }
}
