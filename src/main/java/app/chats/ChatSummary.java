/*
 * Holds the name, last message and unread count that a chat row shows, all fixed once the object
 * is built.
 */
package app.chats;

/**
 * What a chat row shows.
 */
public final class ChatSummary {
    public final String name;
    public final String lastMessage;
    public final long unreadCount;

    public ChatSummary(String name, String lastMessage, long unreadCount) {
        this.name = name;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }
}
