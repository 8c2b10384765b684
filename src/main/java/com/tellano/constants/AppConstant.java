package com.tellano.constants;

/**
 * App-wide state shared between screens while the process lives: the open tab, the chat partner
 * whose conversation is on screen, and the unread notification count shown on the badge.
 */
public class AppConstant {

    /**
     * The tab or screen in front. ChatActivity sets 6 while a conversation is open, so
     * MyXmppConnection shows no notification for messages from that partner.
     */
    public static int CURRENT_TABS = 0;

    /**
     * The user name of the chat partner whose conversation is open.
     */
    public static String CURRENT_USER = "";

    public static int UNREAD_NOTIFICATION_COUNT = 0;
}
